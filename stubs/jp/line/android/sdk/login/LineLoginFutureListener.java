// Stand-in for the LINE SDK (jp.line.android.sdk): the SDK is not served here and needs the LINE
// app. See LineAuthManager for how a login result is handed in.
package jp.line.android.sdk.login;

public interface LineLoginFutureListener {

    void loginComplete(LineLoginFuture future);
}
