/*
 * Describes one chat channel as the server's answers carry it; max_users arrives as text,
 * user_count as a number.
 */
package com.ixdetix.chat.chatresponse;

/**
 * A chat channel; type is "open" or "priv".
 */
public class Channel {
    public String id;
    public String name;
    public String type;
    public CustomData custom_data;
    public String max_users;
    public String topic;
    public int user_count;
}
