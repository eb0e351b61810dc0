// Stand-in for the LINE SDK (jp.line.android.sdk): the SDK is not served here and needs the LINE
// app. Every login finishes CANCELED and every API request FAILED.
package jp.line.android.sdk.login;

public interface LineLoginFutureListener {

    void loginComplete(LineLoginFuture future);
}
