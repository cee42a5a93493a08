/*
 * Asks the server to open a private channel between the sender, known by the session token, and
 * one other user.
 */
package com.ixdetix.chat.chatresponse;

public class CreatePrivChannelRequest {
    public String command;
    public String token;
    public String invitee_id;

    /**
     * The inviteeUserId argument is stored under the wire name invitee_id.
     */
    public CreatePrivChannelRequest(String command, String token, String inviteeUserId) {
        this.command = command;
        this.token = token;
        this.invitee_id = inviteeUserId;
    }
}
