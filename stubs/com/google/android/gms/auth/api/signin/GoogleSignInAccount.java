// Stand-in for Google sign-in (com.google.android.gms.auth.api.signin): part of Play services, which
// needs the Play services app and is not served here. Built from the extras of a result Intent
// (see GoogleSignInApi).
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {

    private final String email;
    private final String idToken;
    private final String displayName;
    private final String photoUrl;

    GoogleSignInAccount(String email, String idToken, String displayName, String photoUrl) {
        this.email = email;
        this.idToken = idToken;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    public String getEmail() {
        return email;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl == null ? null : Uri.parse(photoUrl);
    }
}
