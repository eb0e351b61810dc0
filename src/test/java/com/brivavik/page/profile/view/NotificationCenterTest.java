package com.brivavik.page.profile.view;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.brivavik.R;
import com.brivavik.TwoUsersTestCase;
import com.brivavik.lib.service.ReadNotificationService;
import com.brivavik.page.rides.detail.share.DetailTripTabShare;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class NotificationCenterTest extends TwoUsersTestCase {

    @Test
    public void pagesAndOpensTheTripOfAnItemMarkedRead() throws Exception {
        for (int i = 0; i < 20; i++) {
            backend("POST", "admin/announcement", q("{'title':'Info " + i + "','description':'Halo','image':'','url':''}"), null);
        }
        JsonObject share = share(rina, "07:00");
        String hunt = hunt(budi, "07:00").get("_id").getAsString(); // Rina hears of a passenger along her way
        call("huntride/lounge/request-seat", budiToken, "{'huntrideId':'" + hunt + "','sharerideId':'" + share.get("_id").getAsString() + "'}");
        ProfileNotificationActivity center = open(ProfileNotificationActivity.class, new Intent().putExtra("_id", rina));
        final ListView list = (ListView) center.findViewById(R.id.listview_notification);
        await(() -> list.getChildCount() > 0);
        assertEquals(20, list.getAdapter().getCount());

        list.getChildAt(0).findViewById(R.id.linearLayout_item).performClick(); // the newest: Budi's request
        Intent detail = shadowOf(center).getNextStartedActivity();
        assertEquals(DetailTripTabShare.class.getName(), detail.getComponent().getClassName());
        assertEquals(center.getString(R.string.social_pattern_app_trip) + "offer/" + share.get("uri").getAsString(), detail.getDataString());
        runStarted(ReadNotificationService.class);
        await(() -> newest().get("isRead").getAsBoolean());

        list.setSelection(19);
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return list.getAdapter().getCount() == 22;
        });
    }

    private JsonObject newest() throws Exception {
        return backend("GET", "notification?user_id=" + rina, null, rinaToken).getAsJsonArray("result").get(0).getAsJsonObject();
    }
}
