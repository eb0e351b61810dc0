package com.brivavik.extension;

import android.support.v7.app.AppCompatActivity;

import com.brivavik.helper.MyStaticVar;

/**
 * Base of the app's screens. The push handler compares MyStaticVar.CUR_ACTIVITY with the screen it
 * wants to refresh, so every screen becomes the current activity when it resumes. Screens that also
 * clear it (onPause, onDestroy) do so themselves.
 */
public class MyActivity extends AppCompatActivity {

    @Override
    protected void onResume() {
        super.onResume();
        MyStaticVar.CUR_ACTIVITY = this;
    }
}
