/*
 * Polls every 30 seconds for the logged-in user's online messages and rebroadcasts them inside the
 * app. onStart loads the user from AuthenticationPreference, builds a presenter with this service
 * as its view and replaces the shared CompositeSubscription. It then schedules a Timer whose task
 * posts presenter.requestIsOnline, with the user's id, to mHandler's thread. setItemsOnlineMessage
 * keeps the list it receives, and viewSuccessOnlineMessage sends it as JSON through
 * MessageReceiver.onlineReceiver. onDestroy cancels the timer and unsubscribes inside a posted
 * Handler run.
 */
package com.brivavik.lib.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.brivavik.extension.MyService;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.lib.receiver.MessageReceiver;
import com.brivavik.presenter.message.PresenterOnlineMessage;
import com.brivavik.schema.BuddyMessageSchema;
import com.brivavik.schema.UserSchema;
import com.brivavik.webservice.interfaceView.message.IViewOnlineMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.subscriptions.CompositeSubscription;

public class MessageOnlineService extends MyService implements IViewOnlineMessage {

    /**
     * Equals the 1000 * 30 ms literal used in scheduling. Changing this constant alone does not
     * change the period.
     */
    public static final long NOTIFY_INTERVAL = 30000;

    private Handler mHandler = new Handler();
    private Timer mTimer = null;
    private boolean hasStarted = false;

    private PresenterOnlineMessage presenter;
    private CompositeSubscription subscription;
    private UserSchema userSchema;

    private List<BuddyMessageSchema> onlineMessageSchemas;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // Any exception here is swallowed. If it is thrown before scheduling, no new timer starts
        // from this call.
        try {
            userSchema = AuthenticationPreference.getLoggedInUser(this);
            presenter = new PresenterOnlineMessage(
                    getApplicationContext(),
                    this);
            if (subscription != null) {
                subscription.unsubscribe();
            }
            subscription = new CompositeSubscription();
            // Any timer from an earlier call is cancelled and a fresh one is scheduled on every
            // call.
            if (mTimer != null) {
                hasStarted = true;
                mTimer.cancel();
                mTimer = new Timer();
            } else {
                hasStarted = true;
                mTimer = new Timer();
            }

            // The first run is immediate, and later runs follow at a fixed 30 s rate.
            if (hasStarted)
                mTimer.scheduleAtFixedRate(new TimeDisplayTimerTask(), 0, 1000 * 30);
        }catch (Exception e){}
    }

    @Override
    public void onDestroy() {
        hasStarted = false;
        mTimer.cancel();
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                subscription.unsubscribe();
            }
        });
        super.onDestroy();
    }

    @Override
    public void setItemsOnlineMessage(Object items) {
        // If a list is already held, it is emptied before the reference is replaced. That also
        // empties it for anyone else who holds the same list.
        if(onlineMessageSchemas == null) {
            onlineMessageSchemas = new ArrayList<>();
        }else {
            onlineMessageSchemas.clear();
        }

        // This is an unchecked cast: a non-list throws ClassCastException, but wrong element types
        // fail only when the elements are read.
        onlineMessageSchemas = (List<BuddyMessageSchema>) items;
    }

    @Override
    public void viewSuccessOnlineMessage() {
        Bundle bundle = new Bundle();
        bundle.putString(MessageReceiver.KEY_ONLINE_MESSAGE, new Gson().toJson(onlineMessageSchemas));
        MessageReceiver.onlineReceiver(getApplicationContext(), bundle);
    }

    class TimeDisplayTimerTask extends TimerTask {

        @Override
        public void run() {
            // The request runs on mHandler's thread, not the Timer's background thread. It reads
            // userSchema and subscription at run time, so it uses the values set by the latest
            // onStart.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    presenter.requestIsOnline(
                            userSchema.getId(),
                            subscription);
                }
            });
        }

    }
}
