/*
 * Lists the private channels of the user who asked.
 */
package com.ixdetix.chat.chatresponse;

import java.util.List;

public class PrivChannelsResponse {
    public String command;
    public List<Channel> channels;
}
