/*
 * Shows the logged-in user's stored profile in editable fields, checks the edits and sends them to
 * the web service. onCreateView reads the user from AuthenticationPreference and fills or locks
 * fields according to verification state. The update button runs updateProfile, which either asks
 * for confirmation or starts the request at once. For an institution of type USER_PEKERJA whose
 * verification and phone status are both 2, the institution is saved first and its success
 * callback then starts the profile save. The profile success callback stores the returned user and
 * token, then opens phone verification or finishes the activity with RESULT_OK.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.picasso.Picasso;
import com.brivavik.R;
import com.brivavik.extension.MyFragment;
import com.brivavik.helper.MyMaterialDialog;
import com.brivavik.helper.MyString;
import com.brivavik.helper.MyUserVerification;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.schema.UserSchema;
import com.brivavik.webservice.ServiceGlobal;
import com.brivavik.webservice.interfaceGlobal.IUpdateInstitution;
import com.brivavik.webservice.interfaceGlobal.IUpdateUserProfile;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import rx.subscriptions.CompositeSubscription;

public class ProfileInformationTab extends MyFragment implements IUpdateInstitution, IUpdateUserProfile {

    private Context context;
    private Activity activity;
    private View v;
    private TextView tvName, tvUsername, tvPhone, tvLine, tvCompanyName, tvPekerjaan;
    /**
     * Static, so the value is shared by every instance and outlives this fragment; it is set to 1
     * after a successful profile save and is not reset anywhere in this class.
     */
    public static int update = 0;
    /**
     * Null until the stored gender is 0 or 1 or a radio button is picked; updateProfile refuses to
     * submit while it is still null.
     */
    private Integer selectedGender;
    /**
     * Holds whichever dialog was built last, confirmation or loading; the service callbacks
     * dismiss it, so each request must start only after md has been assigned.
     */
    private MaterialDialog md;
    private UserSchema user;
    /**
     * Created in onCreateView, passed to the profile update call and unsubscribed in
     * onDestroyView.
     */
    private CompositeSubscription subscription;

    public static ProfileInformationTab newInstance() {
        ProfileInformationTab fragment = new ProfileInformationTab();

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host activity is kept for building dialogs, passing to the service calls and setting
        // the result when the screen finishes.
        this.activity = activity;
        this.context = activity.getApplicationContext();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
    }

    @Override
    public void onDestroyView() {
        // The subscription is only non-null once onCreateView has run, so this relies on the view
        // having been created.
        if (md != null) md.dismiss();
        subscription.unsubscribe();

        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.profile_fragment_information, container, false);

        subscription = new CompositeSubscription();
        // This user object is the one doupdateProfile later overwrites with the form values and
        // sends.
        user = AuthenticationPreference.getLoggedInUser(context);

        // TextView *************************************************************************
        TextView name = (TextView) v.findViewById(R.id.text_name);
        name.setText(user.getName());

        TextView username = (TextView) v.findViewById(R.id.text_userinfo);
        username.setText("@"+user.getUsername());

        TextView email = (TextView) v.findViewById(R.id.editText_regis_email);
        email.setText(user.getEmail());
        email.setEnabled(false);

        tvName = (TextView) v.findViewById(R.id.editText_regis_name);
        tvName.setText(user.getName());

        // disable edit name when verified
        if(MyUserVerification.isInstitutionVerification(user) && user.getInstitution().getIdCardImg() != null){
            tvName.setEnabled(false);
        }

        tvUsername = (TextView) v.findViewById(R.id.editText_regis_username);
        tvUsername.setText(user.getUsername());

        tvPhone = (TextView) v.findViewById(R.id.editText_regis_phone);
        if(user.getPhone() != null) tvPhone.setText(user.getPhone());

        tvLine = (TextView) v.findViewById(R.id.editText_regis_line);
        // getCredential() must be non-null here; only the Line id inside it may be missing.
        if(user.getCredential().getLineId() != null) tvLine.setText(user.getCredential().getLineId());

        // The company and job fields stay hidden unless all four conditions hold; tvCompanyName
        // and tvPekerjaan are only assigned inside this branch, and updateProfile repeats the same
        // check before reading them.
        if(MyUserVerification.isInstitutionVerification(user) && user.getInstitution().getType().intValue() == UpdateInstitutionActivity.USER_PEKERJA && user.getVerificationStatus().intValue() == 2 && user.getPhoneStatus().intValue() == 2){ // if user pekerja and has been verified
            tvCompanyName = (TextView) v.findViewById(R.id.editText_regis_nama_perusahaan);
            tvPekerjaan = (TextView) v.findViewById(R.id.editText_regis_pekerjaan);

            tvCompanyName.setVisibility(View.VISIBLE);
            tvPekerjaan.setVisibility(View.VISIBLE);

            tvCompanyName.setText(user.getInstitution().getName());
            tvPekerjaan.setText(user.getInstitution().getJob());
        }

        // IMAGE VIEW ***********************************************************************
        if(user.getPhotoURL() != null) Picasso.with(context).load(user.getPhotoURL()).error(R.drawable.ic_profpic).into((CircleImageView)v.findViewById(R.id.photoURL));

        // RADIO GROUP **********************************************************************
        if(user.getGender() != null) {
            // A stored gender of 0 checks the male button and 1 the female; any other value leaves
            // selectedGender null, so the user must pick one before saving.
            if(user.getGender() == 0){
                ((RadioGroup)v.findViewById(R.id.radioGroup_gender)).check(R.id.radioButton_male);
                selectedGender = 0;
            }
            else if(user.getGender() == 1){
                ((RadioGroup)v.findViewById(R.id.radioGroup_gender)).check(R.id.radioButton_female);
                selectedGender = 1;
            }
        }

        // disable gender when verified
        if(user.getVerificationStatus().intValue() == 2) {
            ((RadioGroup) v.findViewById(R.id.radioGroup_gender)).setEnabled(false);
            ((RadioButton) v.findViewById(R.id.radioButton_male)).setEnabled(false);
            ((RadioButton) v.findViewById(R.id.radioButton_female)).setEnabled(false);
        }
        else{
            ((RadioGroup) v.findViewById(R.id.radioGroup_gender)).setEnabled(true);
            ((RadioButton) v.findViewById(R.id.radioButton_male)).setEnabled(true);
            ((RadioButton) v.findViewById(R.id.radioButton_female)).setEnabled(true);
        }

        String list[] = {
                getString(R.string.profile_listitem_rider),
                getString(R.string.profile_listitem_hunter)
        };

        // BUTTON ***************************************************************************
        v.findViewById(R.id.button_update_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateProfile();
            }
        });

        ((RadioGroup)v.findViewById(R.id.radioGroup_gender)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View radioButton = v.findViewById(checkedId);
                // The stored gender is the checked button's position inside the group, so the
                // order of the buttons in the layout decides which value is 0 and which is 1.
                selectedGender = ((RadioGroup)v.findViewById(R.id.radioGroup_gender)).indexOfChild(radioButton);
            }
        });
        return this.v;
    }

    /**
     * Every check runs before anything is decided, so all failing fields show their errors at
     * once; valid stays true only if none fail. Only the phone error is cleared first.
     */
    public void updateProfile(){
        tvPhone.setError(null);

        boolean valid = true;

        if (tvName.getText().toString().isEmpty()) {
            tvName.setError(getString(R.string.register_validate_required_name));
            valid = false;
        }

        if (tvUsername.getText().toString().isEmpty()) {
            tvUsername.setError(getString(R.string.register_validate_required_username));
            valid = false;
        }
        else if (!tvUsername.getText().toString().matches("[a-zA-Z0-9]+") ){
            tvUsername.setError(getString(R.string.register_validate_format_username));
            valid = false;
        }
        else if (tvUsername.getText().toString().length() < 4 || tvUsername.getText().toString().length() > 20) {
            tvUsername.setError(getString(R.string.register_validate_length_username));
            valid = false;
        }

        if (tvPhone.getText().toString().isEmpty()) {
            tvPhone.setError(getString(R.string.profile_validation_required_phone));
            valid = false;
        }
        else if(!tvPhone.getText().toString().startsWith("0") && !tvPhone.getText().toString().startsWith("+62")){
            tvPhone.setError(getString(R.string.profile_validation_format_phone));
            valid = false;
        }

        // Gender has no field to hold an error, so a missing choice is reported with a toast.
        if (selectedGender == null) {
            Toast.makeText(this.activity.getApplicationContext(), getString(R.string.register_validate_required_gender), Toast.LENGTH_LONG).show();
            valid = false;
        }

        // Same condition as in onCreateView, which guarantees that the two company fields read
        // here were assigned there.
        if(MyUserVerification.isInstitutionVerification(user) && user.getInstitution().getType().intValue() == UpdateInstitutionActivity.USER_PEKERJA && user.getVerificationStatus().intValue() == 2 && user.getPhoneStatus().intValue() == 2) { // if user pekerja and has been verified
            if (tvCompanyName.getText().toString().isEmpty()) {
                tvCompanyName.setError(getResources().getString(R.string.profile_validation_company_name));
                valid = false;
            }
            if (tvPekerjaan.getText().toString().isEmpty()) {
                tvPekerjaan.setError(getResources().getString(R.string.profile_validation_pekerjaan));
                valid = false;
            }
        }

        if(valid){
            // When this comparison holds, a confirmation dialog runs doupdateProfile on the
            // positive button; otherwise the request starts without asking.
            if(user.getUsername().equals(tvUsername.getText())) {
                // CREATE DIALOG
                md = MyMaterialDialog.createConfirmation(this.activity, getString(R.string.profile_update_confirmation), getString(R.string.confirmation_yes), getString(R.string.confirmation_cancel)).callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        doupdateProfile();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                    }
                }).cancelable(false).build();

                // SHOW DIALOG
                MyMaterialDialog.show(md);
            }
            else {
                // Jika institution pekerja dan sudah divalidasi
                if(MyUserVerification.isInstitutionVerification(user) && user.getInstitution().getType().intValue() == UpdateInstitutionActivity.USER_PEKERJA && user.getVerificationStatus().intValue() == 2 && user.getPhoneStatus().intValue() == 2) {
                    // The institution request goes first, and onSuccessUpdateInsitution then calls
                    // doupdateProfile, so the two saves run one after the other.
                    doupdateWorkerInstitution();
                }
                else { // update Profile
                    doupdateProfile();
                }
            }
        }
    }

    /**
     * Sends the nested map {institution: {type, name, job}} with type fixed to USER_PEKERJA, after
     * showing a loading dialog that the institution callbacks dismiss.
     */
    private void doupdateWorkerInstitution(){
        // REQUEST DATA
        Map<String, String> data = new HashMap<>();
        data.put("type", String.valueOf(UpdateInstitutionActivity.USER_PEKERJA));
        data.put("name", tvCompanyName.getText().toString());
        data.put("job", tvPekerjaan.getText().toString());

        Map<String, Map<String, String>> dataRequest = new HashMap<>();
        dataRequest.put("institution", data);

        // Loading Dialog
        md = MyMaterialDialog.createLoading(this.activity, getString(R.string.profile_loading_update), false).build();

        // SHOW DIALOG
        MyMaterialDialog.show(md);

        // CALL SERVICE
        ServiceGlobal.updateInstitution(this.activity, this, user.getId(), dataRequest, AuthenticationPreference.getAccessToken(context));
    }

    /**
     * Called from the confirmation dialog, directly from updateProfile, and after a successful
     * institution save. The cached user is changed before the call, so it keeps the edits even if
     * the request fails; the name passes through MyString.firstCapWords and each value becomes a
     * String by concatenation.
     */
    private void doupdateProfile(){
        // ASSIGN VALUE
        user.setName(""+ MyString.firstCapWords(tvName.getText().toString()));
        user.setUsername(""+tvUsername.getText());
        user.setGender(selectedGender);
        user.setPhone(""+tvPhone.getText());
        user.getCredential().setLineId(""+tvLine.getText());

        // Loading Dialog
        md = MyMaterialDialog.createLoading(this.activity, getString(R.string.profile_loading_update), false).build();

        // SHOW DIALOG
        MyMaterialDialog.show(md);

        // CALL SERVICE
        ServiceGlobal.updateUserProfile(this.activity, this, subscription, user.getId(), user, AuthenticationPreference.getAccessToken(context));
    }

    @Override
    public String getTagText() {
        return null;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onSuccessUpdateInsitution(UserSchema user) {
        // The institution loading dialog is closed before doupdateProfile builds and shows its
        // own.
        md.dismiss();

        // call service update profile
        doupdateProfile();
    }

    @Override
    public void onErrorUpdateInstitution(String mess) {
        md.dismiss();

        // show message
        Toast.makeText(this.context, mess, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFailureUpdateInsitution() {
        md.dismiss();

        // show message
        Toast.makeText(this.context, R.string.update_profile_failure, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccessShowProfile(UserSchema user, String accessToken, String mess) {
        // The returned user is saved first, the token only when a new one arrives, and the field
        // is then reloaded from preferences so later reads use the saved copy.
        AuthenticationPreference.setUser(this.context, user);

        // set access token
        if(accessToken!=null){
            AuthenticationPreference.setAccessToken(this.context, accessToken);
        }

        ProfileInformationTab.this.user = AuthenticationPreference.getLoggedInUser(this.context);

        update = 1;
        md.dismiss();

        // show message
        if(ProfileInformationTab.this.user.getChangePhone() == null) Toast.makeText(this.context, mess, Toast.LENGTH_SHORT).show();

        // verify the new phone number, otherwise finish with result
        if(ProfileInformationTab.this.user.getChangePhone() != null){
            // A pending changePhone means the new number still needs verification, so the verify
            // screen opens and this activity is not finished.
            UpdateVerifyMobileActivity.openVerifyMobile(this.activity);
        }
        else {
            // The result intent carries no extras; only RESULT_OK is reported back.
            Intent results = new Intent();
            activity.setResult(Activity.RESULT_OK, results);
            activity.finish();
        }
    }

    @Override
    public void onErrorShowProfile(String mess) {
        // Shows the message returned with the error and leaves the form as it was, so the user can
        // retry.
        md.dismiss();

        // show massage
        Toast.makeText(this.context, mess, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailureShowProfile() {
        md.dismiss();

        // show message
        Toast.makeText(this.context, R.string.update_profile_failure, Toast.LENGTH_SHORT).show();
    }
}
