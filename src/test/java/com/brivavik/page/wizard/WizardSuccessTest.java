/*
 * Tests the wizard's final screen for both user states. Unverified, it shows the free coins note
 * and goes on to the profile to verify; verified, it hides the note and switches the dashboard to
 * the user's trips.
 */
package com.brivavik.page.wizard;

import android.content.Intent;
import android.view.View;

import com.brivavik.R;
import com.brivavik.page.DashboardTab;
import com.brivavik.page.SignedInTestCase;
import com.brivavik.page.profile.view.ProfileActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WizardSuccessTest extends SignedInTestCase {

    @Test
    public void unverifiedUserGoesOnToVerifyAndVerifiedUserToMyTrips() throws Exception {
        WizardSuccessActivity success = open(WizardSuccessActivity.class, new Intent());
        // An unverified user sees the free coins note.
        assertEquals(View.VISIBLE, success.findViewById(R.id.text_koin_gratis).getVisibility());
        success.findViewById(R.id.linearLayout_lanjut).performClick();
        Intent next = awaitStarted(success);
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(rina, next.getStringExtra("_id"));
        // The success screen closes after starting the profile.
        assertTrue(success.isFinishing());

        // After verifying, signing in again and opening the dashboard sets up
        // DashboardTab.tabHost, which the last check reads.
        verify(rina);
        signIn("rina");
        dashboard();
        success = open(WizardSuccessActivity.class, new Intent());
        assertEquals(View.GONE, success.findViewById(R.id.text_koin_gratis).getVisibility());
        assertEquals(success.getString(R.string.trips_label_oke), text(success, R.id.text_lanjut));
        success.findViewById(R.id.linearLayout_lanjut).performClick();
        // A verified user's tap switches the dashboard tab instead of starting a new screen.
        assertEquals(DashboardTab.TAB_TRIP_SAYA, DashboardTab.tabHost.getCurrentTab());
    }
}
