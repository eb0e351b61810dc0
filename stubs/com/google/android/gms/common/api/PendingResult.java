// Stand-in for Google Play services (com.google.android.gms.common.api): the real library needs the
// Play services app and is not served here. The result is known at once; the callback is posted on
// the main Looper, as the real one answers later.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
