// Stand-in for the LINE SDK (jp.line.android.sdk): the SDK is not served here and needs the LINE
// app. See LineAuthManager for how a login result is handed in.
package jp.line.android.sdk;

import android.content.Context;

public final class LineSdkContextManager {

    private static final LineSdkContext CONTEXT = new LineSdkContext();

    public static void initialize(Context context) {
    }

    public static LineSdkContext getSdkContext() {
        return CONTEXT;
    }
}
