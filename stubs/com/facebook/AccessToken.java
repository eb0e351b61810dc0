// Stand-in for the Facebook SDK (com.facebook): the SDK is not served here and needs the Facebook
// app or web login. A login token; it also keeps the profile fields that came with the
// login result (see com.facebook.login.LoginManager), which GraphRequest answers with.
package com.facebook;

import org.json.JSONObject;

public final class AccessToken {

    private static AccessToken current;

    private final String token;
    private final String userId;
    final JSONObject profile;

    public AccessToken(String token, String userId, JSONObject profile) {
        this.token = token;
        this.userId = userId;
        this.profile = profile;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
