// Stand-in for Google Maps (com.google.android.gms.maps): the real library needs the Play services
// app and is not served here. A marker icon; nothing is drawn.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
}
