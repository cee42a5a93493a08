/*
 * Asks to join a channel; the channel field holds the channel's name, unlike MessageRequest, which
 * sends a channel id.
 */
package com.ixdetix.chat.chatresponse;

public class JoinRequest {
    public String command;
    public String token;
    public String channel;

    public JoinRequest(String command, String token, String channelName) {
        this.command = command;
        this.token = token;
        this.channel = channelName;
    }
}
