/*
 * Builds the recurring-schedule step of the wizard: the user picks days of the week and a
 * departure time, and sets a one-hour window for each chosen day with range seekbars. Everything
 * is mirrored into the parent activity's recurringSchema, which is also where saved values are
 * read back when the view is built. onCreateView wires the views. It then runs showDataView, which
 * rebuilds the static arrayDay and arrayTime lists, paints the day circles and the default time,
 * and shows seekbar rows only for enabled days. Day taps go through displayDay, seekbar drags
 * through setTime, and time-picker results through onTimeSet and setDeptTime. A broadcast on the
 * registered action reruns showDataView to reload from the schema.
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

/**
 * Day views and seekbar rows are numbered 0 to 6 on screen, but arrayDay, arrayTime and the schema
 * lists use another index: row j maps to entry j+1, and the last row maps to entry 0. With Joda's
 * Monday=1 numbering, row 0 is Monday and entry 0 is Sunday.
 */
public class RutePergiJadwalFragment extends MyFragment implements RadialTimePickerDialogFragment.OnTimeSetListener {
    /**
     * Static, so every instance shares the activity passed to the latest newInstance call. That
     * call must happen before onCreateView, since nearly every method reads
     * parent.recurringSchema.
     */
    static WizardActivity parent;
    /**
     * One flag per day in schema order (entry 0 is the last row). It is rebuilt from scratch by
     * every showDataView and handed to the schema by displayDay.
     */
    public static ArrayList<Boolean> arrayDay;
    /**
     * One ISO timestamp string per day in schema order, or null when the day is off or has no time
     * yet.
     */
    public static ArrayList<String> arrayTime;

    private TextView textViewJadwalName, textViewJamPergi;
    private List<TextView> textViewMins, textViewMaxs;
    private List<CrystalRangeSeekbar> crystalRangeSeekbars;

    private int cHour;
    private int cMinute;
    private final String TAG_TIMEPICKER = "timepicker-tag";

    AspectRationedLinearLayout llDays, llTimes;

    private View view;
    private DateTime dateTimeNow = new DateTime();
    /**
     * Holds either a Joda day-of-week number (1 to 7) or a tapped row index plus one. The click
     * handler compares it, but it does not change which taps are accepted.
     */
    private int tempDayDisable;
    /**
     * Number of enabled days. The click handler reads it so the last enabled day cannot be
     * switched off.
     */
    private int countDayEnable = 0;
    /**
     * Records whether the most recent displayDay call switched a day on (true) or off (false).
     */
    private boolean daysEnable = false;
    private boolean time_set = false;

    /**
     * Creates the fragment with a plain constructor and stores the activity in the static parent
     * field, not in the fragment arguments.
     */
    public static RutePergiJadwalFragment newInstance(WizardActivity parent){
        RutePergiJadwalFragment rutePergiJadwalFragment = new RutePergiJadwalFragment();
        RutePergiJadwalFragment.parent = parent;
        return rutePergiJadwalFragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The receiver's debugUnregister flag marks whether it is currently registered.
        // Unregistering only when the flag is set avoids a second unregister, and any exception
        // from the call is swallowed.
        if (broadcastReceiver != null && broadcastReceiver.getDebugUnregister()) {
            try {
                parent.unregisterReceiver(broadcastReceiver);
                broadcastReceiver.setDebugUnregister(false);
            } catch (Exception e) {}
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.wizard_rute_berangkat_jadwal_fragment, container, false);

        IntentFilter intentFilter = new IntentFilter("TJFragmentRutePergiJadwal");
        // Registers the receiver once per view lifetime; the flag is cleared again in
        // onDestroyView.
        if (!broadcastReceiver.getDebugUnregister()) {
            parent.registerReceiver(broadcastReceiver, intentFilter);
            broadcastReceiver.setDebugUnregister(true);
        }
        // The lists are recreated on each view creation so their positions match the freshly
        // inflated seekbar rows; initViewTime must run after initView has found llTimes.
        textViewMins = new ArrayList<>();
        textViewMaxs = new ArrayList<>();
        crystalRangeSeekbars = new ArrayList<>();
        initView();
        initViewTime();
        showDataView();

        return view;
    }

    private void initView() {
        textViewJadwalName = (TextView)view.findViewById(R.id.text_rute_pergi_jadwal_name);
        textViewJamPergi = (TextView)view.findViewById(R.id.text_time_pergi);
        llDays = (AspectRationedLinearLayout) view.findViewById(R.id.ll_days);
        llTimes = (AspectRationedLinearLayout) view.findViewById(R.id.ll_times);

        textViewJamPergi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens at the current cHour and cMinute, and its result comes back
                // through onTimeSet on this fragment.
                RadialTimePickerDialogFragment radialTimePickerDialogFragment = RadialTimePickerDialogFragment
                        .newInstance(RutePergiJadwalFragment.this, cHour, cMinute, true);
                radialTimePickerDialogFragment.show(getFragmentManager(), TAG_TIMEPICKER);
            }
        });

        ImageView imageViewInfo = (ImageView) view.findViewById(R.id.img_info_time);
        imageViewInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(parent.getApplicationContext(), parent.getString(R.string.wizard_info_time_match), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void initViewTime() {
        // Collects each row's seekbar and its two labels in row order, so position i in all three
        // lists refers to the same on-screen row.
        for (int j = 0; j < llTimes.getChildCount(); j++) {
            View viewTime = llTimes.getChildAt(j);
            CrystalRangeSeekbar crystalRangeSeekbar = (CrystalRangeSeekbar)viewTime.findViewById(R.id.rangeSeekbar);
            TextView textViewMin = (TextView)viewTime.findViewById(R.id.textMin);
            TextView textViewMax = (TextView)viewTime.findViewById(R.id.textMax);
            textViewMins.add(textViewMin);
            textViewMaxs.add(textViewMax);
            crystalRangeSeekbars.add(crystalRangeSeekbar);
        }
    }

    private void showDataView() {
        textViewJadwalName.setText(parent.getString(R.string.wizard_rute_pergi_jadwal_message));
        // The order matters. Both lists must exist before the init methods fill defaults.
        // updateViewData must fill arrayDay, or write schema days through displayDay, before
        // updateViewTime reads getDays().size().
        arrayDay = new ArrayList<>();
        arrayTime = new ArrayList<>();
        initRecurringDays();
        initRecurringTimes();
        updateViewData();
        updateViewTime();
    }

    private void initRecurringDays(){
        //INIT DAYS VIEW
        if (parent.recurringSchema.getDays() == null){
            // With no saved days, every schema entry starts off and every circle is painted grey.
            // updateViewData then enables one default day.
            for (int i = 0; i < 7; i++){
                arrayDay.add(i, false);
                View view = llDays.getChildAt(i);
                CircleImageView civDayEnable = (CircleImageView)view.findViewById(R.id.img_day);
                civDayEnable.setImageResource(R.color.blueGrey100);
                TextView tvDay = (TextView)view.findViewById(R.id.text_day);
                tvDay.setTextColor(parent.getResources().getColor(R.color.black));
            }
        }

        //ON CLICK DAYS VIEW
        final View.OnClickListener onClickDays = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag is the row index set in the loop below. The four branches together call
                // displayDay when the day is off, or when it is on and more than one day is
                // enabled; the tempDayDisable comparisons do not change that outcome.
                int index = Integer.parseInt(v.getTag().toString());
                if(tempDayDisable != index+1 && arrayDay.get((index+1) % 7) == false){
                    displayDay(index);
                } else if(tempDayDisable != index+1 && arrayDay.get((index+1) % 7) == true && countDayEnable > 1){
                    displayDay(index);
                } else if(tempDayDisable == index+1 && arrayDay.get((index+1) % 7) == false){
                    displayDay(index);
                } else if(tempDayDisable == index+1 && arrayDay.get((index+1) % 7) == true && countDayEnable > 1){
                    displayDay(index);
                }
                //disable date today
                if (arrayDay.get(dateTimeNow.getDayOfWeek()-1)){
                    // When the entry at today's day-of-week minus one is on, tempDayDisable stays
                    // pinned to today; otherwise it follows the tapped row, but only when this tap
                    // switched a day on.
                    tempDayDisable = dateTimeNow.getDayOfWeek();
                } else {
                    if (daysEnable) tempDayDisable = index + 1;
                }
            }
        };

        // Every day view gets the same listener. Its row index is stored as the tag for the
        // handler above to parse.
        for(int i=0; i < llDays.getChildCount(); i++){
            View view = llDays.getChildAt(i);
            RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.relativeLayout);
            rl.setTag(i);
            rl.setOnClickListener(onClickDays);
        }
    }

    private void initRecurringTimes(){
        // With no saved per-day times, seven nulls are added. Otherwise the list stays empty here
        // and updateViewTime pads it to match arrayDay.
        if (parent.recurringSchema.getDaysDeptTime() == null){
            for (int i = 0; i < 7; i++){
                arrayTime.add(i, null);
            }
        }
    }

    private void updateViewData() {
        if (parent.recurringSchema.getDays() != null){ // check days data in recurringSchema
            // Recounts the enabled days from the saved list while appending each flag to the fresh
            // arrayDay in schema order. Entry 0 is painted on the last row (6), and entry i on row
            // i-1.
            countDayEnable = 0;
            for (int i = 0; i < parent.recurringSchema.getDays().size(); i++) {
                View viewDay = null;
                if (i == 0){
                    viewDay = llDays.getChildAt(6);
                } else if (i == 6) {
                    viewDay = llDays.getChildAt(5);
                } else {
                    viewDay = llDays.getChildAt(i - 1);
                }
                if (parent.recurringSchema.getDays().get(i)) {
                    CircleImageView civDayEnable = (CircleImageView) viewDay.findViewById(R.id.img_day);
                    civDayEnable.setImageResource(R.color.tjGrayBlueDark);
                    TextView tvDay = (TextView)viewDay.findViewById(R.id.text_day);
                    tvDay.setTextColor(parent.getResources().getColor(R.color.tjOrange));
                    countDayEnable++;
                    arrayDay.add(i, true);
                } else {
                    CircleImageView civDayEnable = (CircleImageView) viewDay.findViewById(R.id.img_day);
                    civDayEnable.setImageResource(R.color.blueGrey100);
                    TextView tvDay = (TextView)viewDay.findViewById(R.id.text_day);
                    tvDay.setTextColor(parent.getResources().getColor(R.color.black));
                    arrayDay.add(i, false);
                }
            }
        } else {    //display current day if null, weekend moves to next Monday
            // Joda numbers Saturday 6 and Sunday 7. Adding 2 or 1 days moves the default to the
            // next Monday (day 1), which also becomes the date used by setDeptTime.
            if(dateTimeNow.getDayOfWeek() == 6){
                dateTimeNow = new DateTime().plusDays(2);
            } else if(dateTimeNow.getDayOfWeek() == 7){
                dateTimeNow = new DateTime().plusDays(1);
            }
            // Row index is day-of-week minus one, so Monday enables row 0, which is schema entry
            // 1. Because displayDay also writes the schema days, updateViewTime can run
            // afterwards.
            displayDay(dateTimeNow.getDayOfWeek()-1);
            //disable date today
            tempDayDisable = dateTimeNow.getDayOfWeek();
        }

        if (parent.recurringSchema.getDeptTime() != null) { // check data deptTime in recurringSchema
            // The saved time is read at a fixed +07:00 offset, the same offset setDeptTime writes.
            // The hour and minute shown therefore match what was stored, whatever the device zone.
            DateTime dateTimePergi = new DateTime(parent.recurringSchema.getDeptTime(), DateTimeZone.forOffsetHours(7));
            cHour = dateTimePergi.getHourOfDay();
            cMinute = dateTimePergi.getMinuteOfHour();
            MyDateTimeConverter myDateTimeConverter = new MyDateTimeConverter(dateTimePergi);
            String timePergi = myDateTimeConverter.getTimeFindTrip();
            textViewJamPergi.setText(timePergi);
        } else {    // deptTime default
            // The default resource is split on the dot into hour and minute. For example, a value
            // such as "6.30" gives cHour 6 and cMinute 30, shown as "06 : 30". setDeptTime also
            // writes it to the schema, so a default time exists even if the picker is never used.
            cHour = Integer.parseInt(parent.getString(R.string.wizard_rute_pergi_jadwal_jam_default).split("\\.")[0]);  // get integer before .
            cMinute = Integer.parseInt(parent.getString(R.string.wizard_rute_pergi_jadwal_jam_default).split("\\.")[1]);  // get integer after .
            setDeptTime();
            String jamDefault = String.format("%02d : %02d", cHour, cMinute);
            textViewJamPergi.setText(jamDefault);
        }
    }

    private void updateViewTime() {
        //get deptTime key or insert value null, displayed only if days enabled (true)
        for (int i =  0; i < parent.recurringSchema.getDays().size(); i++) {
            // Pads arrayTime with nulls until it is as long as arrayDay. This covers the case
            // where saved per-day times existed and initRecurringTimes added nothing.
            if (arrayTime.size() < arrayDay.size()) {
                arrayTime.add(i, null);
            }
        }

        for (int j =  0; j < parent.recurringSchema.getDays().size(); j++) {
            View viewTime = null;
            if (j == 0){
                viewTime = llTimes.getChildAt(6);
            } else if (j == 6) {
                viewTime = llTimes.getChildAt(5);
            } else {
                viewTime = llTimes.getChildAt(j - 1);
            }
            // An enabled day takes its time from the schema, so getDaysDeptTime() must already be
            // non-null whenever a day is on; a disabled day's time is cleared.
            if (arrayDay.get(j)) {
                arrayTime.set(j, parent.recurringSchema.getDaysDeptTime().get(j));
            } else {
                arrayTime.set(j, null);
            }

            // Only enabled days show a seekbar row; the others are GONE, so they take no space.
            int visible = (arrayDay.get(j)) ? View.VISIBLE : View.GONE;
            RelativeLayout rl = (RelativeLayout) viewTime.findViewById(R.id.relativeLayout_seekbar);
            rl.setVisibility(visible);
        }
        // Re-applies seekbar positions and listeners now that visibility and arrayTime match
        // arrayDay.
        setRangeSenin();
    }

    /**
     * Toggles one row's day: the circle colour, the arrayDay entry and the enabled count. Enabling
     * also stores a default window through setTime using that row's current seekbar values;
     * disabling clears the day's time. Afterwards the whole list goes to the schema and the time
     * rows are refreshed.
     */
    public void displayDay(int index) {
        for (int j = 0; j < llDays.getChildCount(); j++) {
            View view = llDays.getChildAt(j);
            if (j == index) {
                // The last row maps to schema entry 0, so it checks and writes entry 0 instead of
                // index+1.
                if (index == llDays.getChildCount() - 1) {
                    if (arrayDay.get(0)) {
                        CircleImageView civ = (CircleImageView) view.findViewById(R.id.img_day);
                        civ.setImageResource(R.color.blueGrey100);
                        TextView tvDay = (TextView)view.findViewById(R.id.text_day);
                        tvDay.setTextColor(parent.getResources().getColor(R.color.black));
                        if (j == llDays.getChildCount()-1){
                            arrayDay.set(0, false);
                            arrayTime.set(0, null);
                        } else {
                            arrayDay.set(j+1, false);
                            arrayTime.set(j+1, null);
                        }
                        countDayEnable--;
                        daysEnable = false;
                    } else {
                        CircleImageView civ = (CircleImageView) view.findViewById(R.id.img_day);
                        civ.setImageResource(R.color.tjGrayBlueDark);
                        TextView tvDay = (TextView)view.findViewById(R.id.text_day);
                        tvDay.setTextColor(parent.getResources().getColor(R.color.tjOrange));
                        if (j == llDays.getChildCount()-1){
                            arrayDay.set(0, true);
                            crystalRangeSeekbars.get(0).getSelectedMinValue();
                            crystalRangeSeekbars.get(0).getSelectedMaxValue();
                            setTime(0, 1, null, null, crystalRangeSeekbars.get(j).getSelectedMinValue(), crystalRangeSeekbars.get(j).getSelectedMaxValue());
                        } else {
                            arrayDay.set(j+1, true);
                            crystalRangeSeekbars.get(j).getSelectedMinValue();
                            crystalRangeSeekbars.get(j).getSelectedMaxValue();
                            setTime(j+1, 1, null, null, crystalRangeSeekbars.get(j).getSelectedMinValue(), crystalRangeSeekbars.get(j).getSelectedMaxValue());
                        }
                        countDayEnable++;
                        daysEnable = true;
                    }
                } else if (!arrayDay.get(index + 1)) {
                    CircleImageView civ = (CircleImageView) view.findViewById(R.id.img_day);
                    civ.setImageResource(R.color.tjGrayBlueDark);
                    TextView tvDay = (TextView)view.findViewById(R.id.text_day);
                    tvDay.setTextColor(parent.getResources().getColor(R.color.tjOrange));
                    if (j == llDays.getChildCount()-1){
                        arrayDay.set(0, true);
                        crystalRangeSeekbars.get(0).getSelectedMinValue();
                        crystalRangeSeekbars.get(0).getSelectedMaxValue();
                        setTime(0, 1, null, null, crystalRangeSeekbars.get(0).getSelectedMinValue(), crystalRangeSeekbars.get(0).getSelectedMaxValue());
                    } else {
                        arrayDay.set(j+1, true);
                        crystalRangeSeekbars.get(j).getSelectedMinValue();
                        crystalRangeSeekbars.get(j).getSelectedMaxValue();
                        setTime(j+1, 1, null, null, crystalRangeSeekbars.get(j).getSelectedMinValue(), crystalRangeSeekbars.get(j).getSelectedMaxValue());
                    }
                    countDayEnable++;
                    daysEnable = true;
                } else {
                    CircleImageView civ = (CircleImageView) view.findViewById(R.id.img_day);
                    civ.setImageResource(R.color.blueGrey100);
                    TextView tvDay = (TextView)view.findViewById(R.id.text_day);
                    tvDay.setTextColor(parent.getResources().getColor(R.color.black));
                    if (j == llDays.getChildCount()-1){
                        arrayDay.set(0, false);
                        arrayTime.set(0, null);
                    } else {
                        arrayDay.set(j+1, false);
                        arrayTime.set(j+1, null);
                    }
                    countDayEnable--;
                    daysEnable = false;
                }
            }
        }
        // Writes the list object itself to the schema, and updateViewTime then rebuilds arrayTime
        // and the seekbars from it.
        parent.recurringSchema.setDays(arrayDay);
        updateViewTime();
    }

    @Override
    public void onTimeSet(RadialTimePickerDialogFragment radialTimePickerDialogFragment, int hourOfDay, int minute) {
        // Stores the picked time, then setDeptTime rewrites the schema's departure and end date
        // before the label is updated.
        cHour = hourOfDay;
        cMinute = minute;
        time_set = true;
        setDeptTime();
        String jamTerpilih = String.format("%02d : %02d", cHour, cMinute);
        textViewJamPergi.setText(jamTerpilih);
    }

    private void setDeptTime() {
        // Builds an ISO string from dateTimeNow's date (possibly shifted to Monday) and the chosen
        // time at a fixed +07:00 offset. For example, hour 7 and minute 5 give a time part of
        // "T07:05:00+07:00".
        String datetimeset = String.format("%04d-%02d-%02dT%02d:%02d:00+07:00",
               dateTimeNow.getYear(), dateTimeNow.getMonthOfYear(), dateTimeNow.getDayOfMonth(), cHour, cMinute);
        parent.recurringSchema.setDeptTime(datetimeset);

        DateTime dateTime = new DateTime(parent.recurringSchema.getDeptTime());
        // The end date is taken in the device's default time zone. It is moved to 23:59 of the
        // departure's calendar day, then 34 days are added to it.
        Calendar endDate = Calendar.getInstance();
        endDate.setTimeInMillis(dateTime.getMillis());
        endDate.set(Calendar.HOUR_OF_DAY, 23); //recurring dates end at 23:59, instead of start time
        endDate.set(Calendar.MINUTE, 59); //recurring dates end at 23:59, instead of start time
        endDate.add(Calendar.DATE, 30 + 4);  //endDate + 30 days + 4
        DateTime endDateTime = new DateTime(endDate);
        String endDateTimeString = String.valueOf(endDateTime);
        parent.recurringSchema.setEndDate(endDateTimeString);

        // Tells the wizard a departure time now exists so the next step can be reached.
        parent.enableButtonNext();
    }

    private void setRangeSenin() {
        // Each pass handles one seekbar row; rows whose day is off or has no stored time keep
        // their current positions but still get a listener.
        for (int i = 0; i < llTimes.getChildCount(); i++) {
            final CrystalRangeSeekbar crystalRangeSeekbar = crystalRangeSeekbars.get(i);
            final TextView textViewMin = textViewMins.get(i);
            final TextView textViewMax = textViewMaxs.get(i);

            //if this day enabled, and DeptTime was set
            // Rows 0..5 are day index i + 1; the last row is day index 0.
            int day = i == llTimes.getChildCount()-1 ? 0 : i + 1;
            if (arrayDay.get(day) && arrayTime.get(day) != null) {
                // The seekbar measures minutes after 06:00 on a 0 to 250 scale. Its thumbs start
                // 30 minutes either side of the stored time. For example, a stored time of 07:30
                // is minute 450 of the day, so min = 420 - 360 = 60 and max = 480 - 360 = 120.
                DateTime datetimeChoose = new DateTime().withTime(6, 0, 0, 0);
                // Reads the time from the schema, not from arrayTime. In this branch the two hold
                // the same string, because updateViewTime copied it.
                DateTime datetimeSenin = new DateTime(parent.recurringSchema.getDaysDeptTime().get(day));   //deptTime stored in recurringSchema
                DateTime minTime = datetimeSenin.minusMinutes(30);  //30min before deptTime
                DateTime maxTime = datetimeSenin.plusMinutes(30);   //30min after deptTime

                Number DateTimeChoose = datetimeChoose.getMinuteOfDay();
                Number minuteOfTheDay = minTime.getMinuteOfDay();
                Number maxOfTheDay = maxTime.getMinuteOfDay();
                Number min = minuteOfTheDay.intValue() - DateTimeChoose.intValue();
                Number max = maxOfTheDay.intValue() - DateTimeChoose.intValue();
                // The scale runs 0 to 250 minutes after 06:00, and the thumbs stay a fixed 60
                // apart. Thumb values are minutes offset from 06:00, the same units setTime
                // expects.
                crystalRangeSeekbars.get(i)
                        .setCornerRadius(10)
                        .setFixGap(60)
                        .setMinValue(0)
                        .setMinStartValue(min.longValue())
                        .setMaxValue(250)
                        .setMaxStartValue(max.longValue())
                        .setDataType(CrystalRangeSeekbar.DataType.INTEGER)
                        .apply();
                // Round-trips the position through setTime, which snaps to 15 minutes. A stored
                // 07:40 gives min 70, which becomes 06:00 + 4×15 = 07:00 to 08:00 and is stored
                // back as 07:30.
                setTime(day, 1, textViewMin, textViewMax, min, max);
            }
            crystalRangeSeekbar.setTag(i);
            crystalRangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
                @Override
                public void valueChanged(Number minValue, Number maxValue) {
                    // Converts the row tag to a schema entry with the same last-row-to-0 rule. A
                    // drag only changes stored data while that day is enabled.
                    int index = Integer.parseInt(crystalRangeSeekbar.getTag().toString());
                    index = (index == llTimes.getChildCount()-1) ? 0 : ++index;
                    if(checkAddDeptTime(index)){
                        setTime(index, 1, textViewMin, textViewMax, minValue, maxValue);
                    }
                }
            });
        }
    }

    /**
     * Turns a seekbar start value (minutes after 06:00) into a one-hour window and stores its
     * midpoint in arrayTime at index. The end shown is always start plus 60 minutes. Null labels
     * mean only the data is stored.
     */
    private void setTime(int index, int choice, TextView textViewMin, TextView textViewMax, Number min, Number max) {
        // Integer division snaps the start down to a 15-minute step. For example, min 50 gives quo
        // 3, which is 06:45.
        Number number = min.longValue()/15;
        Integer quo = number.intValue();

        // Uses today's date at 06:00 in the default zone. For quo 0 or below, including negative
        // values, the window stays 06:00 to 07:00.
        DateTime dt = new DateTime().withTime(6, 0, 0, 0); // default
        DateTime dt0 = dt.plusMinutes(60);

        MyDateTimeConverter myDateTimeConverter0 = new MyDateTimeConverter(dt);
        MyDateTimeConverter myDateTimeConverter1 = new MyDateTimeConverter(dt0);

        String tmin = myDateTimeConverter0.getTimeWithoutRegion();
        String tmax = myDateTimeConverter1.getTimeWithoutRegion();

        // For min 60, quo is 4, so the window is 07:00 to 08:00.
        if (quo > 0){
            dt0 = dt.plusMinutes(15*quo).plusMinutes(60);
            MyDateTimeConverter myDateTimeConverter2 = new MyDateTimeConverter(dt.plusMinutes(15*quo));
            MyDateTimeConverter myDateTimeConverter3 = new MyDateTimeConverter(dt0);
            tmin = myDateTimeConverter2.getTimeWithoutRegion();
            tmax = myDateTimeConverter3.getTimeWithoutRegion();
        }

        // Labels are written only when supplied; displayDay passes null because the rows are
        // refreshed later by setRangeSenin.
        if (textViewMin != null) textViewMin.setText(String.valueOf(tmin));
        if (textViewMax != null) textViewMax.setText(String.valueOf(tmax));

        DateTime deptTime = new DateTime(dt0);
        // The stored time is the window end minus 30 minutes, which is its midpoint. The whole
        // arrayTime list is then written to the schema.
        arrayTime.set(index, deptTime.minusMinutes(30).toString());
        parent.recurringSchema.setDaysDeptTime(arrayTime);
    }

    /**
     * True only when the day at this schema index is enabled; the seekbar listener uses it to
     * ignore drags on disabled days.
     */
    public boolean checkAddDeptTime(int index){
        if (arrayDay.get(index)){
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String getTagText() {
        return null;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Any broadcast on the registered action reloads all fields from the schema through
     * showDataView, replacing arrayDay and arrayTime with new lists.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showDataView();
        }
    };
}
