// Stand-in for Google Maps (com.google.android.gms.maps): the real library needs the Play services
// app and is not served here. Nothing is drawn, so the options are not kept.
package com.google.android.gms.maps.model;

public final class PolylineOptions {

    public PolylineOptions width(float width) {
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }

    public PolylineOptions geodesic(boolean geodesic) {
        return this;
    }

    public PolylineOptions addAll(Iterable<LatLng> points) {
        return this;
    }
}
