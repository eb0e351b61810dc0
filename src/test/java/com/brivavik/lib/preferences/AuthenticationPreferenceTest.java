/*
 * Tests how MainActivity routes a tapped notification by its "type" extra. The helper tap() opens
 * the launcher with the extras of a tapped notification. It checks that the launcher finishes and
 * starts ReadNotificationService with the notification id. It then returns the activity intent it
 * started. Types 1, 3, 22 and 23 open the profile of the notifying user, the coins, the top-up
 * history and the dashboard's message tab. Types 5, 9 and 21 open a trip detail built from the
 * "uri" extra. Type 0 with no live dashboard, and any unknown type, opens the logged-in user's
 * dashboard, so a user is set before any tap.
 */
package com.brivavik.lib.preferences;

import android.content.Intent;

import com.brivavik.AppTestCase;
import com.brivavik.lib.service.ReadNotificationService;
import com.brivavik.page.DashboardTab;
import com.brivavik.page.MainActivity;
import com.brivavik.page.coins.CoinsActivity;
import com.brivavik.page.coins.topup.TopupHistoryActivity;
import com.brivavik.page.profile.view.ProfileActivity;
import com.brivavik.page.rides.detail.hunt.DetailTripTabHunt;
import com.brivavik.page.rides.detail.share.DetailTripTabShare;
import com.brivavik.schema.UserSchema;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AuthenticationPreferenceTest extends AppTestCase {

    /** Opens the launcher as a tapped notification of that type and returns what it started. */
    private static Intent tap(String type, String uri) {
        // userId "u2" differs from the logged-in "u1", so each assertion can tell which id the
        // opened screen received.
        Intent tap = new Intent().putExtra("type", type).putExtra("userId", "u2").putExtra("_id", "n1");
        if (uri != null) {
            tap.putExtra("uri", uri);
        }
        MainActivity main = open(MainActivity.class, tap);
        assertTrue(main.isFinishing());
        // Marking the notification read is started as a service, separate from the screen opened.
        Intent read = shadowOf(main).getNextStartedService();
        assertEquals(ReadNotificationService.class.getName(), read.getComponent().getClassName());
        assertEquals("n1", read.getStringExtra(ReadNotificationService.KEY_NOTIFICATION_ID));
        return nextStarted().intent;
    }

    private static void assertOpens(Class<?> screen, Intent started) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    @Test
    public void notificationTapOpensTheScreenOfItsType() {
        // Taps that fall back to the dashboard use this user's id, "u1".
        AuthenticationPreference.setUser(RuntimeEnvironment.getApplication(),
                new Gson().fromJson("{_id:'u1'}", UserSchema.class));

        // Type 1 passes the notifying userId on as the profile's "_id".
        Intent profile = tap("1", null);
        assertOpens(ProfileActivity.class, profile);
        assertEquals("u2", profile.getStringExtra("_id"));
        assertOpens(CoinsActivity.class, tap("3", null));
        assertOpens(TopupHistoryActivity.class, tap("22", null));
        Intent message = tap("23", null);
        assertOpens(DashboardTab.class, message);
        assertEquals(DashboardTab.TAB_MESSAGE, message.getIntExtra("currentTab", -1));

        // The trip link is built by appending the "uri" extra to the trip base, and the
        // "_typeUser" extra differs: "0" for type 5, "1" for type 9.
        Intent request = tap("5", "request/h1");
        assertOpens(DetailTripTabHunt.class, request);
        assertEquals("http://localhost:8080/trip/request/h1", request.getDataString());
        assertEquals("0", request.getStringExtra("_typeUser"));
        Intent offer = tap("9", "offer/s1");
        assertOpens(DetailTripTabShare.class, offer);
        assertEquals("1", offer.getStringExtra("_typeUser"));
        assertOpens(DetailTripTabShare.class, tap("21", "request/h1"));

        // an announcement with no dashboard alive, and unknown types, open the user's dashboard
        DashboardTab.instance = null;
        // With the instance cleared, an announcement opens a new dashboard for the logged-in user
        // instead.
        Intent announcement = tap("0", null);
        assertOpens(DashboardTab.class, announcement);
        assertEquals("u1", announcement.getStringExtra("_id"));
        assertOpens(DashboardTab.class, tap("99", null));
    }
}
