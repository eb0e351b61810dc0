/*
 * Checks the leave flow for a rider onboard a share. She picks the toolbar cancel item, opens the
 * leave screen from the intent it starts, and gives a reason. The backend should then show no
 * onboard link, a freed seat and returned coins, and the detail should drop to three tabs.
 */
package com.brivavik.page.rides.detail.hunt;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;

import com.brivavik.R;
import com.brivavik.page.rides.RideTestCase;
import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LeaveTripTest extends RideTestCase {

    @Test
    public void leavingBeforeTheRideStartsFreesTheSeatAndGivesTheCoinsBack() throws Exception {
        String share = share(budi, "08:00", 2), hunt = onboard(budi, rina, share);
        final DetailTripTabHunt detail = openHunt(hunt, rina);

        assertTrue(((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_cancel).isVisible());
        // The leave screen is started by intent, so the test catches that intent and opens the
        // activity from it.
        shadowOf(detail).clickMenuItem(R.id.action_cancel);
        Intent next = awaitStarted(detail);
        assertEquals(DetailTripHuntLeaveActivity.class.getName(), next.getComponent().getClassName());
        DetailTripHuntLeaveActivity leave = open(DetailTripHuntLeaveActivity.class, next);
        leave.findViewById(R.id.button_leave).performClick();
        dialog().getInputEditText().setText("Ada kuliah pengganti");
        confirm();

        final TabLayout tabs = (TabLayout) detail.findViewById(R.id.tabs);
        // Both are awaited together: the leave screen finishing and the detail rebuilding its
        // tabs.
        await(() -> leave.isFinishing() && tabs.getTabCount() == 3);
        JsonObject left = get("huntride/" + hunt, token(rina));
        assertFalse(left.has("onboard"));
        // Expected after leaving: lounge status 5, both seats free, and 10 coins for Rina, against
        // the 5 asserted after an accepted seat in HuntDetailTest.
        assertEquals(5, left.getAsJsonArray("lounge").get(0).getAsJsonObject().get("status").getAsInt());
        assertEquals(2, get("shareride/" + share, token(rina)).get("seats").getAsInt());
        assertEquals(10, get("user/" + rina, token(rina)).get("coins").getAsInt());
    }
}
