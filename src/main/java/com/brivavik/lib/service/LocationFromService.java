/*
 * Turns a latitude and longitude into a street-level address, hands it to the trip screen that
 * asked for it, and then stops itself. onStart reads "type", "latitude" and "longitude" from the
 * start intent and runs GetLocationAsync. That task geocodes in the background into the addresses
 * field and then builds the result bundle on the main thread. The bundle holds the first result's
 * thoroughfare or first address line plus that result's own coordinates. It goes to
 * TripReceiver.requestTripSetFrom or offerTripSetFrom depending on the type, and the task and the
 * service share addresses and typeTrip as fields.
 */
package com.brivavik.lib.service;

import android.app.Service;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.brivavik.lib.receiver.TripReceiver;
import com.brivavik.page.rides.newride.NewHuntRideActivity;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationFromService extends Service {

    private String address;
    private List<Address> addresses;
    private String typeTrip;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        try{
            // A missing extras bundle throws here, and the catch stops the service.
            typeTrip = intent.getExtras().getString("type", "");
            double latitude = intent.getExtras().getDouble("latitude", 0);
            double longitude = intent.getExtras().getDouble("longitude", 0);

            // A coordinate of exactly 0 counts as absent, so no lookup runs. 0 is also what
            // getDouble returns when the key is missing.
            if(latitude != 0 && longitude != 0){
                new GetLocationAsync(latitude, longitude).execute();
            }
        }catch (Exception e){
            stopService(new Intent(getApplicationContext(), LocationFromService.class));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * doInBackground fills the shared addresses field, and onPostExecute reads it back on the main
     * thread, which AsyncTask runs after the background step finishes.
     */
    private class GetLocationAsync extends AsyncTask<String, Void, String> {

        double x, y;
        StringBuilder locationText;

        public GetLocationAsync(double latitude, double longitude) {
            x = latitude;
            y = longitude;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.ENGLISH);
                // At most one result is requested, so only index 0 is read later.
                addresses = geocoder.getFromLocation(x, y, 1);

                locationText = new StringBuilder();
                if (addresses != null && addresses.size() > 0 && Geocoder.isPresent()) {
                    Address address = addresses.get(0);
                    String locality = address.getLocality();
                    String countryName = address.getCountryName();
                    String countryCode = address.getCountryCode();
                    String postalCode = address.getPostalCode();
                    locationText.append("" + locality);
                    locationText.append(countryName + countryCode);
                    locationText.append("" + postalCode);
                }
            } catch (IOException e1) {
                Intent intent = new Intent(getApplicationContext(), LocationFromService.class);
                stopService(intent);
            }
            // The return value is ignored, because results pass through the addresses field
            // instead.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // addresses is null when getFromLocation threw or returned null, and then no
            // broadcast is made.
            if (addresses != null) {
                int count = addresses.size();
                try {
                    if (count > 0) {
                        // For example, a result with no thoroughfare falls back to
                        // getAddressLine(0), and String.valueOf turns a null line into the text
                        // "null".
                        if (addresses.get(0).getThoroughfare() != null)
                            address = String.valueOf(addresses.get(0).getThoroughfare());
                        else
                            address = String.valueOf(addresses.get(0).getAddressLine(0));

                        Bundle bundle = new Bundle();
                        bundle.putString(NewHuntRideActivity.ADDRESS_CREATE_OFFER_TRIP, address);
                        // The coordinates sent are those of the geocoded address, not the input
                        // values.
                        bundle.putDouble(NewHuntRideActivity.LATITUDE_CREATE_OFFER_TRIP, addresses.get(0).getLatitude());
                        bundle.putDouble(NewHuntRideActivity.LONGITUDE_CREATE_OFFER_TRIP, addresses.get(0).getLongitude());

                        // A type other than "request" or "offer" sends nothing, but the service is
                        // still stopped below.
                        if(typeTrip.equals("request")) {
                            TripReceiver.requestTripSetFrom(getApplicationContext(), bundle);
                        } else if(typeTrip.equals("offer")) {
                            TripReceiver.offerTripSetFrom(getApplicationContext(), bundle);
                        }

                        Intent intent = new Intent(getApplicationContext(), LocationFromService.class);
                        stopService(intent);
                    } else {
                        stopService(new Intent(getApplicationContext(), LocationFromService.class));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Intent intent = new Intent(getApplicationContext(), LocationFromService.class);
                    stopService(intent);
                }
            } else {
                stopService(new Intent(getApplicationContext(), LocationFromService.class));
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }
}
