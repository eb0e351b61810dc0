/*
 * Tests that the hunt ride form uses the current street as its origin. Fine location is granted
 * and a last-known GPS fix is set. ShadowGeocoderAnswers returns one address for that fix. Opening
 * NewHuntRideActivity then starts LocationFromService with type "request", and the test runs that
 * service itself. The origin text then shows the address's thoroughfare, and the coordinates come
 * from the address, not from the device fix. The answers are shared state, so they are reset after
 * each test.
 */
package com.brivavik.lib.service;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.brivavik.R;
import com.brivavik.page.SignedInTestCase;
import com.brivavik.page.rides.newride.NewHuntRideActivity;
import com.brivavik.testing.ShadowGeocoderAnswers;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LocationFromServiceTest extends SignedInTestCase {

    @After
    public void forgetAddresses() {
        // Keeps the stored address from leaking into later tests.
        ShadowGeocoderAnswers.reset();
    }

    @Test
    public void currentStreetBecomesTheOriginOfTheSearch() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-6.3607);
        here.setLongitude(106.8317);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Address street = new Address(Locale.ENGLISH);
        street.setThoroughfare("Jalan Margonda Raya");
        street.setLatitude(-6.3608);
        street.setLongitude(106.8318);
        ShadowGeocoderAnswers.setFromLocation(Collections.singletonList(street));

        final NewHuntRideActivity hunt = open(NewHuntRideActivity.class, new Intent());
        // Two seconds of main-looper time let the activity's delayed steps run, including starting
        // the location service.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("request", service.getStringExtra("type"));
        // The started service is only recorded, so it is built and run with the same intent.
        Robolectric.buildService(LocationFromService.class, service).create().startCommand(0, 1);

        await(() -> text(hunt, R.id.textview_from_request).equals("Jalan Margonda Raya"));
        // Coordinates are stored longitude first; 106.8318 and -6.3608 are the address's values,
        // not the fix's 106.8317 and -6.3607.
        assertEquals(Arrays.asList(106.8318, -6.3608), hunt.huntHelper.hrs.getFrom().getLonlat());
    }
}
