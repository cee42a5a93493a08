// Stand-in for Google Play services' token error that the user can resolve; the local account never
// raises it.
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {
    public UserRecoverableAuthException(String message) {
        super(message);
    }

    public Intent getIntent() {
        // Null here; in Play services this is the intent that lets the user resolve the error.
        return null;
    }
}
