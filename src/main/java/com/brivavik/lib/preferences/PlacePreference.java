/*
 * Stores two independent screen settings, an area flag and a selected place tab index, in the
 * shared preferences file named by AuthenticationPreference.PREF_NAME.
 */
package com.brivavik.lib.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class PlacePreference {

    private static String KEY_AREA = "area";
    /**
     * Public because AuthenticationPreference.logout removes it. The area key is not removed by
     * logout and keeps its value.
     */
    public static String KEY_PLACE_TAB = "placeTab";

    /**
     * A null Boolean throws NullPointerException when it is unboxed for putBoolean.
     */
    public static void setArea(Context context, Boolean area) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(AuthenticationPreference.PREF_NAME, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_AREA, area);
        editor.commit();
    }

    /**
     * Returns false when the flag was never set.
     */
    public static Boolean getArea(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(AuthenticationPreference.PREF_NAME, 0);
        return sharedPreferences.getBoolean(KEY_AREA, false);
    }

    public static void setPlaceTab(Context context, int placeTab) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(AuthenticationPreference.PREF_NAME, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(KEY_PLACE_TAB, placeTab);
        editor.commit();
    }

    /**
     * Returns 0 when the tab was never set or after logout.
     */
    public static Integer getPlaceTab(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(AuthenticationPreference.PREF_NAME, 0);
        return sharedPreferences.getInt(KEY_PLACE_TAB, 0);
    }
}
