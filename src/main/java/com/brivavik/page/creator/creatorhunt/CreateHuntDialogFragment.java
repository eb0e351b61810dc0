/*
 * Dialog-fragment base for the hunt-creation form that wires its helper like the activity variant
 * but splits the work across the lifecycle. onCreate builds the helper against this fragment's own
 * fragment manager, sets its date and time before initHuntData runs, and does a first refresh.
 * Views are bound later in onStart, on every start. Its pickers react only to the "-tag-tv" and
 * plain tags, and the helper's refreshCountTrip callback is empty here.
 */
package com.brivavik.page.creator.creatorhunt;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialogFragment;

public abstract class CreateHuntDialogFragment extends DialogFragment {

    /**
     * Assigned in onCreate, which the fragment lifecycle runs before onStart, so initViews gets a
     * non-null helper.
     */
    protected CreateHuntHelper huntHelper;

    public abstract View loadView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so subclasses may bind views repeatedly to the same helper.
        initViews(huntHelper);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        huntHelper = new CreateHuntHelper(this, getFragmentManager()) {
            @Override
            public void refreshData() {
                CreateHuntDialogFragment.this.refreshData();
            }

            @Override
            public void refreshCountTrip() {
            }
        };
        // This is the reverse of the activity variant: initDateTime comes before initHuntData, so
        // whatever initHuntData sets is applied after the helper's date and time setup.
        huntHelper.initDateTime();
        initHuntData(huntHelper);
        huntHelper.refreshData();
    }

    public abstract void initViews(CreateHuntHelper huntHelper);

    public abstract void initHuntData(CreateHuntHelper huntHelper);

    /**
     * A date from a "datepicker-tag" dialog is stored and then requestTo is called. A date from a
     * "datepicker-tag-tv" dialog is stored and refreshed. Any other tag stores the date without
     * further action.
     */
    public CalendarDatePickerDialogFragment.OnDateSetListener dateSetListener = new CalendarDatePickerDialogFragment.OnDateSetListener() {
        @Override
        public void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth) {

            if (huntHelper.initialized()) {
                huntHelper.setDate(year, monthOfYear, dayOfMonth);
                if (dialog.getTag().equals("datepicker-tag-tv")) {
                    huntHelper.refreshData();
                } else if (dialog.getTag().equals("datepicker-tag")) {
                    huntHelper.requestTo();
                }
            }
        }
    };

    public RadialTimePickerDialogFragment.OnTimeSetListener timeSetListener = new RadialTimePickerDialogFragment.OnTimeSetListener() {
        @Override
        public void onTimeSet(RadialTimePickerDialogFragment dialog, int hourOfDay, int minute) {

            // Picks that arrive before the helper reports initialized are discarded.
            if (huntHelper.initialized()) {
                huntHelper.setTime(hourOfDay, minute);
                if (dialog.getTag().equals("timepicker-tag-tv")) {
                    huntHelper.refreshData();
                } else if (dialog.getTag().equals("timepicker-tag")) {
                    huntHelper.requestTo();
                }
            }
        }
    };

    public abstract void refreshData();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
