/*
 * Tests that trip links open the right screens. firstTab opens the dashboard with a link made of a
 * path and QUERY, and checks that the tab named by the tag is current. It returns that tab's
 * content intent, which the test then opens as the form activity. QUERY repeats "from" and "to"
 * with the longitude first and the latitude second. Its date is 31 January of next year, so a form
 * that mixes up 0-based months would shift the date. The offer form is opened after the stored
 * user's role is set to 0. Other links resolve to the share detail or show the backend's error
 * message.
 */
package com.brivavik.page;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.brivavik.R;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.page.rides.detail.hunt.DetailTripTabHunt;
import com.brivavik.page.rides.detail.share.DetailTripTabShare;
import com.brivavik.page.rides.newride.NewHuntRideActivity;
import com.brivavik.page.rides.newride.NewShareRideActivity;
import com.brivavik.schema.UserSchema;

import org.joda.time.DateTime;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A request-trip or offer-trip link opens the dashboard with the first tab's form filled in. */
public class DeepLinkTripTest extends SignedInTestCase {

    /** The last day of January: the form's 0-based months must keep the day, month and year. */
    private static final String DATE = new DateTime().plusYears(1).toString("yyyy") + "-01-31";
    /**
     * Each place carries a name shown in the form (fromPlace) and an address (fromAddr) kept in
     * the route.
     */
    private static final String QUERY = "?from=106.8317&from=-6.3607&fromPlace=Stasiun%20UI&fromAddr=Depok"
            + "&to=106.8353&to=-6.3306&toPlace=Lenteng%20Agung&toAddr=Jakarta&date=" + DATE + "&time=07:30";

    @Test
    public void linkFillsTheFormOfTheFirstTab() throws Exception {
        NewHuntRideActivity hunt = open(NewHuntRideActivity.class, firstTab("request-trip", R.string.tab_trip_cari));
        assertEquals("Stasiun UI", text(hunt, R.id.textview_from_request));
        assertEquals("Lenteng Agung", text(hunt, R.id.textview_to_request));
        // Index 1 of the to-coordinates is the latitude, the second "to" value.
        assertEquals(-6.3306, hunt.huntHelper.getRouteTrip().getTo().getLonlat().get(1), 0);
        // The time is joined to the date with a +07:00 offset.
        assertEquals(DATE + "T07:30:00+07:00", hunt.huntHelper.getRouteTrip().getDeptTime());

        UserSchema driver = AuthenticationPreference.getLoggedInUser(RuntimeEnvironment.getApplication());
        // The role is changed on the stored user and saved again, so the offer form reads role 0
        // when it opens.
        driver.setRole(0);
        AuthenticationPreference.setUser(RuntimeEnvironment.getApplication(), driver);
        NewShareRideActivity share = open(NewShareRideActivity.class, firstTab("offer-trip", R.string.tab_trip_buat));
        assertEquals("Stasiun UI", text(share, R.id.textview_from));
        // The destination's address holds toAddr, while the displayed origin shows fromPlace.
        assertEquals("Jakarta", share.shareHelper.srs.getTo().getAddress());
        assertEquals(DATE + "T07:30:00+07:00", share.shareHelper.srs.getDeptTime());
    }

    /** An offer link, opened from outside the app with no extras, shows that offer. */
    @Test
    public void offerLinkShowsTheOffer() throws Exception {
        // The offer is created on the backend first, so the link carries a uri the backend knows.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost:8080/trip/offer/"
                + get("shareride/" + share(budi, "08:00", 3), token(budi)).get("uri").getAsString()));
        // Resolving through the package manager checks that the manifest routes the link to the
        // share detail, as a link opened from outside would be.
        assertEquals(DetailTripTabShare.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);

        DetailTripTabShare detail = open(DetailTripTabShare.class, link);
        // The detail loads asynchronously, so the test waits until the origin view exists and is
        // shown.
        await(() -> detail.findViewById(R.id.text_origin) != null && detail.findViewById(R.id.text_origin).isShown());
        assertEquals("Stasiun UI", text(detail, R.id.text_origin));
        assertEquals("Stasiun Lenteng Agung", text(detail, R.id.text_destination));
    }

    /** The Intent of the dashboard's first tab (Robolectric's TabHost does not start tab activities). */
    private static Intent firstTab(String path, int tag) {
        // The link alone chooses the first tab; no extras are passed.
        DashboardTab dashboard = open(DashboardTab.class, new Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost:8080/" + path + QUERY)));
        assertEquals(dashboard.getString(tag), dashboard.getTabHost().getCurrentTabTag());
        // The tab spec's intent is what the dashboard would start for that tab.
        return shadowOf(shadowOf(dashboard.getTabHost()).getSpecByTag(dashboard.getString(tag))).getContentAsIntent();
    }

    /** A ride link the backend doesn't know shows the backend's message in place of the ride. */
    @Test
    public void unknownRideLinkShowsTheError() throws Exception {
        final DetailTripTabHunt trip = open(DetailTripTabHunt.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost:8080/trip/request/tidak-ada")));
        // Collects the views whose text matches; await runs the search again until one is found.
        final ArrayList<View> message = new ArrayList<View>();
        await(() -> {
            // The message is searched for inside the progress view, where the error takes the
            // place of the ride.
            trip.findViewById(R.id.progress).findViewsWithText(message, "Trip tidak ditemukan", View.FIND_VIEWS_WITH_TEXT);
            return !message.isEmpty();
        });
        assertTrue(message.get(0).isShown());
    }
}
