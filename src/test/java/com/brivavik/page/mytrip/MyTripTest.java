/*
 * Robolectric tests of MyTripActivity, rina's list of trips, with active and finished tabs and a
 * separate screen for recurring trips. Trips are set up through the backend with share(), hunt()
 * and the lounge and onboard calls. Rows open the trip detail, share a link, or delete the trip
 * through a popup menu followed by a yes button in a dialog. Each result is checked both in a
 * list's adapter and in rina's rides on the backend. list() reaches a tab fragment's ListView,
 * menu() picks a popup item by position, and rides() queries rina's active rides by state.
 */
package com.brivavik.page.mytrip;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brivavik.R;
import com.brivavik.page.SignedInTestCase;
import com.brivavik.page.rides.detail.share.DetailTripTabShare;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyTripTest extends SignedInTestCase {

    @Test
    public void activeTripOpensSharesAndDeletes() throws Exception {
        dashboard();
        // share() returns the ride's id, which the detail Intent and the share link are checked
        // against.
        String share = share(rina, "07:00", 3);
        hunt(rina, "08:00");
        MyTripActivity trips = open(MyTripActivity.class, new Intent().putExtra("_id", rina));
        final ListView list = list(trips, MyTripActivity.TAB_AKTIF);
        await(() -> list.getChildCount() > 1);
        assertEquals(3, list.getAdapter().getCount()); // the "upcoming" header, the share, the hunt
        // Child 0 is the header, so child 1 is the share row.
        View row = list.getChildAt(1);

        row.findViewById(R.id.cardViewItem).performClick();
        Intent detail = awaitStarted(trips);
        assertEquals(DetailTripTabShare.class.getName(), detail.getComponent().getClassName());
        assertEquals(share, detail.getStringExtra("_id"));

        menu(row, 0); // share
        // The share item starts a chooser whose wrapped Intent sits in EXTRA_INTENT; its text must
        // end with the uri the backend gives for this share ride.
        Intent sent = awaitStarted(trips).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(get("shareride/" + share, token(rina)).get("uri").getAsString()));

        menu(row, 1); // delete, then "yes"
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.button_yes).performClick();
        // Deleting the share drops the count from 3 to 2: the header and the hunt.
        await(() -> list.getAdapter().getCount() == 2);
        // Only the share ride is gone on the backend; rina's hunt stays.
        assertEquals(0, rides("shareride", "onprocess").size());
        assertEquals(1, rides("huntride", "onprocess").size());
    }

    @Test
    public void deletingATripGivesPassengersTheirCoinsBackAndATripUnderWayStays() throws Exception {
        dashboard();
        // Both share rides are rina's; waiting will stay unstarted and started will be set under
        // way.
        String waiting = share(rina, "06:00", 3), started = share(rina, "07:00", 3);
        String hunt = hunt(budi, "06:00"), hunt2 = hunt(budi, "07:00");
        // For each pair, budi requests a seat in rina's share and rina accepts, so budi is a
        // passenger of both.
        for (String ids : new String[] {"{'huntrideId':'" + hunt + "','sharerideId':'" + waiting + "'}",
                "{'huntrideId':'" + hunt2 + "','sharerideId':'" + started + "'}"}) {
            call("huntride/lounge/request-seat", token(budi), ids);
            call("shareride/lounge/accept-request", token(rina), ids);
        }
        call("shareride/onboard/start", token(rina), "{'sharerideId':'" + started + "'}"); // Budi paid 2 x 5 of his 10 coins
        MyTripActivity trips = open(MyTripActivity.class, new Intent().putExtra("_id", rina));
        final ListView list = list(trips, MyTripActivity.TAB_AKTIF);
        await(() -> list.getChildCount() > 1);

        // Child 1 is the 06:00 waiting trip, the first row under the header.
        menu(list.getChildAt(1), 1);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.button_yes).performClick();
        await(() -> list.getAdapter().getCount() == 2);
        // Budi had 10 − 2 × 5 = 0 coins, and the refund for the deleted waiting trip brings him to
        // 5.
        assertEquals(5, get("user/" + budi, token(budi)).get("coins").getAsInt());

        // Child 1 is now the started trip; its deletion is refused with a toast and the list keeps
        // its 2 rows.
        menu(list.getChildAt(1), 1);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.button_yes).performClick();
        await(() -> "Trip sedang berjalan".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, list.getAdapter().getCount());
        // The one share ride left on the backend is the started one.
        assertEquals(started, rides("shareride", "onprocess").get(0).getAsJsonObject().get("_id").getAsString());
    }

    @Test
    public void finishedTripIsListedAndDeleted() throws Exception {
        dashboard();
        // Here budi shares and rina hunts, and the hunt is taken through request, accept, start,
        // pickup, dropoff and a rating.
        String share = share(budi, "06:00", 3), hunt = hunt(rina, "06:00");
        String ids = "{'huntrideId':'" + hunt + "','sharerideId':'" + share + "'}";
        call("huntride/lounge/request-seat", token(rina), ids);
        call("shareride/lounge/accept-request", token(budi), ids);
        call("shareride/onboard/start", token(budi), ids);
        call("huntride/onboard/confirm-pickup", token(rina), ids);
        call("huntride/onboard/confirm-dropoff", token(rina), ids);
        call("huntride/onboard/rate", token(rina), "{'huntrideId':'" + hunt + "','rating':5,'comment':'Mantap'}");
        // A second hunt stays active and must survive the deletion of the finished one.
        hunt(rina, "09:00");

        MyTripActivity trips = open(MyTripActivity.class, new Intent().putExtra("_id", rina));
        MyTripActivity.tabs.getTabAt(MyTripActivity.TAB_SELESAI).select();
        final ListView list = list(trips, MyTripActivity.TAB_SELESAI);
        await(() -> list.getChildCount() > 0);
        // The finished tab lists only the rated hunt; the 09:00 hunt is still active.
        assertEquals(1, list.getAdapter().getCount());

        menu(list.getChildAt(0), 1);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.button_yes).performClick();
        // Once its only trip is deleted, the finished list is expected to stop being shown.
        await(() -> !list.isShown());
        assertEquals(0, rides("huntride", "completed").size());
        assertEquals(1, rides("huntride", "onprocess").size());
    }

    @Test
    public void recurringTripDeletedWithItsRides() throws Exception {
        dashboard();
        // A recurring hunt with seven true days flags, created through its own endpoint rather
        // than hunt().
        call("huntride/create/recurring", token(rina), "{'userId':'" + rina + "','from':" + FROM + ",'to':" + TO + ",'deptTime':'" + TOMORROW
                + "T07:00:00+07:00','days':[true,true,true,true,true,true,true]}");
        MyTripActivity trips = open(MyTripActivity.class, new Intent().putExtra("_id", rina));
        final ListView aktif = list(trips, MyTripActivity.TAB_AKTIF);
        // The active tab lists the plan's rides before the plan is deleted.
        await(() -> aktif.getChildCount() > 0);
        // The toolbar action starts MyTripRutinActivity, which is opened here with the Intent it
        // started.
        trips.findViewById(R.id.img_action_toolbar).performClick();
        MyTripRutinActivity rutin = open(MyTripRutinActivity.class, awaitStarted(trips));
        final ListView list = (ListView) rutin.findViewById(R.id.listView);
        await(() -> list.getChildCount() > 1);

        menu(list.getChildAt(1), 0); // under the count header; the only item is "delete"
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.button_yes).performClick();
        // Deleting the plan leaves neither the recurring list nor the active tab shown.
        await(() -> !list.isShown() && !aktif.isShown());
        assertEquals(0, get("recurring?user_id=" + rina, token(rina)).getAsJsonArray("result").size());
        assertEquals(0, rides("huntride", "onprocess").size());
    }

    private static ListView list(MyTripActivity trips, int tab) {
        // Fragments are read by tab index, which relies on the fragment manager holding them in
        // tab order.
        return (ListView) trips.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.listView);
    }

    /** Opens the row's menu and picks the item at that place. */
    private static void menu(View row, int item) {
        // The row's popup is read back from Robolectric's record of the latest PopupWindow; its
        // content is a ListView whose item is clicked by position.
        row.findViewById(R.id.img_other).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView()).performItemClick(null, item, item);
    }

    /**
     * which is a query flag such as onprocess or completed, placed next to active; results are
     * always rina's rides.
     */
    private JsonArray rides(String table, String which) throws Exception {
        return get(table + "?active&" + which + "&user_id=" + rina, token(rina)).getAsJsonArray("result");
    }
}
