/*
 * Callback receiving a status string and a message string on login.
 */
package com.ixdetix.chat.interfaces;

public interface OnLoginListener {
    public void onLogin(String status, String message);
}
