/*
 * Home screen activity. On creation it reports a screen view to the shared analytics tracker,
 * records itself as the current activity in a static holder, inflates its layout and runs a
 * version check. When a user is logged in, it also handles that user's affiliate data and obtains
 * a Mixpanel instance.
 */
package com.brivavik.page;

import android.os.Bundle;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.brivavik.R;
import com.brivavik.extension.MyActivity;
import com.brivavik.extension.MyApplication;
import com.brivavik.helper.MyStaticVar;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.lib.preferences.VersionPreference;
import com.brivavik.schema.UserSchema;

public class MainActivity extends MyActivity {

    private static final String SCREEN_LABEL = "Home Screen";
    private Tracker tracker;

    private MixpanelAPI mixpanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Obtain the shared Tracker instance.
        tracker = MyApplication.getInstance().getGoogleAnalyticsTracker();

        // The screen name has to be set before the hit is sent, so that the view is recorded under
        // "Home Screen".
        tracker.setScreenName(SCREEN_LABEL);
        tracker.send(new HitBuilders.AppViewBuilder().build());

        // Other code can reach this activity through this static reference.
        MyStaticVar.CUR_ACTIVITY = this;

        setContentView(R.layout.tj_activity_main);
        VersionPreference.checkVersion(getApplicationContext());

        if(AuthenticationPreference.checkLogin(this)){
            // This runs only after checkLogin has returned true.
            UserSchema login = AuthenticationPreference.getLoggedInUser(this);

            if(login.hasAffiliate()){
                login.processAffiliate(this);
            }

            // This is assigned only when a user is logged in, so for a guest the field stays null.
            mixpanel = MixpanelAPI.getInstance(getApplicationContext(), "YOUR_MIXPANEL_TOKEN");
        }
    }
}
