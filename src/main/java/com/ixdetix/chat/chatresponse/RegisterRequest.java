/*
 * Sends the chosen name and password with the command to create an account.
 */
package com.ixdetix.chat.chatresponse;

public class RegisterRequest {
    public String command;
    public String name;
    public String password;

    public RegisterRequest(String command, String name, String password) {
        this.command = command;
        this.name = name;
        this.password = password;
    }
}
