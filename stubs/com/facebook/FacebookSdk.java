// Stand-in for the Facebook SDK (com.facebook): the SDK is not served here and needs the Facebook
// app or web login. Nothing needs initialising.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    public static void sdkInitialize(Context context) {
    }
}
