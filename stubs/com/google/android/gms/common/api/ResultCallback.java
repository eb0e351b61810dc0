// Stand-in for Google Play services (com.google.android.gms.common.api): the real library needs the
// Play services app and is not served here.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {

    void onResult(R result);
}
