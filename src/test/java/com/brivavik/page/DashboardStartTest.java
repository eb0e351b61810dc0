package com.brivavik.page;

import android.content.Intent;
import android.view.View;
import android.widget.TabHost;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brivavik.R;
import com.brivavik.lib.preferences.AnnouncementPreference;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.lib.preferences.VersionPreference;
import com.brivavik.page.announcement.AnnouncementActivity;
import com.brivavik.page.profile.view.ProfileActivity;
import com.brivavik.page.rides.detail.hunt.DetailTripTabHunt;
import com.brivavik.page.wizard.WizardActivity;
import com.brivavik.schema.UserSchema;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DashboardStartTest extends SignedInTestCase {

    private static final String FROM = "{'place':'Stasiun UI','address':'Depok','lonlat':[106.8317,-6.3607]}";
    private static final String TO = "{'place':'Lenteng Agung','address':'Jakarta','lonlat':[106.8353,-6.3306]}";
    private static final String TOMORROW = new DateTime().plusDays(1).toString("yyyy-MM-dd");

    /** The latest announcement shows at the start, then not again for 3 days; without routine trips the wizard opens. */
    @Test
    public void announcementShowsAgainOnlyAfterThreeDays() throws Exception {
        String id = signIn("rina");
        backend("POST", "admin/announcement", "{\"title\":\"Selamat datang\",\"description\":\"Halo\",\"url\":\"http://127.0.0.1/\"}", null);

        Intent shown = awaitStarted(dashboard(id));
        assertEquals(AnnouncementActivity.class.getName(), shown.getComponent().getClassName());
        assertTrue(shown.getStringExtra(AnnouncementActivity.BUNDLE_KEY_SCHEMA).contains("Selamat datang"));

        assertEquals(WizardActivity.class.getName(), awaitStarted(dashboard(id)).getComponent().getClassName());

        String saved = AnnouncementPreference.getAnnouncementSchema(RuntimeEnvironment.getApplication());
        JSONObject kept = new JSONArray(saved).getJSONObject(0);
        kept.put("openedAt", new DateTime(kept.getString("openedAt")).minusDays(4).toString());
        AnnouncementPreference.setAnnouncementSchema(RuntimeEnvironment.getApplication(), kept);
        assertEquals(AnnouncementActivity.class.getName(), awaitStarted(dashboard(id)).getComponent().getClassName());
    }

    /** An optional update can be put off (for a week); a required one only leads to the store. */
    @Test
    public void updateDialogs() throws Exception {
        String id = signIn("rina");
        backend("POST", "admin/app-version", "{\"latest\":5,\"minimum\":0}", null);
        DashboardTab optional = dashboard(id);
        MaterialDialog dialog = awaitDialog();
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        assertFalse(VersionPreference.getExpiredDismissDateVersion(RuntimeEnvironment.getApplication()));
        assertEquals(WizardActivity.class.getName(), awaitStarted(optional).getComponent().getClassName());

        backend("POST", "admin/app-version", "{\"latest\":5,\"minimum\":5}", null);
        DashboardTab required = dashboard(id);
        dialog = awaitDialog();
        assertFalse(org.robolectric.Shadows.shadowOf(dialog).isCancelable());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("market://details?id=com.brivavik", awaitStarted(required).getDataString());
        assertTrue(required.isFinishing());
    }

    /** With routine trips an unverified user is sent to the profile, a verified one to the active trip. */
    @Test
    public void routineUserGoesToProfileOrActiveTrip() throws Exception {
        String id = signIn("rina");
        JsonObject budi = register("budi");
        String budiToken = budi.get("token").getAsString();
        String budiId = budi.getAsJsonObject("result").get("_id").getAsString();
        post("huntride/create/recurring", token(), "{'userId':'" + id + "','from':" + FROM + ",'to':" + TO + ",'deptTime':'"
                + TOMORROW + "T07:00:00+07:00','days':[true,true,true,true,true,true,true]}");
        assertEquals(ProfileActivity.class.getName(), awaitStarted(dashboard(id)).getComponent().getClassName());

        backend("POST", "admin/users/" + id + "/verify-id-card", null, null);
        AuthenticationPreference.setUser(RuntimeEnvironment.getApplication(),
                new Gson().fromJson(backend("GET", "user/" + id, null, token()).get("result"), UserSchema.class));
        String hunt = post("huntride/create", token(), "{'userId':'" + id + "','from':" + FROM + ",'to':" + TO + ",'deptTime':'"
                + TOMORROW + "T06:00:00+07:00'}").get("_id").getAsString();
        String share = post("shareride/create", budiToken, "{'userId':'" + budiId + "','from':" + FROM + ",'to':" + TO
                + ",'deptTime':'" + TOMORROW + "T06:00:00+07:00','vehicle':0,'quota':3}").get("_id").getAsString();
        String pair = "{'huntrideId':'" + hunt + "','sharerideId':'" + share + "'}";
        post("huntride/lounge/request-seat", token(), pair);
        post("shareride/lounge/accept-request", budiToken, pair);
        post("shareride/onboard/start", budiToken, "{'sharerideId':'" + share + "'}");

        Intent detail = awaitStarted(dashboard(id));
        assertEquals(DetailTripTabHunt.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getData().toString().contains(
                backend("GET", "huntride/" + hunt, null, token()).getAsJsonObject("result").get("uri").getAsString()));
    }

    /** Unseen notifications and unread chats raise the badges; opening the notification tab clears its badge. */
    @Test
    public void badges() throws Exception {
        String id = signIn("rina");
        JsonObject budi = register("budi");
        String budiToken = budi.get("token").getAsString();
        String budiId = budi.getAsJsonObject("result").get("_id").getAsString();
        backend("POST", "admin/announcement", "{\"title\":\"Info\",\"description\":\"Halo\"}", null);
        post("chat/send", budiToken, "{'from':'" + budiId + "','to':'" + id + "','content':'Halo Rina'}");

        DashboardTab dashboard = dashboard(id);
        View messageBadge = badge(dashboard, R.string.tab_trip_message);
        View notifBadge = badge(dashboard, R.string.tab_trip_notifikasi);
        await(() -> messageBadge.getVisibility() == View.VISIBLE && notifBadge.getVisibility() == View.VISIBLE);

        dashboard.getTabHost().setCurrentTab(DashboardTab.TAB_NOTIF);
        await(() -> notifBadge.getVisibility() == View.GONE);
        assertEquals(0, backend("GET", "notification/check-user?user_id=" + id, null, token())
                .getAsJsonObject("result").get("countNotif").getAsInt());
    }

    private static DashboardTab dashboard(String id) {
        return open(DashboardTab.class, new Intent().putExtra("_id", id));
    }

    /** The badge on a tab's indicator (Robolectric's TabHost keeps the indicators with the tabs' specs). */
    private static View badge(DashboardTab dashboard, int tag) {
        TabHost.TabSpec spec = ((ShadowTabHost) Shadow.extract(dashboard.getTabHost())).getSpecByTag(dashboard.getString(tag));
        return ((ShadowTabHost.ShadowTabSpec) Shadow.extract(spec)).getIndicatorAsView().findViewById(R.id.img_tab_badge);
    }

    private static MaterialDialog awaitDialog() throws Exception {
        await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }
}
