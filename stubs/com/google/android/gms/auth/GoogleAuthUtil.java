// Stand-in for Google Play services' token source (a sign-in service, not rebuilt here), as the
// Drive credential (GoogleAccountCredential) calls it: the account signed in through the
// GoogleSignIn stand-in gets a token naming it and the scope; any other account is refused.
package com.google.android.gms.auth;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class GoogleAuthUtil {

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account == null || !account.getAccount().name.equals(accountName)) {
            throw new GoogleAuthException("not signed in: " + accountName);
        }
        return "local." + accountName + "|" + scope;
    }

    /**
     * Does nothing here; Play services drops the token from its cache.
     */
    public static void clearToken(Context context, String token) {
    }
}
