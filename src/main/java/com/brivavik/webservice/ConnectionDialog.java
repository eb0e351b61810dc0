/*
 * Shows a modal dialog with a connection-failure message, at most once per activity and only while
 * DashboardTab reports itself in the foreground. Two static fields carry state across calls: the
 * last activity seen and whether it may still show the dialog. Calls for A, then A again, then B,
 * then A show the dialog on the first, third and fourth calls, because switching activity resets
 * the flag.
 */
package com.brivavik.webservice;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brivavik.R;
import com.brivavik.helper.MyMaterialDialog;
import com.brivavik.page.DashboardTab;

import rx.Observable;

public class ConnectionDialog {
    /**
     * Compared by reference, so only a different Activity instance resets the flag.
     */
    private static Activity tempActivity;
    /**
     * Stays true when the dashboard is not in the foreground, so a later call for the same
     * activity can still show the dialog.
     */
    private static boolean sameActivity = true;


    public static void dialog(Activity activity, Observable observable) {

        // A different activity may show the dialog again
        if (tempActivity != activity) {
            tempActivity = activity;
            sameActivity = true;
        }

        // Only show dialog while the dashboard is in foreground
        // and only once per activity
        if (DashboardTab.isForeground && sameActivity) {

            // Cleared before building, so repeated calls from the same activity are skipped until
            // another activity calls.
            sameActivity = false;

            MaterialDialog.Builder myMaterialDialog;

            final LinearLayout layoutLinear = new LinearLayout(activity);
            layoutLinear.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams layoutLinearParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutLinearParam.gravity = Gravity.CENTER_HORIZONTAL;

            final TextView successfullySent = new TextView(activity);
            successfullySent.setText(activity.getString(R.string.failure_connection_empty_data));
            successfullySent.setGravity(Gravity.CENTER_HORIZONTAL);
            // Padding is in pixels: 32 at the sides, 80 above the text and none below.
            successfullySent.setPadding(32, 80, 32, 0);

            layoutLinear.addView(successfullySent);

            myMaterialDialog = MyMaterialDialog.createConfirmation(activity,
                    layoutLinear,
                    activity.getString(R.string.trips_label_oke),
                    "");

            myMaterialDialog.callback(new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog materialDialog) {
                    materialDialog.dismiss();
                }

                @Override
                public void onNegative(MaterialDialog materialDialog) {
                    super.onNegative(materialDialog);
                }
            });

            // With cancelable false, back presses and outside touches leave the dialog open, so
            // the OK button is the way to close it.
            myMaterialDialog.cancelable(false);

            MyMaterialDialog.show(myMaterialDialog.build());
        }
    }
}
