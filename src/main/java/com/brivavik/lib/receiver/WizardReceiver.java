/*
 * Broadcasts display updates to several fragments, with one helper per target action. Each helper
 * replaces a null bundle with an empty one, wraps it unchanged in an Intent whose action names the
 * target fragment, restricts delivery to this app's package and sends it. Unlike the trip senders,
 * these add no operation code, so a receiver learns what to show only from the action it
 * registered for and the keys the caller supplied.
 */
package com.brivavik.lib.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class WizardReceiver {

    /**
     * Action strings, one per receiving fragment. Each update helper below sends to exactly one of
     * them.
     */
    public static final String FRAGMENT_RUTE_PERGI = "TJFragmentRutePergi";
    public static final String FRAGMENT_RUTE_PULANG = "TJFragmentRutePulang";

    public static final String FRAGMENT_RUTE_PERGI_JADWAL = "TJFragmentRutePergiJadwal";
    public static final String FRAGMENT_RUTE_PULANG_JADWAL = "TJFragmentRutePulangJadwal";

    /**
     * Three separate actions for the CEK_KEMBALI views, so an update reaches only the view whose
     * helper was called. Updating all three takes three calls.
     */
    public static final String FRAGMENT_CEK_KEMBALI = "TJFragmentCekKembali";
    public static final String FRAGMENT_CEK_KEMBALI_PERGI = "TJFragmentCekKembaliPergi";
    public static final String FRAGMENT_CEK_KEMBALI_PULANG = "TJFragmentCekKembaliPulang";

    /**
     * The bundle is passed through untouched, so its keys must match whatever the receiving
     * fragment reads.
     */
    public static void updateDisplayDataPergi(Context context, Bundle bundle){
        if(bundle == null)
            bundle = new Bundle();
        Intent intent = new Intent();
        intent.setAction(FRAGMENT_RUTE_PERGI);
        // Delivery is limited to this app's own package.
        intent.setPackage(context.getPackageName());
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }

    public static void updateDisplayDataPulang(Context context, Bundle bundle){
        if(bundle == null)
            bundle = new Bundle();
        Intent intent = new Intent();
        intent.setAction(FRAGMENT_RUTE_PULANG);
        intent.setPackage(context.getPackageName());
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }

    public static void updateDisplayDataJadwalPergi(Context context, Bundle bundle){
        if(bundle == null)
            bundle = new Bundle();
        Intent intent = new Intent();
        intent.setAction(FRAGMENT_RUTE_PERGI_JADWAL);
        intent.setPackage(context.getPackageName());
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }

    public static void updateDisplayDataJadwalPulang(Context context, Bundle bundle){
        if(bundle == null)
            bundle = new Bundle();
        Intent intent = new Intent();
        intent.setAction(FRAGMENT_RUTE_PULANG_JADWAL);
        intent.setPackage(context.getPackageName());
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }

    public static void updateDisplayDataCekKembali(Context context, Bundle bundle){
        if(bundle == null)
            bundle = new Bundle();
        Intent intent = new Intent();
        intent.setAction(FRAGMENT_CEK_KEMBALI);
        intent.setPackage(context.getPackageName());
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }

    public static void updateDisplayDataCekKembaliPergi(Context context, Bundle bundle){
        if(bundle == null)
            bundle = new Bundle();
        Intent intent = new Intent();
        intent.setAction(FRAGMENT_CEK_KEMBALI_PERGI);
        intent.setPackage(context.getPackageName());
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }

    public static void updateDisplayDataCekKembaliPulang(Context context, Bundle bundle){
        if(bundle == null)
            bundle = new Bundle();
        Intent intent = new Intent();
        intent.setAction(FRAGMENT_CEK_KEMBALI_PULANG);
        intent.setPackage(context.getPackageName());
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }
}
