/*
 * Shows a wizard step where the user picks between the Mahasiswa and Pekerja options, and writes
 * the choice into the hosting WizardActivity's institutionType. newInstance stores the activity in
 * a static field that every other method reads, so it has to run before the view is created.
 * onCreateView inflates the layout, then initView binds the views, picks icon drawables by the
 * user's gender and wires the two click handlers. showDataView then sets the greeting and a
 * default choice. Each path ends in updateViewChoose, which shows one check icon and asks the
 * parent to enable its Next button.
 */
package com.brivavik.page.wizard;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivavik.R;
import com.brivavik.extension.MyFragment;
import com.brivavik.page.profile.update.UpdateInstitutionActivity;

public class PersonalInstitutionFragment extends MyFragment {

    /**
     * Being static, this field is shared by every instance of the class, and each newInstance call
     * replaces it with the latest activity.
     */
    static WizardActivity parent;
    private View view;
    private TextView textViewName;
    private LinearLayout linearLayoutMahasiswa, linearLayoutPekerja;
    private ImageView imageViewChooseMahasiswa, imageViewChoosePekerja;

    public static PersonalInstitutionFragment newInstance(WizardActivity activity) {
        PersonalInstitutionFragment fragment = new PersonalInstitutionFragment();
        // The fragment is given no arguments Bundle, so its view code reaches the activity only
        // through this static assignment.
        parent = activity;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.wizard_personal_institution_fragment, container, false);
        initView();
        showDataView();
        return view;
    }

    private void initView() {
        textViewName = (TextView) view.findViewById(R.id.text_hi_name);
        linearLayoutMahasiswa = (LinearLayout) view.findViewById(R.id.linearLayout_mahasiswa);
        linearLayoutPekerja = (LinearLayout) view.findViewById(R.id.linearLayout_pekerja);
        // A null gender and gender 0 load the same pair of drawables. Gender 1 loads the _w
        // variants, and any other value leaves whatever images the layout itself defines.
        if(parent.userSchema.getGender() == null){
            ImageView imgMahasiswa = ((ImageView)view.findViewById(R.id.img_mahasiswa));
            imgMahasiswa.setImageDrawable(parent.getResources().getDrawable(R.drawable.ic_wizard_ic_mahasiswa));
            ImageView imgPekerja = ((ImageView)view.findViewById(R.id.img_pekerja));
            imgPekerja.setImageDrawable(parent.getResources().getDrawable(R.drawable.ic_wizard_ic_pekerja));
        } else {
            if (parent.userSchema.getGender() != null && parent.userSchema.getGender() == 0) {
                ImageView imgMahasiswa = ((ImageView) view.findViewById(R.id.img_mahasiswa));
                imgMahasiswa.setImageDrawable(parent.getResources().getDrawable(R.drawable.ic_wizard_ic_mahasiswa));
                ImageView imgPekerja = ((ImageView) view.findViewById(R.id.img_pekerja));
                imgPekerja.setImageDrawable(parent.getResources().getDrawable(R.drawable.ic_wizard_ic_pekerja));
            } else if (parent.userSchema.getGender() != null && parent.userSchema.getGender() == 1) {
                ImageView imgMahasiswa = ((ImageView) view.findViewById(R.id.img_mahasiswa));
                imgMahasiswa.setImageDrawable(parent.getResources().getDrawable(R.drawable.ic_wizard_ic_mahasiswa_w));
                ImageView imgPekerja = ((ImageView) view.findViewById(R.id.img_pekerja));
                imgPekerja.setImageDrawable(parent.getResources().getDrawable(R.drawable.ic_wizard_ic_pekerja_w));
            }
        }

        imageViewChooseMahasiswa = (ImageView) view.findViewById(R.id.img_verification_mahasiswa);
        imageViewChoosePekerja = (ImageView) view.findViewById(R.id.img_verification_pekerja);

        // The click records the choice on the parent first, so updateViewChoose reads the new
        // value when it refreshes the icons.
        linearLayoutMahasiswa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.institutionType = UpdateInstitutionActivity.USER_MAHASISWA;
                updateViewChoose();
            }
        });

        linearLayoutPekerja.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.institutionType = UpdateInstitutionActivity.USER_PEKERJA;
                updateViewChoose();
            }
        });
    }

    private void showDataView() {
        // Wizard status 1 selects the welcome string, and any other value, including null, selects
        // the plain name string. Both strings format parent.name into the text.
        if (parent.userSchema.getWizardStatus() != null && parent.userSchema.getWizardStatus() == 1) {
            textViewName.setText(parent.getString(R.string.wizard_personal_welcome_name, parent.name));

        } else {
            textViewName.setText(parent.getString(R.string.wizard_personal_name, parent.name));
        }
        // When no type has been chosen yet, Mahasiswa is written to the parent as the default
        // before the icons are refreshed, so a fresh user sees a preselected option and an enabled
        // Next button.
        if (parent.institutionType != null) {
            updateViewChoose();
        } else {
            parent.institutionType = UpdateInstitutionActivity.USER_MAHASISWA;
            updateViewChoose();
        }
    }

    private void updateViewChoose() {
        // A value that matches neither constant leaves both check icons as they were, but the Next
        // button is still enabled below.
        if (parent.institutionType == UpdateInstitutionActivity.USER_MAHASISWA) {
            imageViewChooseMahasiswa.setVisibility(View.VISIBLE);
            imageViewChoosePekerja.setVisibility(View.INVISIBLE);
        } else if (parent.institutionType == UpdateInstitutionActivity.USER_PEKERJA) {
            imageViewChooseMahasiswa.setVisibility(View.INVISIBLE);
            imageViewChoosePekerja.setVisibility(View.VISIBLE);
        }
        parent.enableButtonNext();
    }

    @Override
    public String getTagText() {
        return null;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
