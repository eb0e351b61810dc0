/*
 * Sends broadcasts that tell the trip screens what changed, and only within this app. Each sender
 * writes an operation code under KEY_ACTION_RECEIVER into the bundle, wraps the bundle in an
 * Intent whose action names the target screen, limits delivery to this package and broadcasts it.
 * A receiver must register for the screen's action string and then branch on the code it reads
 * back. The caller's Bundle object is itself modified, so reusing one bundle across calls carries
 * over the last code written. Only the two change-role senders leave the code untouched and pass
 * the bundle as given.
 */
package com.brivavik.lib.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class TripReceiver {

    /**
     * Broadcast action strings, each naming the screen whose receiver should pick the intent up.
     * Action matching is case-sensitive, so a receiver must register exactly the same string.
     */
    public static final String ACTIVITY_OFFER_TRIP = "TJBuatTrip";
    public static final String ACTIVITY_REQUEST_TRIP = "TJCariTrip";

    public static final String FRAGMENT_MYTRIP_AKTIF = "TJFragmentMyTripAktif";
    public static final String FRAGMENT_MYTRIP_SELESAI = "TJFragmentMyTripSelesai";

    public static final String ACTIVITY_MY_TRIP = "TJMyTrip";
    public static final String ACTIVITY_MY_TRIP_RECURRING = "TjMyTripRecurring";

    /**
     * Not final, so assigning a new value at runtime changes the key for every sender here and for
     * any receiver that reads it afterward.
     */
    public static String KEY_ACTION_RECEIVER = "actionReceiver";
    public static String KEY_MYRIDE_SCHEMA = "myRideSchema";

    public static String SET_FROM_LOCATION = "setFromLocation";

    /**
     * Operation codes stored under KEY_ACTION_RECEIVER. One code can go to several screens:
     * CREATE_TRIP is sent both to ACTIVITY_MY_TRIP and to FRAGMENT_MYTRIP_AKTIF.
     */
    public static String CREATE_TRIP = "createTrip";
    public static String CREATE_RECURRING = "createTripRecurring";
    public static String FINISH_TRIP = "finishTrip";
    public static String DELETE_TRIP = "deleteTrip";
    public static String DELETE_RECURRING = "deleteTripRecurring";
    public static String RESET_FORM_CARI_TRIP = "resetFormCariTrip";
    public static String RESET_FORM_BUAT_TRIP = "resetFormBuatTrip";

    public static String CHANGE_ROLE = "changeRole";

    /**
     * Unlike most senders below, this one has no null check, so the bundle must not be null.
     * LocationFromService fills it with an address string and that address's latitude and
     * longitude.
     */
    public static void requestTripSetFrom(Context context, Bundle bundle){
        bundle.putString(KEY_ACTION_RECEIVER, SET_FROM_LOCATION);
        Intent intent = new Intent();
        intent.setAction(ACTIVITY_REQUEST_TRIP);
        // setPackage confines the broadcast to receivers in this app, so other installed apps
        // registered for the same action string do not get it.
        intent.setPackage(context.getPackageName());
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }

    /**
     * Same as requestTripSetFrom but aimed at the offer screen. LocationFromService picks between
     * the two by its "type" extra.
     */
    public static void offerTripSetFrom(Context context, Bundle bundle){
        bundle.putString(KEY_ACTION_RECEIVER, SET_FROM_LOCATION);
        Intent intent = new Intent();
        intent.setAction(ACTIVITY_OFFER_TRIP);
        intent.setPackage(context.getPackageName());
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }

    public static void resetTripFormCariTrip(Context context, Bundle bundle){
        // A null bundle becomes an empty one, so the receiver still gets the code and nothing
        // else.
        if(bundle == null)
            bundle = new Bundle();

        bundle.putString(KEY_ACTION_RECEIVER, RESET_FORM_CARI_TRIP);
        Intent intent = new Intent();
        intent.setAction(ACTIVITY_REQUEST_TRIP);
        intent.setPackage(context.getPackageName());
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }

    public static void resetTripFormBuatTrip(Context context, Bundle bundle){
        if(bundle == null)
            bundle = new Bundle();

        bundle.putString(KEY_ACTION_RECEIVER, RESET_FORM_BUAT_TRIP);
        Intent intent = new Intent();
        intent.setAction(ACTIVITY_OFFER_TRIP);
        intent.setPackage(context.getPackageName());
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }

    /**
     * createTrip, createRecurring, finishTrip and deleteRecurring all target ACTIVITY_MY_TRIP and
     * differ only in the code they write, so that screen's receiver tells them apart solely by
     * KEY_ACTION_RECEIVER.
     */
    public static void createTrip(Context context, Bundle bundle){
        if(bundle == null)
            bundle = new Bundle();

        bundle.putString(KEY_ACTION_RECEIVER, CREATE_TRIP);
        Intent intent = new Intent();
        intent.setAction(ACTIVITY_MY_TRIP);
        intent.setPackage(context.getPackageName());
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }

    public static void createRecurring(Context context, Bundle bundle){
        if(bundle == null)
            bundle = new Bundle();

        bundle.putString(KEY_ACTION_RECEIVER, CREATE_RECURRING);
        Intent intent = new Intent();
        intent.setAction(ACTIVITY_MY_TRIP);
        intent.setPackage(context.getPackageName());
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }

    public static void finishTrip(Context context, Bundle bundle){
        if(bundle == null)
            bundle = new Bundle();

        bundle.putString(KEY_ACTION_RECEIVER, FINISH_TRIP);
        Intent intent = new Intent();
        intent.setAction(ACTIVITY_MY_TRIP);
        intent.setPackage(context.getPackageName());
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }

    public static void deleteRecurring(Context context, Bundle bundle){
        if(bundle == null)
            bundle = new Bundle();

        bundle.putString(KEY_ACTION_RECEIVER, DELETE_RECURRING);
        Intent intent = new Intent();
        intent.setAction(ACTIVITY_MY_TRIP);
        intent.setPackage(context.getPackageName());
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }

    /**
     * Sends the CREATE_TRIP code to the active-trip fragment instead of the activity. A caller
     * that wants both to react must call both helpers.
     */
    public static void createTripMyAktifFragment(Context context, Bundle bundle){
        if(bundle == null)
            bundle = new Bundle();

        bundle.putString(KEY_ACTION_RECEIVER, CREATE_TRIP);
        Intent intent = new Intent();
        intent.setAction(FRAGMENT_MYTRIP_AKTIF);
        intent.setPackage(context.getPackageName());
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }

    /**
     * This action is "TjMyTripRecurring", with a lower-case j unlike the other actions, so its
     * receiver must use this constant rather than retyping the pattern.
     */
    public static void createTripMyTripRutin(Context context, Bundle bundle){
        if(bundle == null)
            bundle = new Bundle();

        bundle.putString(KEY_ACTION_RECEIVER, CREATE_RECURRING);
        Intent intent = new Intent();
        intent.setAction(ACTIVITY_MY_TRIP_RECURRING);
        intent.setPackage(context.getPackageName());
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }

    public static void finishTripMyAktifFragment(Context context, Bundle bundle){
        if(bundle == null)
            bundle = new Bundle();

        bundle.putString(KEY_ACTION_RECEIVER, FINISH_TRIP);
        Intent intent = new Intent();
        intent.setAction(FRAGMENT_MYTRIP_AKTIF);
        intent.setPackage(context.getPackageName());
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }

    /**
     * FINISH_TRIP goes to the finished-trip fragment here and to the active one in
     * finishTripMyAktifFragment, so each list is updated only by its own call.
     */
    public static void finishTripMySelesaiFragment(Context context, Bundle bundle){
        if(bundle == null)
            bundle = new Bundle();

        bundle.putString(KEY_ACTION_RECEIVER, FINISH_TRIP);
        Intent intent = new Intent();
        intent.setAction(FRAGMENT_MYTRIP_SELESAI);
        intent.setPackage(context.getPackageName());
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }

    public static void deleteRecurringMyAktifFragment(Context context, Bundle bundle){
        if(bundle == null)
            bundle = new Bundle();

        bundle.putString(KEY_ACTION_RECEIVER, DELETE_RECURRING);
        Intent intent = new Intent();
        intent.setAction(FRAGMENT_MYTRIP_AKTIF);
        intent.setPackage(context.getPackageName());
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }

    /**
     * No code is written, so the receiver sees only the keys the caller put in, and a null bundle
     * arrives empty.
     */
    public static void changeRoleMyAktif(Context context, Bundle bundle){
        if(bundle == null)
            bundle = new Bundle();

        Intent intent = new Intent();
        intent.setAction(FRAGMENT_MYTRIP_AKTIF);
        intent.setPackage(context.getPackageName());
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }

    public static void changeRoleMySelesai(Context context, Bundle bundle){
        if(bundle == null)
            bundle = new Bundle();

        Intent intent = new Intent();
        intent.setAction(FRAGMENT_MYTRIP_SELESAI);
        intent.setPackage(context.getPackageName());
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }

}
