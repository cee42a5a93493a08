/*
 * Sends text to a channel named by its id; the token says which signed-in user is the sender.
 */
package com.ixdetix.chat.chatresponse;

public class MessageRequest {
    public String command;
    public String token;
    public String channel_id;
    public String message;

    /**
     * The channelId argument is stored under the wire name channel_id.
     */
    public MessageRequest(String command, String token, String channelId, String message) {
        this.command = command;
        this.token = token;
        this.channel_id = channelId;
        this.message = message;
    }
}
