// Stand-in for the LINE SDK (jp.line.android.sdk): the SDK is not served here and needs the LINE
// app. A finished request; its listener is called on the main Looper.
package jp.line.android.sdk.api;

import android.os.Handler;
import android.os.Looper;

public final class ApiRequestFuture<T> {

    public enum FutureStatus {
        SUCCESS, FAILED
    }

    private final FutureStatus status;
    private final T responseObject;

    ApiRequestFuture(FutureStatus status, T responseObject) {
        this.status = status;
        this.responseObject = responseObject;
    }

    public FutureStatus getStatus() {
        return status;
    }

    public T getResponseObject() {
        return responseObject;
    }

    void deliver(final ApiRequestFutureListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.requestComplete(ApiRequestFuture.this);
            }
        });
    }
}
