package com.brivavik.page.mytrip;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brivavik.R;
import com.brivavik.TwoUsersTestCase;
import com.brivavik.page.rides.detail.share.DetailTripTabShare;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyTripTest extends TwoUsersTestCase {

    @Test
    public void activeTripOpensSharesAndDeletes() throws Exception {
        JsonObject share = share(rina, "07:00");
        hunt(rina, "08:00");
        MyTripActivity trips = open(MyTripActivity.class, new Intent().putExtra("_id", rina));
        final ListView list = list(trips, MyTripActivity.TAB_AKTIF);
        await(() -> list.getChildCount() > 1);
        assertEquals(3, list.getAdapter().getCount()); // the "upcoming" header, the share, the hunt
        View row = list.getChildAt(1);

        row.findViewById(R.id.cardViewItem).performClick();
        Intent detail = shadowOf(trips).getNextStartedActivity();
        assertEquals(DetailTripTabShare.class.getName(), detail.getComponent().getClassName());
        assertEquals(share.get("_id").getAsString(), detail.getStringExtra("_id"));

        menu(row, 0); // share
        Intent sent = shadowOf(trips).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(share.get("uri").getAsString()));

        menu(row, 1); // delete, then "yes"
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.button_yes).performClick();
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals(0, rides("shareride", "onprocess").size());
        assertEquals(1, rides("huntride", "onprocess").size());
    }

    @Test
    public void deletingATripGivesPassengersTheirCoinsBackAndATripUnderWayStays() throws Exception {
        String waiting = share(rina, "06:00").get("_id").getAsString(), started = share(rina, "07:00").get("_id").getAsString();
        String hunt = hunt(budi, "06:00").get("_id").getAsString(), hunt2 = hunt(budi, "07:00").get("_id").getAsString();
        for (String ids : new String[] {"{'huntrideId':'" + hunt + "','sharerideId':'" + waiting + "'}",
                "{'huntrideId':'" + hunt2 + "','sharerideId':'" + started + "'}"}) {
            call("huntride/lounge/request-seat", budiToken, ids);
            call("shareride/lounge/accept-request", rinaToken, ids);
        }
        call("shareride/onboard/start", rinaToken, "{'sharerideId':'" + started + "'}"); // Budi paid 2 x 5 of his 10 coins
        MyTripActivity trips = open(MyTripActivity.class, new Intent().putExtra("_id", rina));
        final ListView list = list(trips, MyTripActivity.TAB_AKTIF);
        await(() -> list.getChildCount() > 1);

        menu(list.getChildAt(1), 1);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.button_yes).performClick();
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals(5, backend("GET", "user/" + budi, null, budiToken).getAsJsonObject("result").get("coins").getAsInt());

        menu(list.getChildAt(1), 1);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.button_yes).performClick();
        await(() -> "Trip sedang berjalan".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(started, rides("shareride", "onprocess").get(0).getAsJsonObject().get("_id").getAsString());
    }

    @Test
    public void finishedTripIsListedAndDeleted() throws Exception {
        String share = share(budi, "06:00").get("_id").getAsString(), hunt = hunt(rina, "06:00").get("_id").getAsString();
        String ids = "{'huntrideId':'" + hunt + "','sharerideId':'" + share + "'}";
        call("huntride/lounge/request-seat", rinaToken, ids);
        call("shareride/lounge/accept-request", budiToken, ids);
        call("shareride/onboard/start", budiToken, ids);
        call("huntride/onboard/confirm-pickup", rinaToken, ids);
        call("huntride/onboard/confirm-dropoff", rinaToken, ids);
        call("huntride/onboard/rate", rinaToken, "{'huntrideId':'" + hunt + "','rating':5,'comment':'Mantap'}");
        hunt(rina, "09:00");

        MyTripActivity trips = open(MyTripActivity.class, new Intent().putExtra("_id", rina));
        MyTripActivity.tabs.getTabAt(MyTripActivity.TAB_SELESAI).select();
        final ListView list = list(trips, MyTripActivity.TAB_SELESAI);
        await(() -> list.getChildCount() > 0);
        assertEquals(1, list.getAdapter().getCount());

        menu(list.getChildAt(0), 1);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.button_yes).performClick();
        await(() -> !list.isShown());
        assertEquals(0, rides("huntride", "completed").size());
        assertEquals(1, rides("huntride", "onprocess").size());
    }

    @Test
    public void recurringTripDeletedWithItsRides() throws Exception {
        call("huntride/create/recurring", rinaToken, "{'userId':'" + rina + "'," + ROUTE + ",'deptTime':'" + TOMORROW
                + "T07:00:00+07:00','days':[true,true,true,true,true,true,true]}");
        MyTripActivity trips = open(MyTripActivity.class, new Intent().putExtra("_id", rina));
        final ListView aktif = list(trips, MyTripActivity.TAB_AKTIF);
        await(() -> aktif.getChildCount() > 0);
        trips.findViewById(R.id.img_action_toolbar).performClick();
        MyTripRutinActivity rutin = open(MyTripRutinActivity.class, shadowOf(trips).getNextStartedActivity());
        final ListView list = (ListView) rutin.findViewById(R.id.listView);
        await(() -> list.getChildCount() > 1);

        menu(list.getChildAt(1), 0); // under the count header; the only item is "delete"
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.button_yes).performClick();
        await(() -> !list.isShown() && !aktif.isShown());
        assertEquals(0, backend("GET", "recurring?user_id=" + rina, null, rinaToken).getAsJsonArray("result").size());
        assertEquals(0, rides("huntride", "onprocess").size());
    }

    private static ListView list(MyTripActivity trips, int tab) {
        return (ListView) trips.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.listView);
    }

    /** Opens the row's menu and picks the item at that place. */
    private static void menu(View row, int item) {
        row.findViewById(R.id.img_other).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView()).performItemClick(null, item, item);
    }

    private JsonArray rides(String table, String which) throws Exception {
        return backend("GET", table + "?active&" + which + "&user_id=" + rina, null, rinaToken).getAsJsonArray("result");
    }
}
