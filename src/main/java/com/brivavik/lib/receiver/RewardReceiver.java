/*
 * Broadcasts the caller's extras, or an empty bundle for null, under the action "TJReward" to
 * receivers in this app's own package.
 */
package com.brivavik.lib.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class RewardReceiver {

    public final static String ACTIVITY_REWARD = "TJReward";

    public static void reward(Context ctx, Bundle bundle){
        if(bundle == null)bundle = new Bundle();
        Intent intent = new Intent();
        intent.setPackage(ctx.getPackageName());
        intent.setAction(ACTIVITY_REWARD);
        intent.putExtras(bundle);
        ctx.sendBroadcast(intent);
    }
}
