// Stand-in for Google Maps (com.google.android.gms.maps): the real library needs the Play services
// app and is not served here.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
