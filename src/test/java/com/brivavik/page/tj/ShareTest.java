/*
 * Tests the share texts of a ride offer's detail menu and of the coins screen's referral button.
 * Both reach the test as a chooser Intent whose inner text is compared whole.
 */
package com.brivavik.page.tj;

import android.app.Activity;
import android.content.Intent;

import com.brivavik.R;
import com.brivavik.page.coins.CoinsShareActivity;
import com.brivavik.page.rides.RideTestCase;
import com.brivavik.page.rides.detail.share.DetailTripTabShare;

import org.joda.time.DateTime;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ShareTest extends RideTestCase {

    /** A driver shares a ride (seats, route, day, time, link) and the app (referral link). */
    @Test
    public void rideAndAppAreSharedAsText() throws Exception {
        // Next year's date keeps the ride in the future whenever the test runs.
        String year = new DateTime().plusYears(1).toString("yyyy");
        // Quota 3 and 07:00 on 5 March in +07:00 must come back in the text as 3 seats and "5
        // Maret <year> jam 07:00".
        String share = call("shareride/create", token(rina), "{'userId':'" + rina + "','from':{'place':'Stasiun UI','address':'Depok',"
                + "'lonlat':[106.83,-6.36]},'to':{'place':'Lenteng Agung','address':'Jakarta','lonlat':[106.83,-6.33]},'deptTime':'"
                + year + "-03-05T07:00:00+07:00','vehicle':0,'quota':3}").get("_id").getAsString();

        DetailTripTabShare detail = openShare(share, rina);
        shadowOf(detail).clickMenuItem(R.id.action_share);
        assertEquals("Yuk! Ada 3 kursi kosong untuk perjalanan dari Stasiun UI ke Lenteng Agung | 5 Maret " + year
                + " jam 07:00 http://localhost:8080/trip/offer/" + get("shareride/" + share, token(rina)).get("uri").getAsString(),
                sharedText(detail));

        CoinsShareActivity coins = open(CoinsShareActivity.class, new Intent());
        // This button shares the referral link, which carries the username.
        coins.findViewById(R.id.button_isi_kampus).performClick();
        assertEquals("Yuk nebeng bareng pakai BrivaVik! Daftar lewat tautan ini: http://localhost:8080/daftar?ref=rina", sharedText(coins));
    }

    private static String sharedText(Activity activity) throws Exception {
        // The share is wrapped in a chooser; the text sits in the inner Intent's EXTRA_TEXT.
        Intent chooser = awaitStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }
}
