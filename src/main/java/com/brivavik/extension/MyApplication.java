package com.brivavik.extension;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The application: a singleton that hands out the analytics tracker and the injection component.
 */
public class MyApplication extends Application {

    private static final String GA_TRACKING_ID = "YOUR_GA_TRACKING_ID";

    private static MyApplication instance;

    private Tracker tracker;
    private AppComponent appComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appComponent = new AppComponent(this);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * One tracker for the whole app, made on first use.
     */
    public synchronized Tracker getGoogleAnalyticsTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(GA_TRACKING_ID);
        }
        return tracker;
    }

    public AppComponent appComponent() {
        return appComponent;
    }
}
