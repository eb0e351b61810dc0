// Stand-in for the LINE SDK (jp.line.android.sdk): the SDK is not served here and needs the LINE
// app. A login starts the LINE app (an Intent with action ACTION_LOGIN). Nothing on a device
// handles it, so there the login finishes CANCELED. The LINE app answers the SDK's own
// jp.line.android.sdk.activity.LineAuthCompleteActivity (declared in the app's manifest, as the
// real SDK asks); a test hands in a login by starting that activity with these String extras
// (the login succeeds exactly when EXTRA_MID is present; the profile is what getMyProfile answers):
//   "line.mid"          EXTRA_MID
//   "line.accessToken"  EXTRA_ACCESS_TOKEN
//   "line.displayName"  EXTRA_DISPLAY_NAME
//   "line.pictureUrl"   EXTRA_PICTURE_URL
package jp.line.android.sdk.login;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import jp.line.android.sdk.model.AccessToken;
import jp.line.android.sdk.model.Profile;

public final class LineAuthManager {

    public static final String ACTION_LOGIN = "jp.naver.line.android.STAND_IN_LOGIN";
    public static final String EXTRA_MID = "line.mid";
    public static final String EXTRA_ACCESS_TOKEN = "line.accessToken";
    public static final String EXTRA_DISPLAY_NAME = "line.displayName";
    public static final String EXTRA_PICTURE_URL = "line.pictureUrl";

    private LineLoginFuture pending;
    private Profile profile;

    public LineLoginFuture login(Activity activity) {
        pending = new LineLoginFuture();
        try {
            activity.startActivity(new Intent(ACTION_LOGIN));
        } catch (ActivityNotFoundException e) {
            complete(new Intent());
        }
        return pending;
    }

    /** The answer of the LINE app, as LineAuthCompleteActivity receives it. */
    public void complete(Intent answer) {
        AccessToken token = null;
        profile = null;
        if (answer.hasExtra(EXTRA_MID)) {
            token = new AccessToken();
            token.mid = answer.getStringExtra(EXTRA_MID);
            token.accessToken = answer.getStringExtra(EXTRA_ACCESS_TOKEN);
            profile = new Profile();
            profile.mid = token.mid;
            profile.displayName = answer.getStringExtra(EXTRA_DISPLAY_NAME);
            profile.pictureUrl = answer.getStringExtra(EXTRA_PICTURE_URL);
        }
        if (pending != null) {
            pending.finish(token == null ? LineLoginFuture.ProgressOfLogin.CANCELED : LineLoginFuture.ProgressOfLogin.SUCCESS, token);
            pending = null;
        }
    }

    /** The profile of the signed-in account, or null. */
    public Profile getProfile() {
        return profile;
    }

    public void logout() {
        profile = null;
    }
}
