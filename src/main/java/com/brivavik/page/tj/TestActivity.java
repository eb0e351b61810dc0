/*
 * Test screen that lists stored push notifications and lets the user add or remove them from a
 * dialog. show() rebuilds the text view from PushNotification.getAll after each action and on
 * start. The floating button offers Create, which stores a notification with message id "0" or
 * "1"; Curate, which deletes with the selection "pn_message = 1"; and Clear, which deletes with a
 * null selection. The static test() opens this screen in place of the caller when TEST_MODE is on.
 */
package com.brivavik.page.tj;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brivavik.R;
import com.brivavik.helper.MyMaterialDialog;
import com.brivavik.lib.pushnotification.PushNotification;

import java.util.ArrayList;
import java.util.Random;

public class TestActivity extends AppCompatActivity {

    /**
     * Private and never assigned anywhere else, so test() as written always returns false.
     */
    private static boolean TEST_MODE = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.tj_test_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        show();

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MyMaterialDialog
                        .createConfirmation(TestActivity.this, "What to do", "Create", "Curate", "Clear")
                        .callback(
                                new MaterialDialog.ButtonCallback() {
                                    @Override
                                    public void onPositive(MaterialDialog dialog) {

                                        super.onPositive(dialog);

                                        PushNotification mPushNotification = new PushNotification();
                                        // nextInt() % 2 is -1, 0 or 1, and abs maps that to 0 or
                                        // 1; for example -7 % 2 is -1, which becomes "1".
                                        mPushNotification.setMessageId((Math.abs((new Random()).nextInt() % 2)) + "");
                                        mPushNotification.create(getApplicationContext());

                                        show();

                                    }

                                    @Override
                                    public void onNegative(MaterialDialog dialog) {

                                        super.onNegative(dialog);

                                        PushNotification mPushNotification = new PushNotification();
                                        // The selection is passed as a plain string; Clear below
                                        // passes null instead.
                                        mPushNotification.delete(getApplicationContext(), "pn_message = 1");

                                        show();

                                    }

                                    @Override
                                    public void onNeutral(MaterialDialog dialog) {

                                        super.onNeutral(dialog);

                                        PushNotification mPushNotification = new PushNotification();
                                        mPushNotification.delete(getApplicationContext(), null);

                                        show();

                                    }
                                }
                        ).show();

            }
        });

    }

    public void show() {

        String show = "";

        // Raw cast to ArrayList, so getAll must return an ArrayList or this throws
        // ClassCastException.
        ArrayList<PushNotification> mPushNotifications = (ArrayList) new PushNotification().getAll(getApplicationContext());

        for (PushNotification pn : mPushNotifications) {

            // Each notification's toString goes on its own line; an empty list leaves the text
            // view blank.
            show += pn.toString();
            show += "\n";

        }

        TextView tv = (TextView) findViewById(R.id.tv_test);
        tv.setText(show);

    }

    /**
     * When TEST_MODE is set, opens this screen, finishes the caller and returns true; otherwise it
     * does nothing and returns false.
     */
    public static boolean test(Activity activity) {

        boolean status = false;

        if (TEST_MODE) {

            activity.startActivity(
                    new Intent(
                            activity,
                            TestActivity.class
                    )
            );
            activity.finish();
            status = true;

        }

        return status;

    }

}
