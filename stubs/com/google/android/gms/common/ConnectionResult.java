// Stand-in for Google Play services (com.google.android.gms.common): the real library needs the
// Play services app and is not served here. Only the members the app uses.
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
}
