/*
 * Runs the phone-verification screen. On creation it loads the logged-in user and access token
 * from stored preferences, asks the server for the phone number to display, and asks the server to
 * send a verification code. Entering four digits in the pin field sends the code for checking
 * behind a loading dialog. The IVerifyMobile callbacks then show a result dialog. A "request code"
 * link reveals the resend and change-phone links and starts a 30-second countdown, and the shared
 * timeStop flag lets a resend through only after that countdown has finished.
 */
package com.brivavik.page.profile.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.brivavik.R;
import com.brivavik.extension.MyActivity;
import com.brivavik.helper.MyMaterialDialog;
import com.brivavik.lib.pinentry.PinEntryView;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.page.profile.view.ProfileActivity;
import com.brivavik.schema.UserSchema;
import com.brivavik.webservice.ServiceGlobal;
import com.brivavik.webservice.interfaceGlobal.IGetChangePhone;
import com.brivavik.webservice.interfaceGlobal.IRequestCodeVerify;
import com.brivavik.webservice.interfaceGlobal.IVerifyMobile;

import java.util.HashMap;
import java.util.Map;

/**
 * Each ServiceGlobal call below passes this activity as its listener, so server results come back
 * through the on... callback methods implemented here.
 */
public class UpdateVerifyMobileActivity extends MyActivity implements IGetChangePhone, IRequestCodeVerify, IVerifyMobile{

    private Activity activity;
    private Context context;
    private UserSchema user;
    private String accessToken;
    private CountDownTimer Count;
    private String mobilePhone;
    private TextView textViewInfo;
    private TextView textViewRequestCode;
    private PinEntryView pinCodeVerify;
    private MaterialDialog md;
    /**
     * True whenever no countdown is running. It starts true, each tick sets it false and onFinish
     * sets it back to true, and the resend click checks it before sending.
     */
    boolean timeStop = true;

    /**
     * These flags are passed to dialogAfterVerify to pick the dialog title and to decide whether
     * confirming the dialog leaves this screen.
     */
    private int VERIFY_FAILED = 0;
    private int VERIFY_SUCCESS = 1;

    /**
     * REORDER_TO_FRONT brings an existing instance of this screen forward rather than stacking a
     * new one, and NO_ANIMATION suppresses the transition.
     */
    public static void openVerifyMobile(Activity activity){
        Intent intent = new Intent(activity, UpdateVerifyMobileActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // The loading dialog and the countdown are stopped here so that neither keeps running
        // against the views of a destroyed activity.
        super.onDestroy();
        if(md != null) {
            md.dismiss();
        }
        if(Count != null) {
            Count.cancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_activity_verify_mobile);

        activity = this;
        // The application context is used for preference reads and toasts, so neither depends on
        // this activity's lifetime.
        context = getApplicationContext();
        Answers.getInstance().logCustom(new CustomEvent("Phone verification").putCustomAttribute("Step","2 - SMS sent"));

        //toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.tjOrange));
        if (toolbar != null) {
            toolbar.setTitle(getResources().getString(R.string.title_activity_verify_mobile));
            setSupportActionBar(toolbar);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The user and token must be loaded before showMobileNumber and the code request below,
        // since both send user.getId() and accessToken.
        user = AuthenticationPreference.getLoggedInUser(context);
        accessToken = AuthenticationPreference.getAccessToken(context);
        mobilePhone = user.getPhone();
        // The number appears only when onSucessGetChangePhone arrives. That callback fills
        // textViewInfo, which initView assigns.
        showMobileNumber();

        initView();
        initAction();

        // The first code is requested as soon as the screen opens, without waiting for a tap.
        ServiceGlobal.getCodeVerifyMobile(UpdateVerifyMobileActivity.this,this, user.getId(), accessToken);
    }

    private void initView() {
        textViewInfo = (TextView) findViewById(R.id.textview_phone_info);
        textViewRequestCode = (TextView) findViewById(R.id.textview_request_code);
        pinCodeVerify = (PinEntryView)findViewById(R.id.pin_code_verify);
        // Html.fromHtml lets markup in the string resource render as styled text.
        textViewRequestCode.setText(Html.fromHtml(getResources().getString(R.string.verify_mobile_request_code)));
    }

    private void initAction(){
        textViewRequestCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request link is swapped for the resend and change-phone links.
                textViewRequestCode.setVisibility(View.GONE);
                ((TextView)findViewById(R.id.textview_request_again)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.textview_change_phone)).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.textview_change_phone)).setText(Html.fromHtml(getResources().getString(R.string.verify_mobile_change_phone)));

                // The timer runs for 30000 ms with a tick every 1000 ms. Each tick divides the
                // remaining milliseconds by 1000 for the label, so 29000 remaining is shown as 29.
                Count = new CountDownTimer(30000,1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        timeStop = false;
                        ((TextView)findViewById(R.id.textview_request_again)).setText(Html.fromHtml(getResources().getString(R.string.verify_mobile_request_code_again, millisUntilFinished/1000)));
                    }

                    @Override
                    public void onFinish() {
                        timeStop = true;
                        ((TextView)findViewById(R.id.textview_request_again)).setText(Html.fromHtml(getResources().getString(R.string.verify_mobile_request_code_again_time_stop)));
                    }
                };
                Count.start();

            }
        });

        ((TextView)findViewById(R.id.textview_request_again)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A resend is ignored while the countdown runs. Once it has finished, the same
                // 30-second timer restarts and a new code is requested.
                if(timeStop) {
                    Count.start();
                    ServiceGlobal.getCodeVerifyMobile(UpdateVerifyMobileActivity.this, UpdateVerifyMobileActivity.this, user.getId(), accessToken);
                }
            }
        });


        ((TextView)findViewById(R.id.textview_change_phone)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UpdateVerifyMobileActivity.this, UpdateProfileActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // The profile edit screen opens and this screen closes, so the user leaves
                // verification to enter a different number.
                startActivityForResult(intent, 2);
                finish();
            }
        });

        pinCodeVerify.setOnPinEnteredListener(new PinEntryView.OnPinEnteredListener() {
            @Override
            public void onPinEntered(String str) {
                // Only a four-digit entry starts verification. Any other length the listener
                // reports is ignored.
                if(str.length() == 4) {
                    Answers.getInstance().logCustom(new CustomEvent("Phone verification").putCustomAttribute("Step","3 - verify number"));
                    doVerifyMobile();
                }
            }
        });

    }

    private void showMobileNumber(){
        Map<String, String> options = new HashMap<String, String>();
        // The server is asked for phoneStatus and changePhone, and only changePhone is read in the
        // callback.
        options.put("select", "phoneStatus changePhone");

        ServiceGlobal.getChangePhone(this, this, user.getId(), options, accessToken);
    }

    private void doVerifyMobile(){
        // The dialog is kept in the md field so the verify callbacks and onDestroy can dismiss it.
        md = MyMaterialDialog.createLoading(this, getResources().getString(R.string.loading_text), false).build();
        MyMaterialDialog.show(md);
        Map<String, String> options = new HashMap<String, String>();
        // The code sent is read again from the pin view rather than taken from the string passed
        // to the listener.
        options.put("code", pinCodeVerify.getText().toString());
        ServiceGlobal.verifyMobilePhone(this, this, user.getId(), options, accessToken);
    }

    private void showData(){
        textViewInfo.setText(getResources().getString(R.string.verify_mobile_info, mobilePhone));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSuccessRequestCode() {
        Toast.makeText(getApplicationContext(), R.string.verify_mobile_request_code_success, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onErrorRequestCode(String messageError) {
        Toast.makeText(getApplicationContext(), messageError, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFailureRequestCode() {
        Toast.makeText(getApplicationContext(), R.string.failure_connection_empty_data, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccessVerifyMobile(String message, UserSchema userSchema) {
        // The returned user replaces the stored logged-in user before the result dialog appears.
        AuthenticationPreference.setUser(context, userSchema);
        md.dismiss();
        this.dialogAfterVerify(VERIFY_SUCCESS, userSchema, message);
    }

    @Override
    public void onErrorVerifyMobile(String messageError) {
        md.dismiss();
        this.dialogAfterVerify(VERIFY_FAILED, null, messageError);
    }

    @Override
    public void onFailureVerifyMobile() {
        md.dismiss();
        this.dialogAfterVerify(VERIFY_FAILED, null, getResources().getString(R.string.failure_connection_empty_data));
    }

    /**
     * Builds the result dialog from a custom layout. The flag chooses the title, and messageError
     * is shown as the body for success and failure alike.
     */
    private void dialogAfterVerify(final int flagSuccess, final UserSchema userSchema, String messageError){
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View customView = layoutInflater.inflate(R.layout.tj_dialog, null);
        LinearLayout linearLayout = (LinearLayout) customView.findViewById(R.id.linearLayout_dialog);
        TextView txtTitle = (TextView) customView.findViewById(R.id.text_title);
        TextView txtMessage = (TextView) customView.findViewById(R.id.text_message);
        // Only the success title is upper-cased.
        if(flagSuccess == VERIFY_SUCCESS) {
            txtTitle.setText(getResources().getString(R.string.verify_mobile_header_success).toUpperCase());
        }else if(flagSuccess == VERIFY_FAILED){
            txtTitle.setText(getResources().getString(R.string.verify_mobile_header_failed));
        }
        txtMessage.setText(messageError);

        // The dialog cannot be cancelled, so it closes only when the user presses OK.
        MaterialDialog md = MyMaterialDialog.createConfirmation(this, linearLayout, getResources().getString(R.string.confirmation_ok), "")
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // The pin is cleared whatever the outcome, so after a failure the user can
                        // type a new code at once.
                        pinCodeVerify.clearText();
                        if(flagSuccess == VERIFY_SUCCESS) {
                            // The old profile screen is closed before a fresh one is opened for
                            // the same user id. Errors from finish are swallowed so the navigation
                            // still goes ahead.
                            if(ProfileActivity.instance!= null) {
                                try {
                                    ProfileActivity.instance.finish();
                                } catch (Exception e) {
                                }
                            }
                            ProfileActivity.openProfile(UpdateVerifyMobileActivity.this, user.getId());
                            if(UpdateProfileActivity.instance!= null){
                                try{
                                    UpdateProfileActivity.instance.finish();
                                }catch (Exception e){}
                            }
                            // After a successful verification this screen closes last, once the
                            // profile is reopened and the edit screen has been closed.
                            finish();
                        }
                    }
                })
                .cancelable(false).build();
        MyMaterialDialog.show(md);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the profile is opened, and any existing edit and
        // profile instances are finished. Their errors are swallowed.
        super.onBackPressed();
        ProfileActivity.openProfile(this, user.getId());
        if(UpdateProfileActivity.instance!= null){
            try{
                UpdateProfileActivity.instance.finish();
            }catch (Exception e){}
        }
        if(ProfileActivity.instance!= null){
            try{
                ProfileActivity.instance.finish();
            }catch (Exception e){}
        }
    }

    @Override
    public void onSucessGetChangePhone(UserSchema userSchema) {
        // The displayed number becomes the pending changePhone value from the server, replacing
        // the user.getPhone() value set in onCreate.
        mobilePhone = userSchema.getChangePhone();
        showData();
    }

    /**
     * An error or a connection failure leaves the info text untouched, because showData is never
     * called.
     */
    @Override
    public void onErrorGetChangePhone(String error) {

    }

    @Override
    public void onFailureGetChangePhone() {

    }
}
