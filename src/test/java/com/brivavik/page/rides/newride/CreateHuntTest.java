/*
 * Drives the new hunt-ride search as Rina: picking origin and destination finds no offer and
 * brings up the request form. The tests then set a routine time, a routine end date, or a one-off
 * date and time. Each picker is opened by tapping and the main looper is idled so its fragment is
 * attached. The form's onTimeSet or onDateSet is then called directly with the values. Results are
 * read back from the recurring and huntride endpoints.
 */
package com.brivavik.page.rides.newride;

import android.content.Intent;
import android.os.Looper;

import com.brivavik.R;
import com.brivavik.page.DashboardTab;
import com.brivavik.page.rides.RideTestCase;
import com.brivavik.page.rides.detail.hunt.DetailTripTabHunt;
import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialogFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.joda.time.DateTime;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CreateHuntTest extends RideTestCase {

    private static final String MONAS = "{'place':'Monas','address':'Jakarta Pusat','lonlat':[106.8271,-6.1754]}";

    @Test
    public void noOfferSoRemindMeMakesARoutineRequestAndShowsMyTrips() throws Exception {
        // the search is the dashboard's first tab (Robolectric's tab host does not start tab activities)
        dashboard();
        NewHuntRideActivity search = open(NewHuntRideActivity.class, new Intent());

        RecurringHuntRideActivity remind = searchWithoutOffers(search, TO);
        remind.getView().findViewById(R.id.linearLayout_start_time).performClick();
        // Idling commits the picker's fragment so findFragmentByTag finds timepicker-tag on the
        // next line.
        shadowOf(Looper.getMainLooper()).idle();
        remind.onTimeSet((RadialTimePickerDialogFragment) search.getSupportFragmentManager().findFragmentByTag("timepicker-tag"), 7, 30);
        remind.getView().findViewById(R.id.button_lanjut_recurring).performClick();

        await(() -> DashboardTab.tabHost.getCurrentTab() == DashboardTab.TAB_TRIP_SAYA);
        JsonArray routines = get("recurring?user_id=" + rina, token(rina)).getAsJsonArray("result");
        assertEquals(1, routines.size());
        JsonArray rides = get("huntride?user_id=" + rina + "&active&onprocess", token(rina)).getAsJsonArray("result");
        // The routine should yield at least four rides, and every one must depart at T07:30:00.
        assertTrue(rides.size() >= 4);
        for (int i = 0; i < rides.size(); i++) {
            assertTrue(rides.get(i).getAsJsonObject().get("deptTime").getAsString().contains("T07:30:00"));
        }
    }

    @Test
    public void aRoutineRequestEndsOnTheDayIChose() throws Exception {
        NewHuntRideActivity search = open(NewHuntRideActivity.class, new Intent());
        DateTime end = new DateTime().plusDays(40);

        RecurringHuntRideActivity remind = searchWithoutOffers(search, TO);
        remind.getView().findViewById(R.id.linearLayout_end_date).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Joda months run from 1 to 12 and one is subtracted for the picker callback, so December
        // (12) is passed as 11.
        remind.onDateSet((CalendarDatePickerDialogFragment) search.getSupportFragmentManager().findFragmentByTag("edatepicker-tag"),
                end.getYear(), end.getMonthOfYear() - 1, end.getDayOfMonth());
        remind.getView().findViewById(R.id.button_lanjut_recurring).performClick();

        await(() -> get("recurring?user_id=" + rina, token(rina)).getAsJsonArray("result").size() == 1);
        JsonObject routine = get("recurring?user_id=" + rina, token(rina)).getAsJsonArray("result").get(0).getAsJsonObject();
        // The end date is stored as the last second of the chosen day at +07:00.
        assertEquals(end.toString("yyyy-MM-dd") + "T23:59:59.000+07:00", routine.get("endDate").getAsString());
    }

    @Test
    public void oneOffRequestTooDearForMyCoinsGoesOutWithTheFareIOffer() throws Exception {
        NewHuntRideActivity search = open(NewHuntRideActivity.class, new Intent());
        DateTime tomorrow = new DateTime().plusDays(1);

        RecurringHuntRideActivity once = searchWithoutOffers(search, MONAS);
        // The one-off option uses a start date picker tagged sdatepicker-tag, apart from the
        // routine's edatepicker-tag.
        once.getView().findViewById(R.id.radio_sekali_jalan).performClick();
        once.getView().findViewById(R.id.linearLayout_start_date).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        once.onDateSet((CalendarDatePickerDialogFragment) search.getSupportFragmentManager().findFragmentByTag("sdatepicker-tag"),
                tomorrow.getYear(), tomorrow.getMonthOfYear() - 1, tomorrow.getDayOfMonth());
        once.getView().findViewById(R.id.linearLayout_start_time).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        once.onTimeSet((RadialTimePickerDialogFragment) search.getSupportFragmentManager().findFragmentByTag("timepicker-tag"), 7, 30);
        once.getView().findViewById(R.id.button_lanjut_recurring).performClick();

        // For the Monas trip, a toast reports too few coins and an input dialog asks for a fare.
        // No hunt exists until the fare is given.
        await(() -> dialog().getInputEditText() != null);
        assertEquals("Koin kamu tidak mencukupi", ShadowToast.getTextOfLatestToast());
        assertEquals(0, get("huntride?user_id=" + rina + "&active&onprocess", token(rina)).getAsJsonArray("result").size());
        dialog().getInputEditText().setText("8");
        confirm();

        // Confirming starts the hunt detail, whose _id extra names the new hunt; that hunt must
        // carry fare "8" and depart tomorrow at 07:30.
        Intent detail = awaitStarted(search);
        assertEquals(DetailTripTabHunt.class.getName(), detail.getComponent().getClassName());
        JsonObject hunt = get("huntride/" + detail.getStringExtra("_id"), token(rina));
        assertEquals("8", hunt.get("customFare").getAsString());
        assertEquals(tomorrow.toString("yyyy-MM-dd") + "T07:30:00.000+07:00", hunt.get("deptTime").getAsString());
    }

    /** A search that finds no offer brings up the request dialog. */
    private static RecurringHuntRideActivity searchWithoutOffers(final NewHuntRideActivity search, String to) throws Exception {
        // Origin is picked before destination, each as a row id with a JSON place, and then the
        // search button is tapped.
        pick(search, R.id.linearLayout_from_request, FROM);
        pick(search, R.id.linearLayout_to_request, to);
        search.findViewById(R.id.button_cari_trip).performClick();
        // The search result is awaited as the fragment tagged action_bar_frag, which is returned
        // as the request form.
        await(() -> search.getSupportFragmentManager().findFragmentByTag("action_bar_frag") != null);
        return (RecurringHuntRideActivity) search.getSupportFragmentManager().findFragmentByTag("action_bar_frag");
    }
}
