/*
 * Broadcasts the caller's extras, or an empty bundle when given null, under the action "TJCoin" to
 * receivers in this app's own package.
 */
package com.brivavik.lib.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class CoinReceiver {

    public final static String ACTIVITY_COIN = "TJCoin";

    public static void coinReceiver(Context ctx, Bundle bundle){
        if(bundle == null)bundle = new Bundle();
        Intent intent = new Intent();
        intent.setPackage(ctx.getPackageName());
        intent.setAction(ACTIVITY_COIN);
        intent.putExtras(bundle);
        ctx.sendBroadcast(intent);
    }
}
