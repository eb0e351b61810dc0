/*
 * Lets the user choose ride search filters and returns them to the caller as an activity result.
 * openFilter starts this screen for a result. onCreate sets up the layout and toolbar, then calls
 * initView to find the views and initAction to wire the verification toggle, three spinners and
 * the apply button. Choices are kept in fields until setDataFilter packs them into the result
 * Intent with RESULT_OK and finishes. Leaving by back or up sets no result, so the caller gets the
 * default RESULT_CANCELED.
 */
package com.brivavik.page.rides.newride;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.brivavik.R;
import com.brivavik.extension.MyActivity;

public class FilterTripActivity extends MyActivity {

    private Activity activity;
    private Context context;

    private Toolbar theToolbar;
    private ActionBar toolbar;
    private LinearLayout linearLayoutVerifikasi;
    private ImageView imageVerificationFilter;
    private Spinner spinnerVehicle, spinnerGender, spinnerSortBy;

    /**
     * Each field holds the string label at the chosen index of its resource array, and stays null
     * until that spinner reports a selection.
     */
    private String arrayTagVehicle, arrayTagGender, arrayTagSortBy;
    /**
     * Holds 0 when the verification filter is off and 2 when it is on. It is flipped by both the
     * row and the image listener, and it is sent as is in the result.
     */
    private int verificationStatus = 0;

    /**
     * setFlags replaces any existing flags with NO_ANIMATION, and addFlags then adds
     * REORDER_TO_FRONT on top of it.
     */
    public static void openFilter(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, FilterTripActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        // The toolbar's up arrow behaves like the back button, so the screen closes without
        // sending the filter result.
        if(menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newride_activity_huntride_cari_trip_detail_filter_content);

        activity = this;
        context = activity.getApplicationContext();

        theToolbar = (Toolbar) findViewById(R.id.toolbar);
        theToolbar.setTitleTextColor(getResources().getColor(R.color.tjOrange));

        if(null != theToolbar)
        {
            theToolbar.setTitle(R.string.cari_trip_filter);
            setSupportActionBar(theToolbar);
        }

        // The support action bar only exists after setSupportActionBar has run above, which is why
        // it is read after that call.
        toolbar = getSupportActionBar();
        toolbar.setDisplayHomeAsUpEnabled(true);

        initView();
        initAction();
    }

    private void initView() {

        linearLayoutVerifikasi = (LinearLayout) this.findViewById(R.id.linearLayoutVerifikasi);
        imageVerificationFilter = (ImageView) this.findViewById(R.id.img_verification_filter);

        spinnerVehicle = (Spinner) this.findViewById(R.id.spinner_vehicle);
        spinnerGender = (Spinner) this.findViewById(R.id.spinner_gender);
        spinnerSortBy = (Spinner) this.findViewById(R.id.spinner_sortby);
    }

    private void initAction() {

        // Verifikasi
        if (linearLayoutVerifikasi != null) {
            // The row and the image share the same toggle, so a tap on either one flips the status
            // between 0 and 2 and swaps the image between the dark and the white color resource.
            linearLayoutVerifikasi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (verificationStatus == 0) {
                        verificationStatus = 2;
                        imageVerificationFilter.setImageResource(R.color.blueGrey900);
                    } else {
                        verificationStatus = 0;
                        imageVerificationFilter.setImageResource(R.color.white);
                    }
                }
            });
        }
        if (imageVerificationFilter != null) {
            imageVerificationFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (verificationStatus == 0) {
                        verificationStatus = 2;
                        imageVerificationFilter.setImageResource(R.color.blueGrey900);
                    } else {
                        verificationStatus = 0;
                        imageVerificationFilter.setImageResource(R.color.white);
                    }
                }
            });
        }

        // Spinner
        if (spinnerVehicle != null) {

            // The listener below reads the same array by index, so the stored tag always matches
            // the label at the selected position.
            String[] mItems = context.getResources().getStringArray(R.array.array_kendaraan);
            // The background is removed so the custom adapter's icon and title layout stands on
            // its own.
            spinnerVehicle.setBackground(null);

            spinnerVehicle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    arrayTagVehicle = context.getResources().getStringArray(R.array.array_kendaraan)[position];
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {

                }
            });

            // Each spinner gets its own icon and title together with the option array.
            NewHuntRideFilterAdapter adapter = new NewHuntRideFilterAdapter(activity
                    , context.getResources().getDrawable(R.drawable.ic_icon_car_yellow), context.getResources().getString(R.string.vehicle), mItems);
            // The dropdown list uses the platform's simple dropdown item layout, while the closed
            // spinner uses the custom adapter's view.
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerVehicle.setAdapter(adapter);

        }

        if (spinnerGender != null) {

            // The gender spinner follows the same pattern as the vehicle spinner, using
            // array_gender.
            String[] mItems = context.getResources().getStringArray(R.array.array_gender);
            spinnerGender.setBackground(null);

            spinnerGender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    arrayTagGender = context.getResources().getStringArray(R.array.array_gender)[position];
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {

                }

            });

            NewHuntRideFilterAdapter adapter = new NewHuntRideFilterAdapter(activity
                    , context.getResources().getDrawable(R.drawable.icon_person_yellow), activity.getResources().getString(R.string.jenis_kelamin), mItems);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerGender.setAdapter(adapter);

        }

        if (spinnerSortBy != null) {

            // The sort spinner follows the same pattern, using array_urut.
            String[] mItems = context.getResources().getStringArray(R.array.array_urut);
            spinnerSortBy.setBackground(null);

            spinnerSortBy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    arrayTagSortBy = context.getResources().getStringArray(R.array.array_urut)[position];
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {

                }

            });

            NewHuntRideFilterAdapter adapter = new NewHuntRideFilterAdapter(activity
                    , context.getResources().getDrawable(R.drawable.icon_filter_yellow), context.getResources().getString(R.string.urut_berdasarkan), mItems);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerSortBy.setAdapter(adapter);

        }

        // Filters are applied only when this view is tapped, and until then the selections live
        // only in this activity's fields.
        TextView textViewTerapkan = (TextView) this.findViewById(R.id.fab_terapkan);
        textViewTerapkan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDataFilter();
            }
        });
    }

    /**
     * Builds the result Intent with the keys verificationStatus, vehicle, gender and sortBy. It
     * marks the result RESULT_OK and then closes the screen, so the caller gets the data in
     * onActivityResult.
     */
    private void setDataFilter() {

        Intent intent = new Intent();
        intent.putExtra("verificationStatus", verificationStatus);
        intent.putExtra("vehicle", arrayTagVehicle);
        intent.putExtra("gender", arrayTagGender);
        intent.putExtra("sortBy", arrayTagSortBy);

        setResult(RESULT_OK, intent);
        finish();

    }

}
