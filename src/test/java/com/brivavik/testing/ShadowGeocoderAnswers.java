package com.brivavik.testing;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Android's Geocoder asks the platform's geocoding service, which Robolectric doesn't have; its own
 * ShadowGeocoder answers an empty list and keeps the answer to set per Geocoder object, which a test
 * can't reach when the app builds its Geocoder itself. This answers every Geocoder with the
 * addresses a test sets (none by default; Robolectric doesn't reset a shadow of robolectric.properties
 * between tests, so a test that sets them resets them after).
 */
@Implements(Geocoder.class)
public class ShadowGeocoderAnswers {

    private static List<Address> addresses = new ArrayList<Address>();

    public static void setFromLocation(List<Address> answer) {
        addresses = answer;
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return new ArrayList<Address>(addresses.subList(0, Math.min(maxResults, addresses.size())));
    }

    public static void reset() {
        addresses = new ArrayList<Address>();
    }
}
