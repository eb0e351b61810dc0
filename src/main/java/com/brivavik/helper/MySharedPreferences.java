/*
 * Static helpers read and write int, long, String and boolean values in one private
 * SharedPreferences file named by MyStaticVar.PREF_NAME. Each call fetches the preferences again
 * from the given context. Setters commit synchronously, and getters return 0, "", 0 or false for a
 * missing key.
 */
package com.brivavik.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class MySharedPreferences {
    private static final String PREF_NAME = MyStaticVar.PREF_NAME;

    public static int getInt(Context context, String key){
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // A missing key and a stored 0 both return 0, so callers cannot tell them apart.
        return sp.getInt(key, 0);
    }

    public static void setInt(Context context, String key, int t){
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, t);
        // commit writes to disk before returning, so a read straight after sees the value; its
        // boolean success result is ignored.
        editor.commit();
    }

    public static String getString(Context context, String key){
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    public static void setString(Context context, String key, String t){
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, t);
        editor.commit();
    }

    public static void setLong(Context context, String key, long t){
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, t);
        editor.commit();
    }

    public static long getLong(Context context, String key){
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sp.getLong(key, 0);
    }

    public static boolean getBoolean(Context context, String key){
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(key, false);
    }

    public static void setBoolean(Context context, String key, boolean t){
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, t);
        editor.commit();
    }
    
}
