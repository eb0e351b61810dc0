// Stand-in for the LINE SDK (jp.line.android.sdk): the SDK is not served here and needs the LINE
// app. See LineAuthManager for how a login result is handed in.
package jp.line.android.sdk.api;

public interface ApiRequestFutureListener<T> {

    void requestComplete(ApiRequestFuture<T> future);
}
