/*
 * Because timestamp is in seconds, multiply it by 1000 to get Java milliseconds.
 */
package com.ixdetix.chat.chatresponse;

/**
 * One chat message; timestamp is in seconds.
 */
public class Message {
    public User user;
    public String content;
    public long timestamp;
}
