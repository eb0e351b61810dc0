package com.brivavik.page.rides.detail.hunt;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brivavik.R;
import com.brivavik.page.rides.RideTestCase;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LeaveTripTest extends RideTestCase {

    @Test
    public void leavingBeforeTheRideStartsFreesTheSeatAndGivesTheCoinsBack() throws Exception {
        String hunt = myHunt(), share = budiShares(TOMORROW, "").get("_id").getAsString();
        String both = q("{'huntrideId':'" + hunt + "','sharerideId':'" + share + "'}");
        backend("POST", "huntride/lounge/request-seat", both, meToken);
        backend("POST", "shareride/lounge/accept-request", both, budiToken);
        final DetailTripTabHunt detail = openDetail(hunt);

        assertTrue(((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_cancel).isVisible());
        shadowOf(detail).clickMenuItem(R.id.action_cancel);
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(DetailTripHuntLeaveActivity.class.getName(), next.getComponent().getClassName());
        DetailTripHuntLeaveActivity leave = open(DetailTripHuntLeaveActivity.class, next);
        leave.findViewById(R.id.button_leave).performClick();
        MaterialDialog note = (MaterialDialog) ShadowDialog.getLatestDialog();
        note.getInputEditText().setText("Ada kuliah pengganti");
        note.getActionButton(DialogAction.POSITIVE).performClick();

        final TabLayout tabs = (TabLayout) detail.findViewById(R.id.tabs);
        await(() -> leave.isFinishing() && tabs.getTabCount() == 3);
        JsonObject left = ride("huntride/" + hunt);
        assertFalse(left.has("onboard"));
        assertEquals(5, left.getAsJsonArray("lounge").get(0).getAsJsonObject().get("status").getAsInt());
        assertEquals(2, ride("shareride/" + share).get("seats").getAsInt());
        assertEquals(10, ride("user/" + meId).get("coins").getAsInt());
    }
}
