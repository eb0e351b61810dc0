/*
 * Fragment base for the share screen that exposes date and time listeners with empty bodies, so
 * picks routed here are accepted and dropped. It holds no helper, unlike the activity variant.
 */
package com.brivavik.page.creator.creatorshare;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialogFragment;
import com.brivavik.extension.MyFragment;

public abstract class CreateShareFragment extends MyFragment {

    /**
     * Neither listener stores the picked values anywhere.
     */
    public CalendarDatePickerDialogFragment.OnDateSetListener dateSetListener = new CalendarDatePickerDialogFragment.OnDateSetListener() {
        @Override
        public void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth) {

        }
    };

    public RadialTimePickerDialogFragment.OnTimeSetListener timeSetListener = new RadialTimePickerDialogFragment.OnTimeSetListener() {
        @Override
        public void onTimeSet(RadialTimePickerDialogFragment dialog, int hourOfDay, int minute) {

        }
    };
}
