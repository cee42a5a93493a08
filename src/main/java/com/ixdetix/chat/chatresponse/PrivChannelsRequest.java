/*
 * Asks for the signed-in user's private channels, identified by the token.
 */
package com.ixdetix.chat.chatresponse;

public class PrivChannelsRequest {
    public String command;
    public String token;

    public PrivChannelsRequest(String command, String token) {
        this.command = command;
        this.token = token;
    }
}
