// Stand-in for Google Maps (com.google.android.gms.maps): the real library needs the Play services
// app and is not served here.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap map);
}
