package com.ixdetix.chat.chatresponse;

public class NearbyUsersRequest {
    public String command;
    public String token;
    public int radius;

    public NearbyUsersRequest(String command, String token, int radius) {
        this.command = command;
        this.token = token;
        this.radius = radius;
    }
}
