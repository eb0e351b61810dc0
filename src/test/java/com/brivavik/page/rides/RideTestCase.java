package com.brivavik.page.rides;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.brivavik.page.SignedInTestCase;
import com.brivavik.page.mytrip.MyTripActivity;
import com.brivavik.page.rides.detail.hunt.DetailTripTabHunt;
import com.brivavik.page.rides.detail.share.DetailTripTabShare;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Rina and Budi verified, Rina signed in as such: the ride screens ask a user who is not to verify first. */
public abstract class RideTestCase extends SignedInTestCase {

    @Before
    public void verifyBoth() throws Exception {
        verify(rina);
        verify(budi);
        signIn("rina");
    }

    /** The passenger's request tomorrow at 08:00, accepted by the driver: returns the passenger's hunt. */
    protected static String onboard(String driver, String passenger, String share) throws Exception {
        String hunt = hunt(passenger, "08:00");
        String ids = "{'huntrideId':'" + hunt + "','sharerideId':'" + share + "'}";
        call("huntride/lounge/request-seat", token(passenger), ids);
        call("shareride/lounge/accept-request", token(driver), ids);
        return hunt;
    }

    /** The ride request's detail as the viewer's My trips list opens it (ControllerDetail.open). */
    protected static DetailTripTabHunt openHunt(String hunt, String viewer) throws Exception {
        return huntDetail(hunt, viewer).get();
    }

    /** The offer's detail as the viewer's My trips list opens it (ControllerDetail.open). */
    protected static DetailTripTabShare openShare(String share, String viewer) throws Exception {
        return shareDetail(share, viewer).get();
    }

    /** As openHunt, with the controller, to take the screen through its lifecycle. */
    protected static ActivityController<DetailTripTabHunt> huntDetail(String hunt, String viewer) throws Exception {
        return openDetail(DetailTripTabHunt.class, "0", "huntride/", hunt, viewer);
    }

    /** As openShare, with the controller. */
    protected static ActivityController<DetailTripTabShare> shareDetail(String share, String viewer) throws Exception {
        return openDetail(DetailTripTabShare.class, "1", "shareride/", share, viewer);
    }

    private static <T extends Activity> ActivityController<T> openDetail(Class<T> type, String typeUser, String table, String id,
            String viewer) throws Exception {
        ActivityController<T> detail = Robolectric.buildActivity(type, new Intent().putExtra("_typeUser", typeUser).putExtra("_id", id)
                .putExtra("viewed_data", get(table + id + "?populate", token(viewer)).toString())
                .putExtra("prev_act", MyTripActivity.class.getCanonicalName())).setup();
        settle();
        return detail;
    }

    /** The user's notifications, as JSON text. */
    protected static String notifications(String user) throws Exception {
        return get("notification?user_id=" + user, token(user)).getAsJsonArray("result").toString();
    }

    /** The page of the detail's pager that is of the class. */
    protected static <T extends Fragment> T page(FragmentActivity detail, Class<T> type) {
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }
}
