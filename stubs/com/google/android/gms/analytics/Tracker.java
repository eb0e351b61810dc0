// Stand-in for Google Analytics (com.google.android.gms.analytics): part of Play services, which
// needs the Play services app and is not served here. Nothing is recorded or sent.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> params) {
    }
}
