package com.brivavik.page.tj;

import android.content.Intent;

import com.brivavik.R;
import com.brivavik.page.SignedInTestCase;
import com.brivavik.page.coins.CoinsShareActivity;
import com.brivavik.page.mytrip.MyTripActivity;
import com.brivavik.page.rides.detail.share.DetailTripTabShare;
import com.google.gson.JsonObject;

import org.joda.time.DateTime;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ShareTest extends SignedInTestCase {

    /** A driver shares a ride (seats, route, day, time, link) and the app (referral link). */
    @Test
    public void rideAndAppAreSharedAsText() throws Exception {
        String id = signIn("rina");
        String year = new DateTime().plusYears(1).toString("yyyy");
        String body = "{'userId':'" + id + "','from':{'place':'Stasiun UI','address':'Depok','lonlat':[106.83,-6.36]},"
                + "'to':{'place':'Lenteng Agung','address':'Jakarta','lonlat':[106.83,-6.33]},'deptTime':'" + year
                + "-03-05T07:00:00+07:00','vehicle':0,'quota':3}";
        String shareId = post("shareride/create", token(), body).get("_id").getAsString();
        JsonObject share = backend("GET", "shareride/" + shareId + "?populate", null, token()).getAsJsonObject("result");

        DetailTripTabShare detail = open(DetailTripTabShare.class, new Intent().putExtra("_typeUser", "1").putExtra("_id", shareId)
                .putExtra("viewed_data", share.toString()).putExtra("prev_act", MyTripActivity.class.getName()));
        shadowOf(detail).clickMenuItem(R.id.action_share);
        assertEquals("Yuk! Ada 3 kursi kosong untuk perjalanan dari Stasiun UI ke Lenteng Agung | 5 Maret " + year
                + " jam 07:00 http://localhost:8080/trip/offer/" + share.get("uri").getAsString(), sharedText(detail));

        CoinsShareActivity coins = open(CoinsShareActivity.class, new Intent());
        coins.findViewById(R.id.button_isi_kampus).performClick();
        assertEquals("Yuk nebeng bareng pakai BrivaVik! Daftar lewat tautan ini: http://localhost:8080/daftar?ref=rina", sharedText(coins));
    }

    private static String sharedText(android.app.Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }
}
