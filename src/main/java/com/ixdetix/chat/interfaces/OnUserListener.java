/*
 * Single no-argument callback, named for an update of users.
 */
package com.ixdetix.chat.interfaces;

public interface OnUserListener {
    public void onUsersUpdate();
}
