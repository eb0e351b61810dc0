/*
 * Shows the wizard step where the user picks the Penumpang or Pengendara role, and stores it as
 * the type on the hosting WizardActivity's recurring schemas. The static parent set by newInstance
 * carries all shared state, so newInstance has to run before the view is created. onCreateView
 * binds the views and click handlers, then showDataView sets the texts and a default role. Every
 * path ends in updateViewChoose, which marks the chosen option from recurringSchema alone and
 * enables the parent's Next button.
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
import com.brivavik.helper.MyUserVerification;

public class PersonalRoleFragment extends MyFragment {

    /**
     * This field is shared by all instances of the class and is overwritten by each newInstance
     * call.
     */
    static WizardActivity parent;
    private View view;
    private TextView textViewRole;
    private LinearLayout linearLayoutPenumpang, linearLayoutPengendara;
    private ImageView imageViewChoosePenumpang, imageViewChoosePengendara;

    public static PersonalRoleFragment newInstance(WizardActivity activity) {
        PersonalRoleFragment fragment = new PersonalRoleFragment();
        parent = activity;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.wizard_personal_role_fragment, container, false);
        initView();
        showDataView();
        return view;
    }

    private void initView() {
        textViewRole = (TextView) view.findViewById(R.id.text_role_name);
        linearLayoutPenumpang = (LinearLayout) view.findViewById(R.id.linearLayout_penumpang);
        linearLayoutPengendara = (LinearLayout) view.findViewById(R.id.linearLayout_pengendara);
        imageViewChoosePenumpang = (ImageView) view.findViewById(R.id.img_choose_penumpang);
        imageViewChoosePengendara = (ImageView) view.findViewById(R.id.img_choose_pengendara);

        // type 1 = penumpang, type 0 = pengendara
        linearLayoutPenumpang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing Penumpang writes type 1 to all four schemas, including both Kereta
                // schemas.
                parent.recurringSchema.setType(1);
                parent.recurringSchemaKeretaPergi.setType(1);
                parent.recurringSchemaKeretaPulang.setType(1);

                parent.recurringSchemaRutePulang.setType(1);
                updateViewChoose();
            }
        });
        linearLayoutPengendara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only recurringSchema and recurringSchemaRutePulang get type 0 here, and the two
                // Kereta schemas keep whatever type they held before.
                parent.recurringSchema.setType(0);
                parent.recurringSchemaRutePulang.setType(0);
                updateViewChoose();
            }
        });

    }

    private void showDataView() {
        // The header switches to the welcome text only when the user passes the institution check
        // and the institution has a type; otherwise the layout's own header stays.
        if (MyUserVerification.isInstitutionVerification(parent.userSchema) && parent.userSchema.getInstitution().getType() != null) {
            TextView headerText = (TextView) view.findViewById(R.id.text_header_role);
            headerText.setText(parent.getString(R.string.wizard_personal_welcome));
        }
        textViewRole.setText(parent.getString(R.string.wizard_personal_role_message, parent.name));
        // With no type set yet, Penumpang (1) becomes the default on all four schemas, the same
        // writes that a Penumpang click makes.
        if (parent.recurringSchema.getType() != null) {
            updateViewChoose();
        } else {
            parent.recurringSchema.setType(1);
            parent.recurringSchemaKeretaPergi.setType(1);
            parent.recurringSchemaKeretaPulang.setType(1);
            parent.recurringSchemaRutePulang.setType(1);
            updateViewChoose();
        }
    }

    private void updateViewChoose() {
        // Only recurringSchema's type decides which icon shows, and the other three schemas are
        // not read here.
        if (parent.recurringSchema.getType() == 1) {
            imageViewChoosePenumpang.setVisibility(View.VISIBLE);
            imageViewChoosePengendara.setVisibility(View.INVISIBLE);
        } else if (parent.recurringSchema.getType() == 0) {
            imageViewChoosePenumpang.setVisibility(View.INVISIBLE);
            imageViewChoosePengendara.setVisibility(View.VISIBLE);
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
