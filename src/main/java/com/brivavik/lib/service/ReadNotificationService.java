/*
 * A caller starts this service with a bundle holding the user id, the notification id and the list
 * position. The two ids are put into a request body and sent through PresenterRead. Its anonymous
 * view callbacks decide what follows: success sends "readAll" to the dashboard receiver, while
 * error and failure both give the id and position back to the notification receiver. Each callback
 * path ends with stopSelf for its own startId.
 */
package com.brivavik.lib.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.brivavik.lib.receiver.DashboardReceiver;
import com.brivavik.lib.receiver.NotificationReceiver;
import com.brivavik.presenter.notification.PresenterRead;
import com.brivavik.webservice.interfaceView.notification.IViewNotificationRead;

import java.util.HashMap;
import java.util.Map;

import rx.subscriptions.CompositeSubscription;

/**
 * Marks one notification as read on the server. On success the dashboard clears its badge; on
 * error or failure the notification center gets FAIL_READ with the id and position, so it can
 * take the read mark back. Each start sends one request and stops the service when it ends.
 */
public class ReadNotificationService extends Service {

    /**
     * Extra keys that the caller's bundle must carry for openReadService.
     */
    public static final String KEY_PREV_ACTIVITY = "prevActivity";
    public static final String KEY_USER_ID = "userId";
    public static final String KEY_NOTIFICATION_ID = "notificationId";
    public static final String KEY_POSITION = "position";

    /**
     * The bundle is added to the intent's extras as it is, so its keys must match the constants
     * above.
     */
    public static void openReadService(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, ReadNotificationService.class);
        intent.putExtras(bundle);
        activity.startService(intent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // This is a start-only service; binding is not supported.
        return null;
    }

    @Override
    public void onStart(Intent intent, final int startId) {
        super.onStart(intent, startId);
        // A sticky restart by the system can deliver a null intent, which has nothing to send, so
        // this start is stopped at once.
        if (intent == null) {
            stopSelf(startId);
            return;
        }
        final Bundle extras = intent.getExtras();

        // The two ids are sent as strings; a missing extra puts null into the map under its key.
        Map<String, String> body = new HashMap<>();
        body.put("userId", extras.getString(KEY_USER_ID));
        body.put("notificationId", extras.getString(KEY_NOTIFICATION_ID));

        new PresenterRead(getApplicationContext(), new IViewNotificationRead() {
            @Override
            public void viewSuccessNotificationRead() {
                Bundle bundle = new Bundle();
                bundle.putString(DashboardReceiver.KEY_ACTION_DASHBOARD, "readAll");
                DashboardReceiver.hasReadNotifCenter(getApplicationContext(), bundle);
                // stopSelf(startId) stops the service only if no later start has arrived, so
                // overlapping read requests can each finish.
                stopSelf(startId);
            }

            @Override
            public void viewErrorNotificationRead(String msg) {
                failRead(extras);
                stopSelf(startId);
            }

            @Override
            public void viewFailureNotificationRead() {
                failRead(extras);
                stopSelf(startId);
            }

            @Override
            public void setItemsNotificationRead(Object mData) {
            }
        }).requestReadNotifCenter(new CompositeSubscription(), body);
    }

    private void failRead(Bundle extras) {
        Bundle bundle = new Bundle();
        bundle.putString(NotificationReceiver.KEY_ACTION_RECEIVER, NotificationReceiver.FAIL_READ);
        bundle.putString(NotificationReceiver.KEY_NOTIFICATION_ID, extras.getString(KEY_NOTIFICATION_ID));
        // getInt gives 0 when the position extra is absent, so the receiver would then see the
        // first row.
        bundle.putInt(NotificationReceiver.KEY_POSITION, extras.getInt(KEY_POSITION));
        NotificationReceiver.readNotification(getApplicationContext(), bundle);
    }
}
