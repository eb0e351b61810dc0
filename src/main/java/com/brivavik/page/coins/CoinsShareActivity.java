/*
 * Shows a share button and a bug-report button with fixed texts. The share button passes the
 * logged-in user's username to ShareActivity.shareBrivaVik, and the bug-report button opens
 * Instabug's reporting flow. The user is read from AuthenticationPreference once in onCreate. A
 * static instance field points at the screen until finish clears it.
 */
package com.brivavik.page.coins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.instabug.library.Instabug;
import com.brivavik.R;
import com.brivavik.extension.MyActivity;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.page.tj.ShareActivity;
import com.brivavik.schema.UserSchema;

public class CoinsShareActivity extends MyActivity {

    public static CoinsShareActivity instance = null;
    private UserSchema user;
    private Activity activity;
    private Context context;

    /**
     * Started without animation and without asking for a result; REORDER_TO_FRONT brings an
     * existing instance forward rather than opening a second one.
     */
    public static void openShareCoin(Activity activity){
        Intent i = new Intent(activity, CoinsShareActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(i);
    }

    @Override
    public void finish() {
        super.finish();
        // Clears the static reference so it does not outlive the finished screen.
        instance = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coins_share_activity);
        instance = this;
        activity = this;
        context  = getApplicationContext();
          /*
        * Initialize Toolbar*/
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.tjOrange));
        if (toolbar != null) {
            toolbar.setTitle(getResources().getString(R.string.title_activity_coins));
            setSupportActionBar(toolbar);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //INitialize Veriabel
        user  = AuthenticationPreference.getLoggedInUser(context);

        /** initialize view**/
        (((TextView)findViewById(R.id.button_isi_kampus))).setText(getResources().getString(R.string.coins_button_share_coins));
        (((TextView)findViewById(R.id.info_get_coin))).setText(getResources().getString(R.string.coins_info_text_share_coins));
        (((TextView)findViewById(R.id.button_isi_kampus))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the user captured in onCreate, not a fresh read.
                ShareActivity.shareBrivaVik(CoinsShareActivity.this, user.getUsername());
            }
        });
        (((TextView)findViewById(R.id.button_lapor_bug))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens Instabug's bug-reporting UI over this screen.
                Instabug.invoke();
            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        }

        // Every item, including home after onBackPressed, is also passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }

}
