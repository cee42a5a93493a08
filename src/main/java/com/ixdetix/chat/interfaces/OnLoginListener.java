package com.ixdetix.chat.interfaces;

public interface OnLoginListener {
    public void onLogin(String login, String password);
}
