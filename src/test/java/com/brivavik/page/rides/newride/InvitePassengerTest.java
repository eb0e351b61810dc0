/*
 * Tests the screen a driver uses to offer a seat to an existing ride request, UndangTripActivity.
 * Each test makes a request for the budi user at 09:00 and opens the screen with that request's
 * JSON. It picks vehicle and seats in dialogs and submits, then reads the shares of the rina user
 * back from the backend to check what was created. Dialogs and pickers are driven through their
 * views and fragment tags, and refusals are read from the latest toast.
 */
package com.brivavik.page.rides.newride;

import android.content.Intent;

import com.brivavik.R;
import com.brivavik.page.rides.RideTestCase;
import com.brivavik.page.rides.detail.share.DetailTripTabShare;
import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.radialtimepicker.RadialPickerLayout;
import com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialogFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class InvitePassengerTest extends RideTestCase {

    @Test
    public void driverOffersASeatOnANewRideAtThePassengersTime() throws Exception {
        // The id of the passenger's request is what the new offer's lounge entry must point back
        // to.
        String budiHunt = hunt(budi, "09:00");
        UndangTripActivity screen = invite(budiHunt);
        assertEquals("Stasiun UI", text(screen, R.id.textview_from));

        // This first press brings up the vehicle dialog and then the seat dialog; only the second
        // press submits.
        screen.findViewById(R.id.button_lanjut_ikutan).performClick();
        dialog().getCustomView().findViewById(R.id.button_car).performClick();
        confirm();
        dialog().getCustomView().findViewById(R.id.button_quota2).performClick();
        confirm();
        screen.findViewById(R.id.button_lanjut_ikutan).performClick();

        Intent detail = awaitStarted(DetailTripTabShare.class);
        // Queried as rina, the driver, to find the share the invite created; exactly one shows a
        // single submit.
        JsonArray mine = get("shareride?user_id=" + rina + "&active&onprocess", token(rina)).getAsJsonArray("result");
        assertEquals(1, mine.size());
        JsonObject share = mine.get(0).getAsJsonObject();
        assertEquals(share.get("_id").getAsString(), detail.getStringExtra("_id"));
        // The offer takes the passenger's day and 09:00 in the +07:00 offset the backend returns.
        assertEquals(TOMORROW + "T09:00:00.000+07:00", share.get("deptTime").getAsString());
        // Two seats, from the button_quota2 choice.
        assertEquals(2, share.get("seats").getAsInt());
        JsonObject offer = share.getAsJsonArray("lounge").get(0).getAsJsonObject();
        assertEquals(budiHunt, offer.get("huntrideId").getAsString());
        // Status 1 marks the driver's invitation; a passenger joining an offer records 0, as
        // RequestSeatTest checks.
        assertEquals(1, offer.get("status").getAsInt());
        // The invite screen closes itself after starting the detail.
        assertTrue(screen.isFinishing());
        // The started Intent is opened by hand and left to settle, checking that the new share
        // loads with three tabs and stays open.
        DetailTripTabShare opened = open(DetailTripTabShare.class, detail);
        settle();
        assertFalse(opened.isFinishing());
        assertEquals(3, opened.tabs.getTabCount());
    }

    @Test
    public void aTimeChangedOnTheOfferKeepsThePassengersDay() throws Exception {
        UndangTripActivity screen = invite(hunt(budi, "09:00"));
        // Vehicle and seats are picked through their own fields here, so the single submit below
        // goes straight to the detail.
        screen.findViewById(R.id.textview_vehicle).performClick();
        dialog().getCustomView().findViewById(R.id.button_car).performClick();
        confirm();
        screen.findViewById(R.id.textview_seats).performClick();
        confirm();

        screen.findViewById(R.id.linearLayout_time).performClick();
        settle();
        // The time picker is found by the tag the screen shows it under; settle before this lets
        // the dialog be added.
        RadialTimePickerDialogFragment time = (RadialTimePickerDialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("timepicker-tag-tv");
        ((RadialPickerLayout) time.getView().findViewById(R.id.time_picker)).setTime(9, 30);
        time.getView().findViewById(R.id.done_button).performClick();
        screen.findViewById(R.id.button_lanjut_ikutan).performClick();

        awaitStarted(DetailTripTabShare.class);
        JsonObject share = get("shareride?user_id=" + rina + "&active&onprocess", token(rina)).getAsJsonArray("result")
                .get(0).getAsJsonObject();
        // Only the time moved: still TOMORROW, now 09:30.
        assertEquals(TOMORROW + "T09:30:00.000+07:00", share.get("deptTime").getAsString());
    }

    @Test
    public void offersOffThePassengersRouteOrDayAreRefused() throws Exception {
        UndangTripActivity screen = invite(hunt(budi, "09:00"));
        screen.findViewById(R.id.textview_vehicle).performClick();
        dialog().getCustomView().findViewById(R.id.button_bike).performClick();
        confirm();
        screen.findViewById(R.id.textview_seats).performClick();
        confirm();

        // A start point far off the passenger's route should trigger the direction toast.
        pick(screen, R.id.linearLayout_from, "{'place':'Stasiun Tangerang','address':'Tangerang','lonlat':[106.6325,-6.1766]}");
        assertRefused(screen, "Trip kamu tidak searah dengan penumpang ini");
        // FROM is restored so the next refusal comes only from the day.
        pick(screen, R.id.linearLayout_from, FROM);
        screen.findViewById(R.id.linearLayout_date).performClick();
        settle();
        CalendarDatePickerDialogFragment date = (CalendarDatePickerDialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("datepicker-tag-tv");
        // Today is taken in the +07:00 offset the ride times use, so the picked day is one day
        // before the passenger's.
        DateTime today = new DateTime(DateTimeZone.forOffsetHours(7));
        // Joda months run 1 to 12 and the picker's from 0; March, 3 in Joda, is passed as 2.
        date.onDayOfMonthSelected(today.getYear(), today.getMonthOfYear() - 1, today.getDayOfMonth());
        date.getView().findViewById(R.id.done_button).performClick();
        assertRefused(screen, "Trip kamu tidak di hari yang sama dengan penumpang ini");

        // Neither refused submit created a share.
        assertEquals(0, get("shareride?user_id=" + rina + "&active&onprocess", token(rina)).getAsJsonArray("result").size());
        assertFalse(screen.isFinishing());
    }

    /** The invite screen of the passenger's request, as its detail opens it. */
    private UndangTripActivity invite(String hunt) throws Exception {
        // The request is fetched with populate as rina and handed over as JSON text under
        // HUNTRIDE_SCHEMA.
        return open(UndangTripActivity.class, new Intent()
                .putExtra(UndangTripActivity.HUNTRIDE_SCHEMA, get("huntride/" + hunt + "?populate", token(rina)).toString()));
    }

    private static void assertRefused(UndangTripActivity screen, String message) throws Exception {
        // Cleared first so a toast from an earlier step cannot satisfy the wait.
        ShadowToast.reset();
        screen.findViewById(R.id.button_lanjut_ikutan).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }
}
