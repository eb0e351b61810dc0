/*
 * Shows the app-intro slide layout with no title and keeps the window open when the user touches
 * outside it.
 */
package com.brivavik.page.tj;

import android.os.Bundle;
import android.view.Window;

import com.brivavik.R;
import com.brivavik.extension.MyActivity;

public class ErrorFragment extends MyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before content is set, so these calls come ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appintro_slide1);
        setFinishOnTouchOutside(false);

    }

}
