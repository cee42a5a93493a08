// Stand-in for Google Sign-In's account: the one local account, with the scopes it was granted.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

import com.google.android.gms.common.api.Scope;

import java.util.Set;

public class GoogleSignInAccount {

    static final String LOCAL_ACCOUNT = "user@localhost";

    private final Set<Scope> grantedScopes;

    GoogleSignInAccount(Set<Scope> grantedScopes) {
        this.grantedScopes = grantedScopes;
    }

    public Set<Scope> getGrantedScopes() {
        return grantedScopes;
    }

    public Account getAccount() {
        return new Account(LOCAL_ACCOUNT, "com.google");
    }
}
