/*
 * Fragment base for the hunt-creation form that builds its helper lazily in onStart rather than in
 * onCreate. The first start creates the helper with the host activity's support fragment manager,
 * binds views, and then sets the date and time and loads data. Later starts reuse the same helper,
 * bind views again and only refresh. The date and time listeners store picks in the helper and
 * choose refreshData or requestTo by the dialog's tag.
 */
package com.brivavik.page.creator.creatorhunt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialogFragment;
import com.brivavik.extension.MyFragment;

/**
 * Fragment variant of the hunt screen. The helper is created on the first onStart and kept on
 * later starts, so its state survives leaving and returning.
 */
public abstract class CreateHuntFragment extends MyFragment {
    protected CreateHuntHelper huntHelper;

    public abstract View loadView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onStart() {
        super.onStart();
        // A null helper marks the first start. Because later starts skip creation, leaving and
        // returning keeps the same helper and does not reset its date and time.
        boolean firstStart = huntHelper == null;
        if (firstStart) {
        huntHelper = new CreateHuntHelper(this, getActivity().getSupportFragmentManager()) {
            @Override
            public void refreshData() {
                CreateHuntFragment.this.refreshData();
            }

            @Override
            public void refreshCountTrip() {
            }
        };
        }
        // On the first start this runs before initDateTime and initHuntData, which is the reverse
        // of the activity variant, so views are bound to a helper whose date and time are not yet
        // set.
        initViews(huntHelper);
        if (firstStart) {
            huntHelper.initDateTime();
            initHuntData(huntHelper);
        }
        // Refreshes on every start, including returns where no data was reloaded.
        huntHelper.refreshData();
    }

    public abstract void initViews(CreateHuntHelper huntHelper);

    public abstract void initHuntData(CreateHuntHelper huntHelper);

    public CalendarDatePickerDialogFragment.OnDateSetListener dateSetListener = new CalendarDatePickerDialogFragment.OnDateSetListener() {
        @Override
        public void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth) {

            // Picks that arrive before the helper reports initialized are discarded without
            // storing the value.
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

            if (huntHelper.initialized()) {
                huntHelper.setTime(hourOfDay, minute);
                // A time from a "timepicker-tag" dialog is stored and then requestTo is called.
                // Any other tag only stores it.
                if (dialog.getTag().equals("timepicker-tag-tv")) {
                    huntHelper.refreshData();
                } else if (dialog.getTag().equals("timepicker-tag")) {
                    huntHelper.requestTo();
                }
            }
        }
    };

    public abstract void refreshData();
}
