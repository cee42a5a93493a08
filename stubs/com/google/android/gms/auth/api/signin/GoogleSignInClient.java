// Stand-in for Google Sign-In's client: its sign-in intent asks for the options' scopes.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import java.util.ArrayList;

public class GoogleSignInClient {

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN)
                .putStringArrayListExtra(GoogleSignIn.EXTRA_SCOPES, new ArrayList<>(options.scopes));
    }
}
