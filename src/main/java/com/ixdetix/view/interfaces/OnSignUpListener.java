/*
 * Callback handed a LoginResponse and a message string through OnSignUp.
 */
package com.ixdetix.view.interfaces;

import com.ixdetix.chat.chatresponse.LoginResponse;

public interface OnSignUpListener {
    void OnSignUp(LoginResponse response, String message);
}
