// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging): the real library needs the
// Play services app and is not served here.
//
// A push is delivered by starting the service with an Intent that carries the message as extras:
// every extra becomes an entry of getData() (its value as a String), except these two, which make
// up getNotification() (null when both are absent):
//   "remoteMessage.notification.title"  EXTRA_NOTIFICATION_TITLE
//   "remoteMessage.notification.body"   EXTRA_NOTIFICATION_BODY
// The service then calls onMessageReceived and stops itself.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {

    public static final String EXTRA_NOTIFICATION_TITLE = "remoteMessage.notification.title";
    public static final String EXTRA_NOTIFICATION_BODY = "remoteMessage.notification.body";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null) {
            Map<String, String> data = new HashMap<>();
            for (String key : extras.keySet()) {
                if (!key.equals(EXTRA_NOTIFICATION_TITLE) && !key.equals(EXTRA_NOTIFICATION_BODY)) {
                    data.put(key, String.valueOf(extras.get(key)));
                }
            }
            onMessageReceived(new RemoteMessage(data,
                    extras.getString(EXTRA_NOTIFICATION_TITLE), extras.getString(EXTRA_NOTIFICATION_BODY)));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
