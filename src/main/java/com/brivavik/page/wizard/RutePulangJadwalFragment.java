/*
 * Lets the user pick which days of the week have a return trip, a default return time, and a
 * one-hour window per active day, and writes all of it into `parent.recurringSchemaRutePulang`.
 * Day choices live in the static list `arrayDay` and per-day departure strings in `arrayTime`,
 * both indexed so that list index 0 belongs to the last row and list index r+1 to row r.
 * `showDataView` rebuilds both lists from the schema, paints the day rows, then `updateViewTime`
 * and `setRangeSenin` size each active day's seekbar around its saved time. Tapping a day goes
 * through `displayDay`, and moving a seekbar goes through `setTime`; both write back to the
 * schema. A broadcast with action "TJFragmentRutePulangJadwal" makes the fragment rebuild
 * everything from the schema again.
 */
package com.brivavik.page.wizard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialogFragment;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.brivavik.R;
import com.brivavik.extension.MyFragment;
import com.brivavik.helper.MyDateTimeConverter;
import com.brivavik.lib.layout.AspectRationedLinearLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class RutePulangJadwalFragment extends MyFragment implements RadialTimePickerDialogFragment.OnTimeSetListener
{
    private View view;
    private TextView textViewJadwalName;
    AspectRationedLinearLayout llDays, llTimes;
    /**
     * Static, so the activity passed to the most recent `newInstance` call is shared by every
     * instance of this fragment.
     */
    static WizardActivity parent;
    private List<CrystalRangeSeekbar> crystalRangeSeekbars;
    private List<TextView> textViewMins, textViewMaxs;

    private final String TAG_TIMEPICKER = "timepicker-tag";
    private int cHour, cMinute;
    /**
     * Captured when the fragment object is created. `updateViewData` may move it forward to a
     * Monday, and `setDeptTime` takes the date part of the stored departure from it.
     */
    private DateTime dateTimeNow = new DateTime();
    /**
     * Holds a day-of-week number (1 to 7, or a row index plus 1), not a list index.
     */
    private int tempDayDisable;
    /**
     * Number of days currently active. It is used to refuse switching off the last remaining day.
     */
    private int countDayEnable = 0;
    private boolean daysEnable = false, time_set = false;
    private TextView textViewJamPulang;

    /**
     * Seven entries, one per day. Index 0 is the last day row and index r+1 is row r. The lists
     * are rebuilt on every `showDataView` and handed to the schema as-is.
     */
    public static ArrayList<Boolean> arrayDay;
    public static ArrayList<String> arrayTime;

    /**
     * Creates the fragment without arguments. It only records the activity, which the fragment
     * later uses for receivers, strings, resources and the schema.
     */
    public static RutePulangJadwalFragment newInstance(WizardActivity context) {
        RutePulangJadwalFragment fragment = new RutePulangJadwalFragment();
        parent = context;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.wizard_rute_pulang_jadwal_fragment, container, false);

        // Intent Filter
        IntentFilter intentFilter = new IntentFilter("TJFragmentRutePulangJadwal");
        // The receiver's own flag stops it from being registered twice when the view is recreated.
        // `onDestroyView` clears the flag again after unregistering.
        if (!broadcastReceiver.getDebugUnregister()) {
            parent.registerReceiver(broadcastReceiver, intentFilter);
            broadcastReceiver.setDebugUnregister(true);
        }

        // These three lists are filled by `initViewTime` in `llTimes` row order. `setRangeSenin`
        // indexes them by row position.
        textViewMins = new ArrayList<>();
        textViewMaxs = new ArrayList<>();
        crystalRangeSeekbars = new ArrayList<>();

        initView();
        initViewTime();
        showDataView();

        return view;
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Rebuilds both day lists and every row from whatever the schema now holds.
            showDataView();
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unregister
        if (broadcastReceiver != null && broadcastReceiver.getDebugUnregister()) {
            try {
                parent.unregisterReceiver(broadcastReceiver);
                broadcastReceiver.setDebugUnregister(false);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public String getTagText() {
        return null;
    }

    private void initView(){
        textViewJadwalName = (TextView) view.findViewById(R.id.text_rute_pulang_jadwal_name);
        textViewJamPulang = (TextView) view.findViewById(R.id.text_time_pulang);
        llDays = (AspectRationedLinearLayout) view.findViewById(R.id.ll_days);
        llTimes = (AspectRationedLinearLayout) view.findViewById(R.id.ll_times);

        textViewJamPulang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the time currently shown. Its result arrives in `onTimeSet`.
                RadialTimePickerDialogFragment timePickerDialogFragment =
                        RadialTimePickerDialogFragment.newInstance(RutePulangJadwalFragment.this,
                                cHour,
                                cMinute,
                                true);
                timePickerDialogFragment.show(getFragmentManager(), TAG_TIMEPICKER);
            }
        });

        ImageView imageViewInfo = (ImageView) view.findViewById(R.id.img_info_time);
        imageViewInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(parent.getApplicationContext(), parent.getString(R.string.wizard_info_time_match), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void initViewTime(){
        // Assumes every child of `llTimes` contains a `rangeSeekbar`, `textMin` and `textMax`
        // view.
        for (int i = 0; i < llTimes.getChildCount(); i++) {
            final View inflatedView = llTimes.getChildAt(i);
            final CrystalRangeSeekbar rangeSeekbar = (CrystalRangeSeekbar) inflatedView.findViewById(R.id.rangeSeekbar);
            final TextView textViewMin = (TextView) inflatedView.findViewById(R.id.textMin);
            final TextView textViewMax = (TextView) inflatedView.findViewById(R.id.textMax);

            textViewMins.add(textViewMin);
            textViewMaxs.add(textViewMax);
            crystalRangeSeekbars.add(rangeSeekbar);

        }
    }

    /**
     * Throws away the previous lists and rebuilds them. The order matters: days, then the time
     * placeholders, then day painting (which may itself toggle today), then the seekbars.
     */
    private void showDataView(){
        // set judul jam pulang
        textViewJadwalName.setText(parent.getString(R.string.wizard_rute_pulang_jadwal_message));

        arrayDay = new ArrayList<Boolean>();
        arrayTime = new ArrayList<>();

        initRecurringDays();
        initRecurringTimes();
        updateViewData();
        updateViewTime();

    }

    private void initRecurringDays(){
        // With no saved days, all seven entries start false and every day row is painted inactive.
        // `updateViewData` then switches one day on.
        if(parent.recurringSchemaRutePulang.getDays() == null){
            for (int i = 0; i < 7; i++) {
                arrayDay.add(i, false);
                final View inflatedView = llDays.getChildAt(i);
                final CircleImageView imgBox = (CircleImageView) inflatedView.findViewById(R.id.img_day);
                imgBox.setImageResource(R.color.blueGrey100);
                final TextView textDay = (TextView) inflatedView.findViewById(R.id.text_day);
                textDay.setTextColor(parent.getResources().getColor(R.color.black));
            }
        }

        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is the row index assigned in the loop below.
                int posDay = Integer.parseInt(view.getTag().toString());
                // the last day row (Sunday) is stored at index 0
                int dayIndex = posDay == llDays.getChildCount() - 1 ? 0 : posDay + 1;

                // The four branches together toggle the tapped day when it is off, or when it is
                // on and at least one other day is on. For example, with only Monday active
                // (`countDayEnable` = 1), tapping Monday changes nothing.
                if(tempDayDisable != posDay+1 && !arrayDay.get(dayIndex)){
                    displayDay(posDay);
                }
                else if(tempDayDisable != posDay+1 && arrayDay.get(dayIndex) && countDayEnable > 1){
                    displayDay(posDay);
                }
                else if(tempDayDisable == posDay+1 && !arrayDay.get(dayIndex)){
                    displayDay(posDay);
                }
                else if(tempDayDisable == posDay+1 && arrayDay.get(dayIndex) && countDayEnable > 1){
                    displayDay(posDay);
                }

                // ini coding untuk milih hari, ambil hari sekarang terus di set ke tempDayDisable
                if(arrayDay.get(dateTimeNow.getDayOfWeek()-1)){
                    tempDayDisable = dateTimeNow.getDayOfWeek();
                }else if((daysEnable) ){
                    tempDayDisable = posDay + 1;
                }
            }
        };

        // Each row's tag is its position, so the shared listener can tell which day was tapped.
        for (int i = 0; i < llDays.getChildCount(); i++) {
            final View inflatedView = llDays.getChildAt(i);
            final RelativeLayout rLayout = (RelativeLayout) inflatedView.findViewById(R.id.relativeLayout);
            rLayout.setTag(i);
            rLayout.setOnClickListener(clickListener);

        }

    }

    private void initRecurringTimes(){
        // Seven null placeholders are added only when no per-day times were saved. Otherwise
        // `updateViewTime` pads the list.
        if(parent.recurringSchemaRutePulang.getDaysDeptTime() == null){
            for (int i = 0; i < 7; i++) {
                arrayTime.add(i, null);
            }
        }
    }

    private void updateViewData() {

        // set the initial days and text status
        if (parent.recurringSchemaRutePulang.getDays() != null) {
            countDayEnable = 0;
            for (int i = 0; i < parent.recurringSchemaRutePulang.getDays().size(); i++) {
                View inflatedView;
                // Maps list index to row: 0 goes to row 6, 6 goes to row 5, and any other i goes
                // to row i-1. This is the inverse of the click handler's mapping.
                if (i == 0) {
                    inflatedView = llDays.getChildAt(6);
                } else if (i == 6) {
                    inflatedView = llDays.getChildAt(5);
                } else {
                    inflatedView = llDays.getChildAt(i - 1);
                }

                if(parent.recurringSchemaRutePulang.getDays().get(i)) {
                    final CircleImageView imgBox = (CircleImageView) inflatedView.findViewById(R.id.img_day);
                    imgBox.setImageResource(R.color.tjGrayBlueDark);
                    final TextView textDay = (TextView) inflatedView.findViewById(R.id.text_day);
                    textDay.setTextColor(parent.getResources().getColor(R.color.tjOrange));
                    countDayEnable++;
                    arrayDay.add(i, true);
                }
                else {
                    final CircleImageView imgBox = (CircleImageView) inflatedView.findViewById(R.id.img_day);
                    imgBox.setImageResource(R.color.blueGrey100);
                    final TextView textDay = (TextView) inflatedView.findViewById(R.id.text_day);
                    textDay.setTextColor(parent.getResources().getColor(R.color.black));
                    arrayDay.add(i, false);
                }

            }
        }
        // nama hari di row pertama di aktifkan pada saat waktu saat ini pada setiap ganti hari
        else {
            // if in saturday and sunday, selected monday
            if(dateTimeNow.getDayOfWeek() == 6){
                // Saturday (6) jumps two days and Sunday (7) jumps one, so the preselected day and
                // the stored departure date both land on Monday.
                dateTimeNow = new DateTime().plusDays(2);
            }else if(dateTimeNow.getDayOfWeek() == 7){
                dateTimeNow = new DateTime().plusDays(1);
            }

            // Converts the Joda day number to a row index, so Monday (1) selects row 0.
            // `displayDay` also writes the days to the schema, which `updateViewTime` needs to be
            // non-null.
            displayDay(dateTimeNow.getDayOfWeek() -1);
            tempDayDisable = dateTimeNow.getDayOfWeek();
        }

        // mengubah jam jadi DateTimePattern.FindTrip
        if(parent.recurringSchemaRutePulang.getDeptTime() != null){
            // The stored time is read in UTC+7, the same offset that `setDeptTime` writes. This
            // way the hour and minute shown match what was saved.
            DateTime dateTimeLocation = new DateTime(parent.recurringSchemaRutePulang.getDeptTime(),  DateTimeZone.forOffsetHours(7));
            cHour = dateTimeLocation.getHourOfDay();
            cMinute = dateTimeLocation.getMinuteOfHour();
            MyDateTimeConverter converter = new MyDateTimeConverter(dateTimeLocation);
            String string = converter.getTimeFindTrip();
            textViewJamPulang.setText(string);

        }
        // get default jam
        else {
            // The default string is split on a dot into hour and minute. A value shaped like
            // "17.30" would give `cHour` 17 and `cMinute` 30.
            cHour = Integer.parseInt(parent.getString(R.string.wizard_rute_pulang_jadwal_jam_default).split("\\.")[0]);
            cMinute = Integer.parseInt(parent.getString(R.string.wizard_rute_pulang_jadwal_jam_default).split("\\.")[1]);
            // Saves the default straight into the schema, which also enables the Next button.
            setDeptTime();
            // Zero-pads both parts, so 7 and 5 show as "07 : 05".
            String time = String.format("%02d : %02d", cHour, cMinute);
            textViewJamPulang.setText(time);
        }

    }

    private void updateViewTime(){
        // Requires the schema's days to be set already. The earlier steps guarantee this on every
        // path. Each pass adds at most one null, until `arrayTime` is as long as `arrayDay`.
        for (int i = 0; i < parent.recurringSchemaRutePulang.getDays().size(); i++) {
            if(arrayTime.size() < arrayDay.size()){
                arrayTime.add(i, null);
            }
        }

        // set the time of each day and show its seekbar only when the day is active
        for (int i = 0; i < parent.recurringSchemaRutePulang.getDays().size(); i++) {
            View inflatedView;
            if (i == 0) {
                inflatedView = llTimes.getChildAt(6);
            } else if (i == 6) {
                inflatedView = llTimes.getChildAt(5);
            } else {
                inflatedView = llTimes.getChildAt(i - 1);
            }

            // Active days take their time from the schema's per-day list. Inactive days are
            // cleared, so a stale time never survives a deselected day.
            if(arrayDay.get(i)) {
                arrayTime.set(i, parent.recurringSchemaRutePulang.getDaysDeptTime().get(i));
            }
            else {
                arrayTime.set(i, null);

            }

            // Only active days show their seekbar row.
            int visibleValue = arrayDay.get(i) ? View.VISIBLE : View.GONE;
            RelativeLayout rLayout = (RelativeLayout) inflatedView.findViewById(R.id.relativeLayout_seekbar);
            rLayout.setVisibility(visibleValue);

        }

        // Re-applies the ranges and listeners to every row after the day set has changed.
        setRangeSenin();
    }

    /**
     * Toggles a single day row `from`. Only the iteration where j equals `from` does anything.
     * Switching a day off clears its day and time entries and decrements the count. Switching it
     * on marks it true and seeds its time from the row's current seekbar thumbs through `setTime`.
     * The result is pushed to the schema and the time rows are refreshed.
     */
    public void displayDay(final int from){
        View inflatedView;
        CircleImageView imgBox;
        TextView textDay;

        for (int j = 0; j < llDays.getChildCount(); j++){
            inflatedView = llDays.getChildAt(j);
            if(j == from){
                // The last row's state is kept in list index 0. Every other row reads list index
                // `from+1`.
                if(from == llDays.getChildCount()-1){
                    if(arrayDay.get(0)){
                        imgBox = (CircleImageView) inflatedView.findViewById(R.id.img_day);
                        imgBox.setImageResource(R.color.blueGrey100);

                        textDay = (TextView) inflatedView.findViewById(R.id.text_day);
                        textDay.setTextColor(parent.getResources().getColor(R.color.black));

                        if(j == llDays.getChildCount()-1){
                            arrayDay.set(0, false);
                            arrayTime.set(0, null);

                        }else {
                            arrayDay.set(j+1, false);
                            arrayTime.set(j+1, null);

                        }

                        // `daysEnable` records whether the most recent toggle switched a day on.
                        // The click handler reads it after this call.
                        countDayEnable--;
                        daysEnable = false;
                    }
                    else {
                        imgBox= (CircleImageView) inflatedView.findViewById(R.id.img_day);
                        imgBox.setImageResource(R.color.tjGrayBlueDark);
                        textDay = (TextView) inflatedView.findViewById(R.id.text_day);
                        textDay.setTextColor(parent.getResources().getColor(R.color.tjOrange));

                        if(j == llDays.getChildCount()-1){
                            arrayDay.set(0, true);

                            crystalRangeSeekbars.get(0).getSelectedMinValue();
                            crystalRangeSeekbars.get(0).getSelectedMaxValue();
                            setTime(0, 1, null, null, crystalRangeSeekbars.get(j).getSelectedMinValue(), crystalRangeSeekbars.get(j).getSelectedMaxValue());
                        }else {
                            arrayDay.set(j+1, true);
                            crystalRangeSeekbars.get(j).getSelectedMinValue();
                            crystalRangeSeekbars.get(j).getSelectedMaxValue();
                            setTime(j+1, 1, null, null, crystalRangeSeekbars.get(j).getSelectedMinValue(), crystalRangeSeekbars.get(j).getSelectedMaxValue());

                        }

                        countDayEnable++;
                        daysEnable = true;
                    }
                }else {
                    if(arrayDay.get(from+1)){
                        imgBox= (CircleImageView) inflatedView.findViewById(R.id.img_day);
                        imgBox.setImageResource(R.color.blueGrey100);

                        textDay = (TextView) inflatedView.findViewById(R.id.text_day);
                        textDay.setTextColor(parent.getResources().getColor(R.color.black));

                        if(j == llDays.getChildCount()-1){
                            arrayDay.set(0, false);
                            arrayTime.set(0, null);

                        }else {
                            arrayDay.set(j+1, false);
                            arrayTime.set(j+1, null);
                        }

                        countDayEnable--;
                        daysEnable = false;
                    }
                    else {
                        imgBox= (CircleImageView) inflatedView.findViewById(R.id.img_day);
                        imgBox.setImageResource(R.color.tjGrayBlueDark);

                        textDay = (TextView) inflatedView.findViewById(R.id.text_day);
                        textDay.setTextColor(parent.getResources().getColor(R.color.tjOrange));

                        if(j == llDays.getChildCount()-1){
                            arrayDay.set(0, true);
                            crystalRangeSeekbars.get(0).getSelectedMinValue();
                            crystalRangeSeekbars.get(0).getSelectedMaxValue();
                            setTime(0, 1, null, null, crystalRangeSeekbars.get(0).getSelectedMinValue(), crystalRangeSeekbars.get(0).getSelectedMaxValue());

                        }else {
                            arrayDay.set(j+1, true);
                            crystalRangeSeekbars.get(j).getSelectedMinValue();
                            crystalRangeSeekbars.get(j).getSelectedMaxValue();
                            setTime(j+1, 1, null, null, crystalRangeSeekbars.get(j).getSelectedMinValue(), crystalRangeSeekbars.get(j).getSelectedMaxValue());

                        }

                        countDayEnable++;
                        daysEnable = true;
                    }
                }
            }
        }

        // Hands the shared static list to the schema. `updateViewTime` then reads the days back
        // through the schema.
        parent.recurringSchemaRutePulang.setDays(RutePulangJadwalFragment.arrayDay);
        updateViewTime();
    }

    // checking days mana aja yang aktif, maka kasih waktu nya
    public boolean checkAddDeptTime(int pos){
        // Expects a list index (0 to 6), not a row index.
        return arrayDay.get(pos);
    }

    @Override
    public void onTimeSet(RadialTimePickerDialogFragment radialTimePickerDialogFragment, int hourOfDay, int minute) {
        cHour = hourOfDay;
        cMinute = minute;
        time_set = true;
        setDeptTime();

        String time = String.format("%02d : %02d", cHour, cMinute);
        textViewJamPulang.setText(time);
    }

    private void setDeptTime(){
        // set dept time
        parent.recurringSchemaRutePulang.setDeptTime(String.format("%04d-%02d-%02dT%02d:%02d:00+07:00", dateTimeNow.getYear(), dateTimeNow.getMonthOfYear(), dateTimeNow.getDayOfMonth(), cHour, cMinute));

        // set end date
        DateTime dateTime1 = new DateTime(parent.recurringSchemaRutePulang.getDeptTime());
        // The end date is built in the device's default time zone. It is set to 23:59 and moved 34
        // days (4 weeks plus 6 days) past the departure date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateTime1.getMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.add(Calendar.DATE, 4 * 7 + 6);
        DateTime newTime = new DateTime(calendar);

        // set end date
        parent.recurringSchemaRutePulang.setEndDate(String.valueOf(newTime));

        // allow next
        parent.enableButtonNext();
    }

    /**
     * For each time row, places the two thumbs 30 minutes either side of the saved departure,
     * measured in minutes after 15:00. A saved 17:00 gives a start of 990 − 900 = 90 and an end of
     * 1050 − 900 = 150. The listener is attached for every row, active or not.
     */
    private void setRangeSenin(){
        for (int i = 0; i < llTimes.getChildCount(); i++) {
            final CrystalRangeSeekbar crystalRangeSeekbar = crystalRangeSeekbars.get(i);
            final TextView textViewMin = textViewMins.get(i);
            final TextView textViewMax = textViewMaxs.get(i);
            Number minimum, max;

            // Rows 0..5 are restored through list index i+1; the last row through list index 0.
            int dayIndex = i == llTimes.getChildCount()-1 ? 0 : i+1;
            if(arrayDay.get(dayIndex) && arrayTime.get(dayIndex) != null){
                // awal seekbar di set di jam 15
                DateTime dateTimeSore = new DateTime().withTime(15, 0, 0, 0);

                // jadwal yang sudah tersimpan untuk hari ini
                DateTime dateTimeJadwal = new DateTime(parent.recurringSchemaRutePulang.getDaysDeptTime().get(dayIndex));

                DateTime dateTimeJamMin = dateTimeJadwal.minusMinutes(30);
                DateTime dateTimeJamPlus3 = dateTimeJadwal.plusMinutes(30);

                // Minute-of-day differences, so a saved time earlier than 15:30 produces a
                // negative start.
                minimum = dateTimeJamMin.getMinuteOfDay() - dateTimeSore.getMinuteOfDay();
                max = dateTimeJamPlus3.getMinuteOfDay() - dateTimeSore.getMinuteOfDay();

                // The track runs from 0 to 370 minutes after 15:00. The fixed gap of 60 keeps the
                // thumbs one hour apart, which matches the `limitTime` of 1 passed to `setTime`.
                crystalRangeSeekbars.get(i)
                        .setCornerRadius(10f)
                        .setFixGap(60f)
                        .setMinValue(0f)
                        .setMinStartValue(minimum.longValue())
                        .setMaxValue(360f+10f)
                        .setMaxStartValue(max.longValue())
                        .setDataType(2)
                        .apply();

                setTime(dayIndex, 1, textViewMin, textViewMax, minimum, max);

            }

            // The row index is stored on the seekbar so the listener can recover the day it
            // belongs to.
            crystalRangeSeekbar.setTag(i);
            crystalRangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
                @Override
                public void valueChanged(Number minValue, Number maxValue) {
                    int pos = Integer.parseInt(crystalRangeSeekbar.getTag().toString());
                    int posSelected;

                    if(pos == llTimes.getChildCount()-1){
                        posSelected = 0;
                    }else {
                        posSelected = pos+1;
                    }

                    // Moves on rows whose day is inactive do not change the schema.
                    if(checkAddDeptTime(posSelected)){
                        setTime(posSelected, 1, textViewMin, textViewMax, minValue, maxValue);

                    }

                }
            });

        }
    }

    /**
     * Turns a seekbar start offset into a one-hour window and a departure string. The start is cut
     * down to a 15-minute step, so 95 becomes 90. The window runs from 15:00 plus that offset to
     * the same point plus `limitTime` hours, and the end label comes from this rather than from
     * `max`. With a start of 90: the labels read 16:30 and 17:30 and the stored departure is
     * 17:00. A start below 15 (including a negative one) leaves the window at 15:00–16:00.
     */
    private void setTime(int pos, int limitTime, TextView nunTextViewMin, TextView nunTextViewMax, Number minimum, Number max){
        Integer minusMinus = (int) (minimum.longValue() / 15);
        DateTime dateTimeSore = new DateTime().withTime(15, 0, 0, 0);
        DateTime dateTimeMin = dateTimeSore, dateTimeMax = dateTimeSore.plusMinutes(limitTime*60);
        MyDateTimeConverter myDateTimeConverterMin = new MyDateTimeConverter(dateTimeMin);
        MyDateTimeConverter myDateTimeConverterMax = new MyDateTimeConverter(dateTimeMax);
        String string1 = myDateTimeConverterMin.getTimeWithoutRegion();
        String string2 = myDateTimeConverterMax.getTimeWithoutRegion();

        if(minusMinus > 0){
            dateTimeMax = dateTimeSore.plusMinutes(((minusMinus)*15)).plusMinutes(limitTime*60);
            myDateTimeConverterMin = new MyDateTimeConverter(dateTimeSore.plusMinutes(((minusMinus)*15)));
            myDateTimeConverterMax = new MyDateTimeConverter(dateTimeMax);
            string1 = myDateTimeConverterMin.getTimeWithoutRegion();
            string2 = myDateTimeConverterMax.getTimeWithoutRegion();

        }

        // Text views may be null when the call only needs to update the stored time, as in
        // `displayDay`.
        if(nunTextViewMin != null)
            nunTextViewMin.setText(String.valueOf(string1));

        if(nunTextViewMax != null)
            nunTextViewMax.setText(String.valueOf(string2));

        DateTime waktuBerangkat = new DateTime(dateTimeMax);
        // The stored departure is 30 minutes before the window's end. This is the middle of a
        // one-hour window, so it matches the ±30 minutes used in `setRangeSenin`.
        waktuBerangkat = waktuBerangkat.minusMinutes(30);

        // Saved as the Joda ISO string and pushed to the schema together with the whole time list.
        arrayTime.set(pos, waktuBerangkat.toString());
        parent.recurringSchemaRutePulang.setDaysDeptTime(arrayTime);
    }
}
