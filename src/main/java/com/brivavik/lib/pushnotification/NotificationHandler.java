/*
 * Shows a status-bar notification that opens a caller-supplied intent when tapped, and cancels one
 * by id. The four-argument sendNotification picks a random int id and hands off to the
 * five-argument form. That form wraps the intent in a PendingIntent keyed by the id, builds an
 * expandable big-text notification with the default sound, and posts it under the same id. Only
 * the explicit-id overload lets a caller later clear that notification with removeNotification.
 */
package com.brivavik.lib.pushnotification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.brivavik.R;

import java.util.Random;

public class NotificationHandler {

    public static void sendNotification(Context context, String title, String message, Intent intent){

        Random generator = new Random();
        // Any int, negative values included, may come up; if it repeats an id still on screen, the
        // new notification replaces the old one.
        int notificationID = generator.nextInt();
        sendNotification(context, title, message, intent, notificationID);
    }

    public static void sendNotification(Context context, String title, String message, Intent intent, int notifID) {
        // first build intent
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The id doubles as the request code, so notifications with different ids keep separate
        // PendingIntents; FLAG_UPDATE_CURRENT refreshes extras on a repeated id and FLAG_ONE_SHOT
        // allows a single use.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                notifID,
                intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
        bigStyle.setBigContentTitle(title);
        bigStyle.bigText(message);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setSound(defaultSoundUri)
                .setStyle(bigStyle);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notifID, notificationBuilder.build());
    }

    public static void removeNotification(Context context, int notificationId){
        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(notificationId);
    }
}
