/*
 * Registers itself for GPS fixes when it is built. It stays registered until stopUsingGPS removes
 * it, so callers must pair the two to stop the updates. Its four callbacks do nothing with what
 * they get.
 */
package com.brivavik.lib.gps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Listens to the GPS provider from creation until stopUsingGPS. Nothing is requested when the
 * app lacks the location permission or GPS is off.
 */
public class GPSTracker implements LocationListener {

    /**
     * These are the minimum time in milliseconds and distance in metres between updates, so a fix
     * comes at most once a minute and only after 10 m of movement.
     */
    private static final long MIN_TIME_UPDATES = 60 * 1000;
    private static final float MIN_DISTANCE_UPDATES = 10;

    private LocationManager locationManager;

    public GPSTracker(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The permission is checked here because requestLocationUpdates needs it. With no
        // permission, or with GPS off, the tracker never registers and no other call made here
        // retries.
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_UPDATES, MIN_DISTANCE_UPDATES, this);
        }
    }

    public void stopUsingGPS() {
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
