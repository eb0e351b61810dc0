// Stand-in for the Play services location settings API (com.google.android.gms.location): it needs
// the Play services app and is not served here.
package com.google.android.gms.location;

public final class LocationSettingsStatusCodes {

    public static final int SUCCESS = 0;
    public static final int RESOLUTION_REQUIRED = 6;
}
