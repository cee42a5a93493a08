/*
 * Replaces a channel's member list with the full current list.
 */
package com.ixdetix.chat.chatresponse;

import java.util.List;

/**
 * The members of a channel now.
 */
public class UserResponse {
    public String command;
    public Channel channel;
    public List<User> users;
}
