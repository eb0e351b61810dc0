// Stand-in for Google sign-in (com.google.android.gms.auth.api.signin): part of Play services, which
// needs the Play services app and is not served here. No Google account UI exists, so the sign-in
// Intent opens Android's "add account" settings; on a device that comes back without an account
// and the sign-in fails (cancel).
//
// A test hands in a signed-in account through the result Intent of the sign-in request, with these
// String extras (the sign-in succeeds exactly when EXTRA_EMAIL is present):
//   "googleSignInAccount.email"        EXTRA_EMAIL
//   "googleSignInAccount.idToken"      EXTRA_ID_TOKEN
//   "googleSignInAccount.displayName"  EXTRA_DISPLAY_NAME
//   "googleSignInAccount.photoUrl"     EXTRA_PHOTO_URL
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.provider.Settings;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {

    public static final String EXTRA_EMAIL = "googleSignInAccount.email";
    public static final String EXTRA_ID_TOKEN = "googleSignInAccount.idToken";
    public static final String EXTRA_DISPLAY_NAME = "googleSignInAccount.displayName";
    public static final String EXTRA_PHOTO_URL = "googleSignInAccount.photoUrl";

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(Settings.ACTION_ADD_ACCOUNT);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || !data.hasExtra(EXTRA_EMAIL)) {
            return new GoogleSignInResult(null);
        }
        return new GoogleSignInResult(new GoogleSignInAccount(
                data.getStringExtra(EXTRA_EMAIL),
                data.getStringExtra(EXTRA_ID_TOKEN),
                data.getStringExtra(EXTRA_DISPLAY_NAME),
                data.getStringExtra(EXTRA_PHOTO_URL)));
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        return new PendingResult<>(new Status(0));
    }
}
