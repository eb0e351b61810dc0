// Stand-in for Google Maps (com.google.android.gms.maps): the real library needs the Play services
// app and is not served here. Names the drawable of a marker icon.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
