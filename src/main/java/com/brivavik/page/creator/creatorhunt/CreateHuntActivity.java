/*
 * Base activity for a hunt-creation screen that owns one CreateHuntHelper and routes picked dates,
 * picked times and activity results into it. onCreate builds the helper as an anonymous subclass
 * whose refreshData and refreshCountTrip callbacks call this activity's abstract methods. It then
 * lets subclasses load data and bind views, and only after that does the helper set its date and
 * time and run a first refresh. The two picker listeners write the chosen value into the helper
 * and pick a follow-up action from the dialog's tag.
 */
package com.brivavik.page.creator.creatorhunt;

import android.content.Intent;
import android.os.Bundle;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialogFragment;
import com.brivavik.extension.MyActivity;

public abstract class CreateHuntActivity extends MyActivity {
    /**
     * Null until onCreate assigns it, and the listener fields below read it when a picker reports,
     * so pickers must not be shown before onCreate.
     */
    public CreateHuntHelper huntHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before the helper and views are built, so subclasses can set their layout here.
        setContentView();
        huntHelper = new CreateHuntHelper(this, getSupportFragmentManager()) {
            @Override
            public void refreshData() {
                CreateHuntActivity.this.refreshData();
            }

            @Override
            public void refreshCountTrip() {
                CreateHuntActivity.this.refreshCountTrip();
            }
        };
        // Runs before initViews and initDateTime, so the subclass fills the helper's data first.
        initHuntData(huntHelper);
        initViews(huntHelper);
        huntHelper.initDateTime();
        huntHelper.refreshData();
    }

    public abstract void setContentView();

    public abstract void initViews(CreateHuntHelper huntHelper);

    public abstract void initHuntData(CreateHuntHelper huntHelper);

    /**
     * Picking a date from a dialog tagged "datepicker-discover-tag-tv" stores the date and then
     * calls refreshCountTrip, which the helper forwards to this activity's refreshCountTrip. A tag
     * not listed here stores the date and does nothing more.
     */
    protected CalendarDatePickerDialogFragment.OnDateSetListener dateSetListener = new CalendarDatePickerDialogFragment.OnDateSetListener() {
        @Override
        public void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth) {

            // Until the helper reports initialized, picks are dropped without storing the value.
            if (huntHelper.initialized()) {
                huntHelper.setDate(year, monthOfYear, dayOfMonth);
                if (dialog.getTag().equals("datepicker-tag-tv")) {
                    huntHelper.refreshData();
                } else if (dialog.getTag().equals("datepicker-tag")) {
                    huntHelper.requestTo();
                } else if (dialog.getTag().equals("datepicker-discover-tag-tv")) {
                    huntHelper.refreshCountTrip();
                } else if (dialog.getTag().equals("datepicker-ikutan-tag-tv")) {
                    huntHelper.refreshData();
                }
            }
        }
    };

    /**
     * Unlike the date listener, this one has no discover branch, so a time pick never leads to
     * refreshCountTrip.
     */
    protected RadialTimePickerDialogFragment.OnTimeSetListener timeSetListener = new RadialTimePickerDialogFragment.OnTimeSetListener() {
        @Override
        public void onTimeSet(RadialTimePickerDialogFragment dialog, int hourOfDay, int minute) {

            if (huntHelper.initialized()) {
                huntHelper.setTime(hourOfDay, minute);
                if (dialog.getTag().equals("timepicker-tag-tv")) {
                    huntHelper.refreshData();
                } else if (dialog.getTag().equals("timepicker-tag")) {
                    huntHelper.requestTo();
                } else if (dialog.getTag().equals("timepicker-ikutan-tag-tv")) {
                    huntHelper.refreshData();
                }
            }
        }
    };

    public abstract void refreshData();

    public abstract void refreshCountTrip();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code is passed to the helper unfiltered.
        huntHelper.processPlacePicker(requestCode, resultCode, data);
    }

}
