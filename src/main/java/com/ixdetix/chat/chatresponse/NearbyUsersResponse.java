/*
 * Lists the users the server found near the asker.
 */
package com.ixdetix.chat.chatresponse;

import java.util.List;

public class NearbyUsersResponse {
    public String command;
    public List<User> users;
}
