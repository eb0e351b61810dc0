// Stand-in for Google sign-in (com.google.android.gms.auth.api.signin): part of Play services, which
// needs the Play services app and is not served here. Successful exactly when it holds an account.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInResult {

    private final GoogleSignInAccount account;

    GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public boolean isSuccess() {
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
