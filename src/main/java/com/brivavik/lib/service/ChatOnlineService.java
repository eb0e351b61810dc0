/*
 * Polls every 10 seconds for one user's online status and rebroadcasts the result inside the app.
 * onStart reads the username from the start intent and builds a presenter that takes this service
 * as its view. It then schedules a Timer whose task moves to mHandler's thread before calling
 * presenter.requestIsOnline. setItemsOnlineUser stores the item it is passed, and
 * viewSuccessOnlineUser sends that stored schema as JSON through
 * MessageReceiver.onlineUserReceiver. All requests share one CompositeSubscription, which is
 * swapped on each start and unsubscribed on destroy.
 */
package com.brivavik.lib.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.brivavik.extension.MyService;
import com.brivavik.lib.receiver.MessageReceiver;
import com.brivavik.presenter.message.PresenterOnlineUser;
import com.brivavik.schema.UserSchema;
import com.brivavik.webservice.interfaceView.message.IViewOnlineUser;

import java.util.Timer;
import java.util.TimerTask;

import rx.subscriptions.CompositeSubscription;

public class ChatOnlineService extends MyService implements IViewOnlineUser {

    /**
     * Matches the 1000 * 10 ms period used when scheduling. The schedule uses its own literal, so
     * changing this constant alone does not change the period.
     */
    public static final long NOTIFY_INTERVAL = 10000;

    /**
     * Created with the service, so it posts to the thread the service was built on. The timer task
     * relies on this to leave the Timer's background thread.
     */
    private Handler mHandler = new Handler();
    private Timer mTimer = null;
    private boolean hasStarted = false;

    private PresenterOnlineUser presenter;
    private CompositeSubscription subscription;
    private String username;

    private UserSchema userSchemaOnline;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        try {
            // This throws when the intent has no extras, and the catch then ends onStart before
            // any timer is made, so onDestroy may find neither timer nor subscription.
            username = intent.getExtras().getString("username", "");
            presenter = new PresenterOnlineUser(
                    getApplicationContext(),
                    this);
            // The previous subscription is unsubscribed before it is replaced, so requests from an
            // earlier start stop delivering.
            if (subscription != null) {
                subscription.unsubscribe();
            }
            subscription = new CompositeSubscription();
            // Any timer from an earlier call is cancelled and a fresh one is scheduled. The
            // presenter and subscription are replaced on every start.
            if (mTimer != null) {
                hasStarted = true;
                mTimer.cancel();
                mTimer = new Timer();
            } else {
                hasStarted = true;
                mTimer = new Timer();
            }

            // The first run is immediate, with a delay of 0, and later runs follow every 10 s at a
            // fixed rate.
            if (hasStarted)
                mTimer.scheduleAtFixedRate(new TimeDisplayTimerTask(), 0, 1000 * 10);
        }catch (Exception e){}
    }

    @Override
    public void onDestroy() {
        hasStarted = false;
        if (mTimer != null)
            mTimer.cancel();
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (subscription != null)
                    subscription.unsubscribe();
            }
        });
        super.onDestroy();
    }

    @Override
    public void setItemsOnlineUser(Object items) {
        userSchemaOnline = new UserSchema();
        // The cast throws ClassCastException if anything other than a UserSchema is passed.
        userSchemaOnline = (UserSchema) items;
    }

    @Override
    public void viewSuccessOnlineUser() {
        Bundle bundle = new Bundle();
        bundle.putString(MessageReceiver.KEY_ONLINE_USER, new Gson().toJson(userSchemaOnline));
        MessageReceiver.onlineUserReceiver(getApplicationContext(), bundle);
    }

    class TimeDisplayTimerTask extends TimerTask {

        @Override
        public void run() {
            // This runs on the Timer thread, so the request is posted to mHandler's thread rather
            // than made here.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    presenter.requestIsOnline(
                            username,
                            subscription);
                }
            });
        }

    }
}
