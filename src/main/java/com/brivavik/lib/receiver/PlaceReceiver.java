/*
 * Sends place-screen events to one of three listener actions, predefined, map or area, with each
 * broadcast limited to this app's package. Every method only chooses the action and forwards the
 * caller's bundle unchanged, replacing a null bundle with an empty one. Many methods share an
 * action, so the action alone does not show which method sent an intent. No method here writes the
 * KEY_ or command constants below, so whatever tells events apart must come from the caller's
 * bundle.
 */
package com.brivavik.lib.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class PlaceReceiver {

    /**
     * The only three actions this class sends to.
     */
    public static String FRAGMENT_PLACE_PREDEFINED = "TJFragmentPlacePredefined";
    public static String FRAGMENT_PLACE_MAP = "TJFragmentPlaceMap";
    public static String FRAGMENT_PLACE_AREA = "TJFragmentPlaceArea";

    /**
     * Bundle key names; no method in this class puts any of them.
     */
    public static String KEY_ACTION_PLACE = "actionPlace";
    public static String KEY_LOCATION_SCHEMA = "locationSchema";
    public static String KEY_POSITION = "position";
    public static String KEY_LATLONG = "latLong";
    public static String KEY_GOOGLE_SCHEMA = "googleSchema";
    public static String KEY_GOOGLE_SCHEMA_DETAIL = "googleSchemaDetail";

    /**
     * Plain string values with no use inside this class.
     */
    public static String GPS_SETTING = "gpsSetting";

    public static String SHOW_GOOGLE_LOCATION_API = "showGooglePlaceAPI";
    public static String SHOW_DATA_MAP = "showDataMap";

    public static String UPDATE_FAVORITE = "updateFavorite";
    public static String UPDATE_FAVORITE_GOOGLE = "updateFavoriteGoogle";

    public static String CHECK_FAVORITE = "checkFavorite";

    public static String CHOOSE_LOCATION = "chooseLocation";

    public static String SHOW_DATA_BRIVAVIK = "showDataBrivaVik";

    public static String SHOW_TJ_PLACE_API = "showTJPlaceAPI";

    /**
     * Sends to the same map action as dataMap, googlePlaceAPIMap, updateFavoriteGoogleMap and
     * chooseLocationMap, so these five differ only in the bundle the caller passes.
     */
    public static void gpsSetting(Context ctx, Bundle bundle){
        if(bundle == null)bundle = new Bundle();
        Intent intent = new Intent();
        intent.setPackage(ctx.getPackageName());
        intent.setAction(FRAGMENT_PLACE_MAP);
        intent.putExtras(bundle);
        ctx.sendBroadcast(intent);
    }

    /**
     * Shares the predefined action with googlePlaceAPIPredefined, both updateFavorite predefined
     * methods and chooseLocationPredefined.
     */
    public static void dataBrivaVik(Context ctx, Bundle bundle){
        if(bundle == null)bundle = new Bundle();
        Intent intent = new Intent();
        intent.setPackage(ctx.getPackageName());
        intent.setAction(FRAGMENT_PLACE_PREDEFINED);
        intent.putExtras(bundle);
        ctx.sendBroadcast(intent);
    }

    public static void dataMap(Context ctx, Bundle bundle){
        if(bundle == null)bundle = new Bundle();
        Intent intent = new Intent();
        intent.setPackage(ctx.getPackageName());
        intent.setAction(FRAGMENT_PLACE_MAP);
        intent.putExtras(bundle);
        ctx.sendBroadcast(intent);
    }

    /**
     * googlePlaceAPIPredefined and googlePlaceAPIMap differ only in the action they target.
     */
    public static void googlePlaceAPIPredefined(Context ctx, Bundle bundle){
        if(bundle == null)bundle = new Bundle();
        Intent intent = new Intent();
        intent.setPackage(ctx.getPackageName());
        intent.setAction(FRAGMENT_PLACE_PREDEFINED);
        intent.putExtras(bundle);
        ctx.sendBroadcast(intent);
    }

    public static void googlePlaceAPIMap(Context ctx, Bundle bundle){
        if(bundle == null)bundle = new Bundle();
        Intent intent = new Intent();
        intent.setPackage(ctx.getPackageName());
        intent.setAction(FRAGMENT_PLACE_MAP);
        intent.putExtras(bundle);
        ctx.sendBroadcast(intent);
    }

    /**
     * updateFavoritePredefined and updateFavoriteGooglePredefined have identical bodies, so the
     * same bundle yields the same intent from either.
     */
    public static void updateFavoritePredefined(Context ctx, Bundle bundle){
        if(bundle == null)bundle = new Bundle();
        Intent intent = new Intent();
        intent.setPackage(ctx.getPackageName());
        intent.setAction(FRAGMENT_PLACE_PREDEFINED);
        intent.putExtras(bundle);
        ctx.sendBroadcast(intent);
    }

    public static void updateFavoriteGooglePredefined(Context ctx, Bundle bundle){
        if(bundle == null)bundle = new Bundle();
        Intent intent = new Intent();
        intent.setPackage(ctx.getPackageName());
        intent.setAction(FRAGMENT_PLACE_PREDEFINED);
        intent.putExtras(bundle);
        ctx.sendBroadcast(intent);
    }

    public static void updateFavoriteGoogleMap(Context ctx, Bundle bundle){
        if(bundle == null)bundle = new Bundle();
        Intent intent = new Intent();
        intent.setPackage(ctx.getPackageName());
        intent.setAction(FRAGMENT_PLACE_MAP);
        intent.putExtras(bundle);
        ctx.sendBroadcast(intent);
    }

    /**
     * updateFavoriteArea and checkFavoriteArea are the only senders to the area action and build
     * identical intents for the same bundle.
     */
    public static void updateFavoriteArea(Context ctx, Bundle bundle){
        if(bundle == null)bundle = new Bundle();
        Intent intent = new Intent();
        intent.setPackage(ctx.getPackageName());
        intent.setAction(FRAGMENT_PLACE_AREA);
        intent.putExtras(bundle);
        ctx.sendBroadcast(intent);
    }
    public static void checkFavoriteArea(Context ctx, Bundle bundle){
        if(bundle == null)bundle = new Bundle();
        Intent intent = new Intent();
        intent.setPackage(ctx.getPackageName());
        intent.setAction(FRAGMENT_PLACE_AREA);
        intent.putExtras(bundle);
        ctx.sendBroadcast(intent);
    }

    /**
     * The Predefined and Map variants of chooseLocation differ only in target action.
     */
    public static void chooseLocationPredefined(Context ctx, Bundle bundle){
        if(bundle == null)bundle = new Bundle();
        Intent intent = new Intent();
        intent.setPackage(ctx.getPackageName());
        intent.setAction(FRAGMENT_PLACE_PREDEFINED);
        intent.putExtras(bundle);
        ctx.sendBroadcast(intent);
    }

    public static void chooseLocationMap(Context ctx, Bundle bundle){
        if(bundle == null)bundle = new Bundle();
        Intent intent = new Intent();
        intent.setPackage(ctx.getPackageName());
        intent.setAction(FRAGMENT_PLACE_MAP);
        intent.putExtras(bundle);
        ctx.sendBroadcast(intent);
    }

}
