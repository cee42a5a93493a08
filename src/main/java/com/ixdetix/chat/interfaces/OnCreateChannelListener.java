/*
 * Single-method callback that receives the name of a created channel.
 */
package com.ixdetix.chat.interfaces;

public interface OnCreateChannelListener {
    public void onCreateChannel(String channelName);
}
