/*
 * Tests the offer form, NewShareRideActivity, opened from the dashboard tab of a user switched to
 * the driver role. Places arrive through onActivityResult with each field's request code, and
 * dates and times through picker fragments found by tag. Vehicle and seats come through dialogs,
 * and the floating button submits. One test creates a single ride and checks the backend share and
 * the detail Intent; the other picks days on the recurring screen and checks the rides generated.
 */
package com.brivavik.page.rides.newride;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.Switch;

import com.afollestad.materialdialogs.DialogAction;
import com.brivavik.R;
import com.brivavik.lib.preferences.VehiclePreference;
import com.brivavik.page.DashboardTab;
import com.brivavik.page.creator.creatorshare.CreateShareHelper;
import com.brivavik.page.placechooser.PlaceChooserActivity;
import com.brivavik.page.rides.RideTestCase;
import com.brivavik.page.rides.detail.share.DetailTripTabShare;
import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.radialtimepicker.RadialPickerLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OfferRideTest extends RideTestCase {

    /**
     * The +07:00 offset the backend writes departure times in; picked dates are computed in it so
     * they match TOMORROW.
     */
    private static final DateTimeZone ZONE = DateTimeZone.forOffsetHours(7);
    /**
     * Tomorrow's date in that offset; near midnight it can differ from tomorrow in the device's
     * own zone.
     */
    private static final DateTime TOMORROW_DATE = new DateTime(ZONE).plusDays(1);

    @Test
    public void oneTimeOfferIsCreatedAndOpened() throws Exception {
        NewShareRideActivity screen = offerTab();

        ((Switch) screen.findViewById(R.id.switch_recurring)).setChecked(false);
        // Each place is delivered with the request code the screen expects for that field, since
        // the chooser activity is only started, not run.
        pickPlace(screen, R.id.textview_from, CreateShareHelper.SHARE_PPTV_CODE_FROM, FROM);
        pickPlace(screen, R.id.textview_to, CreateShareHelper.SHARE_PPTV_CODE_TO, TO);
        screen.findViewById(R.id.textview_date).performClick();
        CalendarDatePickerDialogFragment date = (CalendarDatePickerDialogFragment) picker(screen, "datepicker-tag-tv");
        // Joda months are 1 to 12 and the picker's start at 0, hence the minus one.
        date.onDayOfMonthSelected(TOMORROW_DATE.getYear(), TOMORROW_DATE.getMonthOfYear() - 1, TOMORROW_DATE.getDayOfMonth());
        date.getView().findViewById(R.id.done_button).performClick();
        pickTime(screen, 8, 30);
        screen.findViewById(R.id.textview_vehicle).performClick();
        dialog().getCustomView().findViewById(R.id.button_car).performClick();
        // Confirming the vehicle dialog brings up the seat dialog.
        confirm();
        dialog().getCustomView().findViewById(R.id.button_quota3).performClick();
        confirm();
        // The floating button submits the form.
        screen.findViewById(R.id.fab).performClick();

        Intent detail = awaitStarted(DetailTripTabShare.class);
        JsonArray mine = get("shareride?user_id=" + rina + "&active&onprocess", token(rina)).getAsJsonArray("result");
        assertEquals(1, mine.size());
        JsonObject ride = mine.get(0).getAsJsonObject();
        assertEquals(TOMORROW + "T08:30:00.000+07:00", ride.get("deptTime").getAsString());
        // button_car is stored as vehicle 0; the motorbike test below expects 1.
        assertEquals(0, ride.get("vehicle").getAsInt());
        assertEquals(3, ride.get("seats").getAsInt());
        assertEquals("Stasiun Lenteng Agung", ride.getAsJsonObject("to").get("place").getAsString());
        assertEquals(ride.get("_id").getAsString(), detail.getStringExtra("_id"));
        // The detail is started with _typeUser as the text "1", not a number.
        assertEquals("1", detail.getStringExtra("_typeUser"));
        // The car and seat choices are kept in VehiclePreference after submitting.
        assertEquals(0, (int) VehiclePreference.getVehicle(screen));
        assertEquals(3, (int) VehiclePreference.getQuota(screen));
        // After submit, the form is cleared back to its placeholder labels.
        assertEquals(screen.getString(R.string.trips_label_from), text(screen, R.id.textview_from));
    }

    /** A motorbike offers its one seat; the seat count asked for at submit is cancelled once, then confirmed. */
    @Test
    public void recurringOfferRunsOnThePickedDays() throws Exception {
        // A static field keeps its value from tests run earlier in the same JVM, so it is set
        // explicitly here.
        NewShareRideActivity.selectedIdTripType = NewShareRideActivity.TRIP_TYPE_RUTIN; // as in a fresh process
        NewShareRideActivity screen = offerTab();

        pickPlace(screen, R.id.textview_from, CreateShareHelper.SHARE_PPTV_CODE_FROM, FROM);
        pickPlace(screen, R.id.textview_to, CreateShareHelper.SHARE_PPTV_CODE_TO, TO);
        screen.findViewById(R.id.textview_date).performClick();
        // Robolectric only records the started Intent, so the days screen is built from it and
        // driven by hand.
        RecurringShareRideActivity days = Robolectric.buildActivity(RecurringShareRideActivity.class,
                awaitStarted(RecurringShareRideActivity.class)).setup().get();
        // Day buttons are tagged from 0 while Joda's Monday is 1; a Wednesday tomorrow (3) clicks
        // tag 2.
        days.findViewById(R.id.ll_days).findViewWithTag(TOMORROW_DATE.getDayOfWeek() - 1).performClick();
        days.findViewById(R.id.button_lanjut_recurring).performClick();
        // The days screen's result is passed back under request code 1, the code the offer screen
        // reads the chosen days from.
        screen.onActivityResult(1, shadowOf(days).getResultCode(), shadowOf(days).getResultIntent());
        pickTime(screen, 7, 15);
        screen.findViewById(R.id.textview_vehicle).performClick();
        // No seat dialog follows the motorbike choice here; the seat count is asked on submit.
        dialog().getCustomView().findViewById(R.id.button_bike).performClick();
        confirm();
        screen.findViewById(R.id.fab).performClick();
        // The first submit's seat dialog is cancelled, so nothing is created; the second submit's
        // is confirmed.
        dialog().getActionButton(DialogAction.NEGATIVE).performClick();
        screen.findViewById(R.id.fab).performClick();
        confirm();

        // A recurring submit lands on the dashboard's my-trips tab rather than on a detail screen.
        await(() -> DashboardTab.tabHost.getCurrentTab() == DashboardTab.TAB_TRIP_SAYA);
        // One recurring rule is stored, while its rides are listed separately below.
        assertEquals(1, get("recurring?user_id=" + rina, token(rina)).getAsJsonArray("result").size());
        JsonArray rides = get("shareride?user_id=" + rina + "&active&onprocess", token(rina)).getAsJsonArray("result");
        List<String> times = new ArrayList<String>();
        for (JsonElement e : rides) {
            JsonObject ride = e.getAsJsonObject();
            int weekday = new DateTime(ride.get("deptTime").getAsString(), ZONE).getDayOfWeek();
            // Every generated ride must fall on tomorrow's weekday or today's, both taken in
            // +07:00.
            assertTrue(weekday == TOMORROW_DATE.getDayOfWeek() || weekday == TOMORROW_DATE.minusDays(1).getDayOfWeek());
            assertEquals(1, ride.get("vehicle").getAsInt());
            // A motorbike offer has one seat.
            assertEquals(1, ride.get("seats").getAsInt());
            times.add(ride.get("deptTime").getAsString());
        }
        // The list is the failure message, so a miss prints every departure time.
        assertTrue(times.toString(), times.contains(TOMORROW + "T07:15:00.000+07:00"));
    }

    /**
     * Rina as a driver (role 0) on her dashboard, whose first tab is then the offer form (Robolectric
     * starts no tab activities, so it is started from the tab's Intent).
     */
    private NewShareRideActivity offerTab() throws Exception {
        // Role 0 is set on the backend before signing in again, so the dashboard is built with the
        // offer tab.
        call("user/update/" + rina, token(rina), "{'role':0}");
        signIn("rina");
        DashboardTab dashboard = dashboard().get();
        // The tab is looked up by its label string and its content Intent is opened as a separate
        // activity.
        return open(NewShareRideActivity.class, shadowOf(shadowOf(dashboard.getTabHost())
                .getSpecByTag(dashboard.getString(R.string.tab_trip_buat))).getContentAsIntent());
    }

    private static void pickPlace(NewShareRideActivity screen, int field, int requestCode, String place) throws Exception {
        screen.findViewById(field).performClick();
        // Only the start of the chooser is awaited; the choice itself goes to onActivityResult
        // with the given code and the place JSON under locationSchema.
        awaitStarted(PlaceChooserActivity.class);
        screen.onActivityResult(requestCode, Activity.RESULT_OK, new Intent().putExtra("locationSchema", q(place)));
    }

    private static void pickTime(NewShareRideActivity screen, int hour, int minute) throws Exception {
        screen.findViewById(R.id.textview_time).performClick();
        DialogFragment time = picker(screen, "timepicker-tag-tv");
        ((RadialPickerLayout) time.getView().findViewById(R.id.time_picker)).setTime(hour, minute);
        time.getView().findViewById(R.id.done_button).performClick();
    }

    private static DialogFragment picker(NewShareRideActivity screen, String tag) throws Exception {
        // A one-element array, because the lambda can only assign into an effectively final local.
        final DialogFragment[] found = new DialogFragment[1];
        // Waits until the fragment is added and its view created, since callers read the done
        // button from that view.
        await(() -> (found[0] = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag)) != null
                && found[0].getView() != null);
        return found[0];
    }
}
