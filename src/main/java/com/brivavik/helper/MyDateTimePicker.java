package com.brivavik.helper;

import android.support.v4.app.FragmentManager;

import com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialogFragment;

/**
 * Radial time pickers of the trip forms. The tag given to show is read back with
 * dialog.getTag() in the listener.
 */
public class MyDateTimePicker {

    public static RadialTimePickerDialogFragment createRadialTimePicker(RadialTimePickerDialogFragment.OnTimeSetListener listener,
                                                                        int hour, int minute, boolean is24HourMode) {
        return RadialTimePickerDialogFragment.newInstance(listener, hour, minute, is24HourMode);
    }

    public static void showRadialTimePicker(FragmentManager fm, int hour, int minute,
                                            RadialTimePickerDialogFragment.OnTimeSetListener listener,
                                            boolean is24HourMode, String tag) {
        createRadialTimePicker(listener, hour, minute, is24HourMode).show(fm, tag);
    }
}
