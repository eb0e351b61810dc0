package com.brivavik.lib.google;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.brivavik.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Google sign-in helpers shared by the login, register, profile and "more" screens.
 */
public class SignIn {

    private static final String SERVER_CLIENT_ID = "YOUR_GOOGLE_SERVER_CLIENT_ID";

    /**
     * Where a failed profile read came from; picks the message of unableGetGoogleProfile.
     */
    public static final int authenticationLogin = 0;
    public static final int authenticationRegister = 1;

    /**
     * Google clients made for UI tests, by the token that the register screen hands out.
     */
    public static Map<String, GoogleApiClient> clients = new HashMap<>();

    /**
     * Sign-in with the email and an id token for the server.
     */
    public GoogleSignInOptions getGSO(Activity activity) {
        return new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(SERVER_CLIENT_ID)
                .requestEmail()
                .build();
    }

    /**
     * Sign-in for tests: the email and profile only, no id token.
     */
    public GoogleSignInOptions getGSOTesting(Activity activity) {
        return new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestProfile()
                .build();
    }

    /**
     * The Google+ profile of the signed-in account, or null.
     */
    public Person getCurrentPerson(GoogleApiClient googleApiClient) {
        return Plus.PeopleApi.getCurrentPerson(googleApiClient);
    }

    /**
     * Signs the account out of a connected client. Callers may pass a client that was never made.
     */
    public static void signOutGoogle(GoogleApiClient googleApiClient) {
        if (googleApiClient != null && googleApiClient.isConnected()) {
            Auth.GoogleSignInApi.signOut(googleApiClient);
        }
    }

    public static void unableGetGoogleProfile(Context context, int from) {
        int message = (from == authenticationRegister)
                ? R.string.signin_google_profile_failed_register
                : R.string.signin_google_profile_failed_login;
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
