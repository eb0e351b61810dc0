/*
 * Tracks which app build last ran and when an update prompt was last dismissed, in the shared
 * preferences file named by AuthenticationPreference.PREF_NAME. checkVersion reads the installed
 * build from PackageManager through getVersionApp and compares it with the stored name and code.
 * It may then end the session through AuthenticationPreference.logout, and finally stores the
 * installed values. getExpiredDismissDateVersion turns the stored dismiss date into a yes-or-no
 * answer on whether more than seven days have passed.
 */
package com.brivavik.lib.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class VersionPreference {

    private static final String KEY_VERSION_NAME = "version_name";
    private static final String KEY_VERSION_CODE = "version_code";
    private static final String KEY_VERSION_DATE = "version_date";

    public static int APPVERSION_NO_UPDATE = 0;
    public static int APPVERSION_UPDATE_AVAILABLE = 1;
    public static int APPVERSION_MANDATORY_UPDATE_REQUIRED = 2;

    public static void setVersionName(Context mContext, String versionName) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(AuthenticationPreference.PREF_NAME, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_VERSION_NAME, versionName);
        editor.commit();
    }

    public static void setVersionCode(Context mContext, int versionCode) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(AuthenticationPreference.PREF_NAME, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(KEY_VERSION_CODE, versionCode);
        editor.commit();
    }

    /**
     * The string must be one that Joda's DateTime constructor can parse, such as ISO-8601 text,
     * because getExpiredDismissDateVersion rebuilds a DateTime from it.
     */
    public static void setExpiredDismissDateVersion(Context context, String date) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(AuthenticationPreference.PREF_NAME, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_VERSION_DATE, date);
        editor.commit();
    }

    public static String getVersionName(Context mContext) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(AuthenticationPreference.PREF_NAME, 0);
        return sharedPreferences.getString(KEY_VERSION_NAME, "");
    }

    /**
     * A result of 0 doubles as "never stored", which checkVersion treats as a first run.
     */
    public static int getVersionCode(Context mContext) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(AuthenticationPreference.PREF_NAME, 0);
        return sharedPreferences.getInt(KEY_VERSION_CODE, 0);
    }

    public static boolean getExpiredDismissDateVersion(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(AuthenticationPreference.PREF_NAME, 0);
        String dateString = sharedPreferences.getString(KEY_VERSION_DATE, "");

        // With no stored date the result stays true, so a prompt that was never dismissed counts
        // as expired.
        boolean diff = true;

        if(!dateString.equals("")) {

            DateTime lastUpdateDate = new DateTime(dateString);
            DateTime now = new DateTime();

            // Counts whole calendar days between the two local dates, ignoring time of day. A date
            // 8 days back gives 8 > 7, which is true; a date 7 days back gives false.
            diff = Days.daysBetween(lastUpdateDate.toLocalDate(), now.toLocalDate()).getDays() > 7;

        }

        return diff;
    }

    /**
     * Returns null if the package lookup throws NameNotFoundException. Flag 0 requests no extra
     * package details.
     */
    public static PackageInfo getVersionApp(Context mContext) {
        PackageManager manager = mContext.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(
                    mContext.getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        }

        return info;
    }

    public static void checkVersion(Context mContext) {
        String version = getVersionApp(mContext).versionName;
        int versionCore = getVersionApp(mContext).versionCode;

        // If either stored value is missing, this is a first run: both values are seeded and the
        // session is left untouched.
        if(getVersionName(mContext).equals("") || getVersionCode(mContext) == 0) {

            setVersionName(mContext, version);
            setVersionCode(mContext, versionCore);

        } else {
            // Version changed and the stored token is too short to be valid: force a fresh login
            if((!version.equals(getVersionName(mContext)) || versionCore != getVersionCode(mContext)) &&
                    AuthenticationPreference.getAccessToken(mContext).length() < 10){
                AuthenticationPreference.logout(mContext);
            }
            // Stored on every run, so the next launch compares against this build and the logout
            // happens at most once per version change.
            setVersionName(mContext, version);
            setVersionCode(mContext, versionCore);
        }
    }
}
