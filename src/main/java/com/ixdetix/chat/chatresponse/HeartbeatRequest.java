/*
 * Sends a command together with the session token and nothing else.
 */
package com.ixdetix.chat.chatresponse;

public class HeartbeatRequest {
    public String command;
    public String token;

    public HeartbeatRequest(String command, String token) {
        this.command = command;
        this.token = token;
    }
}
