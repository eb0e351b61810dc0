/*
 * Holds app-wide constants: the preference file name, an analytics token, integer codes grouped by
 * prefix and default map coordinates. The codes cover notification types, login and register
 * methods, request and lounge states, profile pages, update kinds and list height padding. Values
 * repeat across groups, so a code only has meaning within its own group. Three non-final static
 * fields hold the current activity references for the whole process.
 */
package com.brivavik.helper;

import android.app.TabActivity;
import android.support.v7.app.AppCompatActivity;

public class MyStaticVar {

    /**
     * MySharedPreferences uses this as its file name, so changing it stops those helpers from
     * finding values stored under the old name.
     */
    public static final String PREF_NAME = "brivavik-android";
    public static final String MIXPANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";

    /**
     * Notification type codes run without gaps from 0 to 23, and each value is distinct within
     * this group.
     */
    public static final int NOTIF_TYPE_ANNOUNCEMENT = 0;
    public static final int NOTIF_TYPE_EMAIL_VERIFICATION = 1;
    public static final int NOTIF_TYPE_INSTITUTION_VERIFICATION = 2;
    public static final int NOTIF_TYPE_SUCCESSFULLY_VERIFIED = 3;
    public static final int NOTIF_TYPE_REFERRAL = 4;
    public static final int NOTIF_TYPE_RIDER_MESSAGE = 5;
    public static final int NOTIF_TYPE_RIDER_NEW_REQUEST = 6;
    public static final int NOTIF_TYPE_RIDER_OFFER_ACCEPTED = 7;
    public static final int NOTIF_TYPE_RIDER_OFFER_REJECTED = 8;
    public static final int NOTIF_TYPE_RIDER_PICKUP_CONFIRMED = 9;
    public static final int NOTIF_TYPE_RIDER_DROPOFF_CONFIRMED = 10;
    public static final int NOTIF_TYPE_RIDER_HUNTER_LEAVE = 11;
    public static final int NOTIF_TYPE_RIDER_DIGEST = 12;
    public static final int NOTIF_TYPE_HUNTER_MESSAGE = 13;
    public static final int NOTIF_TYPE_HUNTER_NEW_OFFER = 14;
    public static final int NOTIF_TYPE_HUNTER_REQUEST_ACCEPTED = 15;
    public static final int NOTIF_TYPE_HUNTER_REQUEST_REJECTED = 16;
    public static final int NOTIF_TYPE_HUNTER_TRIP_STARTED = 17;
    public static final int NOTIF_TYPE_HUNTER_TRIP_FINISHED = 18;
    public static final int NOTIF_TYPE_HUNTER_TRIP_CANCELED = 19;
    public static final int NOTIF_TYPE_HUNTER_DIGEST = 20;
    public static final int NOTIF_TYPE_STRANGER_MESSAGE = 21;
    public static final int NOTIF_TYPE_TOPUP_GIVEAWAY = 22;
    public static final int NOTIF_TYPE_PERSONAL_CHAT = 23;

    public static final int ENABLE_WIZARD = 1;
    public static final int DISABLE_WIZARD = 0;
    public static final int PROGRESS_DIALOG = 0;
    public static final int PROGRESS_BAR = 1;

    /**
     * Both ENABLE constants are true and both DISABLE constants are false, so the START and STOP
     * variants carry the same value.
     */
    public static final boolean ENABLE_START_LOADING = true;
    public static final boolean ENABLE_STOP_LOADING = true;
    public static final boolean DISABLE_START_LOADING = false;
    public static final boolean DISABLE_STOP_LOADING = false;

    /**
     * Endpoint outcome codes range from -1 to 2, with -1 for any outcome outside failure, error
     * and success.
     */
    public static final int ENDPOINT_TYPE_OTHER = -1;
    public static final int ENDPOINT_TYPE_FAILURE = 0;
    public static final int ENDPOINT_TYPE_ERROR = 1;
    public static final int ENDPOINT_TYPE_SUCCESS = 2;

    /**
     * These are mutable and shared by the whole process; they keep strong references to activities
     * until reassigned.
     */
    public static AppCompatActivity CUR_ACTIVITY = null;
    public static TabActivity CUR_DASHBOARD_TAB_ACTIVITY = null;
    public static int CUR_TAB_ACTIVITY;

    /**
     * Login methods and REGISTER share the 0 to 5 range; the REGISTER_BY group below reuses 0 to 3
     * independently.
     */
    public static final int LOGIN_EMAIL = 0;
    public static final int LOGIN_USERNAME = 1;
    public static final int LOGIN_GOOGLE = 2;
    public static final int LOGIN_FB = 3;
    public static final int LOGIN_LINE = 4;
    public static final int REGISTER = 5;

    public static final int REGISTER_BY_EMAIL = 0;
    public static final int REGISTER_SSO_BY_FB = 1;
    public static final int REGISTER_SSO_BY_GOOGLE = 2;
    public static final int REGISTER_SSO_BY_LINE = 3;

    public static final int LINE_REGISTER_CANCEL = 0;
    public static final int LINE_REGISTER_FAILED = 1;
    public static final int LINE_LOGIN_CANCEL = 2;
    public static final int LINE_LOGIN_FAILED = 3;

    /**
     * Default coordinates are in decimal degrees; the negative latitude places the point south of
     * the equator.
     */
    public static final double LATITUDE_DEFAULT = -6.2076928;
    public static final double LONGITUDE_DEFAULT = 106.8451397;

    /**
     * These arrays are indexed by the GENDER and VEHICLE codes below, for example
     * databaseVehicle[VEHICLE_BIKE] is "Motor", so their order must stay in step with those codes.
     */
    public static final String[] databaseGender = {"Laki-laki",  "Perempuan"};
    public static final String[] databaseVehicle = {"Mobil",  "Motor"};
    public static final int VEHICLE_CAR = 0;
    public static final int VEHICLE_BIKE = 1;

    public static final int GENDER_MALE = 0;
    public static final int GENDER_FEMALE = 1;

    public static final int TYPE_SHARERIDE = 0;
    public static final int TYPE_HUNTRIDE = 1;

    /**
     * Request states take 0 to 5, but they are not declared in numeric order; PENDING is 0 and
     * ACCEPTED is 1.
     */
    public static final int REQUEST_ACCEPTED = 1;
    public static final int REQUEST_PENDING = 0;
    public static final int REQUEST_REJECTED = 2;
    public static final int REQUEST_KICKED = 3;
    public static final int REQUEST_LEAVE = 4;
    public static final int REQUEST_INVITE = 5;

    public static final int HUNT_FILTER = 0;
    public static final int KICK_HUNTRIDE = 1;

    /**
     * Lounge states run from 0 to 7 without gaps.
     */
    public static final int LOUNGE_PENDING_REQUEST = 0;
    public static final int LOUNGE_PENDING_OFFER = 1;
    public static final int LOUNGE_REJECTED_REQUEST = 2;
    public static final int LOUNGE_REJECTED_OFFER = 3;
    public static final int LOUNGE_KICKED = 4;
    public static final int LOUNGE_LEFT = 5;
    public static final int LOUNGE_REMOVED = 6;
    public static final int LOUNGE_ACCEPTED = 7;

    public static final int PROFILE_PAGE_INFORMATION = 0;
    public static final int PROFILE_PAGE_PASSWORD = 1;

    public static final int UPDATE_PICTURE = 1;
    public static final int UPDATE_PROFILE = 2;
    public static final int UPDATE_INSTITUTION = 3;
    public static final int UPDATE_COIN = 4;

    public static final int ADD_HEIGHT_LISTVIEW = 20;
    public static final int ADD_HEIGHT_LAST_ITEM_LISTVIEW = 5;
    public static final int ADD_HEIGHT_LAST_ITEM_CHAT = 32;
    public static final int ADD_HEIGHT_LAST_ITEM_REDEEM_HISTORY_LISTVIEW = 10;

    public static final int MAX_TRIP_STEP = 3;

    public static final int MIN_RIDE_REDEEM = 3;

}
