/*
 * Tests how MyGcmListenerService handles a push, by turning a notification record read back from
 * the backend into the intent the service receives. The first test shows two cases. While the
 * notification center is in front, a push only adds a row to its list. Once every activity is
 * stopped, the same kind of push posts a tray notification whose tap opens the share trip detail,
 * and the service then marks it read. newest() and notice() read the rina user's notification
 * list, and push() delivers one entry. Each push must come after the backend call that created its
 * record, because newest() takes the first entry of the list.
 */
package com.brivavik.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.brivavik.R;
import com.brivavik.lib.service.ReadNotificationService;
import com.brivavik.page.DashboardTab;
import com.brivavik.page.announcement.AnnouncementActivity;
import com.brivavik.page.SignedInTestCase;
import com.brivavik.page.profile.view.ProfileNotificationActivity;
import com.brivavik.page.rides.detail.share.DetailTripTabShare;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends SignedInTestCase {

    @Test
    public void pushRefreshesTheOpenCenterElsePostsANotificationOfTheTrip() throws Exception {
        // Keeps the controller so the dashboard can be paused and stopped later, leaving no
        // activity of the app in front.
        ActivityController<DashboardTab> dashboard = dashboard();
        String share = share(rina, "07:00", 3);
        String hunt = hunt(budi, "07:00"), hunt2 = hunt(budi, "07:30");
        // The center is opened for rina through the "_id" extra, so it lists the same
        // notifications that newest() reads.
        ActivityController<ProfileNotificationActivity> center = Robolectric.buildActivity(ProfileNotificationActivity.class,
                new Intent().putExtra("_id", rina)).setup();
        final ListView list = (ListView) center.get().findViewById(R.id.listview_notification);
        // Waits for the first load, so the baseline count below is not taken from an empty list.
        await(() -> list.getChildCount() > 0);
        // The first push must raise this count by exactly one.
        final int shown = list.getAdapter().getCount();
        // The shadow records every notification posted to the tray, so its size shows whether the
        // service posted or only refreshed.
        ShadowNotificationManager tray = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));

        // A seat request from budi on rina's share creates the notification that newest() then
        // returns.
        call("huntride/lounge/request-seat", token(budi), "{'huntrideId':'" + hunt + "','sharerideId':'" + share + "'}");
        push(newest());
        await(() -> list.getAdapter().getCount() == shown + 1);
        // Nothing reaches the tray while the center is open; the refreshed list is the only
        // effect.
        assertEquals(0, tray.size());

        center.pause().stop().destroy(); // Rina leaves the app
        // Stopping the dashboard as well leaves no activity of the app in front.
        dashboard.pause().stop();
        // A second hunt ride is used for the second seat request.
        call("huntride/lounge/request-seat", token(budi), "{'huntrideId':'" + hunt2 + "','sharerideId':'" + share + "'}");
        push(newest());
        // Index 0 is the notification from this push, since the tray was empty after the first
        // push.
        Notification posted = tray.getNotification(0);
        assertEquals("Permintaan baru", shadowOf(posted).getContentTitle());
        // The saved intent is what the PendingIntent starts when the notice is tapped.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(DetailTripTabShare.class.getName(), tap.getComponent().getClassName());
        // The data is the app's trip link pattern followed by "offer/" and the share ride's uri as
        // stored on the backend.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.social_pattern_app_trip) + "offer/"
                + get("shareride/" + share, token(rina)).get("uri").getAsString(), tap.getDataString());
        runStarted(ReadNotificationService.class); // posting it marks it read
        // Polls the backend until the service's call to mark the notification read has taken
        // effect.
        await(() -> newest().get("isRead").getAsBoolean());
    }

    /** Two announcements pushed while the app is away: the one notice in the tray opens the later. */
    @Test
    public void theNoticeInTheTrayOpensTheLatestAnnouncement() throws Exception {
        // Both pushes below come while no activity of the app is open, so each is handled by
        // posting to the tray.
        ShadowNotificationManager tray = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
        // Creating an announcement on the backend adds a notification for rina, which notice()
        // then finds by its title.
        backend("POST", "admin/announcement", q("{'title':'Libur kampus','description':'Halo'}"), null);
        push(notice("Libur kampus"));
        backend("POST", "admin/announcement", q("{'title':'Promo koin','description':'Halo'}"), null);
        JsonObject promo = notice("Promo koin");
        push(promo);

        // Only index 0 is read, because the tray holds the one notice for both announcements.
        Intent tap = shadowOf(tray.getNotification(0).contentIntent).getSavedIntent();
        assertEquals(AnnouncementActivity.class.getName(), tap.getComponent().getClassName());
        // The announcement id extra shows that the tap opens the later announcement.
        assertEquals(promo.get("announcementId").getAsString(), tap.getStringExtra(AnnouncementActivity.BUNDLE_KEY_ANNOUNCEMENT_ID));
    }

    /**
     * Returns the first entry of rina's notification list whose title matches. It throws an
     * AssertionError carrying the title when none matches, so the test fails naming the missing
     * notification.
     */
    private JsonObject notice(String title) throws Exception {
        for (JsonElement n : get("notification?user_id=" + rina, token(rina)).getAsJsonArray("result")) {
            if (title.equals(n.getAsJsonObject().get("title").getAsString())) return n.getAsJsonObject();
        }
        throw new AssertionError(title);
    }

    /**
     * Takes the first entry of the list the backend returns.
     */
    private JsonObject newest() throws Exception {
        return get("notification?user_id=" + rina, token(rina)).getAsJsonArray("result").get(0).getAsJsonObject();
    }

    /** Delivers the stored notification as the backend pushes it: its fields as data, with title and text. */
    private static void push(JsonObject n) {
        // The title comes from the record, while the body is a fixed text.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MyGcmListenerService.class)
                .putExtra(FirebaseMessagingService.EXTRA_NOTIFICATION_TITLE, n.get("title").getAsString())
                .putExtra(FirebaseMessagingService.EXTRA_NOTIFICATION_BODY, "budi ingin ikut di trip");
        // Only primitive fields become extras, each as its string form (false becomes "false");
        // nested objects and arrays are dropped.
        for (Map.Entry<String, JsonElement> e : n.entrySet()) {
            if (e.getValue().isJsonPrimitive()) push.putExtra(e.getKey(), e.getValue().getAsString());
        }
        // Robolectric does not deliver the intent by itself, so the service is built and its
        // command run directly.
        Robolectric.buildService(MyGcmListenerService.class, push).create().startCommand(0, 1);
    }
}
