/*
 * Both methods broadcast the caller's extras unchanged under the "TJNotificationCenter" action to
 * this app's package, so they send identical intents for the same bundle. Unlike MessageReceiver,
 * nothing is added here: any KEY_ACTION_RECEIVER value such as GET_NOTIFICATION or FAIL_READ has
 * to be put in by the caller.
 */
package com.brivavik.lib.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class NotificationReceiver {

    public final static String ACTIVITY_NOTIFICATION_CENTER    = "TJNotificationCenter";

    /**
     * Same "actionReceiver" string as MessageReceiver.KEY_ACTION_RECEIVER.
     */
    public static String KEY_ACTION_RECEIVER = "actionReceiver";
    public static String KEY_NOTIFICATION_ID = "idNotification";
    public static String KEY_POSITION = "positionUpdate";

    public static String GET_NOTIFICATION = "getNotification";
    public static String FAIL_READ = "failedRead";

    public static void notificationCenter(Context ctx, Bundle bundle){
        if(bundle == null)bundle = new Bundle();
        Intent intent = new Intent();
        intent.setPackage(ctx.getPackageName());
        intent.setAction(ACTIVITY_NOTIFICATION_CENTER);
        intent.putExtras(bundle);
        ctx.sendBroadcast(intent);
    }

    public static void readNotification(Context ctx, Bundle bundle){
        if(bundle == null)bundle = new Bundle();
        Intent intent = new Intent();
        intent.setPackage(ctx.getPackageName());
        intent.setAction(ACTIVITY_NOTIFICATION_CENTER);
        intent.putExtras(bundle);
        ctx.sendBroadcast(intent);
    }

}
