/*
 * Checks the profile notification center end to end against the backend. It seeds twenty
 * announcements and one seat request to Rina, then opens her list and taps the newest row. It
 * expects the trip offer to open by its link, the item to be marked read on the server, and a
 * further page to load on scrolling. newest() reads the server's first notification for Rina,
 * which the test takes to be the latest.
 */
package com.brivavik.page.profile.view;

import android.content.Intent;
import android.widget.ListView;

import com.brivavik.R;
import com.brivavik.lib.service.ReadNotificationService;
import com.brivavik.page.SignedInTestCase;
import com.brivavik.page.rides.detail.share.DetailTripTabShare;
import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class NotificationCenterTest extends SignedInTestCase {

    @Test
    public void pagesAndOpensTheTripOfAnItemMarkedRead() throws Exception {
        dashboard();
        for (int i = 0; i < 20; i++) {
            backend("POST", "admin/announcement", q("{'title':'Info " + i + "','description':'Halo','image':'','url':''}"), null);
        }
        String share = share(rina, "07:00", 3);
        String hunt = hunt(budi, "07:00"); // Rina hears of a passenger along her way
        call("huntride/lounge/request-seat", token(budi), "{'huntrideId':'" + hunt + "','sharerideId':'" + share + "'}");
        ProfileNotificationActivity center = open(ProfileNotificationActivity.class, new Intent().putExtra("_id", rina));
        final ListView list = (ListView) center.findViewById(R.id.listview_notification);
        await(() -> list.getChildCount() > 0);
        // Twenty-one notifications exist, yet the adapter holds exactly 20, one page's worth.
        assertEquals(20, list.getAdapter().getCount());

        list.getChildAt(0).findViewById(R.id.linearLayout_item).performClick(); // the newest: Budi's request
        Intent detail = awaitStarted(center);
        assertEquals(DetailTripTabShare.class.getName(), detail.getComponent().getClassName());
        assertEquals(center.getString(R.string.social_pattern_app_trip) + "offer/" + get("shareride/" + share, token(rina)).get("uri")
                .getAsString(), detail.getDataString());
        runStarted(ReadNotificationService.class);
        // The read flag is set by the service the tap started, so that service must run before the
        // server is polled.
        await(() -> newest().get("isRead").getAsBoolean());

        // Scrolling to row 19, the last of the first page, should fetch more rows until the
        // adapter holds 22.
        list.setSelection(19);
        later(() -> list.getAdapter().getCount() == 22);
    }

    private JsonObject newest() throws Exception {
        return get("notification?user_id=" + rina, token(rina)).getAsJsonArray("result").get(0).getAsJsonObject();
    }
}
