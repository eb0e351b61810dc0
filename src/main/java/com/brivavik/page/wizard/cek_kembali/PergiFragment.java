/*
 * Runs the outbound leg screen of a recurring-trip wizard, reading and writing the schemas held by
 * the static parent activity. newInstance must set the static parent and CekKembali first.
 * onCreateView then registers a broadcast receiver, binds the views and calls showDataView, which
 * runs again whenever a TJFragmentCekKembaliPergi broadcast arrives. The user's choices flow into
 * parent.recurringSchema: departure time from the radial picker, weekly days from seven day
 * buttons, a one-hour window per day from range seekbars, and vehicle and quota from confirmation
 * dialogs. When the train switch is on, the day list and the departure time shifted by a
 * station-pair duration are mirrored into parent.recurringSchemaKeretaPergi.
 */
package com.brivavik.page.wizard.cek_kembali;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialogFragment;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.brivavik.R;
import com.brivavik.extension.MyFragment;
import com.brivavik.helper.MyDateTimeConverter;
import com.brivavik.helper.MyMaterialDialog;
import com.brivavik.helper.ui.MyDensity;
import com.brivavik.lib.json.JSONAsset;
import com.brivavik.lib.layout.AspectRationedLinearLayout;
import com.brivavik.page.wizard.CekKembali;
import com.brivavik.page.wizard.WizardActivity;
import com.brivavik.page.wizard.kereta.PlaceKeretaActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnTimeSetListener so the radial picker opened from the time row reports back through
 * onTimeSet on this fragment.
 */
public class PergiFragment extends MyFragment implements RadialTimePickerDialogFragment.OnTimeSetListener {

    /**
     * Created in the constructor and registered per view in onCreateView. Its only job is to
     * re-run showDataView when the wizard broadcasts a refresh.
     */
    BroadcastReceiver broadcastReceiver;
    private final String TAG_TIMEPICKER = "timepicker-tag";
    /**
     * Hour and minute the picker opens with. They stay 0 until showDataView reads a saved
     * departure time or onTimeSet stores a pick.
     */
    private int cHour;
    private int cMinute;
    View view;
    /**
     * Captured once when the fragment is constructed. It supplies the date part of every departure
     * time and today's weekday for the day-tap bookkeeping, so it does not move to a new day while
     * the fragment lives.
     */
    private DateTime dateTimeNow = new DateTime();
    AspectRationedLinearLayout llDays,llTimes;
    /**
     * Number of selected days. showDataView recounts it from the schema, displayDay adds or
     * subtracts one per toggle, and the result is copied to parent.countDayEnablePergi.
     */
    private int countDayEnable = 0;
    /**
     * Static, so every instance shares it and it holds the switch of the most recently inflated
     * view.
     */
    public static Switch swichKereta;
    /**
     * Index-aligned with the children of llTimes. Entry n is the label pair or seekbar of time
     * column n, filled by initViewTime.
     */
    private List<TextView> textViewMins,textViewMaxs;
    private List<CrystalRangeSeekbar> crystalRangeSeekbars;
    /**
     * Selected flag per day index 0 to 6, taken from recurringSchema.getDays() in showDataView and
     * written back by displayDay. Column n of llDays shows day index (n + 1) % 7, so index 0 sits
     * in the last column.
     */
    public static List<Boolean> arrayDay;
    /**
     * Departure time string per day index, kept at null for unselected days by updateViewTime and
     * displayDay.
     */
    public static List<String> arrayTime;
    TextView textViewFrom, textViewTo, textViewJam, textViewStBerangkat, textViewStTujuan, textViewVehicle, textViewQuota;
    LinearLayout linearLayoutFrom, linearLayoutTo, linearLayoutTime, linearLayoutStasiun, linearLayoutStasiunBerangkat, linearLayoutStasiunTujuan, linearLayoutSwitchKereta;
    LinearLayout linearLayoutVehicle;
    LinearLayout linearLayoutQuota;
    LinearLayout formVehicle, formQuota;
    /**
     * True when the latest displayDay call turned a day on, false when it turned one off. The day
     * click listener reads it to update tempDayDisable.
     */
    private boolean daysEnable = false;


    /**
     * The receiver is built here rather than in onCreateView so the same object can be checked and
     * unregistered across view recreations.
     */
    public PergiFragment() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
               showDataView();
            }
        };
    }

    /**
     * The activity and CekKembali go into static fields, not arguments, so they are shared by all
     * instances and must be set before onCreateView runs. Both are dereferenced there without
     * checks.
     */
    public static PergiFragment newInstance(WizardActivity activity, CekKembali cekKembali) {
        PergiFragment fragment = new PergiFragment();
        parent = activity;
        cekKembaliFragment = cekKembali;
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The receiver's debug-unregister flag serves as a registered marker. It is set when
        // onCreateView registers and cleared here, so a receiver is never unregistered twice, and
        // the catch absorbs an unregister that throws anyway.
        if(broadcastReceiver != null && broadcastReceiver.getDebugUnregister()) {
            try {
                parent.unregisterReceiver(broadcastReceiver);
                broadcastReceiver.setDebugUnregister(false);
            } catch (Exception e) {
                // receiver was not registered
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.wizard_cek_kembali_pergi_fragment, container, false);
        IntentFilter intentFilter = new IntentFilter("TJFragmentCekKembaliPergi");
        // Registration is skipped when the marker is already set, so a second onCreateView without
        // onDestroyView between them does not register the receiver twice.
        if(!broadcastReceiver.getDebugUnregister()) {
            parent.registerReceiver(broadcastReceiver, intentFilter);
            broadcastReceiver.setDebugUnregister(true);
        }
        // The lists are rebuilt for each new view before initViewTime fills them. showDataView
        // reaches the seekbars through updateViewTime and setRangeSenin, so initView and
        // initViewTime must run first.
        textViewMins = new ArrayList<>();
        textViewMaxs = new ArrayList<>();
        crystalRangeSeekbars = new ArrayList<>();
        initView();
        initViewTime();
        showDataView();

        return view;
    }

    private void initView(){
        textViewFrom = (TextView) view.findViewById(R.id.text_pergi_from);
        textViewTo = (TextView) view.findViewById(R.id.text_pergi_to);
        textViewJam = (TextView) view.findViewById(R.id.text_pergi_jam_berangkat);
        textViewStBerangkat = (TextView) view.findViewById(R.id.text_pergi_stasiun_awal);
        textViewStTujuan = (TextView) view.findViewById(R.id.text_pergi_stasiun_tujuan);
        textViewVehicle = (TextView) view.findViewById(R.id.text_pergi_vehicle);
        textViewQuota = (TextView) view.findViewById(R.id.text_pergi_quota);

        linearLayoutFrom = (LinearLayout) view.findViewById(R.id.linearLayout_from);
        linearLayoutTo = (LinearLayout) view.findViewById(R.id.linearLayout_to);
        linearLayoutTime = (LinearLayout) view.findViewById(R.id.linearLayout_time);
        llDays = (AspectRationedLinearLayout) view.findViewById(R.id.ll_days);
        llTimes = (AspectRationedLinearLayout) view.findViewById(R.id.ll_times);
        linearLayoutStasiun = (LinearLayout) view.findViewById(R.id.linearLayout_stasiun);
        linearLayoutStasiunBerangkat = (LinearLayout) view.findViewById(R.id.linearLayout_stasiun_awal);
        linearLayoutStasiunTujuan = (LinearLayout) view.findViewById(R.id.linearLayout_stasiun_tujuan);
        linearLayoutSwitchKereta = (LinearLayout) view.findViewById(R.id.linearLayout_swith_kereta);
        swichKereta = (Switch) view.findViewById(R.id.switch_kereta);
        linearLayoutVehicle = (LinearLayout) view.findViewById(R.id.linearLayout_vehicle);
        linearLayoutQuota = (LinearLayout) view.findViewById(R.id.linearLayout_quota);

        parent.wizardHelper.initWizardTripPergi(textViewFrom, textViewTo, linearLayoutFrom, linearLayoutTo);

        // The picker opens at cHour:cMinute, which reflects the saved departure time once
        // showDataView has parsed one.
        linearLayoutTime.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                final RadialTimePickerDialogFragment timePickerDialog = RadialTimePickerDialogFragment.newInstance(PergiFragment.this, cHour, cMinute, true);
                timePickerDialog.show(getFragmentManager(), TAG_TIMEPICKER);
            }
        });

        // Toggling the train switch records the choice on CekKembali, shows or hides the station
        // rows, and tells the host a new content height: 420 with the station rows, 350 without.
        // The parent then rechecks whether the route can continue.
        swichKereta.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    cekKembaliFragment.hasEnableKeretaPergi = true;
                    linearLayoutStasiun.setVisibility(View.VISIBLE);
                    linearLayoutStasiunBerangkat.setVisibility(View.VISIBLE);
                    linearLayoutStasiunTujuan.setVisibility(View.VISIBLE);
                    // Refreshes the station labels when they become visible, so stale or empty
                    // stations show their hints.
                    showDataStasiun();
                    cekKembaliFragment.addHeight(MyDensity.densityHeight(parent,420));
                }else {
                    cekKembaliFragment.hasEnableKeretaPergi = false;
                    linearLayoutStasiun.setVisibility(View.GONE);
                    linearLayoutStasiunBerangkat.setVisibility(View.GONE);
                    linearLayoutStasiunTujuan.setVisibility(View.GONE);
                    cekKembaliFragment.addHeight(MyDensity.densityHeight(parent,350));
                }
                parent.checkEnableButtonRutePergi();
            }
        });

        View.OnClickListener dayClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is the column index set in the loop below. Column n is day index (n+1) % 7.
                // The four branches reduce to one rule: a day that is off is always toggled on,
                // and a day that is on is toggled off only while more than one day is selected, so
                // at least one day always stays selected.
                int id = Integer.parseInt(view.getTag().toString());
                if(tempDayDisable != id + 1 && arrayDay.get((id + 1) % 7) == false){
                    displayDay(id);
                }else if(tempDayDisable != id + 1 && arrayDay.get((id + 1) % 7) == true && countDayEnable > 1){
                    displayDay(id);
                }else if(tempDayDisable == id + 1 && arrayDay.get((id + 1) % 7) == false){
                    displayDay(id);
                }else if(tempDayDisable == id + 1 && arrayDay.get((id + 1) % 7) == true && countDayEnable > 1){
                    displayDay(id);
                }
                // getDayOfWeek is Joda's 1 to 7 numbering, so the index is 0 to 6. If that entry
                // is selected, tempDayDisable becomes today's weekday number; otherwise it becomes
                // the tapped column plus one, but only when this tap turned a day on. Its only
                // reader is the branch test above.
                if(arrayDay.get(dateTimeNow.getDayOfWeek() - 1)){
                    tempDayDisable = dateTimeNow.getDayOfWeek();
                }else {
                    if(daysEnable == true){
                        tempDayDisable = id + 1;
                    }
                }
            }
        };

        // Each day button's tag is its column index, which the shared listener turns back into a
        // day index.
        for (int i = 0; i < llDays.getChildCount(); i++) {
            View daysView   = llDays.getChildAt(i);
            RelativeLayout relativeLayout = (RelativeLayout) daysView.findViewById(R.id.relativeLayout);
            relativeLayout.setTag(i);
            relativeLayout.setOnClickListener(dayClickListener);
        }

        linearLayoutStasiunBerangkat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The constant tells the place picker which station slot of the outbound train leg
                // the result belongs to.
                PlaceKeretaActivity.openPlaceStasiun(parent,WizardActivity.STASIUN_BERANGKAT_PERGI);
            }
        });

        linearLayoutStasiunTujuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlaceKeretaActivity.openPlaceStasiun(parent,WizardActivity.STASIUN_TUJUAN_PERGI);
            }
        });

        linearLayoutVehicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateVehicle();
            }
        });

        linearLayoutQuota.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setQuota();
            }
        });
    }

    private void initViewTime(){
        // Collects the seekbar and its min and max labels from each time column in child order, so
        // list index n always matches column n.
        for (int i = 0; i < llTimes.getChildCount(); i++) {
            View timesView   = llTimes.getChildAt(i);
            CrystalRangeSeekbar seekbar = (CrystalRangeSeekbar) timesView.findViewById(R.id.rangeSeekbar);
            TextView textMin = (TextView) timesView.findViewById(R.id.textMin);
            TextView textMax = (TextView) timesView.findViewById(R.id.textMax);

            // get min and max text view
            textViewMins.add(textMin);
            textViewMaxs.add(textMax);
            crystalRangeSeekbars.add(seekbar);
        }
    }

    /**
     * Rebuilds every row from the parent's schemas and also normalises them. Type 0 forces a quota
     * for vehicles 0 and 1. Type 1 clears vehicle and both quotas. The train schema receives the
     * current days and a recomputed departure time. Any other or null type leaves the vehicle,
     * quota and train rows as they were.
     */
    private void showDataView(){
        if(parent.recurringSchema.getType()!=null && parent.recurringSchema.getType()==0){
            linearLayoutVehicle.setVisibility(View.VISIBLE);
            linearLayoutQuota.setVisibility(View.VISIBLE);
            // The label array is read at vehicle + 1, one slot past the vehicle number. For
            // example, vehicle 0 shows entry 1.
            textViewVehicle.setText(parent.getResources().getStringArray(R.array.array_kendaraan)[parent.recurringSchema.getVehicle()+1]);
            // Vehicle 0 gets a default quota of 4 when none is set, and vehicle 1 always has 1.
            // Any other vehicle keeps its quota.
            if(parent.recurringSchema.getVehicle() == 0){
                if(parent.recurringSchema.getQuota() == null){
                    parent.recurringSchema.setQuota(4);
                }
            }else if(parent.recurringSchema.getVehicle() == 1){
                parent.recurringSchema.setQuota(1);
            }
            // getQuota must be non-null here. It is for vehicles 0 and 1 after the block above,
            // but another vehicle with no quota would fail on toString.
            textViewQuota.setText(parent.recurringSchema.getQuota().toString());
        }else if(parent.recurringSchema.getType()!=null && parent.recurringSchema.getType()==1){
            linearLayoutVehicle.setVisibility(View.GONE);
            linearLayoutQuota.setVisibility(View.GONE);
        }

        if(parent.recurringSchema.getFrom()!=null){
            textViewFrom.setText(parent.recurringSchema.getFrom().getPlace());
        }

        if(parent.recurringSchema.getTo()!=null){
            textViewTo.setText(parent.recurringSchema.getTo().getPlace());
        }

        if(parent.recurringSchema.getType()!=null && parent.recurringSchema.getType()==0){
            linearLayoutStasiun.setVisibility(View.GONE);
            linearLayoutSwitchKereta.setVisibility(View.GONE);
        }else if(parent.recurringSchema.getType()!=null && parent.recurringSchema.getType()==1){
            // A type 1 trip carries no vehicle or quota, so these are cleared in both the main and
            // the train schema each time the view refreshes.
            parent.recurringSchema.setVehicle(null);
            parent.recurringSchema.setQuota(null);
            parent.recurringSchemaKeretaPergi.setQuota(null);
            linearLayoutStasiun.setVisibility(View.VISIBLE);
            linearLayoutSwitchKereta.setVisibility(View.VISIBLE);
            // setChecked fires the switch listener only when the state actually changes, and the
            // listener then updates CekKembali and the height as well.
            swichKereta.setChecked(parent.enableSwitchKeretaPergi);
            if(parent.enableSwitchKeretaPergi == true){
                linearLayoutStasiunBerangkat.setVisibility(View.VISIBLE);
                linearLayoutStasiunTujuan.setVisibility(View.VISIBLE);
                showDataStasiun();
            }
            if(parent.enableSwitchKeretaPergi == false){
                linearLayoutStasiun.setVisibility(View.GONE);
                linearLayoutStasiunBerangkat.setVisibility(View.GONE);
                linearLayoutStasiunTujuan.setVisibility(View.GONE);
            }
        }

        if (parent.recurringSchema.getDeptTime() != null) {
            // The saved time is read in UTC+7, the same offset setDeptTime writes, so the hour and
            // minute match what was picked.
            DateTime dateTime = new DateTime(parent.recurringSchema.getDeptTime(), DateTimeZone.forOffsetHours(7));
            MyDateTimeConverter dateTimeConverter = new MyDateTimeConverter(dateTime);
            cHour = dateTime.getHourOfDay();
            cMinute = dateTime.getMinuteOfHour();
            textViewJam.setText(dateTimeConverter.getTimeFindTrip());
            // Recomputes the train leg's departure time from the saved time in case the stations
            // or the switch changed since it was last set.
            setDeptTimeRecurring();
        }

        // These static lists are what displayDay, updateViewTime and setTime mutate from now on.
        arrayDay = parent.recurringSchema.getDays();
        arrayTime = parent.recurringSchema.getDaysDeptTime();

        // Day index i is drawn in column i - 1 and index 0 in column 6. Selected days get the dark
        // circle and orange text, and the others get the light circle and black text.
        if (parent.recurringSchema.getDays() != null) {
            countDayEnable = 0;
            for (int i = 0; i < parent.recurringSchema.getDays().size(); i++) {
                View daysView;
                // day 0 is shown in the last column, the others one column to the left
                if(i == 0) {
                    daysView   = llDays.getChildAt(6);
                } else if (i == 6) {
                    daysView   = llDays.getChildAt(5);
                } else {
                    daysView   = llDays.getChildAt(i - 1);
                }

                boolean enable = parent.recurringSchema.getDays().get(i);
                if(enable==true){
                    CircleImageView imageView = (CircleImageView) daysView.findViewById(R.id.img_day);
                    imageView.setImageResource(R.color.tjGrayBlueDark);
                    TextView textView = (TextView)daysView.findViewById(R.id.text_day);
                    textView.setTextColor(parent.getResources().getColor(R.color.tjOrange));
                    countDayEnable = countDayEnable + 1;
                }else {
                    CircleImageView imageView = (CircleImageView) daysView.findViewById(R.id.img_day);
                    imageView.setImageResource(R.color.blueGrey100);
                    TextView textView = (TextView)daysView.findViewById(R.id.text_day);
                    textView.setTextColor(parent.getResources().getColor(R.color.black));
                }
            }
            parent.countDayEnablePergi = countDayEnable;
            // The train leg gets the same day list as the main schema.
            setDaysRecurring(parent.recurringSchema.getDays());
        }

        updateViewTime();
    }

    /**
     * Makes arrayTime as long as arrayDay, keeps a saved time only for selected days, and shows a
     * day's seekbar only when that day is selected. For example, an empty arrayTime with seven
     * days gets seven nulls, added at indexes 0 to 6. It ends by reapplying the seekbar ranges and
     * resetting the host height to 350.
     */
    private void updateViewTime(){
        if (parent.recurringSchema.getDays() != null) {
            for (int i = 0; i < parent.recurringSchema.getDays().size(); i++) {
                // Inserting at i while the list is shorter pads it with nulls up to arrayDay's
                // length, so the set calls below never go out of range.
                if (arrayTime.size() < arrayDay.size()) {
                    arrayTime.add(i, null);
                }
            }
            for (int i = 0; i < parent.recurringSchema.getDays().size(); i++) {
                View timesView;
                // day 0 is shown in the last column, the others one column to the left
                if (i == 0) {
                    timesView   = llTimes.getChildAt(6);
                } else if (i == 6) {
                    timesView   = llTimes.getChildAt(5);
                } else {
                    timesView   = llTimes.getChildAt(i - 1);
                }

                boolean enable = arrayDay.get(i);
                if(enable == true){
                    // The saved time is read back from the schema by index, so an unselected day
                    // always ends up null even if a time was stored for it.
                    arrayTime.set(i,parent.recurringSchema.getDaysDeptTime().get(i));
                }else {
                    arrayTime.set(i,null);
                }
                RelativeLayout relativeLayoutSeekbar = (RelativeLayout) timesView.findViewById(R.id.relativeLayout_seekbar);
                if (arrayDay.get(i) == true) {
                    relativeLayoutSeekbar.setVisibility(View.VISIBLE);
                }else{
                    relativeLayoutSeekbar.setVisibility(View.GONE);
                }
            }
            setRangeSenin();
        }
        // This resets the height to the no-station value on every call, including calls from
        // displayDay and showDataView.
        cekKembaliFragment.addHeight(MyDensity.densityHeight(parent,350));
    }

    /**
     * Shows the chosen train stations, or clears the text and shows a hint for a station not yet
     * chosen.
     */
    private void showDataStasiun(){
        if(parent.recurringSchemaKeretaPergi.getFrom()!=null){
            textViewStBerangkat.setText(parent.recurringSchemaKeretaPergi.getFrom().getPlace());
        }else {
            textViewStBerangkat.setText(null);
            textViewStBerangkat.setHint(parent.getString(R.string.trips_label_stasiun_berangkat));
        }

        if(parent.recurringSchemaKeretaPergi.getTo()!=null){
            textViewStTujuan.setText(parent.recurringSchemaKeretaPergi.getTo().getPlace());
        }else {
            textViewStTujuan.setText(null);
            textViewStTujuan.setHint(parent.getString(R.string.trips_label_stasiun_tujuan));
        }
    }

    @Override
    public void onTimeSet(RadialTimePickerDialogFragment dialog, int hour, int minute) {
        cHour = hour;
        cMinute = minute;
        setDeptTime();
        setDeptTimeRecurring();
        // For example, 7 and 5 give the label "07 : 05".
        String time = String.format("%02d : %02d", cHour, cMinute);
        textViewJam.setText(time);
    }

    /**
     * Stores today's date with the picked time at +07:00. The end date is that same date at 23:59
     * plus 34 days. For example, a pick of 07:15 on day D gives an end date of day D + 34 at
     * 23:59. The date comes from dateTimeNow, not from the moment of picking.
     */
    private void setDeptTime(){
        parent.recurringSchema.setDeptTime(String.format("%04d-%02d-%02dT%02d:%02d:00+07:00",
                dateTimeNow.getYear(), dateTimeNow.getMonthOfYear(), dateTimeNow.getDayOfMonth(), cHour, cMinute));
        DateTime dateTime = new DateTime(parent.recurringSchema.getDeptTime());
        // Calendar uses the device's default zone, so 23:59 is set in that zone and not in +07:00.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateTime.getMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.add(Calendar.DATE, 34);
        DateTime end = new DateTime(calendar);
        parent.recurringSchema.setEndDate(String.valueOf(end));
        parent.enableButtonNext();
    }

    /**
     * Only runs when the parent's train switch flag is on and both stations are set. Otherwise the
     * train departure time is left untouched.
     */
    private void setDeptTimeRecurring(){
        if(parent.enableSwitchKeretaPergi == true) {
            if (parent.recurringSchemaKeretaPergi.getFrom() != null && parent.recurringSchemaKeretaPergi.getTo() != null) {
                int duration = 0;
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(JSONAsset.loadJSONDuration(parent));
                    // The asset is looked up with the key "FROMCODE-TOCODE". optInt yields 0 for a
                    // missing pair, and a parse error also leaves duration at 0, so the train time
                    // then equals the main departure time.
                    duration = jsonObject.optInt(parent.recurringSchemaKeretaPergi.getFrom().getCodeName() + "-" + parent.recurringSchemaKeretaPergi.getTo().getCodeName());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Parsing in +07:00 keeps the formatted fields in that offset. For example, 07:15
                // plus a 45-minute duration is stored as 08:00:00+07:00.
                DateTime dateTime = new DateTime(parent.recurringSchema.getDeptTime(), DateTimeZone.forOffsetHours(7));
                DateTime addDurationTime = dateTime.plusMinutes(duration);
                parent.recurringSchemaKeretaPergi.setDeptTime(String.format("%04d-%02d-%02dT%02d:%02d:00+07:00",
                        addDurationTime.getYear(), addDurationTime.getMonthOfYear(), addDurationTime.getDayOfMonth(), addDurationTime.getHourOfDay(), addDurationTime.getMinuteOfHour()));
            }
        }
    }

    private void setDaysRecurring(List<Boolean> days){
        parent.recurringSchemaKeretaPergi.setDays(days);
    }

    /**
     * The form is inflated fresh for each dialog, and updateVehicle(int) uses the formVehicle
     * field, so the field has to be assigned first. The quota is not adjusted here; showDataView
     * applies the vehicle's quota rules on its next run.
     */
    private void updateVehicle(){
        formVehicle = (LinearLayout) LayoutInflater.from(parent.getApplicationContext()).inflate(R.layout.create_form_setvehicle, null, false);
        final Integer vehicleBefore = parent.recurringSchema.getVehicle();
        // Highlights the current vehicle. It writes the same value back, and it needs a non-null
        // vehicle to unbox.
        updateVehicle(parent.recurringSchema.getVehicle());
        formVehicle.findViewById(R.id.form_setvehicle).setVisibility(View.VISIBLE);

        MaterialDialog dialog = MyMaterialDialog
                .createConfirmation(
                        parent,
                        formVehicle,
                        parent.getString(R.string.create_confirm_set),
                        parent.getString(R.string.confirmation_cancel))
                .showListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        formVehicle.findViewById(R.id.button_car).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The vehicle is written to the schema as soon as a button is
                                // tapped. Cancelling restores the earlier vehicle, and the label
                                // waits for the positive button.
                                updateVehicle(0);
                            }
                        });
                        formVehicle.findViewById(R.id.button_bike).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                updateVehicle(1);
                            }
                        });
                    }
                })
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        // Uses the same offset-by-one lookup into the vehicle label array as
                        // showDataView.
                        textViewVehicle.setText(parent.getResources().getStringArray(R.array.array_kendaraan)[parent.recurringSchema.getVehicle()+1]);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        parent.recurringSchema.setVehicle(vehicleBefore);
                    }
                })
                .build();
        MyMaterialDialog.show(dialog);
    }

    /**
     * Writes the vehicle to the schema and fills the car icon only for 0 and the bike icon only
     * for 1. Any other value leaves both icons empty.
     */
    private void updateVehicle(int id) {
        parent.recurringSchema.setVehicle(id);
        formVehicle.findViewById(R.id.button_car).setBackground(parent.getResources().getDrawable(id == 0 ? R.drawable.vehicle_car_filled : R.drawable.vehicle_car_empty));
        formVehicle.findViewById(R.id.button_car).invalidate();
        formVehicle.findViewById(R.id.button_bike).setBackground(parent.getResources().getDrawable(id == 1 ? R.drawable.vehicle_bike_filled : R.drawable.vehicle_bike_empty));
        formVehicle.findViewById(R.id.button_bike).invalidate();
    }

    /**
     * Opens a four-button person picker for the quota. A tapped button i sets quota i + 1, and the
     * label changes only when the positive button is pressed.
     */
    public void setQuota() {
        formQuota = (LinearLayout) LayoutInflater.from(parent.getApplicationContext()).inflate(R.layout.create_form_setquota2, null, false);
        formQuota.findViewById(R.id.form_setquota).setVisibility(View.VISIBLE);

        final ImageButton[] buttonsQuota = {
                (ImageButton) formQuota.findViewById(R.id.button_quota1),
                (ImageButton) formQuota.findViewById(R.id.button_quota2),
                (ImageButton) formQuota.findViewById(R.id.button_quota3),
                (ImageButton) formQuota.findViewById(R.id.button_quota4)
        };

        // For vehicle 1 only the first button stays visible, which limits a bike to a quota of 1.
        for (int i = 1; i < 4; i++) // for a bike, hide all except [0]
            buttonsQuota[i].setVisibility(parent.recurringSchema.getVehicle() == 1 ? View.GONE : View.VISIBLE);

        // Unboxing needs a non-null quota. showDataView sets one for vehicles 0 and 1. quotaBefore
        // sets the initial fill, and cancelling restores it, because updateQuota writes each tap
        // to the schema.
        final int quotaBefore = parent.recurringSchema.getQuota();
        MaterialDialog dialog = MyMaterialDialog
                .createConfirmation(
                        parent,
                        formQuota,
                        parent.getString(R.string.create_confirm_set),
                        parent.getString(R.string.confirmation_cancel))
                .showListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        // For example, quotaBefore 3 fills buttons 0 to 2 and leaves button 3
                        // empty.
                        for (int i = 0; i < 4; i++) {
                            final int quota = i + 1;
                            if (i < quotaBefore)
                                buttonsQuota[i].setBackground(parent.getResources().getDrawable(R.drawable.person_filled));
                            else
                                buttonsQuota[i].setBackground(parent.getResources().getDrawable(R.drawable.person_empty));
                            buttonsQuota[i].setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    updateQuota(quota, buttonsQuota);
                                }
                            });
                        }
                    }
                })
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        textViewQuota.setText(parent.recurringSchema.getQuota().toString());
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        parent.recurringSchema.setQuota(quotaBefore);
                    }
                })
                .build();
        MyMaterialDialog.show(dialog);
    }

    /**
     * Update quota form view and store the selected quota
     */
    public void updateQuota(int num, ImageButton[] buttons) {
        // Fills the first num buttons and empties the rest. For example, num 2 fills buttons 0 and
        // 1. With null buttons only the schema is updated.
        if (buttons != null) {
            for (int i = 0; i < 4; i++) {
                if (i < num)
                    buttons[i].setBackground(parent.getResources().getDrawable(R.drawable.person_filled));
                else
                    buttons[i].setBackground(parent.getResources().getDrawable(R.drawable.person_empty));
                buttons[i].invalidate();
            }
        }

        parent.recurringSchema.setQuota(num);
    }

    /**
     * Starts at 0, which never equals a tapped column plus one (1 to 7), so the first tap falls
     * into the not-equal branches.
     */
    private int tempDayDisable;

    /**
     * Toggles the day shown in column id. The last column maps to day index 0 and every other
     * column maps to id + 1. Turning a day off clears its time; turning it on stores a time
     * derived from that column's seekbar. Afterwards the days go to both schemas, the count goes
     * to the parent, and updateViewTime refreshes the time rows.
     */
    public void displayDay(int id){
        for (int i = 0; i < llDays.getChildCount(); i++) {
            View daysView      = llDays.getChildAt(i);
            if(i == id){
                // The last column's state lives in arrayDay[0], not at id + 1, which would be out
                // of range.
                if(id == llDays.getChildCount()-1){
                    if(arrayDay.get(0)==true){
                        CircleImageView imageView = (CircleImageView) daysView.findViewById(R.id.img_day);
                        imageView.setImageResource(R.color.blueGrey100);
                        TextView textView = (TextView)daysView.findViewById(R.id.text_day);
                        textView.setTextColor(parent.getResources().getColor(R.color.black));
                        if(i == llDays.getChildCount()-1){
                            arrayDay.set(0,false);
                            arrayTime.set(0,null);
                        }else {
                            arrayDay.set(i+1,false);
                            arrayTime.set(i+1,null);
                        }
                        countDayEnable = countDayEnable - 1;
                        daysEnable = false;
                    }else {
                        CircleImageView imageView = (CircleImageView) daysView.findViewById(R.id.img_day);
                        imageView.setImageResource(R.color.tjGrayBlueDark);
                        TextView textView = (TextView)daysView.findViewById(R.id.text_day);
                        textView.setTextColor(parent.getResources().getColor(R.color.tjOrange));
                        if(i == llDays.getChildCount()-1){
                            arrayDay.set(0,true);
                            crystalRangeSeekbars.get(0).getSelectedMinValue();
                            crystalRangeSeekbars.get(0).getSelectedMaxValue();
                            // The label views are null, so setTime only records the day's time
                            // from the current seekbar position and leaves the labels alone.
                            setTime(0,1,null,null,crystalRangeSeekbars.get(i).getSelectedMinValue(),crystalRangeSeekbars.get(i).getSelectedMaxValue());
                        }else {
                            arrayDay.set(i+1,true);
                            crystalRangeSeekbars.get(i).getSelectedMinValue();
                            crystalRangeSeekbars.get(i).getSelectedMaxValue();
                            setTime(i+1,1,null,null,crystalRangeSeekbars.get(i).getSelectedMinValue(),crystalRangeSeekbars.get(i).getSelectedMaxValue());
                        }
                        countDayEnable = countDayEnable + 1;
                        daysEnable = true;
                    }
                }else {
                    if(arrayDay.get(id+1)==true){
                        CircleImageView imageView = (CircleImageView) daysView.findViewById(R.id.img_day);
                        imageView.setImageResource(R.color.blueGrey100);
                        TextView textView = (TextView)daysView.findViewById(R.id.text_day);
                        textView.setTextColor(parent.getResources().getColor(R.color.black));
                        if(i == llDays.getChildCount()-1){
                            arrayDay.set(0,false);
                            arrayTime.set(0,null);
                        }else {
                            arrayDay.set(i+1,false);
                            arrayTime.set(i+1,null);
                        }
                        countDayEnable = countDayEnable - 1;
                        daysEnable = false;
                    }else {
                        CircleImageView imageView = (CircleImageView) daysView.findViewById(R.id.img_day);
                        imageView.setImageResource(R.color.tjGrayBlueDark);
                        TextView textView = (TextView)daysView.findViewById(R.id.text_day);
                        textView.setTextColor(parent.getResources().getColor(R.color.tjOrange));
                        if(i == llDays.getChildCount()-1){
                            arrayDay.set(0,true);
                            crystalRangeSeekbars.get(0).getSelectedMinValue();
                            crystalRangeSeekbars.get(0).getSelectedMaxValue();
                            setTime(0,1,null,null,crystalRangeSeekbars.get(0).getSelectedMinValue(),crystalRangeSeekbars.get(0).getSelectedMaxValue());
                        }else {
                            arrayDay.set(i+1,true);
                            crystalRangeSeekbars.get(i).getSelectedMinValue();
                            crystalRangeSeekbars.get(i).getSelectedMaxValue();
                            setTime(i+1,1,null,null,crystalRangeSeekbars.get(i).getSelectedMinValue(),crystalRangeSeekbars.get(i).getSelectedMaxValue());
                        }
                        countDayEnable = countDayEnable + 1;
                        daysEnable = true;
                    }
                }
            }
        }
        // Both schemas receive the same list object that arrayDay refers to.
        parent.recurringSchema.setDays(arrayDay);
        setDaysRecurring(arrayDay);

        parent.countDayEnablePergi = countDayEnable;
        updateViewTime();
    }

    /**
     * For each selected day with a saved time, places the seekbar at the saved time ±30 minutes,
     * measured in minutes from 06:00 on a 0 to 250 scale with a fixed 60 gap. For example, 08:00
     * gives 90 to 150. Then it attaches a listener that stores new positions.
     */
    private void setRangeSenin(){
        for (int i = 0; i < llTimes.getChildCount(); i++) {
            final CrystalRangeSeekbar crystalRangeSeekbar = crystalRangeSeekbars.get(i);
            final TextView textViewMin  = textViewMins.get(i);
            final TextView textViewMax  = textViewMaxs.get(i);
            // Column n maps to day index n + 1, and the last column maps to 0, the same mapping
            // the day buttons use.
            int day = i < llTimes.getChildCount()-1 ? i + 1 : 0;
            if(arrayDay.get(day)==true){
                if(arrayTime.get(day)!=null){
                    DateTime minNow = new DateTime().withTime(6, 0, 0, 0);
                    // Only the minute-of-day is used, so the date part of the saved string has no
                    // effect on the seekbar position.
                    DateTime dateTime = new DateTime(parent.recurringSchema.getDaysDeptTime().get(day));
                    DateTime startDatetime = dateTime.minusMinutes(30);
                    DateTime endDatetime = dateTime.plusMinutes(30);
                    Number minus = startDatetime.getMinuteOfDay() - minNow.getMinuteOfDay();
                    Number plus = endDatetime.getMinuteOfDay() - minNow.getMinuteOfDay();
                    crystalRangeSeekbars.get(i).setCornerRadius(10).setFixGap(60).setMinValue(0).setMinStartValue(minus.longValue()).setMaxValue(250).setMaxStartValue(plus.longValue()).setDataType(2).apply();
                    setTime(day,1,textViewMin,textViewMax,minus,plus);
                }
            }
            crystalRangeSeekbar.setTag(i);
            crystalRangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
                @Override
                public void valueChanged(Number minValue, Number maxValue) {
                    // The seekbar's tag is its column. Moving the bar of an unselected day updates
                    // nothing, because checkAddDeptTime returns false.
                    if(Integer.parseInt(crystalRangeSeekbar.getTag().toString()) == llTimes.getChildCount()-1){
                        int id = 0;
                        if(checkAddDeptTime(id)){
                            setTime(id, 1, textViewMin, textViewMax, minValue, maxValue);
                        }
                    }else {
                        int id = Integer.parseInt(crystalRangeSeekbar.getTag().toString())+1;
                        if(checkAddDeptTime(id)){
                            setTime(id, 1, textViewMin, textViewMax, minValue, maxValue);
                        }
                    }
                }
            });
        }
    }

    /**
     * Turns a seekbar minimum, in minutes after 06:00, into a one-hour window snapped down to 15
     * minutes. It shows the window in any given labels and stores the window's midpoint as that
     * day's time. For example, 95 gives i = 6, a window of 07:30 to 08:30, and 08:00 stored.
     */
    private void setTime(int id, int arrayIndex, TextView textView1, TextView textView2, Number minValue, Number maxValue) {
        // Integer division floors to 15-minute steps. Any value below 15, including negative ones,
        // keeps the default window of 06:00 to 07:00, stored as 06:30.
        Integer i = (int) (minValue.longValue() / 15);
        DateTime dateTime = new DateTime().withTime(6, 0, 0, 0);
        DateTime addDatetime = dateTime.plusMinutes(60);
        MyDateTimeConverter myDateTimeConverter = new MyDateTimeConverter(dateTime);
        MyDateTimeConverter myDateTimeConverter2 = new MyDateTimeConverter(addDatetime);
        String time1 = myDateTimeConverter.getTimeWithoutRegion();
        String time2 = myDateTimeConverter2.getTimeWithoutRegion();
        if (i > 0) {
            DateTime datetime = dateTime.plusMinutes(i * 15);
            DateTime addDatetime2 = datetime.plusMinutes(60);
            MyDateTimeConverter myDateTimeConverter3 = new MyDateTimeConverter(datetime);
            MyDateTimeConverter myDateTimeConverter4 = new MyDateTimeConverter(addDatetime2);
            time1 = myDateTimeConverter3.getTimeWithoutRegion();
            time2 = myDateTimeConverter4.getTimeWithoutRegion();
            addDatetime = addDatetime2;
        }
        if (textView1 != null) {
            textView1.setText(String.valueOf(time1));
        }
        if (textView2 != null) {
            textView2.setText(String.valueOf(time2));
        }

        // The stored time is the window end minus 30 minutes, built on today's date. The whole
        // list is then written to the schema.
        arrayTime.set(id, new DateTime(addDatetime).minusMinutes(30).toString());
        parent.recurringSchema.setDaysDeptTime(arrayTime);
    }

    /**
     * True when the day at this index is selected. The seekbar listener uses it so dragging the
     * bar of an unselected day stores no time.
     */
    public boolean checkAddDeptTime(int id){
        if(arrayDay.get(id)){
            return true;
        }
        return false;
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
     * These static fields are set by newInstance and shared by every instance, so a later
     * newInstance call replaces them for existing fragments too.
     */
    static CekKembali cekKembaliFragment;
    static WizardActivity parent;
}
