/*
 * String constants for a user's status: online, away or offline.
 */
package com.ixdetix.chat.enums;

public class UsersStatuses {
    public final static String ONLINE = "online";
    public final static String AWAY = "away";
    public final static String OFFLINE = "offline";
}
