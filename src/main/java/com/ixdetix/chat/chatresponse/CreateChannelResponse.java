/*
 * Carries the new private channel with its member list, so both the creator and the invitee can
 * open it.
 */
package com.ixdetix.chat.chatresponse;

import java.util.List;

/**
 * A private channel: with status OK to its creator, with no status to the invitee, ERR on failure.
 */
public class CreateChannelResponse {
    public String command;
    public String status;
    public Channel channel;
    public List<User> users;
}
