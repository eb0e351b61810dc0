/*
 * Opens the full map from Rina's own ride request and checks that the map screen's camera shows a
 * region with the expected corners, as fixed by the request's route.
 */
package com.brivavik.page.rides.detail;

import android.content.Intent;

import com.brivavik.R;
import com.brivavik.page.rides.RideTestCase;
import com.brivavik.page.rides.detail.hunt.DetailTripTabHunt;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLngBounds;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class RouteMapTest extends RideTestCase {

    @Test
    public void theFullMapOfMyRequestFramesItsStartAndEnd() throws Exception {
        final DetailTripTabHunt detail = openHunt(hunt(rina, "08:00"), rina);
        await(() -> detail.findViewById(R.id.img_full_map) != null && detail.findViewById(R.id.img_full_map).isShown());
        detail.findViewById(R.id.img_full_map).performClick();
        Intent next = awaitStarted(detail);
        assertEquals(MapsActivity.class.getName(), next.getComponent().getClassName());

        MapsActivity maps = open(MapsActivity.class, next);
        // A one-element array lets the anonymous callback hand the map back, since a local it
        // captures must be effectively final.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        // The camera target stays at latitude 0 until the screen moves it, so this waits for the
        // move, not just for the map.
        await(() -> map[0] != null && map[0].getCameraPosition().target.latitude != 0);
        LatLngBounds shown = map[0].getProjection().getVisibleRegion().latLngBounds;
        // Each corner must match to within 1e-6 degrees.
        assertEquals(-6.3607, shown.southwest.latitude, 1e-6);
        assertEquals(106.8317, shown.southwest.longitude, 1e-6);
        assertEquals(-6.3306, shown.northeast.latitude, 1e-6);
        assertEquals(106.8353, shown.northeast.longitude, 1e-6);
    }
}
