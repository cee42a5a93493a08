/*
 * Holds optional extras; fields that don't apply to the record stay at zero or null.
 */
package com.ixdetix.chat.chatresponse;

/**
 * Extra data of a user (medal, last position) or a channel (group).
 */
public class CustomData {
    public int medal_type;
    public String group;
    public double lat;
    public double lon;
}
