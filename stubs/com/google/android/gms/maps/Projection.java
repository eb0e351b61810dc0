// Stand-in for Google Maps (com.google.android.gms.maps): the real library needs the Play services
// app and is not served here.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

    private final LatLngBounds visible;

    Projection(LatLngBounds visible) {
        this.visible = visible;
    }

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(visible);
    }
}
