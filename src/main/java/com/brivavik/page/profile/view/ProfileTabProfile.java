/*
 * Shows one user's institution, phone and line id in a fragment that takes its data from the host
 * activity's user field, not from arguments. One of two factories binds the fragment to either a
 * ProfileActivity or a TripProfileActivity and writes the user onto that parent. onCreateView then
 * inflates the layout, resets the institution text and hands off to the matching fill method,
 * which reads parent.user. Because the user lives on the parent, anything else reading that field
 * sees the value written here, and the last factory call wins. When the view of a
 * ProfileActivity-backed instance is destroyed, the parent's user is reloaded from the stored
 * login.
 */
package com.brivavik.page.profile.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivavik.R;
import com.brivavik.extension.MyFragment;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.page.profile.update.UpdateInstitutionActivity;
import com.brivavik.page.rides.newride.TripProfileActivity;
import com.brivavik.schema.UserSchema;

/**
 * After either factory, exactly one of parentProfile and parentProfileTrip is non-null. An
 * instance whose fields were never set by a factory has both null, and onCreateView then returns
 * the inflated layout without filling it.
 */
public class ProfileTabProfile extends MyFragment {

    // views
    private View v;

    // parent
    ProfileActivity parentProfile;

    /**
     * Each instance of this tab holds its own parent fields. The factory that created the instance
     * decides what it shows when its view is created.
     */
    TripProfileActivity parentProfileTrip;

    /**
     * Fetches the logged-in user from AuthenticationPreference and stores it on the activity
     * rather than on the fragment, so it replaces the value for every reader of
     * parentProfile.user. parentProfile must not be null, since its application context is read
     * here.
     */
    public static ProfileTabProfile newInstance(ProfileActivity parentProfile)
    {
        ProfileTabProfile fragment = new ProfileTabProfile();

        fragment.parentProfile =  parentProfile;

        // Left null so that only the ProfileActivity path is taken in onCreateView.
        fragment.parentProfileTrip = null;

        // set user
        fragment.parentProfile.user= AuthenticationPreference.getLoggedInUser(fragment.parentProfile.getApplicationContext());


        return fragment;
    }

    /**
     * Writes the caller's userSchema onto the trip activity instead of loading the stored login.
     * onDestroyView skips its reload for these instances because parentProfile stays null.
     */
    public static ProfileTabProfile newInstanceTrip(TripProfileActivity parentProfile, UserSchema userSchema)
    {
        ProfileTabProfile fragment = new ProfileTabProfile();

        // Cleared because onCreateView checks parentProfile first, so only this trip parent is
        // used.
        fragment.parentProfile =  null;

        fragment.parentProfileTrip = parentProfile;

        // set user
        fragment.parentProfileTrip.user = userSchema;


        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated with attachToRoot false, because the fragment framework adds the returned view
        // to container itself.
        v= inflater.inflate(R.layout.profile_own_tabprofile, container, false);

        // initial value
        institution = "";

        // institution was reset to empty just above because both fill methods append to it.
        // Without the reset, a recreated view would show the earlier text followed by the new one.
        if(parentProfile != null)
        {
            onCreateViewProfile( inflater,container, savedInstanceState );
        }
        else if(parentProfileTrip != null)
        {
            onCreateViewProfileFromTrip( inflater,container, savedInstanceState );
        }

        // The fill methods also return v, but that result is ignored here. v is returned whichever
        // branch ran, including when neither parent is set.
        return v;
    }


    @Override
    public String getTagText() {
        return null;
    }

    /**
     * Built by appending in the fill methods. It stays empty when the institution type matches
     * neither USER_MAHASISWA nor USER_PEKERJA, and the name view is then set to an empty string.
     */
    private String institution;

    @Override
    public boolean onBackPressed() {
        return false;
    }



    /**
     * Requires v to be inflated and parentProfile.user to be non-null with a non-null credential,
     * since both are dereferenced without checks. Fills the institution line, phone and line id,
     * then attaches toast listeners to the two hint icons.
     */
    public View onCreateViewProfile(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // initiate view
        final TextView tvInstitution =  (TextView) v.findViewById(R.id.tv_institutionname);
        final TextView tvPhonenumber =  (TextView) v.findViewById(R.id.tv_phonenumber);
        final TextView tvLineid =  (TextView) v.findViewById(R.id.tv_lineid);

        // check parent trip
        if(parentProfile.getClass().getCanonicalName() == TripProfileActivity.class.getCanonicalName())
        {
            // Runs only when the parent's canonical class name and TripProfileActivity's are the
            // same String object under ==; the contact layout is then hidden.
            LinearLayout ln = (LinearLayout) v.findViewById(R.id.linearLayout_kontak);
            ln.setVisibility(View.GONE);
        }

        // check status
        if(parentProfile.user.getInstitution() == null )
        {
            // With no institution, a dash is shown, and the icon and type label keep their layout
            // defaults.
            tvInstitution.setText("-");
        }
        else
        {
            // check user
            if(parentProfile.user.getInstitution().getType() == UpdateInstitutionActivity.USER_MAHASISWA )
            {
                // get institution
                if(parentProfile.user.getInstitution().getName() != null)
                {
                    // Student case: each present part is appended in order. Name "Uni A",
                    // department "Math" and sub-department "Algebra" give "Uni A (Math) -
                    // Algebra". A missing name with department "Math" gives " (Math)" with its
                    // leading space.
                    institution += parentProfile.user.getInstitution().getName();
                }
                // get department
                if(parentProfile.user.getInstitution().getDepartment() != null)
                {
                    institution += " (" + parentProfile.user.getInstitution().getDepartment() + ")";
                }
                // get sub-department
                if(parentProfile.user.getInstitution().getSubDepartment() != null)
                {
                    institution += " - " + parentProfile.user.getInstitution().getSubDepartment();
                }

                // show campus icon
                ImageView imgInstitution =  (ImageView) v.findViewById(R.id.img_institution);
                imgInstitution.setImageResource(R.drawable.ic_round_campus);

                // set institution type
                TextView tvInstitutiontype =  (TextView) v.findViewById(R.id.tv_institutiontype);
                tvInstitutiontype.setText(getString(R.string.profile_institution_kampus));

            }
            else if(parentProfile.user.getInstitution().getType() == UpdateInstitutionActivity.USER_PEKERJA )
            {
                // get institution
                if(parentProfile.user.getInstitutionName() != null)
                {
                    // Worker case: the name comes from user.getInstitutionName(), not from the
                    // institution object. Name "Office" and job "Clerk" give "Office (Clerk)".
                    institution += parentProfile.user.getInstitutionName();
                }
                // get job
                if(parentProfile.user.getInstitution().getJob() != null)
                {
                    institution += " (" + parentProfile.user.getInstitution().getJob() + ")";
                }

                // show job icon
                ImageView imgInstitution =  (ImageView) v.findViewById(R.id.img_institution);
                imgInstitution.setImageResource(R.drawable.ic_round_job);

                // set institution type
                TextView tvInstitutiontype =  (TextView) v.findViewById(R.id.tv_institutiontype);
                tvInstitutiontype.setText(getString(R.string.profile_institution_pekerjaan));
            }
            // set institution
            tvInstitution.setText(institution);

        }
        // set phone number
        tvPhonenumber.setText(parentProfile.user.getPhone());

        // set line id
        tvLineid.setText(parentProfile.user.getCredential().getLineId());

        // set hover
        ImageView imgHoverPhone =  (ImageView) v.findViewById(R.id.img_hover_telpon);
        // Tapping either hint icon shows a long toast. getActivity() is read at click time, so the
        // toast uses the activity the fragment is attached to then.
        imgHoverPhone.setOnClickListener( new View.OnClickListener() {
            public void onClick(View view) {

                Toast.makeText(getActivity().getApplicationContext(),
                        R.string.verification_hover_telpon, // Resources para acessar strings
                        Toast.LENGTH_LONG).show();

            }
        });

        // set hover
        ImageView imgHoverLine =  (ImageView) v.findViewById(R.id.img_hover_line);
        // The line icon shows the same verification_hover_telpon string as the phone icon.
        imgHoverLine.setOnClickListener( new View.OnClickListener() {
            public void onClick(View view) {

                Toast.makeText(getActivity().getApplicationContext(),
                        R.string.verification_hover_telpon, // Resources para acessar strings
                        Toast.LENGTH_LONG).show();

            }
        });

        return v;
    }

    /**
     * Same fill steps as onCreateViewProfile, but it reads parentProfileTrip.user, the user passed
     * to newInstanceTrip. It takes the worker's name from getInstitution().getName() rather than
     * from getInstitutionName().
     */
    public View onCreateViewProfileFromTrip(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // initiate view
        final TextView tvInstitution =  (TextView) v.findViewById(R.id.tv_institutionname);
        final TextView tvPhonenumber =  (TextView) v.findViewById(R.id.tv_phonenumber);
        final TextView tvLineid =  (TextView) v.findViewById(R.id.tv_lineid);

        // check parent trip
        if(parentProfileTrip.getClass().getCanonicalName() == TripProfileActivity.class.getCanonicalName())
        {
            // Same reference comparison of canonical class names as in onCreateViewProfile,
            // applied to the trip parent; when it holds, the contact layout is hidden.
            LinearLayout ln = (LinearLayout) v.findViewById(R.id.linearLayout_kontak);
            ln.setVisibility(View.GONE);
        }

        // check status
        if(parentProfileTrip.user.getInstitution() == null )
        {
            tvInstitution.setText("-");
        }
        else
        {
            // check user
            if(parentProfileTrip.user.getInstitution().getType() == UpdateInstitutionActivity.USER_MAHASISWA )
            {
                // get institution
                if(parentProfileTrip.user.getInstitution().getName() != null)
                {
                    // The student text is built as in onCreateViewProfile and appended to the
                    // institution string that onCreateView reset.
                    institution += parentProfileTrip.user.getInstitution().getName();
                }
                // get department
                if(parentProfileTrip.user.getInstitution().getDepartment() != null)
                {
                    institution += " (" + parentProfileTrip.user.getInstitution().getDepartment() + ")";
                }
                // get sub-department
                if(parentProfileTrip.user.getInstitution().getSubDepartment() != null)
                {
                    institution += " - " + parentProfileTrip.user.getInstitution().getSubDepartment();
                }

                // show campus icon
                ImageView imgInstitution =  (ImageView) v.findViewById(R.id.img_institution);
                imgInstitution.setImageResource(R.drawable.ic_round_campus);

                // set institution type
                TextView tvInstitutiontype =  (TextView) v.findViewById(R.id.tv_institutiontype);
                tvInstitutiontype.setText(getString(R.string.profile_institution_kampus));

            }
            else if(parentProfileTrip.user.getInstitution().getType() == UpdateInstitutionActivity.USER_PEKERJA )
            {
                // get institution
                if(parentProfileTrip.user.getInstitution().getName() != null)
                {
                    // The worker text is built the same way, so name "Office" and job "Clerk" give
                    // "Office (Clerk)".
                    institution += parentProfileTrip.user.getInstitution().getName();
                }
                // get job
                if(parentProfileTrip.user.getInstitution().getJob() != null)
                {
                    institution += " (" + parentProfileTrip.user.getInstitution().getJob() + ")";
                }

                // show job icon
                ImageView imgInstitution =  (ImageView) v.findViewById(R.id.img_institution);
                imgInstitution.setImageResource(R.drawable.ic_round_job);

                // set institution type
                TextView tvInstitutiontype =  (TextView) v.findViewById(R.id.tv_institutiontype);
                tvInstitutiontype.setText(getString(R.string.profile_institution_pekerjaan));

            }
            // set institution
            tvInstitution.setText(institution);

        }
        // set phone number
        tvPhonenumber.setText(parentProfileTrip.user.getPhone());

        // set line id
        tvLineid.setText(parentProfileTrip.user.getCredential().getLineId());

        // set hover
        ImageView imgHoverPhone =  (ImageView) v.findViewById(R.id.img_hover_telpon);
        // Same long toast as the profile path, read from the attached activity when tapped.
        imgHoverPhone.setOnClickListener( new View.OnClickListener() {
            public void onClick(View view) {

                Toast.makeText(getActivity().getApplicationContext(),
                        R.string.verification_hover_telpon, // Resources para acessar strings
                        Toast.LENGTH_LONG).show();

            }
        });

        // set hover
        ImageView imgHoverLine =  (ImageView) v.findViewById(R.id.img_hover_line);
        imgHoverLine.setOnClickListener( new View.OnClickListener() {
            public void onClick(View view) {

                Toast.makeText(getActivity().getApplicationContext(),
                        R.string.verification_hover_telpon, // Resources para acessar strings
                        Toast.LENGTH_LONG).show();

            }
        });

        return v;
    }

    /**
     * Applies only to ProfileActivity-backed instances whose parent canonical class name is a
     * different String object from TripProfileActivity's. For these, the parent's user is re-read
     * from the stored login, so the next view built from that parent shows the saved data.
     * Trip-built instances keep the user given to newInstanceTrip.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // check
        if( parentProfile != null
                && parentProfile.getClass().getCanonicalName() != TripProfileActivity.class.getCanonicalName())
        {
            // set user
            parentProfile.user = AuthenticationPreference.getLoggedInUser(parentProfile.getApplicationContext());

            // refresh view
            v.invalidate();
            v.requestLayout();
        }


    }

}
