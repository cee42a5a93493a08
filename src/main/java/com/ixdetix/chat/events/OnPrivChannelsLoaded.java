/*
 * Event object pairing a success flag with a channel list; the constructor stores the list
 * reference as passed, with no null check.
 */
package com.ixdetix.chat.events;

import com.ixdetix.chat.chatresponse.Channel;

import java.util.List;

public class OnPrivChannelsLoaded {

    public boolean isSuccess;
    public List<Channel> channels;

    public OnPrivChannelsLoaded(boolean isSuccess, List<Channel> channels) {
        this.isSuccess = isSuccess;
        this.channels = channels;
    }
}
