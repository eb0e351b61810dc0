// Stand-in for Google Maps (com.google.android.gms.maps): the real library needs the Play services
// app and is not served here.
package com.google.android.gms.maps.model;

public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
