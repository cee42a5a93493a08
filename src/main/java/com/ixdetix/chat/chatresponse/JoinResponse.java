/*
 * Answers a join with the channel, its current members and a list of messages.
 */
package com.ixdetix.chat.chatresponse;

import java.util.List;

public class JoinResponse {
    public String command;
    public String status;
    public Channel channel;
    public List<User> users;
    public List<Message> messages;
}
