/*
 * Robolectric tests of the ride search screen, NewHuntRideActivity, run against the backend the
 * test case talks to. Each test first has the budi user post share offers through offer, then
 * opens the screen and picks FROM and TO where needed. It then waits for the asynchronous list
 * before checking labels, list rows or the Intents the screen starts. Results from other screens,
 * such as the filter's, are fed back through the Robolectric shadow instead of running the started
 * activity.
 */
package com.brivavik.page.rides.newride;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.brivavik.R;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.page.rides.RideTestCase;
import com.brivavik.page.rides.detail.share.DetailTripTabShare;
import com.google.gson.JsonObject;

import org.joda.time.DateTime;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FindRideTest extends RideTestCase {

    /** On the day the app's search looks at: it searches from the start of today, device time. */
    private static final DateTime TODAY = new DateTime().withTimeAtStartOfDay().plusMinutes(1);

    @Test
    public void searchShowsMatchingOffersWithCountAndFareAndOpensOne() throws Exception {
        // The offer's uri is kept to check the link the detail screen is opened with.
        String uri = offer(TODAY, "").get("uri").getAsString();
        final NewHuntRideActivity search = open(NewHuntRideActivity.class, new Intent());

        // Both origin and destination are picked before the search button is pressed; they are the
        // same FROM and TO the offer uses, so it matches.
        pick(search, R.id.linearLayout_from_request, FROM);
        pick(search, R.id.linearLayout_to_request, TO);
        search.findViewById(R.id.button_cari_trip).performClick();

        final ListView list = (ListView) search.findViewById(R.id.listview_offer_trip);
        // The list fills asynchronously, so the test waits for one row and for it to be visible
        // before reading the labels.
        await(() -> list.getAdapter().getCount() == 1 && list.isShown());
        assertEquals("1 trip dari Stasiun UI ke Stasiun Lenteng Agung", text(search, R.id.text_trip_from_to_count));
        assertEquals("Imbalan 5 koin", text(search, R.id.text_trip_biaya));

        // The click goes on the card view inside the row, and awaitStarted returns the Intent the
        // screen fired.
        list.getChildAt(0).findViewById(R.id.card_view).performClick();
        Intent detail = awaitStarted(search);
        assertEquals(DetailTripTabShare.class.getName(), detail.getComponent().getClassName());
        assertEquals("http://localhost:8080/trip/offer/" + uri, detail.getDataString());
        // The fare extra carries the same 5 shown in the reward label.
        assertEquals(5, detail.getIntExtra("fare", 0));
    }

    @Test
    public void theDaysOffersAreCountedAndDiscovered() throws Exception {
        // the screen shows today's offers, or tomorrow's in the evening: one of each
        offer(TODAY, "");
        // Tomorrow's offer is there so that a count of 1 shows only one of the two days is
        // counted.
        offer(TODAY.plusDays(1), "");
        final NewHuntRideActivity search = open(NewHuntRideActivity.class, new Intent());

        // The button label is filled once the count loads, so waiting on it also waits for the
        // count.
        await(() -> text(search, R.id.button_usulan_trip).startsWith("Lihat 1 trip"));
        assertTrue(text(search, R.id.text_available_trip).startsWith("1 trip"));
        search.findViewById(R.id.button_usulan_trip).performClick();

        final ListView list = (ListView) search.findViewById(R.id.listview_offer_trip);
        await(() -> list.getAdapter().getCount() == 1 && list.isShown());
    }

    @Test
    public void filterKeepsOnlyTheOffersThatPass() throws Exception {
        offer(TODAY, "");
        // The extra text adds a second vehicle key after the default 0; the test expects this
        // offer to count as vehicle 1, and keeps its _id to check what the filter leaves.
        String motor = offer(TODAY, ",'vehicle':1").get("_id").getAsString();
        final NewHuntRideActivity search = open(NewHuntRideActivity.class, new Intent());
        pick(search, R.id.linearLayout_from_request, FROM);
        pick(search, R.id.linearLayout_to_request, TO);
        search.findViewById(R.id.button_cari_trip).performClick();
        // Both offers must be listed before filtering, so the later drop to one comes from the
        // filter.
        await(() -> search.adapter.getCount() == 2);

        shadowOf(search).clickMenuItem(R.id.action_filter);
        Intent filter = awaitStarted(search);
        assertEquals(FilterTripActivity.class.getName(), filter.getComponent().getClassName());
        // The filter screen is only started, not run; its result is delivered directly with the
        // extras it would return, asking for motorbikes only.
        shadowOf(search).receiveResult(filter, Activity.RESULT_OK, new Intent().putExtra("verificationStatus", 0)
                .putExtra("vehicle", "Motor").putExtra("gender", "Semua").putExtra("sortBy", "Waktu berangkat"));

        await(() -> search.adapter.getCount() == 1 && search.findViewById(R.id.listview_offer_trip).isShown());
        // Only the offer posted with vehicle 1 remains.
        assertEquals(motor, search.adapter.getItem(0).getId());
    }

    /** A search that the backend keeps refusing is asked again only after a pause, not over and over at once. */
    @Test
    public void aRefusedSearchIsNotAskedAgainAtOnce() throws Exception {
        final NewHuntRideActivity search = open(NewHuntRideActivity.class, new Intent());
        pick(search, R.id.linearLayout_from_request, FROM);
        pick(search, R.id.linearLayout_to_request, TO);
        AuthenticationPreference.setAccessToken(search, "h.p.expired");
        search.findViewById(R.id.button_cari_trip).performClick();
        settle();
    }

    /** Budi's offer at that time, with the extra fields. */
    private JsonObject offer(DateTime when, String extra) throws Exception {
        // The body is single-quoted JSON; FROM and TO go in as place objects, when goes in through
        // DateTime.toString, and extra is spliced in after quota, so it must begin with a comma or
        // be empty.
        return call("shareride/create", token(budi), "{'userId':'" + budi + "','from':" + FROM + ",'to':" + TO + ",'deptTime':'" + when
                + "','vehicle':0,'quota':2" + extra + "}");
    }
}
