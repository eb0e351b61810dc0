// Stand-in for the LINE SDK (jp.line.android.sdk): the SDK is not served here and needs the LINE
// app. Every login finishes CANCELED and every API request FAILED.
package jp.line.android.sdk;

import android.content.Context;

public final class LineSdkContextManager {

    private static final LineSdkContext CONTEXT = new LineSdkContext();

    private LineSdkContextManager() {
    }

    public static void initialize(Context context) {
    }

    public static LineSdkContext getSdkContext() {
        return CONTEXT;
    }
}
