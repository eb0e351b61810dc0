/*
 * Drives the rider's hunt-ride detail screen as Rina, with rides created through the inherited
 * helpers. Each test opens the detail and taps rows in a pager tab's ListView or the Rincian step
 * button. It confirms the dialog that follows, then polls the backend until the expected state
 * appears. To find a tab's ListView, the helpers walk that page's view tree. The hunt is read back
 * with Rina's token, so ride and lounge only fit hunts she can read.
 */
package com.brivavik.page.rides.detail.hunt;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brivavik.R;
import com.brivavik.page.rides.RideTestCase;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class HuntDetailTest extends RideTestCase {

    @Test
    public void requestASeatFromSearahThenCancelItFromNotifikasi() throws Exception {
        String hunt = hunt(rina, "08:00");
        share(budi, "08:00", 2);
        final DetailTripTabHunt detail = openHunt(hunt, rina);

        final ListView searah = list(detail, 2);
        // The list fills asynchronously, so this wait must come before getChildAt(0), which would
        // otherwise return null.
        await(() -> searah.getChildCount() == 1);
        searah.getChildAt(0).findViewById(R.id.text_ikutan).performClick();
        confirm();
        // lounge re-fetches the hunt on each check, and the new request is expected there with
        // status 0.
        await(() -> lounge(hunt).size() == 1);
        assertEquals(0, lounge(hunt).get(0).getAsJsonObject().get("status").getAsInt());

        final ListView notifikasi = list(detail, 1);
        // The detail is expected to move the pager to tab 1 by itself, so the wait checks both the
        // row and the current item before the Batalkan button is read.
        await(() -> notifikasi.getChildCount() == 1 && ((ViewPager) detail.findViewById(R.id.pager)).getCurrentItem() == 1);
        TextView cancel = (TextView) notifikasi.getChildAt(0).findViewById(R.id.button_request);
        assertEquals("Batalkan", cancel.getText().toString());
        cancel.performClick();
        confirm();
        await(() -> lounge(hunt).size() == 0);
    }

    @Test
    public void tooFewCoinsLeftForASearahRequestAsksForTheFareIOffer() throws Exception {
        String hunt = askedForTheFareIOffer();
        assertEquals(0, lounge(hunt).size());
        MaterialDialog offer = dialog();
        offer.getInputEditText().setText("5");
        confirm();

        await(() -> lounge(hunt).size() == 1);
        // customFare comes back as a string, so the typed fare is compared as text.
        assertEquals("5", ride(hunt).get("customFare").getAsString());
    }

    /** A fare offer that cannot reach the backend ends its loading and says so. */
    @Test
    public void aFareOfferThatCannotBeSentStopsLoading() throws Exception {
        askedForTheFareIOffer();
        dialog().getInputEditText().setText("5");
        // Earlier toasts are cleared so the wait below reacts only to a toast raised by this send.
        ShadowToast.reset();
        // The value unreachableBackend returns goes back into tj.server.endpoint in the finally
        // block, so the endpoint swap ends with this test even if the wait fails.
        String endpoint = unreachableBackend();
        try {
            confirm();
            await(() -> ShadowToast.getLatestToast() != null);
        } finally {
            System.setProperty("tj.server.endpoint", endpoint);
        }
        // The most recent dialog Robolectric recorded must be closed once the failure toast is up.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Rina's request further than the searah offer, for which her coins are too few: returns it, the fare asked. */
    private String askedForTheFareIOffer() throws Exception {
        // One destination and departure fragment is shared by the hunt and Budi's share, so both
        // point the same way; FROM and TOMORROW come from RideTestCase.
        String further = "'to':{'place':'Pasar Minggu','address':'Jakarta Selatan','lonlat':[106.8443,-6.2844]},'deptTime':'"
                + TOMORROW + "T08:00:00+07:00'";
        String hunt = call("huntride/create", token(rina), "{'userId':'" + rina + "','from':" + FROM + "," + further + "}")
                .get("_id").getAsString();
        call("shareride/create", token(budi), "{'userId':'" + budi + "','from':" + FROM + "," + further + ",'vehicle':0,'quota':2}");
        // Rina is first put onboard a separate 08:00 share of Budi's, and only then is the detail
        // opened and the Searah request made.
        onboard(budi, rina, share(budi, "08:00", 2));
        final DetailTripTabHunt detail = openHunt(hunt, rina);

        final ListView searah = list(detail, 2);
        await(() -> searah.getChildCount() == 1);
        searah.getChildAt(0).findViewById(R.id.text_ikutan).performClick();
        confirm();
        // The method returns once a dialog with a text input is up, and callers treat it as the
        // fare prompt; the lounge is still empty at this point.
        await(() -> dialog().getInputEditText() != null);
        return hunt;
    }

    @Test
    public void rejectOneOfferAndAcceptAnotherSoIRideWithIt() throws Exception {
        String hunt = hunt(rina, "08:00");
        // The index is appended to "08:0", giving shares at 08:00 and 08:01, and each offers
        // Rina's hunt a seat as Budi.
        for (int i = 0; i < 2; i++) {
            String share = share(budi, "08:0" + i, 2);
            call("shareride/lounge/offer-seat", token(budi), "{'huntrideId':'" + hunt + "','sharerideId':'" + share + "'}");
        }
        final DetailTripTabHunt detail = openHunt(hunt, rina);

        final ListView offers = list(detail, 1);
        await(() -> offers.getChildCount() == 2);
        final ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
        // The adapter is kept because rejecting makes the detail install a new one, and the wait
        // on a different adapter shows the reload happened.
        final Object before = pager.getAdapter();
        offers.getChildAt(0).findViewById(R.id.button_reject).performClick();
        confirm();
        await(() -> pager.getAdapter() != before);
        assertEquals(3, lounge(hunt).get(0).getAsJsonObject().get("status").getAsInt());

        // The list is looked up again, since after the adapter change the old ListView belongs to
        // a replaced page.
        final ListView left = list(detail, 1);
        await(() -> left.getChildCount() == 1);
        View accept = left.getChildAt(0).findViewById(R.id.button_request);
        assertEquals(View.VISIBLE, accept.getVisibility());
        accept.performClick();
        confirm();
        await(() -> ride(hunt).has("onboard"));
        // The accepted offer is lounge entry 1 and must match onboard.sharerideId; afterwards Rina
        // is expected to hold 5 coins.
        assertEquals(lounge(hunt).get(1).getAsJsonObject().get("sharerideId"), ride(hunt).getAsJsonObject("onboard").get("sharerideId"));
        assertEquals(5, get("user/" + rina, token(rina)).get("coins").getAsInt());
    }

    @Test
    public void onceTheDriverStartsIConfirmPickupAndDropoffAndRateTheDriver() throws Exception {
        String share = share(budi, "08:00", 2), hunt = onboard(budi, rina, share);
        call("shareride/onboard/start", token(budi), "{'sharerideId':'" + share + "'}");
        final DetailTripTabHunt detail = openHunt(hunt, rina);

        // Each step waits for the button's label, so pickup, arrival and rating have to be
        // confirmed in this order.
        step(detail, "Konfirmasi sudah dijemput");
        confirm();
        step(detail, "Konfirmasi sudah sampai");
        confirm();
        step(detail, "Beri rating pengendara");
        MaterialDialog rating = dialog();
        // Four stars should show up as onboard.rating 4, Budi's rideRating 4.0 and his coins at
        // 15.
        rating.getCustomView().findViewById(R.id.button_star4).performClick();
        ((TextView) rating.getCustomView().findViewById(R.id.edittext_comment)).setText("Tepat waktu");
        confirm();

        await(() -> ride(hunt).getAsJsonObject("onboard").get("rating").getAsInt() == 4);
        JsonObject driver = get("user/" + budi, token(rina));
        assertEquals(4.0, driver.get("rideRating").getAsDouble(), 0);
        assertEquals(15, driver.get("coins").getAsInt());
        assertEquals(5, get("user/" + rina, token(rina)).get("coins").getAsInt());
    }

    @Test
    public void aNoticeBadgeStaysUntilTheNotifikasiTabIsSeen() throws Exception {
        String hunt = hunt(rina, "08:00");
        share(budi, "08:00", 2);
        final TabLayout tabs = (TabLayout) openHunt(hunt, rina).findViewById(R.id.tabs);
        await(() -> tabs.getTabAt(1).getCustomView() != null);

        tabs.getTabAt(2).select();
        // Selecting the Searah tab should stamp lastMatchCheck while one notice still counts.
        // Seeing tab 1 then stamps lastNotifCheck and the count drops to 0.
        await(() -> ride(hunt).has("lastMatchCheck"));
        assertEquals(1, get("notification/check-ride?huntride_id=" + hunt, token(rina)).get("countNotif").getAsInt());
        tabs.getTabAt(1).select();
        await(() -> ride(hunt).has("lastNotifCheck"));
        assertEquals(0, get("notification/check-ride?huntride_id=" + hunt, token(rina)).get("countNotif").getAsInt());
    }

    /** Waits for the step button of the Rincian tab to offer the step, then taps it. */
    private static void step(final DetailTripTabHunt detail, final String label) throws Exception {
        // The null check guards against a Rincian page that is not built yet. The label comparison
        // picks the wanted step, because every step uses this same view.
        await(() -> detail.findViewById(R.id.textStepTrip) != null && detail.findViewById(R.id.textStepTrip).isShown()
                && label.equals(text(detail, R.id.textStepTrip)));
        detail.findViewById(R.id.textStepTrip).performClick();
    }

    /** Shows the tab and returns its list. */
    private static ListView list(DetailTripTabHunt detail, int tab) throws Exception {
        final ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
        pager.setCurrentItem(tab);
        // The wait only ends if getItem returns the same fragment instance the pager attaches,
        // since that instance's view is what is watched.
        final Fragment page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(tab);
        await(() -> page.getView() != null);
        return listIn(page.getView());
    }

    /**
     * Depth-first search that returns the first ListView, testing the view itself before its
     * children. For a TextView followed by a ListView, the TextView yields null and the search
     * moves on; a tree without a ListView yields null.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private JsonObject ride(String hunt) throws Exception {
        // Reads with Rina's token whatever hunt id is passed.
        return get("huntride/" + hunt, token(rina));
    }

    private JsonArray lounge(String hunt) throws Exception {
        return ride(hunt).getAsJsonArray("lounge");
    }
}
