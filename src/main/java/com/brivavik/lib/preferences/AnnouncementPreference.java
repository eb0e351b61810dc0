/*
 * Saves one announcement JSON object in the shared preferences file named by
 * AuthenticationPreference.PREF_NAME, reads it back as raw text, and deletes it.
 * AuthenticationPreference.logout also clears the same key.
 */
package com.brivavik.lib.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnnouncementPreference {
    public static String KEY_ANNOUNCEMENT = "announcementSchema";

    /**
     * Wraps the object in a one-element JSON array, so the stored text reads like [{...}]. If put
     * fails, the array stays empty and "[]" is written. Each call replaces the previous value.
     */
    public static void setAnnouncementSchema(Context context, JSONObject announcementSchema) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(AuthenticationPreference.PREF_NAME, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        JSONArray array = new JSONArray();

        try {
            array.put(0, announcementSchema);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        editor.putString(KEY_ANNOUNCEMENT, String.valueOf(array));
        editor.commit();
    }

    /**
     * Returns the stored array text, or the empty string when nothing is saved or after logout.
     */
    public static String getAnnouncementSchema(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(AuthenticationPreference.PREF_NAME, 0);
        return sharedPreferences.getString(KEY_ANNOUNCEMENT, "");
    }

    public static void removeAnnouncementSchema(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(AuthenticationPreference.PREF_NAME, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(KEY_ANNOUNCEMENT);
        editor.commit();
    }

}
