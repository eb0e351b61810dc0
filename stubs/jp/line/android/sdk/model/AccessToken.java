// Stand-in for the LINE SDK (jp.line.android.sdk): the SDK is not served here and needs the LINE
// app. See LineAuthManager for how a login result is handed in.
package jp.line.android.sdk.model;

public class AccessToken {

    public String mid;
    public String accessToken;
    public String refreshToken;
    public long expire;
}
