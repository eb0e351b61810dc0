/*
 * Lets the logged-in user set or change a password. The old-password field is hidden when the
 * stored user has no password set; the three fields are checked and the passwords are passed
 * through MyConverterMD5.md5 before the request. On success the profile is fetched again, saved to
 * AuthenticationPreference, the message kept from the password response is shown, and the activity
 * finishes with RESULT_OK. One loading dialog spans both requests: the password error callbacks or
 * the profile callbacks dismiss it.
 */
package com.brivavik.page.profile.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brivavik.R;
import com.brivavik.extension.MyFragment;
import com.brivavik.helper.MyConverterMD5;
import com.brivavik.helper.MyMaterialDialog;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.schema.UserSchema;
import com.brivavik.webservice.ApiResponse;
import com.brivavik.webservice.ServiceGlobal;
import com.brivavik.webservice.interfaceGlobal.IShowUserProfile;
import com.brivavik.webservice.interfaceGlobal.IUpdatePassword;

import java.util.HashMap;

public class ProfilePasswordTab extends MyFragment implements IShowUserProfile, IUpdatePassword {

    private View v;
    private TextView tvOldPassword, tvNewPassword, tvConfirmPassword;
    private Context context;
    private Activity activity;
    private MaterialDialog md;
    /**
     * Holds the password response's message until the profile reload succeeds and it can be shown.
     */
    private String messageSuccessUpdatePassword;
    private UserSchema user;

    public static ProfilePasswordTab newInstance() {
        ProfilePasswordTab fragment = new ProfilePasswordTab();

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.activity = activity;
        this.context = activity.getApplicationContext();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // md is only built once a valid form is submitted, hence the null check.
        if(md!=null){
            md.dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            v = inflater.inflate(R.layout.profile_fragment_password, container, false);
            user = AuthenticationPreference.getLoggedInUser(context);

            tvOldPassword = (TextView) v.findViewById(R.id.editText_old_password);
            tvNewPassword = (TextView) v.findViewById(R.id.editText_new_password);
            tvConfirmPassword = (TextView) v.findViewById(R.id.editText_confirm_password);

            // hide old password if not set
            if(!user.getPasswordSet()) {
                // With no password set there is nothing to confirm, so the field is hidden,
                // updatePassword skips its check and an empty oldPassword is sent.
                tvOldPassword.setVisibility(View.GONE);
            }

            // BUTTON ***************************************************************************
            Button updatePassword = (Button) v.findViewById(R.id.button_update_password);
            updatePassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updatePassword();
                }
            });

        return v;
    }

    /**
     * All errors are cleared first and every rule runs, so each failing field shows its message in
     * the same pass.
     */
    private void updatePassword(){
        tvOldPassword.setError(null);
        tvNewPassword.setError(null);
        tvConfirmPassword.setError(null);

        boolean valid = true;

        if(user.getPasswordSet()) { // validate old password if exist
            if (tvOldPassword.getText().toString().isEmpty()) {
                tvOldPassword.setError(getString(R.string.update_password_validate_required_old_password));
                valid = false;
            }
        }

        if (tvNewPassword.getText().toString().isEmpty()) {
            tvNewPassword.setError(getString(R.string.update_password_validate_required_new_password));
            valid = false;
        }

        if (tvConfirmPassword.getText().toString().isEmpty()) {
            tvConfirmPassword.setError(getString(R.string.update_password_validate_required_repassword));
            valid = false;
        }

        // Two empty fields are equal, so they only get the required errors; with new "abc" and
        // confirm empty, this message replaces the confirm field's required error.
        if (!tvNewPassword.getText().toString().equals(tvConfirmPassword.getText().toString())) {
            tvConfirmPassword.setError(getString(R.string.update_password_validate_required_pass_not_match));
            valid = false;
        }

        if(valid) {

            // REQUEST DATA
            HashMap<String, String> dataRequest = new HashMap<>();

            // Only the value returned by MyConverterMD5.md5 is sent, never the typed text.
            if(user.getPasswordSet()){ // request olPassword if password was set
                dataRequest.put("oldPassword", MyConverterMD5.md5(tvOldPassword.getText().toString()));
            }
            else{ // put empty string
                dataRequest.put("oldPassword", "");
            }
            dataRequest.put("newPassword", MyConverterMD5.md5(tvNewPassword.getText().toString()));

            // CREATE MATERIAL DIALOG
            md = MyMaterialDialog.createLoading(getActivity(), getString(R.string.profile_loading_update_password), false).build();

            // SHOW LOADING
            MyMaterialDialog.show(md);

            // CALL SERVICE UPDATE PASSWORD
            ServiceGlobal.updatePassword(activity, this, user.getId(), dataRequest, AuthenticationPreference.getAccessToken(context));
        }
    }

    @Override
    public String getTagText() {
        return null;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * The loading dialog stays open while a profile fetch runs, so the stored user is refreshed
     * before the screen closes.
     */
    @Override
    public void onSuccessUpdatePassword(ApiResponse success) {
        // save message
        messageSuccessUpdatePassword = success.getMessage();

        // call service to update user (get data user for aplication)
        ServiceGlobal.showUserProfile(activity, this, null, user.getId(), AuthenticationPreference.getAccessToken(context));
    }

    @Override
    public void onErrorUpdatePassword(String mess) {
        // The dialog closes here because the profile fetch never starts on this path.
        md.dismiss();

        // show error message
        Toast.makeText(this.context.getApplicationContext(), mess, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFailureUpdatePassword() {
        md.dismiss();

        Toast.makeText(this.context.getApplicationContext(), R.string.update_password_failure, Toast.LENGTH_LONG).show();
    }

    /**
     * The fresh user replaces both the field and the stored copy before the toast is shown and the
     * activity finishes.
     */
    @Override
    public void onSuccessShowProfile(UserSchema user) {
        // update user schema preference
        this.user = user;

        // set user
        AuthenticationPreference.setUser(this.context, this.user);

        // Success Message
        Toast.makeText(this.context.getApplicationContext(), messageSuccessUpdatePassword, Toast.LENGTH_LONG).show();

        md.dismiss();

        // finish with result
        Intent results = new Intent();
        // The result intent carries no extras; only RESULT_OK is reported.
        activity.setResult(Activity.RESULT_OK, results);
        activity.finish();
    }

    @Override
    public void onErrorShowProfile(String mess) {
        md.dismiss();

        // show message
        Toast.makeText(this.context.getApplicationContext(), mess, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFailureShowProfile() {
        md.dismiss();

        // show message
        Toast.makeText(this.context.getApplicationContext(), R.string.update_password_failure, Toast.LENGTH_LONG).show();
    }
}
