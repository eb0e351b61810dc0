// Stand-in for the Facebook SDK (com.facebook.login): the SDK is not served here and needs the
// Facebook app or web login.
//
// A login starts for result, under the hosting Activity, an Intent with action ACTION_LOGIN
// ("com.facebook.login.STAND_IN_LOGIN") and request code REQUEST_CODE (64272). Nothing on a device
// handles it, so there the login button reports a cancel. A test hands in a login by answering that request
// with RESULT_OK and an Intent carrying these String extras (both of the first two are needed,
// else the login is cancelled); the profile fields are what the /me GraphRequest answers with:
//   "facebook.userId"  EXTRA_USER_ID (also the profile's "id")
//   "facebook.token"   EXTRA_TOKEN
//   "facebook.name", "facebook.first_name", "facebook.email", "facebook.gender"
//                      the profile's "name", "first_name", "email", "gender" (EXTRA_PROFILE_PREFIX + field)
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;

public class LoginManager {

    public static final String ACTION_LOGIN = "com.facebook.login.STAND_IN_LOGIN";
    public static final int REQUEST_CODE = 64272;
    public static final String EXTRA_USER_ID = "facebook.userId";
    public static final String EXTRA_TOKEN = "facebook.token";
    public static final String EXTRA_PROFILE_PREFIX = "facebook.";

    private static final String[] PROFILE_FIELDS = {"name", "first_name", "email", "gender"};
    private static LoginManager instance;

    // the login of the latest registered callback manager (the screen showing the login button)
    private CallbackManager callbackManager;
    private FacebookCallback<LoginResult> callback;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callbackManager = callbackManager;
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent(ACTION_LOGIN), REQUEST_CODE);
    }

    public boolean onActivityResult(CallbackManager callbackManager, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || callbackManager != this.callbackManager) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null
                || !data.hasExtra(EXTRA_USER_ID) || !data.hasExtra(EXTRA_TOKEN)) {
            callback.onCancel();
            return true;
        }
        String userId = data.getStringExtra(EXTRA_USER_ID);
        JSONObject profile = new JSONObject();
        try {
            profile.put("id", userId);
            for (String field : PROFILE_FIELDS) {
                profile.put(field, data.getStringExtra(EXTRA_PROFILE_PREFIX + field));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        AccessToken accessToken = new AccessToken(data.getStringExtra(EXTRA_TOKEN), userId, profile);
        AccessToken.setCurrentAccessToken(accessToken);
        callback.onSuccess(new LoginResult(accessToken));
        return true;
    }
}
