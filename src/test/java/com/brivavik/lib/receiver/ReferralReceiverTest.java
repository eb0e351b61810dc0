/*
 * Sends the install-referrer broadcast with a referrer string, idles the main looper so the
 * receiver runs, then reads the parameters stored by TrackerCampaignPreference as JSON. The
 * referrer is split on "&" and "=", and each value is URL-decoded ("maba%202017" becomes "maba
 * 2017"). Each parameter becomes one key, so the size counts the parameters. A parameter with an
 * empty value is stored as "" and does not stop parsing of the ones after it.
 */
package com.brivavik.lib.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.brivavik.AppTestCase;
import com.brivavik.lib.preferences.TrackerCampaignPreference;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ReferralReceiverTest extends AppTestCase {

    @Test
    public void installReferrerIsKeptAsCampaignParameters() {
        Context context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=kampus&utm_campaign=maba%202017"));
        // The broadcast is only queued until the looper runs, so the receiver would not have run
        // without this.
        shadowOf(Looper.getMainLooper()).idle();

        JsonObject campaign = new JsonParser().parse(TrackerCampaignPreference.getTrackerCampaign(context)).getAsJsonObject();
        assertEquals("kampus", campaign.get("utm_source").getAsString());
        assertEquals("maba 2017", campaign.get("utm_campaign").getAsString());
        // Two parameters give exactly two keys, so nothing extra is stored.
        assertEquals(2, campaign.size());
    }

    @Test
    public void aParameterWithoutValueKeepsTheOnesAfterIt() {
        Context context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=kampus&utm_term=&utm_campaign=maba%202017"));
        shadowOf(Looper.getMainLooper()).idle();

        JsonObject campaign = new JsonParser().parse(TrackerCampaignPreference.getTrackerCampaign(context)).getAsJsonObject();
        assertEquals("", campaign.get("utm_term").getAsString());
        assertEquals("maba 2017", campaign.get("utm_campaign").getAsString());
        // Three keys, the empty term included.
        assertEquals(3, campaign.size());
    }
}
