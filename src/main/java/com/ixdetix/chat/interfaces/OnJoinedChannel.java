/*
 * Single-method callback with no arguments, named for joining a channel.
 */
package com.ixdetix.chat.interfaces;

public interface OnJoinedChannel {
    public void onJoin();
}
