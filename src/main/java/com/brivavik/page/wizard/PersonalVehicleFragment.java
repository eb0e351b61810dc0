/*
 * Shows the wizard step where the user picks a car or a motorcycle, and stores the choice on two
 * of the hosting WizardActivity's recurring schemas and in VehiclePreference. All state lives on
 * the static parent set by newInstance, which has to run before the view is created. onCreateView
 * binds the views and click handlers, then showDataView sets the message and a default. Each path
 * ends in updateViewChoose, which marks the chosen icon and enables the parent's Next button.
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
import com.brivavik.lib.preferences.VehiclePreference;

public class PersonalVehicleFragment extends MyFragment {

    /**
     * This field is shared by all instances of the class and is replaced by each newInstance call.
     */
    static WizardActivity parent;
    private View view;
    private TextView textViewVehicle;
    private LinearLayout linearLayoutCar, linearLayoutMotorcycle;
    private ImageView imageViewChooseCar, imageViewChooseMotorcycle;

    public static PersonalVehicleFragment newInstance(WizardActivity activity) {
        PersonalVehicleFragment fragment = new PersonalVehicleFragment();
        parent = activity;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.wizard_personal_vehicle_fragment, container, false);
        initView();
        showDataView();
        return view;
    }

    private void initView() {
        textViewVehicle = (TextView) view.findViewById(R.id.text_vehicle_name);
        linearLayoutCar = (LinearLayout) view.findViewById(R.id.linearLayout_car);
        linearLayoutMotorcycle = (LinearLayout) view.findViewById(R.id.linearLayout_motorcycle);
        imageViewChooseCar = (ImageView) view.findViewById(R.id.img_choose_car);
        imageViewChooseMotorcycle = (ImageView) view.findViewById(R.id.img_choose_motorcycle);

        // vehicle 0 = car, vehicle 1 = motorcycle
        linearLayoutCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click writes the choice to recurringSchema, recurringSchemaRutePulang and
                // the stored preference together, so the three agree afterwards. The preference is
                // written through the application context.
                parent.recurringSchema.setVehicle(0);
                parent.recurringSchemaRutePulang.setVehicle(0);
                VehiclePreference.setVehicle(parent.getApplicationContext(), 0);
                updateViewChoose();
            }
        });
        linearLayoutMotorcycle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.recurringSchema.setVehicle(1);
                parent.recurringSchemaRutePulang.setVehicle(1);
                VehiclePreference.setVehicle(parent.getApplicationContext(), 1);
                updateViewChoose();
            }
        });

    }

    private void showDataView() {
        textViewVehicle.setText(parent.getString(R.string.wizard_personal_vehicler_message, parent.name));
        // With no vehicle set yet, motorcycle (1) becomes the default and is saved to the
        // preference too, just as a motorcycle click would do. An existing value is only displayed
        // and the preference is left untouched.
        if (parent.recurringSchema.getVehicle() != null) {
            updateViewChoose();
        } else {
            parent.recurringSchema.setVehicle(1);
            parent.recurringSchemaRutePulang.setVehicle(1);
            VehiclePreference.setVehicle(parent.getApplicationContext(), 1);
            updateViewChoose();
        }
    }

    private void updateViewChoose() {
        // Only recurringSchema is read here, so recurringSchemaRutePulang and the preference play
        // no part in which icon shows.
        if (parent.recurringSchema.getVehicle() == 0) {
            imageViewChooseCar.setVisibility(View.VISIBLE);
            imageViewChooseMotorcycle.setVisibility(View.INVISIBLE);
        } else if (parent.recurringSchema.getVehicle() == 1) {
            imageViewChooseCar.setVisibility(View.INVISIBLE);
            imageViewChooseMotorcycle.setVisibility(View.VISIBLE);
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
