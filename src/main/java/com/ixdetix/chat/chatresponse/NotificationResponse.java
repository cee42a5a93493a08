/*
 * Holds a push notification's title and body text.
 */
package com.ixdetix.chat.chatresponse;

/**
 * A push notification's title and text.
 */
public class NotificationResponse {
    public String title;
    public String message;
}
