package com.brivavik.page.placechooser;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.brivavik.schema.GoogleLocationAutoComplete;
import com.brivavik.webservice.RestClient;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Place search for the place chooser, and the decoder of the routes' encoded polylines.
 */
public class PlaceAPI {

    private static final String API_KEY = "YOUR_GOOGLE_PLACES_API_KEY";

    /**
     * Blocking: run it off the main thread. Returns null when the request fails. Asks Google's
     * Places web service, or the root that the system property "google.places.endpoint" sets.
     */
    public GoogleLocationAutoComplete autocomplete(String input) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(System.getProperty("google.places.endpoint", RestClient.GOOGLE_MAPS_API) + "place/autocomplete/json?input="
                    + URLEncoder.encode(input, "UTF-8") + "&key=" + API_KEY);
            connection = (HttpURLConnection) url.openConnection();
            Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8");
            return new Gson().fromJson(reader, GoogleLocationAutoComplete.class);
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Decodes an encoded polyline (5 decimal places) into its points.
     */
    public static ArrayList<LatLng> decodePoly(String encoded) {
        ArrayList<LatLng> poly = new ArrayList<>();
        int index = 0, len = encoded.length();
        int lat = 0, lng = 0;

        while (index < len) {
            int b, shift = 0, result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            lat += ((result & 1) != 0) ? ~(result >> 1) : (result >> 1);

            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            lng += ((result & 1) != 0) ? ~(result >> 1) : (result >> 1);

            poly.add(new LatLng(lat / 1E5, lng / 1E5));
        }
        return poly;
    }
}
