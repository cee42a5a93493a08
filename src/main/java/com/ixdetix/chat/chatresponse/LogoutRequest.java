/*
 * Ends the session named by the token it sends with the command.
 */
package com.ixdetix.chat.chatresponse;

public class LogoutRequest {
    public String command;
    public String token;

    public LogoutRequest(String command, String token) {
        this.command = command;
        this.token = token;
    }
}
