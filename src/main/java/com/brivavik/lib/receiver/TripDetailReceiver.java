/*
 * Broadcasts trip detail events to this app's package under ten actions: one for share and one for
 * hunt, plus four fragment actions for each side. Each of the ten methods targets its own action
 * one-to-one, forwarding the caller's bundle unchanged and replacing null with an empty bundle, so
 * the share and hunt halves mirror each other. No method here writes the KEY_ constants, so those
 * values reach listeners only if the caller puts them in the bundle.
 */
package com.brivavik.lib.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class TripDetailReceiver {

    /**
     * Targets of shareAction and huntAction; the fragment constants below pair with the other
     * eight methods.
     */
    public final static String ACTIVITY_SHARE_TRIP          = "TJDetailShareTrip";
    public final static String ACTIVITY_HUNT_TRIP           = "TJDetailHuntTrip";

    /**
     * Bundle key names; none is read or written in this class.
     */
    public static String KEY_ACTION_HUNT = "actionHunt";
    public static String KEY_ACTION_SHARE = "actionShare";
    public static String KEY_HUNTRIDE_ID = "huntride_id";
    public static String KEY_SHARERIDE_ID = "shareride_id";
    public static String KEY_ACCESS_TOKEN = "accessToken";
    public static String KEY_SHARERIDE_SCHEMA = "ShareRideSchema";
    public static String KEY_HUNTRIDE_SCHEMA = "HuntRideSchema";

    /**
     * Share-side fragment actions, one for each share method other than shareAction.
     */
    public final static String FRAGMENT_SHARE_RINCIAN      = "TJFragmentShareRincian";
    public final static String FRAGMENT_SHARE_SEARAH       = "TJFragmentShareSearah";
    public final static String FRAGMENT_SHARE_NOTIFIKASI   = "TJFragmentShareNotifikasi";
    public final static String FRAGMENT_SHARE_DISKUSI      = "TJFragmentShareDiskusi";

    /**
     * Hunt-side fragment actions that mirror the share ones with the same suffixes.
     */
    public final static String FRAGMENT_HUNT_RINCIAN      = "TJFragmentHuntRincian";
    public final static String FRAGMENT_HUNT_SEARAH       = "TJFragmentHuntSearah";
    public final static String FRAGMENT_HUNT_NOTIFIKASI   = "TJFragmentHuntNotifikasi";
    public final static String FRAGMENT_HUNT_DISKUSI      = "TJFragmentHuntDiskusi";


    public static void shareAction(Context ctx, Bundle bundle){
        if(bundle == null)bundle = new Bundle();
        Intent intent = new Intent();
        intent.setPackage(ctx.getPackageName());
        intent.setAction(ACTIVITY_SHARE_TRIP);
        intent.putExtras(bundle);
        ctx.sendBroadcast(intent);
    }

    /**
     * The same bundle sent through shareRincian and huntRincian reaches different listeners,
     * because only the action string changes.
     */
    public static void shareRincian(Context ctx, Bundle bundle){
        if(bundle == null)bundle = new Bundle();
        Intent intent = new Intent();
        intent.setPackage(ctx.getPackageName());
        intent.setAction(FRAGMENT_SHARE_RINCIAN);
        intent.putExtras(bundle);
        ctx.sendBroadcast(intent);
    }

    public static void shareDiskusi(Context ctx, Bundle bundle){
        if(bundle == null)bundle = new Bundle();
        Intent intent = new Intent();
        intent.setPackage(ctx.getPackageName());
        intent.setAction(FRAGMENT_SHARE_DISKUSI);
        intent.putExtras(bundle);
        ctx.sendBroadcast(intent);
    }

    /**
     * shareNotifikasi and huntNotifikasi differ only in the action they target.
     */
    public static void shareNotifikasi(Context ctx, Bundle bundle){
        if(bundle == null)bundle = new Bundle();
        Intent intent = new Intent();
        intent.setPackage(ctx.getPackageName());
        intent.setAction(FRAGMENT_SHARE_NOTIFIKASI);
        intent.putExtras(bundle);
        ctx.sendBroadcast(intent);
    }

    public static void shareSearah(Context ctx, Bundle bundle){
        if(bundle == null)bundle = new Bundle();
        Intent intent = new Intent();
        intent.setPackage(ctx.getPackageName());
        intent.setAction(FRAGMENT_SHARE_SEARAH);
        intent.putExtras(bundle);
        ctx.sendBroadcast(intent);
    }
    /**
     * Body matches shareRincian apart from the action.
     */
    public static void huntRincian(Context ctx, Bundle bundle){
        if(bundle == null)bundle = new Bundle();
        Intent intent = new Intent();
        intent.setPackage(ctx.getPackageName());
        intent.setAction(FRAGMENT_HUNT_RINCIAN);
        intent.putExtras(bundle);
        ctx.sendBroadcast(intent);
    }

    /**
     * Hunt counterpart of shareAction, targeting ACTIVITY_HUNT_TRIP.
     */
    public static void huntAction(Context ctx, Bundle bundle){
        if(bundle == null)bundle = new Bundle();
        Intent intent = new Intent();
        intent.setPackage(ctx.getPackageName());
        intent.setAction(ACTIVITY_HUNT_TRIP);
        intent.putExtras(bundle);
        ctx.sendBroadcast(intent);
    }

    public static void huntDiskusi(Context ctx, Bundle bundle){
        if(bundle == null)bundle = new Bundle();
        Intent intent = new Intent();
        intent.setPackage(ctx.getPackageName());
        intent.setAction(FRAGMENT_HUNT_DISKUSI);
        intent.putExtras(bundle);
        ctx.sendBroadcast(intent);
    }

    public static void huntNotifikasi(Context ctx, Bundle bundle){
        if(bundle == null)bundle = new Bundle();
        Intent intent = new Intent();
        intent.setPackage(ctx.getPackageName());
        intent.setAction(FRAGMENT_HUNT_NOTIFIKASI);
        intent.putExtras(bundle);
        ctx.sendBroadcast(intent);
    }

    /**
     * Hunt counterpart of shareSearah; the two differ only in action.
     */
    public static void huntSearah(Context ctx, Bundle bundle){
        if(bundle == null)bundle = new Bundle();
        Intent intent = new Intent();
        intent.setPackage(ctx.getPackageName());
        intent.setAction(FRAGMENT_HUNT_SEARAH);
        intent.putExtras(bundle);
        ctx.sendBroadcast(intent);
    }
}
