/*
 * Keeps the signed-in session in the private shared preferences file named by PREF_NAME, which the
 * other preference classes in this package also write to. The user is held as Gson JSON under one
 * key. A session counts as logged in exactly when that JSON is present, so setUser starts a
 * session and logout ends it. logout also clears keys owned by the place, announcement, tracker
 * and vehicle classes. checkLogin builds on isLoggedIn to send an activity either to login or,
 * when it was opened with notification extras, to the screen that the notification's type number
 * selects.
 */
package com.brivavik.lib.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivavik.R;
import com.brivavik.lib.service.ReadNotificationService;
import com.brivavik.page.DashboardTab;
import com.brivavik.page.announcement.AnnouncementActivity;
import com.brivavik.page.authentication.LoginActivity;
import com.brivavik.page.coins.CoinsActivity;
import com.brivavik.page.coins.topup.TopupHistoryActivity;
import com.brivavik.page.profile.view.ProfileActivity;
import com.brivavik.page.rides.detail.hunt.DetailTripTabHunt;
import com.brivavik.page.rides.detail.share.DetailTripTabShare;
import com.brivavik.schema.UserSchema;

import java.lang.reflect.Type;

public class AuthenticationPreference {

    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER = "user";
    private static final String KEY_GOOGLE = "google";
    private static final String KEY_COUNT_MESSAGE = "message";
    /**
     * Name of the shared file. Every preference class here opens it with mode 0 (MODE_PRIVATE), so
     * all their keys must stay distinct.
     */
    public static final String PREF_NAME = "brivavik-android";

    /**
     * Serialises the whole user with Gson and overwrites any earlier one. commit writes
     * synchronously before returning, so an isLoggedIn call right after sees the new user.
     */
    public static void setUser(Context context, UserSchema user) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_USER, new Gson().toJson(user));
        editor.commit();
    }

    public static void setUser(Context context, String UserSchema) {

    }

    /**
     * Stored as given. logout does not remove it, so the token survives a logout and is replaced
     * only by the next call here.
     */
    public static void setAccessToken(Context context, String accessToken) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_TOKEN, accessToken);
        editor.commit();
    }

    /**
     * Returns the empty string when no token was ever set. VersionPreference.checkVersion reads
     * the length of this value.
     */
    public static String getAccessToken(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, 0);
        return sharedPreferences.getString(KEY_TOKEN, "");
    }

    /**
     * logout removes this flag, so it reads as false afterwards.
     */
    public static void setloginRegisterByGoogle(Context context, boolean isGoogle){
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_GOOGLE, isGoogle);
        editor.commit();
    }

    public static boolean getloginRegisterByGoogle(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, 0);
        return  sharedPreferences.getBoolean(KEY_GOOGLE, false);
    }

    public static boolean isLoggedIn(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, 0);

        // True only when a non-empty user JSON is stored; the token plays no part in the check.
        return getLoggedInUser(context) != null;
    }

    public static UserSchema getLoggedInUser(Context mContext) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(PREF_NAME, 0);
        UserSchema user;

        String json = sharedPreferences.getString(KEY_USER, "");

        // An empty string marks that no user is stored and yields null.
        if (json.equals("")) {
            user = null;
        } else {
            // The anonymous TypeToken subclass captures UserSchema as a Type, which Gson uses to
            // build the object from the stored JSON.
            Type jsonType = new TypeToken<UserSchema>() {
            }.getType();

            user = new Gson().fromJson(json, jsonType);
        }
        return user;
    }

    /**
     * Stored as a plain int. getCountMessage falls back to 0 when the value is absent, which
     * includes after logout.
     */
    public static void setCountMessage(Context context, int countMessage) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(KEY_COUNT_MESSAGE, countMessage);
        editor.commit();
    }

    public static int getCountMessage(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, 0);
        return sharedPreferences.getInt(KEY_COUNT_MESSAGE, 0);
    }

    /**
     * Removes the user, the Google flag and the message count, plus keys owned by other preference
     * classes, in one edit committed at once, so isLoggedIn is false afterwards. The access token,
     * the area flag and the version keys stay.
     */
    public static void logout(Context mContext) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(PREF_NAME, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(KEY_USER);
        editor.remove(KEY_GOOGLE);
        editor.remove(KEY_COUNT_MESSAGE);
        editor.remove(PlacePreference.KEY_PLACE_TAB);
        editor.remove(AnnouncementPreference.KEY_ANNOUNCEMENT);
        editor.remove(TrackerCampaignPreference.KEY_TRACKER);
        editor.remove(VehiclePreference.KEY_VEHICLE);
        editor.remove(VehiclePreference.KEY_QUOTA);
        editor.commit();
    }

    /**
     * Same as checkLogin(activity, true), so it also routes by the launching intent's notification
     * extras.
     */
    public static boolean checkLogin(Activity activity){
        return checkLogin(activity, true);
    }

    /**
     * Returns false in three cases: a null activity, after sending the user to login, and when
     * there are no extras and the dashboard is opened instead. Returns true whenever a user is
     * stored and checkIntent is false, and also after the switch below has opened a new screen and
     * finished this activity. A true result therefore does not tell whether this activity was
     * closed.
     */
    public static boolean checkLogin(Activity activity, boolean checkIntent) {
        if (activity == null)
            return false;
        if (!isLoggedIn(activity.getApplicationContext())) {
            // This activity is left running; only the login screen is started.
            LoginActivity.openLogin(activity);
            return false;
        } else {
            if(checkIntent){
                String uri = null;
                // No extras means a plain launch rather than a notification, so this opens the
                // dashboard for the stored user's id and closes this activity.
                if(activity.getIntent().getExtras()==null){
                    DashboardTab.openDashboardTab(activity, getLoggedInUser(activity.getApplicationContext()).getId());
                    activity.finish();
                    return false;
                }
                // Marks the notification as read before routing, passing the userId and _id extras
                // to ReadNotificationService. This happens for every type, including unlisted
                // ones.
                Bundle params = new Bundle();
                params.putString(ReadNotificationService.KEY_USER_ID,activity.getIntent().getExtras().getString("userId"));
                params.putString(ReadNotificationService.KEY_NOTIFICATION_ID,activity.getIntent().getExtras().getString("_id"));
                ReadNotificationService.openReadService(activity,params);

                // The type travels as a string extra. A missing one becomes 0 (dashboard or
                // announcement), while a non-numeric one makes Integer.parseInt throw
                // NumberFormatException.
                int type = Integer.parseInt(activity.getIntent().getExtras().getString("type","0"));
                switch (type) {
                    case 0: //dashboard / Announcement
                        // With no dashboard instance, the dashboard is opened and no announcement
                        // is shown. Otherwise the announcement whose id came in the extras is
                        // opened with its save flag set to true.
                        if (DashboardTab.instance == null) {
                            DashboardTab.openDashboardTab(activity, getLoggedInUser(activity.getApplicationContext()).getId());
                            activity.finish();


                        } else {
                            activity.finish();
                            Bundle bundle = new Bundle();
                            bundle.putString(AnnouncementActivity.BUNDLE_KEY_ANNOUNCEMENT_ID,activity.getIntent().getExtras().getString("announcementId"));
                            bundle.putBoolean(AnnouncementActivity.BUNDLE_KEY_SAVE_ANNOUNCEMENT, true);
                            AnnouncementActivity.openAnnouncement(activity, bundle);
                        }
                        break;
                    // Types 1 and 2 both open the profile for the userId extra; types 3 and 4 both
                    // open coins for it.
                    case 1:
                        ProfileActivity.openProfile(activity, activity.getIntent().getExtras().getString("userId"));
                        activity.finish();
                        break;
                    case 2:
                        ProfileActivity.openProfile(activity, activity.getIntent().getExtras().getString("userId"));
                        activity.finish();
                        break;
                    case 3:
                        CoinsActivity.openCoins(activity, activity.getIntent().getExtras().getString("userId"));
                        activity.finish();
                        break;
                    case 4:
                        CoinsActivity.openCoins(activity, activity.getIntent().getExtras().getString("userId"));
                        activity.finish();
                        break;
                    // Opens the dashboard on its message tab using the extras' userId, not the
                    // stored user's id.
                    case 23 : //MESSAGE
                        DashboardTab.openDashboardTabNotif(activity, activity.getIntent().getExtras().getString("userId"), DashboardTab.TAB_MESSAGE);
                        activity.finish();
                        break;
                    // Opens the top-up history on TAB_SELESAI; no id is passed.
                    case 22 : //TOPUP
                        TopupHistoryActivity.openTopupHistory(activity, TopupHistoryActivity.TAB_SELESAI);
                        activity.finish();
                        break;
                    // The first '/'-separated segment of the uri extra picks the screen. For uri
                    // "request/abc" the segment is "request", so DetailTripTabHunt opens with tab
                    // argument "0". Any other first segment opens DetailTripTabShare with "1".
                    // Both receive the social_pattern_app_trip string prefixed to the uri, plus
                    // the numeric type.
                    case 5:
                        uri = activity.getIntent().getExtras().getString("uri");
                        String[] trips = uri.split("/");
                        String method = trips[0];
                        if(method.equals("request")){
                            DetailTripTabHunt.openDetailByURI(activity,activity.getResources().getString(R.string.social_pattern_app_trip)+activity.getIntent().getExtras().getString("uri"),""+0,type);
                            activity.finish();
                        }else{
                            DetailTripTabShare.openDetailByURI(activity,activity.getResources().getString(R.string.social_pattern_app_trip)+activity.getIntent().getExtras().getString("uri"),""+1,type);
                            activity.finish();
                        }
                        break;

                    // Skips the segment check and always opens the share detail with "1".
                    case 21: //Trip Detail
                        DetailTripTabShare.openDetailByURI(activity, activity.getResources().getString(R.string.social_pattern_app_trip)+activity.getIntent().getExtras().getString("uri"), ""+1, type);
                        activity.finish();
                        break;

                    // Same request-or-other split as type 5, repeated for each trip-type group. A
                    // change to trip routing has to be made in every copy.
                    case 6: case 7: case 8:
                        uri = activity.getIntent().getExtras().getString("uri");
                        trips = uri.split("/");
                        method = trips[0];
                        if(method.equals("request")){
                            DetailTripTabHunt.openDetailByURI(activity,activity.getResources().getString(R.string.social_pattern_app_trip)+activity.getIntent().getExtras().getString("uri"),""+0,type);
                            activity.finish();
                        }else{
                            DetailTripTabShare.openDetailByURI(activity,activity.getResources().getString(R.string.social_pattern_app_trip)+activity.getIntent().getExtras().getString("uri"),""+1,type);
                            activity.finish();
                        }
                        break;

                    case 17: case 18: case 19:
                        uri = activity.getIntent().getExtras().getString("uri");
                        trips = uri.split("/");
                        method = trips[0];
                        if(method.equals("request")){
                            DetailTripTabHunt.openDetailByURI(activity,activity.getResources().getString(R.string.social_pattern_app_trip)+activity.getIntent().getExtras().getString("uri"),""+0,type);
                            activity.finish();
                        }else{
                            DetailTripTabShare.openDetailByURI(activity,activity.getResources().getString(R.string.social_pattern_app_trip)+activity.getIntent().getExtras().getString("uri"),""+1,type);
                            activity.finish();
                        }
                        break;

                    case 9: case 10: case 11:
                        uri = activity.getIntent().getExtras().getString("uri");
                        trips = uri.split("/");
                        method = trips[0];
                        if(method.equals("request")){
                            DetailTripTabHunt.openDetailByURI(activity,activity.getResources().getString(R.string.social_pattern_app_trip)+activity.getIntent().getExtras().getString("uri"),""+0,type);
                            activity.finish();
                        }else{
                            DetailTripTabShare.openDetailByURI(activity,activity.getResources().getString(R.string.social_pattern_app_trip)+activity.getIntent().getExtras().getString("uri"),""+1,type);
                            activity.finish();
                        }
                        break;

                    case 12: case 20:
                        uri = activity.getIntent().getExtras().getString("uri");
                        trips = uri.split("/");
                        method = trips[0];
                        if(method.equals("request")){
                            DetailTripTabHunt.openDetailByURI(activity,activity.getResources().getString(R.string.social_pattern_app_trip)+activity.getIntent().getExtras().getString("uri"),""+0,type);
                            activity.finish();
                        }else{
                            DetailTripTabShare.openDetailByURI(activity,activity.getResources().getString(R.string.social_pattern_app_trip)+activity.getIntent().getExtras().getString("uri"),""+1,type);
                            activity.finish();
                        }
                        break;

                    case 13: case 14: case 15: case 16:
                        uri = activity.getIntent().getExtras().getString("uri");
                        trips = uri.split("/");
                        method = trips[0];
                        if(method.equals("request")){
                            DetailTripTabHunt.openDetailByURI(activity,activity.getResources().getString(R.string.social_pattern_app_trip)+activity.getIntent().getExtras().getString("uri"),""+0,type);
                            activity.finish();
                        }else{
                            DetailTripTabShare.openDetailByURI(activity,activity.getResources().getString(R.string.social_pattern_app_trip)+activity.getIntent().getExtras().getString("uri"),""+1,type);
                            activity.finish();
                        }
                        break;

                    // Any number not listed above falls back to the dashboard for the stored
                    // user's id.
                    default:
                        DashboardTab.openDashboardTab(activity, getLoggedInUser(activity.getApplicationContext()).getId());
                        activity.finish();
                        break;
                }
            }
            // Reached after any routing, as well as when checkIntent is false.
            return true;
        }
    }
}
