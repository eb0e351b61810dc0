/*
 * Handles a broadcast carrying a "referrer" string extra and splits it on "&" into URL-decoded
 * key/value pairs. The pairs are saved as JSON through TrackerCampaignPreference. A null intent,
 * or one without the extra, leaves the stored value alone.
 */
package com.brivavik.lib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.brivavik.lib.preferences.TrackerCampaignPreference;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class ReferralReceiver extends BroadcastReceiver{

    public ReferralReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if(intent != null && intent.getStringExtra("referrer") != null) {

            Map<String, String> referrerParams = new HashMap<String, String>();
            try {
                if(intent.hasExtra("referrer")) {
                    String rawReferrerString = intent.getStringExtra("referrer");
                    // For example, "a=1&b=x%20y" gives {"a":"1","b":"x y"}. A pair without "=",
                    // or with nothing after it, is stored with an empty value.
                    for (String param : rawReferrerString.split("&")) {
                        // Only the first two pieces are used, so "a=b=c" stores key a with value
                        // b.
                        String[] pair = param.split("=");
                        String key = URLDecoder.decode(pair[0]);
                        String value = pair.length > 1 ? URLDecoder.decode(pair[1]) : "";
                        // A repeated key keeps the value from its last occurrence.
                        referrerParams.put(key, value);
                    }
                }
            } catch (Exception e) {}

            // Runs even when parsing threw, saving the pairs decoded before the failure, or "{}"
            // if there were none.
            TrackerCampaignPreference.setTrackerCampaign(context,new Gson().toJson(referrerParams));

        }
    }
}
