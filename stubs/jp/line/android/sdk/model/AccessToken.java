// Stand-in for the LINE SDK (jp.line.android.sdk): the SDK is not served here and needs the LINE
// app. Every login finishes CANCELED and every API request FAILED.
package jp.line.android.sdk.model;

public class AccessToken {

    public String mid;
    public String accessToken;
    public String refreshToken;
    public long expire;
}
