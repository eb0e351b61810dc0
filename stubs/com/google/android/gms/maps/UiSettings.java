// Stand-in for Google Maps (com.google.android.gms.maps): the real library needs the Play services
// app and is not served here. The stand-in map shows no controls or gestures, so the settings are
// accepted and have no effect.
package com.google.android.gms.maps;

public final class UiSettings {

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }
}
