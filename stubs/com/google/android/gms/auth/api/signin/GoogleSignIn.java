// Stand-in for Google Sign-In (a sign-in service, not rebuilt here). It signs in one local account
// with the scopes asked for: the sign-in screen's intent carries them, the caller's answer
// (RESULT_OK with that intent) grants them, and the account is kept as the last signed in.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public final class GoogleSignIn {

    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    static final String EXTRA_SCOPES = "scopes";
    private static final String PREFS = "google_sign_in";

    /** The app that asked for the sign-in last: the account is kept in its preferences. */
    private static Context appContext;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        appContext = context.getApplicationContext();
        return new GoogleSignInClient(options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        Set<String> scopes = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getStringSet(EXTRA_SCOPES, null);
        return scopes == null ? null : new GoogleSignInAccount(toScopes(scopes));
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        ArrayList<String> scopes = data == null ? null : data.getStringArrayListExtra(EXTRA_SCOPES);
        if (scopes == null) {
            // In Google Sign-In this task fails with an ApiException carrying a status code; here
            // it fails with an IllegalStateException.
            return Tasks.forException(new IllegalStateException("sign-in was not completed"));
        }
        // Needs getClient to have run first, since appContext is set only there; Google Sign-In
        // needs no such order.
        appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putStringSet(EXTRA_SCOPES, new HashSet<>(scopes)).apply();
        return Tasks.forResult(new GoogleSignInAccount(toScopes(scopes)));
    }

    private static Set<Scope> toScopes(Iterable<String> names) {
        Set<Scope> scopes = new HashSet<>();
        for (String name : names) {
            scopes.add(new Scope(name));
        }
        return scopes;
    }
}
