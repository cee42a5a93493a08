/*
 * Starts one ReminderRequest thread for each sendRequest. The thread carries the app lock's e-mail
 * address as App holds it at that moment, sends it to the FORGOT_PASSWORD endpoint, and only
 * passes on the outcome's status.
 */
package com.ixdetix.internet;

import com.ixdetix.core.App;
import com.ixdetix.core.DG;
import com.ixdetix.core.EndPoint;
import com.ixdetix.thread.ActionThread;
import com.ixdetix.validation.RecoveryPasswordForm;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the backend to send the app lock's password to the lock's e-mail address.
 */
public class PasswordReminder {

    public void sendRequest() {
        new ReminderRequest(App.getInstance().getAppBlockadeEmail()).start();
    }

    private static class ReminderRequest extends ActionThread {

        private final String email;

        ReminderRequest(String email) {
            this.email = email;
            tag = "PasswordReminder";
        }

        @Override
        protected void preExecute() {
        }

        @Override
        protected Response execute() {
            internet = new Internet();
            Map<String, String> params = new HashMap<>();
            // A null address is still sent, as an empty value, because Internet encodes null as
            // "".
            params.put(RecoveryPasswordForm.EMAIL, email);
            try {
                return internet.request(EndPoint.FORGOT_PASSWORD, params);
            } catch (Exception e) {
                // Failures become UNKNOWN_ERROR, so postExecute always gets a response to report.
                return new Response(ResponseType.UNKNOWN_ERROR);
            }
        }

        @Override
        protected void postExecute(Response response) {
            // Only the status reaches DG.d with the tag; nothing else here acts on the answer.
            DG.d(tag, "reminder for the app lock: " + response.getStatus());
        }
    }
}
