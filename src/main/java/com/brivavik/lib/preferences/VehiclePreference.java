/*
 * Stores a vehicle value and a quota as ints in the shared preferences file named by
 * AuthenticationPreference.PREF_NAME. AuthenticationPreference.logout clears both keys.
 */
package com.brivavik.lib.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class VehiclePreference {
    public static final String KEY_VEHICLE = "vehicle";
    public static final String KEY_QUOTA = "quota";

    /**
     * The Integer is unboxed for putInt, so passing null throws NullPointerException; the same
     * holds for setQuota.
     */
    public static void setVehicle(Context context, Integer vehicle) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(AuthenticationPreference.PREF_NAME, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(KEY_VEHICLE, vehicle);
        editor.commit();
    }

    /**
     * Returns -1 when nothing is stored, including right after logout.
     */
    public static Integer getVehicle(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(AuthenticationPreference.PREF_NAME, 0);
        return sharedPreferences.getInt(KEY_VEHICLE, -1);
    }

    public static void setQuota(Context context, Integer quota) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(AuthenticationPreference.PREF_NAME, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(KEY_QUOTA, quota);
        editor.commit();
    }

    /**
     * Uses the same -1 fallback as getVehicle.
     */
    public static Integer getQuota(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(AuthenticationPreference.PREF_NAME, 0);
        return sharedPreferences.getInt(KEY_QUOTA, -1);
    }
}
