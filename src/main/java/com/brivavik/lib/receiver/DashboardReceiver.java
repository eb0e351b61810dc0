/*
 * All three methods broadcast the caller's extras under the same "TJDashboard" action to this
 * app's package. For the same bundle they therefore send identical intents, and a listener can
 * tell them apart only by the bundle contents. KEY_ACTION_DASHBOARD is declared here, but none of
 * the methods sets it. A null bundle becomes an empty one.
 */
package com.brivavik.lib.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class DashboardReceiver {

    public final static String ACTIVITY_DASHBOARD    = "TJDashboard";

    public static String KEY_ACTION_DASHBOARD = "keyActionDashboard";

    public static void checkReadNotifCenter(Context ctx, Bundle bundle){
        if(bundle == null)bundle = new Bundle();
        Intent intent = new Intent();
        intent.setPackage(ctx.getPackageName());
        intent.setAction(ACTIVITY_DASHBOARD);
        intent.putExtras(bundle);
        ctx.sendBroadcast(intent);
    }

    public static void hasReadNotifCenter(Context ctx, Bundle bundle){
        if(bundle == null)bundle = new Bundle();
        Intent intent = new Intent();
        intent.setPackage(ctx.getPackageName());
        intent.setAction(ACTIVITY_DASHBOARD);
        intent.putExtras(bundle);
        ctx.sendBroadcast(intent);
    }

    public static void changeRole(Context ctx, Bundle bundle){
        if(bundle == null)bundle = new Bundle();
        Intent intent = new Intent();
        intent.setPackage(ctx.getPackageName());
        intent.setAction(ACTIVITY_DASHBOARD);
        intent.putExtras(bundle);
        ctx.sendBroadcast(intent);
    }

}
