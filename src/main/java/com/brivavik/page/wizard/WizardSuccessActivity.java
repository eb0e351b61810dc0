/*
 * Shows a closing screen after the wizard and picks its text and next step from the logged-in
 * user's verification status, read once from AuthenticationPreference. A status below 2 shows the
 * free-coin text and a continue-to-verification label, and the tap opens the user's profile. Any
 * other status shows an OK label, and the tap switches the dashboard to its trip tab. Back presses
 * are swallowed, so the tappable row is the in-app way forward.
 */
package com.brivavik.page.wizard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivavik.R;
import com.brivavik.extension.MyActivity;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.page.DashboardTab;
import com.brivavik.page.profile.view.ProfileActivity;
import com.brivavik.schema.UserSchema;

public class WizardSuccessActivity extends MyActivity {

    private Activity activity;
    private Context context;
    private UserSchema userSchema;

    /**
     * The caller is finished right after this screen starts, so it is taken off the back stack and
     * the user cannot return to the wizard.
     */
    public static void openWizardSuccess(Activity activity){
        Intent intent = new Intent(activity, WizardSuccessActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wizard_success_activity);

        activity = this;
        context = getApplicationContext();
        // This user snapshot feeds both the layout choice below and the click handler, so a status
        // change made while the screen is open is not picked up.
        userSchema = AuthenticationPreference.getLoggedInUser(context);

        // The string resource is parsed as HTML, so markup inside it shows as styled text rather
        // than literal tags.
        SpannableString spannedString = new SpannableString(Html.fromHtml(getString(R.string.wizard_sucess_message)));
        ((TextView) findViewById(R.id.text_message)).setText(spannedString);

        // Example: status 1 shows the coin text and the verification label, while status 2 or
        // higher hides the coin text and shows OK.
        if (userSchema.getVerificationStatus().intValue() < 2){//belom verifikasi
            ((TextView) findViewById(R.id.text_koin_gratis)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.text_lanjut)).setText(getString(R.string.trips_label_lanjut_verifikasi));
        } else {
            ((TextView) findViewById(R.id.text_koin_gratis)).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.text_lanjut)).setText(getString(R.string.trips_label_oke));
        }


        ((LinearLayout) findViewById(R.id.linearLayout_lanjut)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen finishes first in both branches; the profile is then opened from this
                // finishing activity.
                finish();

                //Jika belum verifikasi
                if(userSchema.getVerificationStatus().intValue() < 2){
                    ProfileActivity.openProfile(WizardSuccessActivity.this, userSchema.getId());
                }else{
                    // DashboardTab.tabHost is a static field, so this branch needs the dashboard
                    // to have been created already and set that field.
                    DashboardTab.tabHost.setCurrentTab(DashboardTab.TAB_TRIP_SAYA);
                }
            }
        });
    }

    // Back navigation is disabled on this screen
    @Override
    public void onBackPressed() {
    }
}
