/*
 * Exercises the driver's share-ride detail as Rina: inviting from Searah, answering seat requests,
 * stepping through start, finish and rating, tab badges, and rebuilding the requests page. Rides
 * and requests are set up through the API helpers. Pager pages are found by fragment class, and
 * after each tap settle is called before the populated share is read back. Page views are looked
 * up again after actions that change the tabs, since the detail may rebuild its fragments.
 */
package com.brivavik.page.rides.detail.share;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brivavik.R;
import com.brivavik.lib.receiver.TripDetailReceiver;
import com.brivavik.page.rides.RideTestCase;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

public class ShareDetailTest extends RideTestCase {

    @Test
    public void driverInvitesFromSearahAndCancelsTheOffer() throws Exception {
        String share = share(rina, "08:00", 2), budiHunt = hunt(budi, "08:30");
        DetailTripTabShare detail = openShare(share, rina);
        // With no passenger there are three tabs; other tests expect four once someone is onboard.
        assertEquals(3, detail.tabs.getTabCount());

        detail.tabs.getTabAt(2).select();
        settle();
        ListView searah = (ListView) page(detail, DetailTripShareSearahFragment.class).getView().findViewById(R.id.listView);
        assertEquals(1, searah.getAdapter().getCount());
        // Inviting Budi's hunt should add a lounge entry with his hunt id at status 1 and switch
        // the detail to tab 1.
        searah.getChildAt(0).findViewById(R.id.text_ikutan).performClick();
        settle();

        JsonObject lounge = get("shareride/" + share + "?populate", token(rina)).getAsJsonArray("lounge").get(0).getAsJsonObject();
        assertEquals(budiHunt, lounge.get("huntrideId").getAsString());
        assertEquals(1, lounge.get("status").getAsInt());
        assertEquals(1, detail.tabs.getSelectedTabPosition());
        ListView notifications = (ListView) page(detail, DetailTripShareNotificationFragment.class).getView().findViewById(R.id.listview);
        assertEquals(1, notifications.getAdapter().getCount());
        // On the invitation row, button_kick withdraws the offer, which empties the lounge and
        // hides the list.
        notifications.getChildAt(0).findViewById(R.id.button_kick).performClick();
        settle();
        assertEquals(0, get("shareride/" + share + "?populate", token(rina)).getAsJsonArray("lounge").size());
        assertEquals(View.GONE, notifications.getVisibility());
    }

    @Test
    public void driverAcceptsOneRequestAndRejectsAnother() throws Exception {
        // Sari is a third user, signed up and verified before she enters any ride.
        String sari = signUp("sari");
        verify(sari);
        String share = share(rina, "08:00", 2), budiHunt = hunt(budi, "08:00"), sariHunt = hunt(sari, "08:10");
        request(budi, budiHunt, share);
        request(sari, sariHunt, share);
        DetailTripTabShare detail = openShare(share, rina);

        detail.tabs.getTabAt(1).select();
        settle();
        ListView requests = (ListView) page(detail, DetailTripShareNotificationFragment.class).getView().findViewById(R.id.listview);
        assertEquals(2, requests.getAdapter().getCount());
        // Row 0 is accepted and is expected to be Budi's. The list is fetched again because
        // accepting adds the fourth tab.
        requests.getChildAt(0).findViewById(R.id.button_request).performClick();
        confirm();
        settle();
        assertEquals(4, detail.tabs.getTabCount());
        requests = (ListView) page(detail, DetailTripShareNotificationFragment.class).getView().findViewById(R.id.listview);
        assertEquals(1, requests.getAdapter().getCount());
        requests.getChildAt(0).findViewById(R.id.button_reject).performClick();
        confirm();
        settle();

        JsonObject ride = get("shareride/" + share + "?populate", token(rina));
        assertEquals(budiHunt, ride.getAsJsonArray("onboard").get(0).getAsJsonObject().get("huntrideId").getAsString());
        // One of two seats is now taken and Budi holds 5 coins, while Sari's rejected request
        // shows status 2 on her hunt.
        assertEquals(1, ride.get("seats").getAsInt());
        assertEquals(5, get("user/" + budi, token(budi)).get("coins").getAsInt());
        assertEquals(2, get("huntride/" + sariHunt + "?populate", token(sari)).getAsJsonArray("lounge")
                .get(0).getAsJsonObject().get("status").getAsInt());
        // The emptied list may have no adapter at all, which counts as zero.
        assertEquals(0, requests.getAdapter() == null ? 0 : requests.getAdapter().getCount());
    }

    @Test
    public void driverStartsFinishesAndRatesThePassenger() throws Exception {
        String share = share(rina, "08:00", 2), budiHunt = onboard(rina, budi, share);
        DetailTripTabShare detail = openShare(share, rina);
        View rincian = page(detail, DetailTripShareRincianFragment.class).getView();

        rincian.findViewById(R.id.textStepTrip).performClick();
        confirm();
        settle();
        // Starting the trip sets the share's status to 1.
        assertEquals(1, get("shareride/" + share + "?populate", token(rina)).get("status").getAsInt());
        call("huntride/onboard/confirm-pickup", token(budi), "{'huntrideId':'" + budiHunt + "'}");
        Bundle pickedUp = new Bundle();  // what the push handler relays to the open detail
        pickedUp.putString(TripDetailReceiver.KEY_ACTION_SHARE, DetailTripTabShare.OFFER_HUNT_ONBOARD);
        TripDetailReceiver.shareAction(detail, pickedUp);
        settle();
        // The Rincian view is fetched again before each tap, since the step button is read from
        // the page's current view.
        rincian = page(detail, DetailTripShareRincianFragment.class).getView();
        rincian.findViewById(R.id.textStepTrip).performClick();
        confirm();
        settle();
        rincian = page(detail, DetailTripShareRincianFragment.class).getView();
        rincian.findViewById(R.id.textStepTrip).performClick();
        dialog().getCustomView().findViewById(R.id.button_star4).performClick();
        confirm();
        settle();

        JsonObject ride = get("shareride/" + share + "?populate", token(rina));
        // The finished share is at status 2 with rating 4, Rina holds 15 coins and Budi's
        // huntRating is 4.0.
        assertEquals(2, ride.get("status").getAsInt());
        assertEquals(4, ride.getAsJsonArray("onboard").get(0).getAsJsonObject().get("rating").getAsInt());
        assertEquals(15, get("user/" + rina, token(rina)).get("coins").getAsInt());
        assertEquals(4.0, get("user/" + budi, token(budi)).get("huntRating").getAsDouble(), 0);
    }

    @Test
    public void driverRatesThePassengerNotYetRated() throws Exception {
        String sari = signUp("sari");
        verify(sari);
        String share = share(rina, "08:00", 2), budiHunt = onboard(rina, budi, share), sariHunt = onboard(rina, sari, share);
        call("shareride/onboard/start", token(rina), "{'sharerideId':'" + share + "'}");
        call("huntride/onboard/confirm-pickup", token(budi), "{'huntrideId':'" + budiHunt + "'}");
        call("huntride/onboard/confirm-pickup", token(sari), "{'huntrideId':'" + sariHunt + "'}");
        call("shareride/onboard/finish", token(rina), "{'sharerideId':'" + share + "'}");
        // Budi is already rated 5 through the API, so the step button rates the other passenger;
        // onboard entry 1 should be Sari with rating 4.
        call("shareride/onboard/rate", token(rina), "{'sharerideId':'" + share + "','huntrideId':'" + budiHunt + "','rating':5,'comment':'Tepat waktu'}");
        DetailTripTabShare detail = openShare(share, rina);

        page(detail, DetailTripShareRincianFragment.class).getView().findViewById(R.id.textStepTrip).performClick();
        dialog().getCustomView().findViewById(R.id.button_star4).performClick();
        confirm();
        settle();

        JsonObject sariOnboard = get("shareride/" + share + "?populate", token(rina)).getAsJsonArray("onboard").get(1).getAsJsonObject();
        assertEquals(sariHunt, sariOnboard.get("huntrideId").getAsString());
        assertEquals(4, sariOnboard.get("rating").getAsInt());
    }

    @Test
    public void badgesMarkUnseenTabsUntilTheyAreOpened() throws Exception {
        String sari = signUp("sari");
        verify(sari);
        String share = share(rina, "08:00", 2);
        onboard(rina, budi, share);
        call("message/send", token(budi), "{'from':'" + budi + "','sharerideId':'" + share + "','content':'Saya di gerbang','type':0}");
        request(sari, hunt(sari, "08:10"), share);
        DetailTripTabShare detail = openShare(share, rina);

        assertEquals(4, detail.tabs.getTabCount());
        // Every tab from 1 to 3 starts with two children in its custom view. Opening tab 1 leaves
        // it one child while tab 2 keeps two.
        for (int tab = 1; tab < 4; tab++) assertEquals(2, badge(detail, tab).getChildCount());
        detail.tabs.getTabAt(1).select();
        settle();

        assertEquals(1, badge(detail, 1).getChildCount());
        assertEquals(2, badge(detail, 2).getChildCount());
        // The backend agrees: no unseen messages after tab 1 was viewed, while the one match is
        // still counted.
        JsonObject counts = get("notification/check-ride?shareride_id=" + share, token(rina));
        assertEquals(0, counts.get("countMessage").getAsInt());
        assertEquals(1, counts.get("countMatch").getAsInt());
    }

    private static ViewGroup badge(DetailTripTabShare detail, int tab) {
        return (ViewGroup) detail.tabs.getTabAt(tab).getCustomView();
    }

    /** The requests page, built again (as on turning the phone) after another offer was opened, shows its own offer's requests. */
    @Test
    public void requestsPageBuiltAgainAfterAnotherOfferWasOpenedShowsItsOwn() throws Exception {
        String share = share(rina, "08:00", 2);
        request(budi, hunt(budi, "08:00"), share);
        // shareDetail keeps the ActivityController so this detail can be recreated later. A second
        // share at 17:00 with no requests is opened in between.
        ActivityController<DetailTripTabShare> first = shareDetail(share, rina);
        openShare(share(rina, "17:00", 2), rina);

        first.recreate();
        settle();
        ListView requests = (ListView) page(first.get(), DetailTripShareNotificationFragment.class).getView().findViewById(R.id.listview);
        // Only the first share has a request, so a count of 1 shows the rebuilt page loaded its
        // own share and not the one opened last.
        assertEquals(1, requests.getAdapter().getCount());
    }

    private static void request(String passenger, String hunt, String share) throws Exception {
        // Sends the request as the passenger, pairing their hunt with the share.
        call("huntride/lounge/request-seat", token(passenger), "{'huntrideId':'" + hunt + "','sharerideId':'" + share + "'}");
    }
}
