/*
 * Announces that one user was added to the named channel.
 */
package com.ixdetix.chat.chatresponse;

/**
 * A user who has joined a channel.
 */
public class UserAddedResponse {
    public String command;
    public User user;
    public Channel channel;
}
