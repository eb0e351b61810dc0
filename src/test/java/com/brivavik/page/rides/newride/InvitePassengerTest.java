package com.brivavik.page.rides.newride;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.brivavik.R;
import com.brivavik.page.rides.DriverTestCase;
import com.brivavik.page.rides.detail.share.DetailTripTabShare;
import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InvitePassengerTest extends DriverTestCase {

    @Test
    public void driverOffersASeatOnANewRideAtThePassengersTime() throws Exception {
        JsonObject rina = user("rina"), budi = user("budi");
        String budiHunt = hunt(budi, "09:00");
        signIn("rina");
        UndangTripActivity screen = open(UndangTripActivity.class, new Intent()
                .putExtra(UndangTripActivity.HUNTRIDE_SCHEMA, get("huntride/" + budiHunt + "?populate", rina).toString()));
        assertEquals("Stasiun UI", ((TextView) screen.findViewById(R.id.textview_from)).getText().toString());

        screen.findViewById(R.id.button_lanjut_ikutan).performClick();
        dialog().getCustomView().findViewById(R.id.button_car).performClick();
        confirm();
        dialog().getCustomView().findViewById(R.id.button_quota2).performClick();
        confirm();
        screen.findViewById(R.id.button_lanjut_ikutan).performClick();

        Intent detail = awaitStarted(DetailTripTabShare.class);
        JsonArray mine = get("shareride?user_id=" + id(rina) + "&active&onprocess", rina).getAsJsonArray();
        assertEquals(1, mine.size());
        JsonObject share = mine.get(0).getAsJsonObject();
        assertEquals(id(share), detail.getStringExtra("_id"));
        assertEquals(TOMORROW + "T09:00:00.000+07:00", share.get("deptTime").getAsString());
        assertEquals(2, share.get("seats").getAsInt());
        JsonObject offer = share.getAsJsonArray("lounge").get(0).getAsJsonObject();
        assertEquals(budiHunt, offer.get("huntrideId").getAsString());
        assertEquals(1, offer.get("status").getAsInt());
        assertTrue(screen.isFinishing());
        DetailTripTabShare opened = open(DetailTripTabShare.class, detail);
        settle();
        assertFalse(opened.isFinishing());
        assertEquals(3, opened.tabs.getTabCount());
    }

    @Test
    public void offersOffThePassengersRouteOrDayAreRefused() throws Exception {
        JsonObject rina = user("rina"), budi = user("budi");
        signIn("rina");
        UndangTripActivity screen = open(UndangTripActivity.class, new Intent()
                .putExtra(UndangTripActivity.HUNTRIDE_SCHEMA, get("huntride/" + hunt(budi, "09:00") + "?populate", rina).toString()));
        screen.findViewById(R.id.textview_vehicle).performClick();
        dialog().getCustomView().findViewById(R.id.button_bike).performClick();
        confirm();
        screen.findViewById(R.id.textview_seats).performClick();
        confirm();

        pickFrom(screen, "{'place':'Stasiun Tangerang','address':'Tangerang','lonlat':[106.6325,-6.1766]}");
        assertRefused(screen, "Trip kamu tidak searah dengan penumpang ini");
        pickFrom(screen, FROM);
        screen.findViewById(R.id.linearLayout_date).performClick();
        settle();
        CalendarDatePickerDialogFragment date = (CalendarDatePickerDialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("datepicker-tag-tv");
        DateTime today = new DateTime(DateTimeZone.forOffsetHours(7));
        date.onDayOfMonthSelected(today.getYear(), today.getMonthOfYear() - 1, today.getDayOfMonth());
        date.getView().findViewById(R.id.done_button).performClick();
        assertRefused(screen, "Trip kamu tidak di hari yang sama dengan penumpang ini");

        assertEquals(0, get("shareride?user_id=" + id(rina) + "&active&onprocess", rina).getAsJsonArray().size());
        assertFalse(screen.isFinishing());
    }

    private static void pickFrom(UndangTripActivity screen, String place) {
        screen.findViewById(R.id.linearLayout_from).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("locationSchema", q(place)));
    }

    private static void assertRefused(UndangTripActivity screen, String message) throws Exception {
        ShadowToast.reset();
        screen.findViewById(R.id.button_lanjut_ikutan).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }
}
