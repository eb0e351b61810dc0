// Stand-in for the LINE SDK (jp.line.android.sdk): the SDK is not served here and needs the LINE
// app. Every login finishes CANCELED and every API request FAILED. A finished login: listeners are called (posted on the main Looper)
// with its progress.
package jp.line.android.sdk.login;

import android.os.Handler;
import android.os.Looper;

import jp.line.android.sdk.model.AccessToken;

public final class LineLoginFuture {

    public enum ProgressOfLogin {
        SUCCESS, CANCELED, FAILED
    }

    private final ProgressOfLogin progress;
    private final AccessToken accessToken;

    LineLoginFuture(ProgressOfLogin progress, AccessToken accessToken) {
        this.progress = progress;
        this.accessToken = accessToken;
    }

    public ProgressOfLogin getProgress() {
        return progress;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public void addFutureListener(final LineLoginFutureListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.loginComplete(LineLoginFuture.this);
            }
        });
    }
}
