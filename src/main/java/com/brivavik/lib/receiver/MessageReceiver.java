/*
 * Sends messaging events to two listener actions, "TJMessage" and "TJChat", each limited to this
 * app's package. Every method first writes a tag under KEY_ACTION_RECEIVER, either IS_ONLINE or
 * CHAT. The action then picks the listener and the tag picks the event, giving the four
 * combinations the four methods cover. A null bundle is replaced with a new one before tagging.
 */
package com.brivavik.lib.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class MessageReceiver {

    public final static String ACTIVITY_MESSAGES    = "TJMessage";
    public final static String ACTIVITY_CHAT        = "TJChat";

    /**
     * Same "actionReceiver" string as NotificationReceiver.KEY_ACTION_RECEIVER.
     */
    public static String KEY_ACTION_RECEIVER = "actionReceiver";
    public static String KEY_ONLINE_MESSAGE = "onlineMessages";
    public static String KEY_ONLINE_USER = "onlineUser";
    public static String KEY_CHAT_ID = "chatId";

    public static String IS_ONLINE = "isOnline";
    public static String CHAT = "chat";

    public static void onlineReceiver(Context ctx, Bundle bundle){
        if(bundle == null)bundle = new Bundle();
        // Writes into the caller's own bundle, overwriting any earlier value under this key.
        bundle.putString(KEY_ACTION_RECEIVER, IS_ONLINE);
        Intent intent = new Intent();
        intent.setPackage(ctx.getPackageName());
        intent.setAction(ACTIVITY_MESSAGES);
        intent.putExtras(bundle);
        ctx.sendBroadcast(intent);
    }

    public static void chatReceiver(Context ctx, Bundle bundle){
        if(bundle == null)bundle = new Bundle();
        bundle.putString(KEY_ACTION_RECEIVER, CHAT);
        Intent intent = new Intent();
        intent.setPackage(ctx.getPackageName());
        intent.setAction(ACTIVITY_MESSAGES);
        intent.putExtras(bundle);
        ctx.sendBroadcast(intent);
    }

    /**
     * Same IS_ONLINE tag as onlineReceiver, but sent to the TJChat action instead.
     */
    public static void onlineUserReceiver(Context ctx, Bundle bundle){
        if(bundle == null)bundle = new Bundle();
        bundle.putString(KEY_ACTION_RECEIVER, IS_ONLINE);
        Intent intent = new Intent();
        intent.setPackage(ctx.getPackageName());
        intent.setAction(ACTIVITY_CHAT);
        intent.putExtras(bundle);
        ctx.sendBroadcast(intent);
    }

    public static void chatDetailReceiver(Context ctx, Bundle bundle){
        if(bundle == null)bundle = new Bundle();
        bundle.putString(KEY_ACTION_RECEIVER, CHAT);
        Intent intent = new Intent();
        intent.setPackage(ctx.getPackageName());
        intent.setAction(ACTIVITY_CHAT);
        intent.putExtras(bundle);
        ctx.sendBroadcast(intent);
    }
}
