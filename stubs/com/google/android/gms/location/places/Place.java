// Stand-in for the Play services Places API (com.google.android.gms.location.places): it needs the
// Play services app and is not served here.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {

    CharSequence getName();

    CharSequence getAddress();

    LatLng getLatLng();
}
