/*
 * After a login, user is the signed-in user's own record, carrying the session token.
 */
package com.ixdetix.chat.chatresponse;

public class LoginResponse {
    public String command;
    public String status;
    public User user;
}
