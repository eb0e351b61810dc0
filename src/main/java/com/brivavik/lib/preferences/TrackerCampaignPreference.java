/*
 * Saves and reads one campaign tracker string in the shared preferences file named by
 * AuthenticationPreference.PREF_NAME. AuthenticationPreference.logout removes it, after which
 * getTrackerCampaign returns the empty string.
 */
package com.brivavik.lib.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class TrackerCampaignPreference {
    public static final String KEY_TRACKER = "analytics_tracker";

    public static void setTrackerCampaign(Context context, String tracker) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(AuthenticationPreference.PREF_NAME, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_TRACKER, tracker);
        editor.commit();
    }

    public static String getTrackerCampaign(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(AuthenticationPreference.PREF_NAME, 0);
        return sharedPreferences.getString(KEY_TRACKER, "");
    }
}
