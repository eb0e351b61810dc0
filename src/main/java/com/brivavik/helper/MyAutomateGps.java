package com.brivavik.helper;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;

/**
 * Helpers that get the GPS switched on.
 */
public class MyAutomateGps {

    public static boolean hasGPSDevice(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.getAllProviders().contains(LocationManager.GPS_PROVIDER);
    }

    /**
     * Checks the location settings for a high-accuracy request. When they are off, the result's
     * status asks for a resolution that shows the "turn on location" dialog.
     */
    public static PendingResult<LocationSettingsResult> enableLocation(GoogleApiClient googleApiClient) {
        LocationRequest locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(30 * 1000)
                .setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest)
                .setAlwaysShow(true);

        return LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
    }
}
