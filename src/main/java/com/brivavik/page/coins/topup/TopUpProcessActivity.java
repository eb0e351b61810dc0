/*
 * Shows a waiting screen after a confirmed top-up and leads back to the coins screen. onCreate
 * loads the logged-in user. Both close controls go through onBackPressed, which opens
 * CoinsActivity for that user's id and finishes this screen.
 */
package com.brivavik.page.coins.topup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivavik.R;
import com.brivavik.extension.MyActivity;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.page.coins.CoinsActivity;
import com.brivavik.schema.UserSchema;

public class TopUpProcessActivity extends MyActivity {

    private Context context;
    private Activity activity;

    private ImageView imageViewClose;
    private LinearLayout linearLayoutClose;

    private UserSchema userSchema;

    public static void openWaitingProcess(Activity from) {
        Intent intent = new Intent(from, TopUpProcessActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topup_process_waiting_activity);

        activity = this;
        context = getApplicationContext();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.tjOrange));

        if (toolbar != null) {
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar is attached as the action bar and then hidden, so its title and up arrow are
        // not shown on this screen.
        toolbar.setVisibility(View.GONE);

        // Read once here because onBackPressed needs the user's id to reopen the coins screen.
        userSchema = AuthenticationPreference.getLoggedInUser(context);

        initView();
        initAction();
    }

    private void initView(){
        linearLayoutClose = (LinearLayout) findViewById(R.id.linearLayout_close);
        imageViewClose = (ImageView) findViewById(R.id.img_close);
    }

    private void initAction(){
        imageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TopUpProcessActivity.this.onBackPressed();
            }
        });

        linearLayoutClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TopUpProcessActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // CoinsActivity is opened again here because the confirm screen finishes it when the
        // top-up is confirmed.
        CoinsActivity.openCoins(this, userSchema.getId());
        finish();
    }

}
