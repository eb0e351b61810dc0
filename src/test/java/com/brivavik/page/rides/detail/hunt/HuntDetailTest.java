package com.brivavik.page.rides.detail.hunt;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brivavik.R;
import com.brivavik.page.rides.RideTestCase;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

public class HuntDetailTest extends RideTestCase {

    @Test
    public void requestASeatFromSearahThenCancelItFromNotifikasi() throws Exception {
        String hunt = myHunt();
        budiShares(TOMORROW, "");
        final DetailTripTabHunt detail = openDetail(hunt);

        final ListView searah = list(detail, 2);
        await(() -> searah.getChildCount() == 1);
        searah.getChildAt(0).findViewById(R.id.text_ikutan).performClick();
        confirm();
        await(() -> lounge(hunt).size() == 1);
        assertEquals(0, lounge(hunt).get(0).getAsJsonObject().get("status").getAsInt());

        final ListView notifikasi = list(detail, 1);
        await(() -> notifikasi.getChildCount() == 1 && ((ViewPager) detail.findViewById(R.id.pager)).getCurrentItem() == 1);
        TextView cancel = (TextView) notifikasi.getChildAt(0).findViewById(R.id.button_request);
        assertEquals("Batalkan", cancel.getText().toString());
        cancel.performClick();
        confirm();
        await(() -> lounge(hunt).size() == 0);
    }

    @Test
    public void tooFewCoinsLeftForASearahRequestAsksForTheFareIOffer() throws Exception {
        String further = "{'place':'Pasar Minggu','address':'Jakarta Selatan','lonlat':[106.8443,-6.2844]}";
        String hunt = backend("POST", "huntride/create", q("{'userId':'" + meId + "','from':" + FROM + ",'to':" + further
                + ",'deptTime':'" + TOMORROW + "'}"), meToken).getAsJsonObject("result").get("_id").getAsString();
        backend("POST", "shareride/create", q("{'userId':'" + budiId + "','from':" + FROM + ",'to':" + further + ",'deptTime':'"
                + TOMORROW + "','vehicle':0,'quota':2}"), budiToken);
        String both = q("{'huntrideId':'" + myHunt() + "','sharerideId':'" + budiShares(TOMORROW, "").get("_id").getAsString() + "'}");
        backend("POST", "huntride/lounge/request-seat", both, meToken);
        backend("POST", "shareride/lounge/accept-request", both, budiToken);
        final DetailTripTabHunt detail = openDetail(hunt);

        final ListView searah = list(detail, 2);
        await(() -> searah.getChildCount() == 1);
        searah.getChildAt(0).findViewById(R.id.text_ikutan).performClick();
        confirm();
        await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getInputEditText() != null);
        assertEquals(0, lounge(hunt).size());
        MaterialDialog offer = (MaterialDialog) ShadowDialog.getLatestDialog();
        offer.getInputEditText().setText("5");
        offer.getActionButton(DialogAction.POSITIVE).performClick();

        await(() -> lounge(hunt).size() == 1);
        assertEquals("5", ride("huntride/" + hunt).get("customFare").getAsString());
    }

    @Test
    public void rejectOneOfferAndAcceptAnotherSoIRideWithIt() throws Exception {
        String hunt = myHunt();
        for (int i = 0; i < 2; i++) {
            String share = budiShares(TOMORROW.plusMinutes(i), "").get("_id").getAsString();
            backend("POST", "shareride/lounge/offer-seat", q("{'huntrideId':'" + hunt + "','sharerideId':'" + share + "'}"), budiToken);
        }
        final DetailTripTabHunt detail = openDetail(hunt);

        final ListView offers = list(detail, 1);
        await(() -> offers.getChildCount() == 2);
        final ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
        final Object before = pager.getAdapter();
        offers.getChildAt(0).findViewById(R.id.button_reject).performClick();
        confirm();
        await(() -> pager.getAdapter() != before);
        assertEquals(3, lounge(hunt).get(0).getAsJsonObject().get("status").getAsInt());

        final ListView left = list(detail, 1);
        await(() -> left.getChildCount() == 1);
        View accept = left.getChildAt(0).findViewById(R.id.button_request);
        assertEquals(View.VISIBLE, accept.getVisibility());
        accept.performClick();
        confirm();
        await(() -> ride("huntride/" + hunt).has("onboard"));
        assertEquals(lounge(hunt).get(1).getAsJsonObject().get("sharerideId"), ride("huntride/" + hunt).getAsJsonObject("onboard").get("sharerideId"));
        assertEquals(5, ride("user/" + meId).get("coins").getAsInt());
    }

    @Test
    public void onceTheDriverStartsIConfirmPickupAndDropoffAndRateTheDriver() throws Exception {
        String hunt = myHunt(), share = budiShares(TOMORROW, "").get("_id").getAsString();
        String both = q("{'huntrideId':'" + hunt + "','sharerideId':'" + share + "'}");
        backend("POST", "huntride/lounge/request-seat", both, meToken);
        backend("POST", "shareride/lounge/accept-request", both, budiToken);
        backend("POST", "shareride/onboard/start", q("{'sharerideId':'" + share + "'}"), budiToken);
        final DetailTripTabHunt detail = openDetail(hunt);

        step(detail, "Konfirmasi sudah dijemput");
        confirm();
        step(detail, "Konfirmasi sudah sampai");
        confirm();
        step(detail, "Beri rating pengendara");
        await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        MaterialDialog rating = (MaterialDialog) ShadowDialog.getLatestDialog();
        rating.getCustomView().findViewById(R.id.button_star4).performClick();
        ((TextView) rating.getCustomView().findViewById(R.id.edittext_comment)).setText("Tepat waktu");
        rating.getActionButton(DialogAction.POSITIVE).performClick();

        await(() -> ride("huntride/" + hunt).getAsJsonObject("onboard").get("rating").getAsInt() == 4);
        JsonObject budi = ride("user/" + budiId);
        assertEquals(4.0, budi.get("rideRating").getAsDouble(), 0);
        assertEquals(15, budi.get("coins").getAsInt());
        assertEquals(5, ride("user/" + meId).get("coins").getAsInt());
    }

    @Test
    public void aNoticeBadgeStaysUntilTheNotifikasiTabIsSeen() throws Exception {
        String hunt = myHunt();
        budiShares(TOMORROW, "");
        final TabLayout tabs = (TabLayout) openDetail(hunt).findViewById(R.id.tabs);
        await(() -> tabs.getTabAt(1).getCustomView() != null);

        tabs.getTabAt(2).select();
        await(() -> ride("huntride/" + hunt).has("lastMatchCheck"));
        assertEquals(1, badges(hunt).get("countNotif").getAsInt());
        tabs.getTabAt(1).select();
        await(() -> ride("huntride/" + hunt).has("lastNotifCheck"));
        assertEquals(0, badges(hunt).get("countNotif").getAsInt());
    }

    /** Waits for the step button of the Rincian tab to offer the step, then taps it. */
    private static void step(final DetailTripTabHunt detail, final String label) throws Exception {
        await(() -> detail.findViewById(R.id.textStepTrip) != null && detail.findViewById(R.id.textStepTrip).isShown()
                && label.equals(((TextView) detail.findViewById(R.id.textStepTrip)).getText().toString()));
        detail.findViewById(R.id.textStepTrip).performClick();
    }

    /** Shows the tab and returns its list. */
    private static ListView list(DetailTripTabHunt detail, int tab) throws Exception {
        final ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
        pager.setCurrentItem(tab);
        final android.support.v4.app.Fragment page = ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(tab);
        await(() -> page.getView() != null);
        return listIn(page.getView());
    }

    private static ListView listIn(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Presses the positive button of the confirmation on screen. */
    private static void confirm() throws Exception {
        await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    private JsonObject badges(String hunt) throws Exception {
        return backend("GET", "notification/check-ride?huntride_id=" + hunt, null, meToken).getAsJsonObject("result");
    }

    private JsonArray lounge(String hunt) throws Exception {
        return ride("huntride/" + hunt).getAsJsonArray("lounge");
    }
}
