// Stand-in for the LINE SDK (jp.line.android.sdk): the SDK is not served here and needs the LINE
// app. A login under way: once it finishes (see LineAuthManager), its listeners are called on the
// main Looper with its progress.
package jp.line.android.sdk.login;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import jp.line.android.sdk.model.AccessToken;

public final class LineLoginFuture {

    public enum ProgressOfLogin {
        SUCCESS, CANCELED, FAILED
    }

    private final List<LineLoginFutureListener> listeners = new ArrayList<>();
    private ProgressOfLogin progress;
    private AccessToken accessToken;

    public ProgressOfLogin getProgress() {
        return progress;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public void addFutureListener(LineLoginFutureListener listener) {
        listeners.add(listener);
        if (progress != null) {
            deliver();
        }
    }

    void finish(ProgressOfLogin progress, AccessToken accessToken) {
        this.progress = progress;
        this.accessToken = accessToken;
        deliver();
    }

    private void deliver() {
        final List<LineLoginFutureListener> called = new ArrayList<>(listeners);
        listeners.clear();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (LineLoginFutureListener listener : called) {
                    listener.loginComplete(LineLoginFuture.this);
                }
            }
        });
    }
}
