/*
 * Single-method callback with no arguments or result, named for channel loading.
 */
package com.ixdetix.chat.interfaces;

public interface OnChannelLoadListener {
    public void onChannelLoad();
}
