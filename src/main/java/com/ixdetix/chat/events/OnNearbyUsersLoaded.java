/*
 * Event object pairing a success flag with the loaded users; both public fields stay mutable after
 * construction.
 */
package com.ixdetix.chat.events;

import com.ixdetix.chat.chatresponse.User;

import java.util.List;

public class OnNearbyUsersLoaded {

    public boolean isSuccess;
    public List<User> users;

    public OnNearbyUsersLoaded(boolean isSuccess, List<User> users) {
        this.isSuccess = isSuccess;
        this.users = users;
    }
}
