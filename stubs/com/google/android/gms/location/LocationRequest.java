// Stand-in for the Play services location API (com.google.android.gms.location): it needs the Play
// services app and is not served here. The requested accuracy and intervals are not kept: the
// stand-in settings check looks only at the enabled providers (see SettingsApi).
package com.google.android.gms.location;

public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }

    public LocationRequest setInterval(long millis) {
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        return this;
    }
}
