/*
 * Tests CoinsActivity for the signed-in user. It shows the balance and the seeded top-up packages,
 * prices a trip between two chosen places and says how many such trips a package covers. Its
 * invite screen shares a sign-up link that carries the user's username.
 */
package com.brivavik.page.coins;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.brivavik.R;
import com.brivavik.page.SignedInTestCase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CoinsTest extends SignedInTestCase {

    @Test
    public void balancePackagesAndFareSimulator() throws Exception {
        // Two packages are seeded in one call through an items array.
        seed("topup-package", "{'items':[{'coins':100,'coinsIap':0,'price':50000},{'coins':250,'coinsIap':0,'price':100000}]}");
        final CoinsActivity coins = open(CoinsActivity.class, new Intent().putExtra("_id", rina));
        final ListView list = (ListView) coins.findViewById(R.id.listview_trip_coins);
        await(() -> list.getAdapter() != null);

        // This is the balance shown for a newly signed-up user.
        assertEquals("10", text(coins, R.id.coins_tv_coins));
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is the second package, 250 coins for 100000, shown with a dot as the thousands
        // separator.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("250", text(row, R.id.tv_coin));
        assertEquals("Rp 100.000", text(row, R.id.tv_price_coin));

        pick(coins, R.id.linearLayout_from, "{'place':'Stasiun UI','lonlat':[106.8317,-6.3607]}");
        pick(coins, R.id.linearLayout_to, "{'place':'Stasiun Manggarai','lonlat':[106.8502,-6.2100]}");
        // The fare appears once both ends are picked. At 17 coins per trip, the 250-coin package
        // covers 250 / 17 = 14.7, which shows as 14 trips.
        await(() -> text(coins, R.id.simulator_price_koin).equals("17 koin"));
        assertEquals("Stasiun Manggarai", text(coins, R.id.textview_to));
        assertEquals("Cukup untuk 14 trip", text(list.getAdapter().getView(1, null, list), R.id.text_max_use));
    }

    @Test
    public void inviteFriendsSharesTheSignUpLinkWithOwnUsername() throws Exception {
        final CoinsActivity coins = open(CoinsActivity.class, new Intent().putExtra("_id", rina));
        // With no packages seeded, the test waits for the list to turn GONE before tapping the
        // coin action.
        await(() -> coins.findViewById(R.id.listview_trip_coins).getVisibility() == View.GONE);
        coins.findViewById(R.id.action_coin).performClick();
        CoinsShareActivity share = open(CoinsShareActivity.class, awaitStarted(coins));

        share.findViewById(R.id.button_isi_kampus).performClick();

        Intent chooser = awaitStarted(share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT, and its text ends with the sign-up
        // link whose ref is the username.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://localhost:8080/daftar?ref=rina"));
    }
}
