// Stand-in for Google Play services (com.google.android.gms.common): the real library needs the
// Play services app and is not served here. The stand-ins are always "available".
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
