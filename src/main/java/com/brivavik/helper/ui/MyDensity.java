package com.brivavik.helper.ui;

import android.app.Activity;

public class MyDensity {

    /**
     * Converts dp to pixels for the activity's screen, e.g. 50 dp on a density of 2.0 gives 100.
     */
    public static int densityHeight(Activity activity, int dp) {
        return Math.round(dp * activity.getResources().getDisplayMetrics().density);
    }
}
