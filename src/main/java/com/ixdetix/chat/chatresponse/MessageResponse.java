/*
 * Until the app fills them in, sender, medalType and isMe hold their Java defaults: null, 0 and
 * false.
 */
package com.ixdetix.chat.chatresponse;

/**
 * A message pushed to a channel's members; sender, medalType and isMe are filled in by the app.
 */
public class MessageResponse {
    public String command;
    public String status;
    public Channel channel;
    public Message message;
    public String sender;
    public int medalType;
    public boolean isMe;
}
