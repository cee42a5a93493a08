/*
 * Callback whose onMessege method receives only a channel name string.
 */
package com.ixdetix.chat.interfaces;

public interface OnMessageListener {
    public void onMessege(String channelName);
}
