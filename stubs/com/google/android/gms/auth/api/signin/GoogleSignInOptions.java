// Stand-in for Google sign-in (com.google.android.gms.auth.api.signin): part of Play services, which
// needs the Play services app and is not served here. The requested options are not kept: the
// stand-in sign-in answers with the account its result Intent carries (see GoogleSignInApi).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    public static final class Builder {

        public Builder(GoogleSignInOptions options) {
        }

        public Builder requestEmail() {
            return this;
        }

        public Builder requestProfile() {
            return this;
        }

        public Builder requestIdToken(String serverClientId) {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
