/*
 * The user shape shared by logins, member lists, messages and nearby-user results; custom_data
 * holds the medal and last position.
 */
package com.ixdetix.chat.chatresponse;

/**
 * A chat user as the server sends it; token is set only on the signed-in user's own record.
 */
public class User {
    public String id;
    public String nickname;
    public String status;
    public String role;
    public CustomData custom_data;
    public String token;
}
