/*
 * CheckingUpdates compares the installed version code with the two numbers and hands the whole
 * object to the listener.
 */
package com.ixdetix.internet;

/**
 * The backend's answer to the version check: the newest app version, the lowest one still
 * supported, and whether the chat is unavailable.
 */
public class VersionResponse {
    public int newestVersion;
    public int lowestSupportedVersion;
    public boolean isChatError;
}
