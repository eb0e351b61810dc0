/*
 * Base activity for a share-creation screen, built like the hunt activity but around a
 * CreateShareHelper, with only refreshData forwarded back to the activity. onCreate loads share
 * data, lets the helper set its date and time, binds views, and refreshes. Each pick updates the
 * helper's date or time and then either refreshes or calls invite, depending on the dialog's tag.
 * Activity results go to the helper's place-picker handling.
 */
package com.brivavik.page.creator.creatorshare;

import android.content.Intent;
import android.os.Bundle;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialogFragment;
import com.brivavik.extension.MyActivity;

public abstract class CreateShareActivity extends MyActivity {
    /**
     * Null until onCreate assigns it, and the listeners read it at the moment of the pick.
     */
    public CreateShareHelper shareHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        shareHelper = new CreateShareHelper(this, getSupportFragmentManager()) {
            @Override
            public void refreshData() {
                CreateShareActivity.this.refreshData();
            }
        };
        initShareData(shareHelper);
        // Placed between initShareData and initViews, so views are bound after the helper's date
        // and time are set, unlike the hunt activity where views come first.
        shareHelper.initDateTime();
        initViews(shareHelper);
        shareHelper.refreshData();
    }

    public abstract void setContentView();

    public abstract void initViews(CreateShareHelper shareHelper);

    public abstract void initShareData(CreateShareHelper shareHelper);

    protected CalendarDatePickerDialogFragment.OnDateSetListener dateSetListener = new CalendarDatePickerDialogFragment.OnDateSetListener() {
        @Override
        public void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth) {

            if (shareHelper.initialized()) {
                shareHelper.setDate(year, monthOfYear, dayOfMonth);
                // A date from a "datepicker-tag" dialog is stored and then invite is called. A
                // date from a "datepicker-tag-tv" dialog is stored and refreshed.
                if (dialog.getTag().equals("datepicker-tag-tv")) {
                    shareHelper.refreshData();
                } else if (dialog.getTag().equals("datepicker-tag")) {
                    shareHelper.invite();
                }
            }
        }
    };

    protected RadialTimePickerDialogFragment.OnTimeSetListener timeSetListener = new RadialTimePickerDialogFragment.OnTimeSetListener() {
        @Override
        public void onTimeSet(RadialTimePickerDialogFragment dialog, int hourOfDay, int minute) {

            if (shareHelper.initialized()) {
                shareHelper.setTime(hourOfDay, minute);
                if (dialog.getTag().equals("timepicker-tag-tv")) {
                    shareHelper.refreshData();
                } else if (dialog.getTag().equals("timepicker-tag")) {
                    shareHelper.invite();
                }
            }
        }
    };

    public abstract void refreshData();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every request code to the helper without filtering.
        shareHelper.processPlacePicker(requestCode, resultCode, data);
    }
}
