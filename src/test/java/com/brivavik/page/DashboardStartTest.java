package com.brivavik.page;

import android.content.Intent;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brivavik.R;
import com.brivavik.lib.preferences.AnnouncementPreference;
import com.brivavik.lib.preferences.VersionPreference;
import com.brivavik.page.announcement.AnnouncementActivity;
import com.brivavik.page.profile.view.ProfileActivity;
import com.brivavik.page.rides.detail.hunt.DetailTripTabHunt;
import com.brivavik.page.wizard.WizardActivity;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DashboardStartTest extends SignedInTestCase {

    /** The latest announcement shows at the start, then not again for 3 days; without routine trips the wizard opens. */
    @Test
    public void announcementShowsAgainOnlyAfterThreeDays() throws Exception {
        backend("POST", "admin/announcement", q("{'title':'Selamat datang','description':'Halo','url':'http://127.0.0.1/'}"), null);

        Intent shown = awaitStarted(dashboard().get());
        assertEquals(AnnouncementActivity.class.getName(), shown.getComponent().getClassName());
        assertTrue(shown.getStringExtra(AnnouncementActivity.BUNDLE_KEY_SCHEMA).contains("Selamat datang"));

        assertEquals(WizardActivity.class.getName(), awaitStarted(dashboard().get()).getComponent().getClassName());

        String saved = AnnouncementPreference.getAnnouncementSchema(RuntimeEnvironment.getApplication());
        JSONObject kept = new JSONArray(saved).getJSONObject(0);
        kept.put("openedAt", new DateTime(kept.getString("openedAt")).minusDays(4).toString());
        AnnouncementPreference.setAnnouncementSchema(RuntimeEnvironment.getApplication(), kept);
        assertEquals(AnnouncementActivity.class.getName(), awaitStarted(dashboard().get()).getComponent().getClassName());
    }

    /** An optional update can be put off (for a week); a required one only leads to the store. */
    @Test
    public void updateDialogs() throws Exception {
        backend("POST", "admin/app-version", q("{'latest':5,'minimum':0}"), null);
        DashboardTab optional = dashboard().get();
        dialog().getActionButton(DialogAction.NEGATIVE).performClick();
        assertFalse(VersionPreference.getExpiredDismissDateVersion(RuntimeEnvironment.getApplication()));
        assertEquals(WizardActivity.class.getName(), awaitStarted(optional).getComponent().getClassName());

        backend("POST", "admin/app-version", q("{'latest':5,'minimum':5}"), null);
        DashboardTab required = dashboard().get();
        MaterialDialog dialog = dialog();
        assertFalse(shadowOf(dialog).isCancelable());
        confirm();
        assertEquals("market://details?id=com.brivavik", awaitStarted(required).getDataString());
        assertTrue(required.isFinishing());
    }

    /** An optional update put off yesterday asks nothing at the start, which goes on to the wizard. */
    @Test
    public void updatePutOffYesterdayGoesOnToTheWizard() throws Exception {
        backend("POST", "admin/app-version", q("{'latest':5,'minimum':0}"), null);
        VersionPreference.setExpiredDismissDateVersion(RuntimeEnvironment.getApplication(), new DateTime().minusDays(1).toString());
        assertEquals(WizardActivity.class.getName(), awaitStarted(dashboard().get()).getComponent().getClassName());
    }

    /** With routine trips an unverified user is sent to the profile, a verified one to the active trip. */
    @Test
    public void routineUserGoesToProfileOrActiveTrip() throws Exception {
        routine();
        assertEquals(ProfileActivity.class.getName(), awaitStarted(dashboard().get()).getComponent().getClassName());

        String hunt = verifiedOnTheWay();
        Intent detail = awaitStarted(dashboard().get());
        assertEquals(DetailTripTabHunt.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getData().toString().contains(get("huntride/" + hunt, token(rina)).get("uri").getAsString()));
    }

    /** Putting off an optional update opens the active trip of a routine user once. */
    @Test
    public void updatePutOffOpensTheActiveTripOnce() throws Exception {
        routine();
        verifiedOnTheWay();
        backend("POST", "admin/app-version", q("{'latest':5,'minimum':0}"), null);
        dashboard();
        dialog().getActionButton(DialogAction.NEGATIVE).performClick();

        settle();
        int opened = 0;
        for (ShadowActivity.IntentForResult next; (next = nextStarted()) != null; ) {
            opened += next.intent.getComponent().getClassName().equals(DetailTripTabHunt.class.getName()) ? 1 : 0;
        }
        assertEquals(1, opened);
    }

    /** Rina's routine request at 07:00, every day. */
    private void routine() throws Exception {
        call("huntride/create/recurring", token(rina), "{'userId':'" + rina + "','from':" + FROM + ",'to':" + TO + ",'deptTime':'"
                + TOMORROW + "T07:00:00+07:00','days':[true,true,true,true,true,true,true]}");
    }

    /** Rina verified, signed in again, and riding with Budi on her request at 06:00: returns the request. */
    private String verifiedOnTheWay() throws Exception {
        verify(rina);
        signIn("rina");
        String hunt = hunt(rina, "06:00"), share = share(budi, "06:00", 3);
        String pair = "{'huntrideId':'" + hunt + "','sharerideId':'" + share + "'}";
        call("huntride/lounge/request-seat", token(rina), pair);
        call("shareride/lounge/accept-request", token(budi), pair);
        call("shareride/onboard/start", token(budi), "{'sharerideId':'" + share + "'}");
        return hunt;
    }

    /** Unseen notifications and unread chats raise the badges; opening the notification tab clears its badge. */
    @Test
    public void badges() throws Exception {
        backend("POST", "admin/announcement", q("{'title':'Info','description':'Halo'}"), null);
        call("chat/send", token(budi), "{'from':'" + budi + "','to':'" + rina + "','content':'Halo Rina'}");

        DashboardTab dashboard = dashboard().get();
        View messageBadge = badge(dashboard, R.string.tab_trip_message);
        View notifBadge = badge(dashboard, R.string.tab_trip_notifikasi);
        await(() -> messageBadge.getVisibility() == View.VISIBLE && notifBadge.getVisibility() == View.VISIBLE);

        dashboard.getTabHost().setCurrentTab(DashboardTab.TAB_NOTIF);
        await(() -> notifBadge.getVisibility() == View.GONE);
        assertEquals(0, get("notification/check-user?user_id=" + rina, token(rina)).get("countNotif").getAsInt());
    }

    /** Opening the notification tab marks seen what came after the dashboard opened, too. */
    @Test
    public void notificationTabMarksSeenWhatCameAfterTheStart() throws Exception {
        DashboardTab dashboard = dashboard().get();
        Thread.sleep(5);
        backend("POST", "admin/announcement", q("{'title':'Info','description':'Halo'}"), null);
        assertEquals(1, get("notification/check-user?user_id=" + rina, token(rina)).get("countNotif").getAsInt());

        dashboard.getTabHost().setCurrentTab(DashboardTab.TAB_NOTIF);
        await(() -> get("notification/check-user?user_id=" + rina, token(rina)).get("countNotif").getAsInt() == 0);
    }

    /** A dashboard opened again keeps its server calls when the earlier one is destroyed. */
    @Test
    public void reopenedDashboardOutlivesTheEarlierOne() throws Exception {
        backend("POST", "admin/announcement", q("{'title':'Info','description':'Halo'}"), null);
        ActivityController<DashboardTab> earlier = dashboard();
        DashboardTab dashboard = dashboard().get();
        earlier.pause().stop().destroy();

        dashboard.getTabHost().setCurrentTab(DashboardTab.TAB_NOTIF);
        await(() -> get("notification/check-user?user_id=" + rina, token(rina)).get("countNotif").getAsInt() == 0);
    }

    /** The badge on a tab's indicator (Robolectric's TabHost keeps the indicators with the tabs' specs). */
    private static View badge(DashboardTab dashboard, int tag) {
        return shadowOf(shadowOf(dashboard.getTabHost()).getSpecByTag(dashboard.getString(tag))).getIndicatorAsView()
                .findViewById(R.id.img_tab_badge);
    }
}
