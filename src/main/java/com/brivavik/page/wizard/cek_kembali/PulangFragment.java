/*
 * Drives one page of a recurring-trip wizard where the user picks a departure time, vehicle, seat
 * quota, weekdays with a time window for each, and optionally a pair of train stations. It reads
 * and writes the schema objects held by the parent WizardActivity, so newInstance must store the
 * parent and the CekKembali host before the view is built. onCreateView registers a receiver that
 * reruns showDataView, which redraws the page from those schemas. A weekday tap goes through
 * displayDay, then updateViewTime and setRangeSenin, and ends in setTime, which writes per-day
 * times back to the schema. A time picked in the dialog goes through onTimeSet, which sets the
 * route departure, the end date and the train departure.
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
import com.brivavik.lib.receiver.WizardReceiver;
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
 * Implements the radial picker's listener so the dialog opened from the time row calls back into
 * onTimeSet.
 */
public class PulangFragment extends MyFragment implements RadialTimePickerDialogFragment.OnTimeSetListener{




    /**
     * Static, so every instance shares the activity given to the most recent newInstance call;
     * almost every method dereferences it, so it must be set before onCreateView runs.
     */
    static WizardActivity           parent;
    /**
     * Also static and set only by newInstance; receives the height requests and the
     * hasEnableKeretaPulang flag.
     */
    static CekKembali cekKembaliFragment;
    private final String TAG_TIMEPICKER = "timepicker-tag";

    View view;

    TextView                        textViewJam;

    TextView                        textViewStBerangkat;
    TextView                        textViewStTujuan;
    LinearLayout                    linearLayoutStasiunBerangkat;
    LinearLayout                    linearLayoutStasiunTujuan;
    LinearLayout                    linearLayoutTime;

    LinearLayout                    linearLayoutStasiun;
    LinearLayout                    linearLayoutSwitchKereta;
    LinearLayout                    linearLayoutFrom;
    LinearLayout                    linearLayoutTo;
    TextView                        textViewFrom;
    TextView                        textViewTo;
    /**
     * Public static, so it always holds the switch of whichever instance inflated its view last.
     */
    public static Switch            swichKereta;

    /**
     * Hour and minute of the chosen departure; they seed the picker dialog and are loaded from an
     * existing deptTime in showDataView, otherwise both stay 0.
     */
    private int  cHour,cMinute  ;

    LinearLayout                formVehicle;
    LinearLayout                formQuota;
    LinearLayout                linearLayoutVehicle;
    LinearLayout                linearLayoutQuota;
    TextView                    textViewVehicle;
    TextView                    textViewQuota;

    /**
     * Day circles; child c shows day index (c + 1) % 7, so child 6 shows day 0.
     */
    AspectRationedLinearLayout  llDays;
    /**
     * Time rows in the same child order as llDays; initViewTime copies each row's seekbar and
     * labels into the lists below at the same position.
     */
    AspectRationedLinearLayout  llTimes;
    private List<TextView> textViewMins;
    private List<TextView> textViewMaxs;
    private List<CrystalRangeSeekbar> crystalRangeSeekbars;

    /**
     * Created with the fragment object; its date is the date part of deptTime and its Joda day of
     * week (Monday 1 to Sunday 7) feeds the day tap handler.
     */
    private DateTime dateTimeNow = new DateTime();
    /**
     * Number of selected days; showDataView recounts it, displayDay adds or subtracts one, and the
     * tap handler uses it to refuse removing the last selected day.
     */
    private int countDayEnable = 0;
    /**
     * Holds a Joda day of week or a child index plus one, both in 1..7, written at the end of each
     * day tap.
     */
    private int tempDayDisable;

    /**
     * Reruns showDataView whenever a TJFragmentCekKembaliPulang broadcast arrives, so schema
     * changes made elsewhere appear on this page.
     */
    BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showDataView();
        }
    };

    public PulangFragment() {

    }

    /**
     * Stores both arguments in the static fields instead of fragment arguments, then returns a
     * plain instance.
     */
    public static PulangFragment newInstance(WizardActivity wizardActivity,CekKembali cekKembali) {
        PulangFragment fragment = new PulangFragment();
        parent = wizardActivity;
        cekKembaliFragment = cekKembali;
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // getDebugUnregister serves as a "registered" flag here; clearing it after unregistering
        // lets the next onCreateView register again, and exceptions from unregistering are
        // swallowed.
        if (broadcastReceiver!=null && broadcastReceiver.getDebugUnregister()){
            try {
                parent.unregisterReceiver(broadcastReceiver);
                broadcastReceiver.setDebugUnregister(false);
            } catch (Exception e){}
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order matters: the receiver is registered on the parent activity, the three lists
        // must exist before initViewTime fills them, and every view lookup must finish before
        // showDataView writes to the views.
        view = inflater.inflate(R.layout.wizard_cek_kembali_pulang_fragment, container, false);
        IntentFilter intentFilter = new IntentFilter("TJFragmentCekKembaliPulang");
        // Registers only when the flag is clear, so rebuilding the view does not register the same
        // receiver twice.
        if (!broadcastReceiver.getDebugUnregister()){
            parent.registerReceiver(broadcastReceiver, intentFilter);
            broadcastReceiver.setDebugUnregister(true);
        }

        textViewMins = new ArrayList<>();
        textViewMaxs = new ArrayList<>();
        crystalRangeSeekbars = new ArrayList<>();
        initView();
        initViewTime();

        showDataView();
        return view;
    }

    private void initView(){




        textViewFrom=(TextView)view.findViewById(R.id.text_pulang_from);
        textViewTo=(TextView)view.findViewById(R.id.text_pulang_to);
        textViewJam=(TextView)view.findViewById(R.id.text_pulang_jam_berangkat);
        textViewStBerangkat=(TextView)view.findViewById(R.id.text_pulang_stasiun_awal);
        textViewStTujuan=(TextView)view.findViewById(R.id.text_pulang_stasiun_tujuan);

        textViewVehicle = (TextView)view.findViewById(R.id.text_pulang_vehicle);
        textViewQuota = (TextView)view.findViewById(R.id.text_pulang_quota);


        linearLayoutFrom=(LinearLayout) view.findViewById(R.id.linearLayout_from);
        linearLayoutTo=(LinearLayout) view.findViewById(R.id.linearLayout_to);
        linearLayoutTime = (LinearLayout)view.findViewById(R.id.linearLayout_time);

        llDays=(AspectRationedLinearLayout)view.findViewById(R.id.ll_days);
        llTimes = (AspectRationedLinearLayout)view.findViewById(R.id.ll_times);

        linearLayoutStasiun=(LinearLayout)view.findViewById(R.id.linearLayout_stasiun);
        linearLayoutStasiunBerangkat=(LinearLayout)view.findViewById(R.id.linearLayout_stasiun_awal);
        linearLayoutStasiunTujuan=(LinearLayout)view.findViewById(R.id.linearLayout_stasiun_tujuan);
        linearLayoutSwitchKereta=(LinearLayout)view.findViewById(R.id.linearLayout_swith_kereta);
        swichKereta =(Switch)view.findViewById(R.id.switch_kereta);

        linearLayoutVehicle = (LinearLayout)view.findViewById(R.id.linearLayout_vehicle);
        linearLayoutQuota = (LinearLayout)view.findViewById(R.id.linearLayout_quota);

        // Hands the from and to views to the parent's wizard helper.
        parent.wizardHelper.initWizardTripPulang(textViewFrom,textViewTo,linearLayoutFrom,linearLayoutTo);

        linearLayoutTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker at the current cHour and cMinute; the chosen time comes back
                // through onTimeSet.
                RadialTimePickerDialogFragment rtpd =
                        RadialTimePickerDialogFragment.newInstance(PulangFragment.this, cHour, cMinute,true);
                rtpd.show(getFragmentManager(), TAG_TIMEPICKER);

            }
        });
        // Also fires when showDataView calls setChecked with a different state, so a refresh can
        // change the height and the host flag.
        swichKereta.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking shows the station rows and fills them, and asks the host for 420
                // density-scaled units of height; unchecking hides them and asks for 350.
                if(isChecked){
                    cekKembaliFragment.hasEnableKeretaPulang = true;
                    linearLayoutStasiun.setVisibility(View.VISIBLE);
                    linearLayoutStasiunBerangkat.setVisibility(View.VISIBLE);
                    linearLayoutStasiunTujuan.setVisibility(View.VISIBLE);
                    showDataStasiun();

                    cekKembaliFragment.addHeight(MyDensity.densityHeight(parent,420));
                } else {
                    cekKembaliFragment.hasEnableKeretaPulang = false;
                    linearLayoutStasiun.setVisibility(View.GONE);
                    linearLayoutStasiunBerangkat.setVisibility(View.GONE);
                    linearLayoutStasiunTujuan.setVisibility(View.GONE);

                    cekKembaliFragment.addHeight(MyDensity.densityHeight(parent,350));
                }
                // Lets the parent re-evaluate its route button after the train choice changes.
                parent.checkEnableButtonRutePulang();
            }
        });



        View.OnClickListener dayClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the child index set in the loop below, not the day index.
                int index = Integer.parseInt(v.getTag().toString());


                // Both branches apply one rule: a tapped day is toggled when it is off, or when it
                // is on and more than one day is selected, so the last selected day cannot be
                // turned off.
                if (tempDayDisable != index + 1) {

                        // (index + 1) % 7 turns a child index into a day index; for example child
                        // 6 gives day 0 and child 2 gives day 3.
                        if (arrayDay.get((index + 1) % 7) == false) {
                            displayDay(index);
                        } else if (arrayDay.get((index + 1) % 7) == true && countDayEnable > 1){
                            displayDay(index);
                        }

                } else if (tempDayDisable == index + 1) {

                        if (arrayDay.get((index + 1) % 7) == false) {
                            displayDay(index);
                        } else if (arrayDay.get((index + 1) % 7) == true && countDayEnable > 1) {
                            displayDay(index);
                        }

                }

                // getDayOfWeek() - 1 maps Joda's 1..7 onto list indexes 0..6; for example
                // Wednesday (3) checks arrayDay index 2.
                if (arrayDay.get(dateTimeNow.getDayOfWeek()-1)==true){
                    tempDayDisable = dateTimeNow.getDayOfWeek();
                } else {
                    // daysEnable is true only when this tap turned a day on, so tempDayDisable
                    // then records that child's index plus one.
                    if (daysEnable){
                        tempDayDisable = index+1;
                    }
                }


            }
        };

        // Tags each day child with its position so the shared listener can tell which one was
        // tapped.
        for(int i=0;i<llDays.getChildCount();i++){
            View rs = llDays.getChildAt(i);
            RelativeLayout relativeLayout=(RelativeLayout)rs.findViewById(R.id.relativeLayout);
            relativeLayout.setTag(i);
            relativeLayout.setOnClickListener(dayClickListener);
        }





        linearLayoutStasiunBerangkat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the station picker with the parent's request code for the departure
                // station; the train schema fields it sets are shown by showDataStasiun on the
                // next refresh.
                PlaceKeretaActivity.openPlaceStasiun(parent, parent.STASIUN_BERANGKAT_PULANG);
            }
        });

        linearLayoutStasiunTujuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as above, but with the parent's request code for the destination station.
                PlaceKeretaActivity.openPlaceStasiun(parent, parent.STASIUN_TUJUAN_PULANG);
            }
        });

        linearLayoutVehicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateVehicle();
            }
        });

        linearLayoutQuota.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setQuota();
            }
        });
    }

    private void initViewTime(){
        // Collects the seekbar and its two labels from each time row, so list index m always
        // matches llTimes child m.
        for(int i=0; i < llTimes.getChildCount(); i++){
            View ts = llTimes.getChildAt(i);
            CrystalRangeSeekbar rangeSeekbar = (CrystalRangeSeekbar)ts.findViewById(R.id.rangeSeekbar);
            TextView textViewMin, textViewMax;
            textViewMin = (TextView)ts.findViewById(R.id.textMin);
            textViewMax = (TextView)ts.findViewById(R.id.textMax);
            textViewMins.add(textViewMin);
            textViewMaxs.add(textViewMax);
            crystalRangeSeekbars.add(rangeSeekbar);
        }
    }

    /**
     * Redraws the page from the parent's schemas and runs again on every broadcast. It also
     * writes: it fills in the quota from the vehicle, and for type 1 it clears vehicle and quota.
     */
    private void showDataView(){
        // A null type skips both branches and leaves vehicle and quota rows as they were.
        if(parent.recurringSchema.getType()!=null) {
            if (parent.recurringSchema.getType() == 0) {
                linearLayoutVehicle.setVisibility(View.VISIBLE);
                linearLayoutQuota.setVisibility(View.VISIBLE);
                // Entry vehicle + 1 of array_kendaraan is shown, so vehicle 0 shows entry 1 and
                // vehicle 1 shows entry 2; a null vehicle fails when unboxed for the addition.
                textViewVehicle.setText(parent.getResources().getStringArray(R.array.array_kendaraan)[parent.recurringSchemaRutePulang.getVehicle()+1]);
                // Vehicle 0 gets a default quota of 4 when none is set, and vehicle 1 always has 1.
                if(parent.recurringSchemaRutePulang.getVehicle()== 0){
                    if(parent.recurringSchemaRutePulang.getQuota() == null){
                        parent.recurringSchemaRutePulang.setQuota(4);
                    }
                } else if(parent.recurringSchemaRutePulang.getVehicle()== 1){
                    parent.recurringSchemaRutePulang.setQuota(1);
                }
                // Quota must be non-null here; the defaults above cover vehicles 0 and 1 only.
                textViewQuota.setText(parent.recurringSchemaRutePulang.getQuota().toString());
            }
            else if (parent.recurringSchema.getType() == 1) {
                //KERETA
                linearLayoutVehicle.setVisibility(View.GONE);
                linearLayoutQuota.setVisibility(View.GONE);
            }
        }
        // From and to labels change only when a place exists, so a missing place keeps the
        // previous text.
        if(parent.recurringSchemaRutePulang.getFrom()!=null)
            textViewFrom.setText(parent.recurringSchemaRutePulang.getFrom().getPlace());
        if(parent.recurringSchemaRutePulang.getTo()!=null)
            textViewTo.setText(parent.recurringSchemaRutePulang.getTo().getPlace());

        // Type 0 hides the station area and the switch; type 1 shows them and clears the quotas on
        // both schemas.
        if(parent.recurringSchema.getType()!=null && parent.recurringSchema.getType()==0){
            linearLayoutStasiun.setVisibility(View.GONE);
            linearLayoutSwitchKereta.setVisibility(View.GONE);
        } else if(parent.recurringSchema.getType()!=null && parent.recurringSchema.getType()==1){
            //kereta
            parent.recurringSchemaRutePulang.setVehicle(null);
            parent.recurringSchemaRutePulang.setQuota(null);
            parent.recurringSchemaKeretaPulang.setQuota(null);
            linearLayoutStasiun.setVisibility(View.VISIBLE);
            linearLayoutSwitchKereta.setVisibility(View.VISIBLE);
            // Syncs the switch to the parent's flag; a change of state triggers the switch
            // listener and its height request.
            swichKereta.setChecked(parent.enableSwitchKeretaPulang);
            if(parent.enableSwitchKeretaPulang){
                linearLayoutStasiunBerangkat.setVisibility(View.VISIBLE);
                linearLayoutStasiunTujuan.setVisibility(View.VISIBLE);
                showDataStasiun();
            }


            // With the switch off, the station rows stay hidden even though the switch row is
            // visible.
            if(!parent.enableSwitchKeretaPulang){
                linearLayoutStasiun.setVisibility(View.GONE);
                linearLayoutStasiunBerangkat.setVisibility(View.GONE);
                linearLayoutStasiunTujuan.setVisibility(View.GONE);
            }
        }

        // Parses the stored departure in the fixed +07:00 offset so the hour and minute match the
        // written string, and then recomputes the train departure from it.
        if(parent.recurringSchemaRutePulang.getDeptTime()!=null) {
            //IF EXISTING
            DateTime objTime = new DateTime(parent.recurringSchemaRutePulang.getDeptTime(), DateTimeZone.forOffsetHours(7));
            MyDateTimeConverter converter = new MyDateTimeConverter(objTime);
            cHour = objTime.getHourOfDay();
            cMinute = objTime.getMinuteOfHour();

            textViewJam.setText(converter.getTimeFindTrip());
            setDeptTimeRecurring();
        }



        // Later day and time edits go through these shared static lists and are written back
        // through setDays and setDaysDeptTime.
        arrayDay = parent.recurringSchemaRutePulang.getDays();
        arrayTime = parent.recurringSchemaRutePulang.getDaysDeptTime();

        if(parent.recurringSchemaRutePulang.getDays()!=null) {
            // Reset before recounting, so repeated refreshes do not add onto an old count.
            countDayEnable = 0;
            // day index 0 is shown as the last child, index 6 as the one before it
            for (int i = 0; i<parent.recurringSchemaRutePulang.getDays().size(); i++){
                View days;
                if (i == 0){
                    days = llDays.getChildAt(6);
                } else if(i== 6){
                    days = llDays.getChildAt(5);
                }else {
                    days = llDays.getChildAt(i-1);
                }
                // Selected days get the dark circle and orange text, unselected ones a light
                // circle and black text.
                if (parent.recurringSchemaRutePulang.getDays().get(i)) {
                    ((CircleImageView)days.findViewById(R.id.img_day)).setImageResource(R.color.tjGrayBlueDark);
                    ((TextView)days.findViewById(R.id.text_day)).setTextColor(parent.getResources().getColor(R.color.tjOrange));
                    countDayEnable ++;
                }
                else {
                    ((CircleImageView)days.findViewById(R.id.img_day)).setImageResource(R.color.blueGrey100);
                    ((TextView)days.findViewById(R.id.text_day)).setTextColor(parent.getResources().getColor(R.color.black));
                }
            }
            // Publishes the count to the parent and copies the day list onto the train schema as
            // well.
            parent.countDayEnablePulang = countDayEnable;
            setDaysRecurring(parent.recurringSchemaRutePulang.getDays());
        }

        // Runs even when days is null; updateViewTime then skips the rows and only requests the
        // height.
        updateViewTime();
    }


    /**
     * Pads the time list, shows one time row per selected day, and configures their seekbars
     * through setRangeSenin.
     */
    private void updateViewTime(){
        if(parent.recurringSchemaRutePulang.getDays()!=null) {
            for (int i = 0; i < parent.recurringSchemaRutePulang.getDays().size(); i++) {
                // Inserts nulls while the time list is shorter than the day list; for example,
                // with seven days and an empty time list, a null goes in at 0 through 6.
                if(arrayTime.size() < arrayDay.size())
                    arrayTime.add(i,null);
            }
            for (int i = 0; i< parent.recurringSchemaRutePulang.getDays().size(); i++){
                View times;
                // Uses the same child order as the day circles, so day 0 uses the last time row.
                if (i == 0){
                    times = llTimes.getChildAt(6);
                } else if(i== 6){
                    times = llTimes.getChildAt(5);
                } else {
                    times = llTimes.getChildAt(i-1);
                }
                // A selected day keeps the schema's stored time and an unselected day loses it, so
                // turning a day off erases its window.
                if (arrayDay.get(i)) {
                    arrayTime.set(i,parent.recurringSchemaRutePulang.getDaysDeptTime().get(i));
                }
                else {
                    arrayTime.set(i,null);
                }

                // Only selected days show their seekbar row.
                int visibility = arrayDay.get(i) ? View.VISIBLE : View.GONE;

                RelativeLayout relativeLayout = (RelativeLayout)times.findViewById(R.id.relativeLayout_seekbar);
                relativeLayout.setVisibility(visibility);
            }
            // Must follow the loop above, because setRangeSenin reads arrayTime for each selected
            // day.
            setRangeSenin();
        }

        // Each refresh ends by requesting the 350 height, after any request the switch listener
        // made earlier in showDataView.
        cekKembaliFragment.addHeight(MyDensity.densityHeight(parent,350));
    }

    /**
     * Shows each train station name, or clears the text and shows a hint when that end is not
     * chosen yet.
     */
    private void showDataStasiun(){
        if (parent.recurringSchemaKeretaPulang.getFrom()!=null)
            textViewStBerangkat.setText(parent.recurringSchemaKeretaPulang.getFrom().getPlace());
        else {
            textViewStBerangkat.setText(null);
            textViewStBerangkat.setHint(parent.getString(R.string.trips_label_stasiun_berangkat));
        }
        if (parent.recurringSchemaKeretaPulang.getTo()!=null)
            textViewStTujuan.setText(parent.recurringSchemaKeretaPulang.getTo().getPlace());
        else {
            textViewStTujuan.setText(null);
            textViewStTujuan.setHint(parent.getString(R.string.trips_label_stasiun_tujuan));
        }
    }

    @Override
    public void onTimeSet(RadialTimePickerDialogFragment dialog, int hourOfDay, int minute) {



        // setDeptTime must run before setDeptTimeRecurring, since the train time is derived from
        // the route deptTime it writes.
        cHour = hourOfDay;
        cMinute = minute;
        setDeptTime();
        setDeptTimeRecurring();
        // Two-digit fields with spaced colon, e.g. hour 7 and minute 5 give "07 : 05".
        String timeString =  String.format("%02d : %02d",cHour,cMinute);
        textViewJam.setText(timeString);
        // Broadcasts so listeners of the schedule display refresh.
        WizardReceiver.updateDisplayDataJadwalPulang(getContext(), null);
    }

    private void setDeptTime(){

        // Today's date from dateTimeNow with the chosen time in a fixed +07:00 offset; for example
        // 17 and 30 give a string ending in T17:30:00+07:00.
        parent.recurringSchemaRutePulang.setDeptTime(String.format("%04d-%02d-%02dT%02d:%02d:00+07:00",
                dateTimeNow.getYear(),
                dateTimeNow.getMonthOfYear(),
                dateTimeNow.getDayOfMonth(),
                cHour,
                cMinute));

        // Parsed in Joda's default zone, while the Calendar below uses the device default zone, so
        // 23:59 means late evening on the device's calendar day.
        DateTime fromDate = new DateTime(parent.recurringSchemaRutePulang.getDeptTime());
        Calendar toDate = Calendar.getInstance();
        toDate.setTimeInMillis(fromDate.getMillis());
        toDate.set(Calendar.HOUR_OF_DAY, 23);
        toDate.set(Calendar.MINUTE,59);
        //create reccur trip until 34 days after start date
        toDate.add(Calendar.DATE, 34);

        DateTime now = new DateTime(toDate);

        // Stores the end date as the DateTime's ISO string, then lets the parent re-enable its
        // next button.
        parent.recurringSchemaRutePulang.setEndDate(String.valueOf(now));
        parent.enableButtonNext();

    }

    /**
     * Sets the train departure to the route departure plus the travel minutes between the chosen
     * stations; it does nothing unless the parent's train switch is on and both stations are set.
     */
    private void setDeptTimeRecurring(){
        if(parent.enableSwitchKeretaPulang){
            if(parent.recurringSchemaKeretaPulang.getFrom()!=null &&
                    parent.recurringSchemaKeretaPulang.getTo()!=null) {
                //From - To

                int minuteDep=0;
                JSONObject jsonObjectDuration = null;
                try{
                    // The duration asset is a JSON object keyed by the two station code names
                    // joined by "-"; optInt gives 0 for a missing key, and a parse error also
                    // leaves 0, so the train time then equals the route time.
                    jsonObjectDuration = new JSONObject(JSONAsset.loadJSONDuration(parent));
                    minuteDep = jsonObjectDuration.optInt(parent.recurringSchemaKeretaPulang.getFrom().getCodeName() + "-" + parent.recurringSchemaKeretaPulang.getTo().getCodeName());
                }catch (JSONException ex){
                    ex.printStackTrace();
                }
                // Adds the minutes in +07:00; for example a 17:30 departure with a 45-minute entry
                // gives 18:15, and a sum past midnight rolls the date forward.
                DateTime objTime = new DateTime(parent.recurringSchemaRutePulang.getDeptTime(), DateTimeZone.forOffsetHours(7)).plusMinutes(minuteDep);
                parent.recurringSchemaKeretaPulang.setDeptTime(String.format("%04d-%02d-%02dT%02d:%02d:00+07:00",
                        objTime.getYear(),
                        objTime.getMonthOfYear(),
                        objTime.getDayOfMonth(),
                        objTime.getHourOfDay(),
                        objTime.getMinuteOfHour()));
            }
        }
    }

    /**
     * Copies the given day list onto the train schema so both schemas carry the same days.
     */
    private void setDaysRecurring(List<Boolean> arrayDay){
        parent.recurringSchemaKeretaPulang.setDays(arrayDay);
    }

    /**
     * Public static, so these lists are shared by all instances and reachable from other classes;
     * index i is day i, and arrayTime holds the stored time string or null.
     */
    public static List<Boolean> arrayDay;
    public static List<String> arrayTime;
    /**
     * True when the most recent displayDay call turned a day on.
     */
    private boolean daysEnable=false;

    /**
     * Toggles the day shown by child index, updates styling and both lists, then saves to the
     * schemas, redraws the time rows and broadcasts; the tap handler's one-day minimum is not
     * checked here.
     */
    public void displayDay(int index) {

        for (int i = 0; i < llDays.getChildCount(); i++) {
            View rs = llDays.getChildAt(i);

            if (i == index) {
                // The last child maps to day 0; every other child maps to day index + 1.
                if (index == llDays.getChildCount() - 1) {
                    if (arrayDay.get(0)) {
                        ((CircleImageView)rs.findViewById(R.id.img_day)).setImageResource(R.color.blueGrey100);
                        ((TextView)rs.findViewById(R.id.text_day)).setTextColor(parent.getResources().getColor(R.color.black));

                        if (index == llDays.getChildCount() - 1) {
                            arrayDay.set(0,false);
                            arrayTime.set(0,null);
                        }
                        else {
                            arrayDay.set(index + 1,false);
                            arrayTime.set(index + 1,null);
                        }

                        // Turning a day off also nulls its time and lowers the count.
                        countDayEnable --;
                        daysEnable = false;
                    } else {
                        ((CircleImageView)rs.findViewById(R.id.img_day)).setImageResource(R.color.tjGrayBlueDark);
                        ((TextView)rs.findViewById(R.id.text_day)).setTextColor(parent.getResources().getColor(R.color.tjOrange));

                        if (index == llDays.getChildCount() - 1){
                            arrayDay.set(0,true);
                            crystalRangeSeekbars.get(0).getSelectedMinValue();
                            crystalRangeSeekbars.get(0).getSelectedMaxValue();
                            // Turning day 0 on seeds its time from the last seekbar, which belongs
                            // to the last time row where day 0 is shown.
                            setTime(0,1,null,null,crystalRangeSeekbars.get(crystalRangeSeekbars.size()-1).getSelectedMinValue(),crystalRangeSeekbars.get(crystalRangeSeekbars.size()-1).getSelectedMaxValue());
                        }
                            else {
                            arrayDay.set(index + 1,true);
                            crystalRangeSeekbars.get(index).getSelectedMinValue();
                            crystalRangeSeekbars.get(index).getSelectedMaxValue();
                            // Seeds the new day's time from its own row's current seekbar
                            // position, passing null labels because updateViewTime redraws them.
                            setTime(index + 1,1,null,null,crystalRangeSeekbars.get(index).getSelectedMinValue(),crystalRangeSeekbars.get(index).getSelectedMaxValue());
                        }

                        countDayEnable ++;
                        daysEnable = true;
                    }
                } else {
                    // For a non-last child the day being toggled is index + 1.
                    if (arrayDay.get(index + 1) == true) {
                        ((CircleImageView)rs.findViewById(R.id.img_day)).setImageResource(R.color.blueGrey100);
                        ((TextView)rs.findViewById(R.id.text_day)).setTextColor(parent.getResources().getColor(R.color.black));
                        if (index == llDays.getChildCount() - 1) {
                            arrayDay.set(0,false);
                            arrayTime.set(0,null);
                        }
                            else {
                            arrayDay.set(index + 1,false);
                            arrayTime.set(index + 1,null);
                            }

                            countDayEnable --;
                        daysEnable = false;
                    } else {
                        ((CircleImageView)rs.findViewById(R.id.img_day)).setImageResource(R.color.tjGrayBlueDark);
                        ((TextView)rs.findViewById(R.id.text_day)).setTextColor(parent.getResources().getColor(R.color.tjOrange));
                        if (index == llDays.getChildCount() - 1){
                            arrayDay.set(0,true);
                            crystalRangeSeekbars.get(0).getSelectedMinValue();
                            crystalRangeSeekbars.get(0).getSelectedMaxValue();
                            setTime(0,1,null,null,crystalRangeSeekbars.get(0).getSelectedMinValue(),crystalRangeSeekbars.get(0).getSelectedMaxValue());
                        }
                            else {
                            arrayDay.set(index + 1,true);
                            crystalRangeSeekbars.get(index).getSelectedMinValue();
                            crystalRangeSeekbars.get(index).getSelectedMaxValue();
                            setTime(index + 1,1,null,null,crystalRangeSeekbars.get(index).getSelectedMinValue(),crystalRangeSeekbars.get(index).getSelectedMaxValue());
                        }

                        countDayEnable ++;
                        daysEnable = true;
                    }
                }
            }
        }


        // Runs after the loop so the schemas, the parent's count and the time rows all see the
        // change before the broadcast.
        parent.recurringSchemaRutePulang.setDays(arrayDay);
        setDaysRecurring(arrayDay);
        parent.countDayEnablePulang = countDayEnable;
        updateViewTime();
        WizardReceiver.updateDisplayDataJadwalPulang(getContext(), null);
    }

    private void updateVehicle(){
        // Inflates a fresh vehicle form each time; the one-argument overload writes to this field,
        // so it must be assigned first.
        formVehicle = (LinearLayout) LayoutInflater.from(parent.getApplicationContext()).inflate(R.layout.create_form_setvehicle, null, false);
        // Saved so Cancel can undo the vehicle that each button tap has already written to the
        // schema.
        final Integer vehicleBefore = parent.recurringSchemaRutePulang.getVehicle();
        // Highlights the current vehicle; this unboxes it, so the vehicle must not be null.
        updateVehicle(parent.recurringSchemaRutePulang.getVehicle());

        formVehicle.findViewById(R.id.form_setvehicle).setVisibility(View.VISIBLE);
        MaterialDialog inGoingVehicle = MyMaterialDialog.createConfirmation(parent, formVehicle, parent.getString(R.string.create_confirm_set), parent.getString(R.string.confirmation_cancel))
                .showListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        formVehicle.findViewById(R.id.button_car).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                updateVehicle(0);
                            }
                        });
                        formVehicle.findViewById(R.id.button_bike).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                updateVehicle(1);
                            }
                        });
                    }
                })
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);

                        // Confirming only updates the label; the quota is not touched here, and
                        // showDataView adjusts it only on its next run.
                        textViewVehicle.setText(parent.getResources().getStringArray(R.array.array_kendaraan)[parent.recurringSchemaRutePulang.getVehicle()+1]);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        parent.recurringSchemaRutePulang.setVehicle(vehicleBefore);
                    }
                }).build();
        MyMaterialDialog.show(inGoingVehicle);

    }

    /**
     * Stores the vehicle as soon as a button is tapped; Cancel changes it back.
     * formVehicle must already be inflated.
     */
    private void updateVehicle(int number){
        // For number 0 the car button shows as filled and the bike as empty; for 1 it is the other
        // way round.
        parent.recurringSchemaRutePulang.setVehicle(number);
        formVehicle.findViewById(R.id.button_car).setBackground(parent.getResources().getDrawable(number==0? R.drawable.vehicle_car_filled : R.drawable.vehicle_car_empty));
        formVehicle.findViewById(R.id.button_car).invalidate();
        formVehicle.findViewById(R.id.button_bike).setBackground(parent.getResources().getDrawable(number==1? R.drawable.vehicle_bike_filled : R.drawable.vehicle_bike_empty));
        formVehicle.findViewById(R.id.button_bike).invalidate();
    }

    /**
     * Opens a four-seat quota dialog whose taps write the quota at once; Cancel restores the
     * earlier value.
     */
    public void setQuota(){
        formQuota = (LinearLayout) LayoutInflater.from(parent.getApplicationContext()).inflate(R.layout.create_form_setquota2, null, false);

        formQuota.findViewById(R.id.form_setquota).setVisibility(View.VISIBLE);

        final ImageButton[] buttonsQuota = {
                (ImageButton) formQuota.findViewById(R.id.button_quota1),
                (ImageButton) formQuota.findViewById(R.id.button_quota2),
                (ImageButton) formQuota.findViewById(R.id.button_quota3),
                (ImageButton) formQuota.findViewById(R.id.button_quota4),
        };
        // a bike only offers a single seat
        for (int i=1; i<4; i++){
            // When the vehicle is 1 only the first seat button stays visible.
            buttonsQuota[i].setVisibility(parent.recurringSchemaRutePulang.getVehicle()== 1? View.GONE : View.VISIBLE );
        }
        // Unboxed, so the quota must be set before the dialog opens.
        final int quotaBefore = parent.recurringSchemaRutePulang.getQuota();
        MaterialDialog quota = MyMaterialDialog.createConfirmation(parent, formQuota, parent.getString(R.string.create_confirm_set), parent.getString(R.string.confirmation_cancel))
                .showListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        for (int i = 0; i < 4; i++) {
                            // Copied into a final local so each listener passes its own 1-based
                            // seat count.
                            final int quota = i+1;
                            // Fills the first quotaBefore seats; for example quota 3 fills buttons
                            // 0 to 2 and leaves button 3 empty.
                            if (i<quotaBefore) buttonsQuota[i].setBackground(parent.getResources().getDrawable(R.drawable.person_filled));
                            else buttonsQuota[i].setBackground(parent.getResources().getDrawable(R.drawable.person_empty));

                            buttonsQuota[i].setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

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

                        textViewQuota.setText(parent.recurringSchemaRutePulang.getQuota().toString());
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        parent.recurringSchemaRutePulang.setQuota(quotaBefore);
                    }
                })
                .build();
        MyMaterialDialog.show(quota);
    }

    /**
     * Fills the first number buttons and empties the rest, then stores number as the quota; with
     * null buttons only the quota is stored.
     */
    public void updateQuota(int number, ImageButton[] buttonsQuota){
        if(buttonsQuota!=null) {
            for (int i = 0; i < 4; i++) {
                if (i < number)
                    buttonsQuota[i].setBackground(parent.getResources().getDrawable(R.drawable.person_filled));
                else
                    buttonsQuota[i].setBackground(parent.getResources().getDrawable(R.drawable.person_empty));

                buttonsQuota[i].invalidate();
            }
        }

        parent.recurringSchemaRutePulang.setQuota(number);

    }

    /**
     * Configures each time row's seekbar from the stored time of its day and attaches a listener
     * that writes the chosen window back.
     */
    private void setRangeSenin(){

        for (int m=0; m < llTimes.getChildCount() ; m++) {
            final CrystalRangeSeekbar crystalRangeSeekbar = crystalRangeSeekbars.get(m);
            final TextView textViewMin = textViewMins.get(m);
            final TextView textViewMax = textViewMaxs.get(m);
            // Same child-to-day mapping as the day circles: child m shows day m + 1, and the last
            // child shows day 0.
            int day = m < llTimes.getChildCount()-1 ? m + 1 : 0;
                if (arrayDay.get(day) && arrayTime.get(day) != null) {
                    // seekbar values are minutes after 15:00, spanning 30 minutes around the stored time
                    DateTime zeroMinus = new DateTime().withTime(15, 0, 0, 0);

                    // Example: a stored 16:30 is minute 990 of the day; 15:00 is minute 900, so
                    // the window 16:00 to 17:00 gives seekbar values 60 and 120.
                    DateTime objTimeSetPlus1 = new DateTime(parent.recurringSchemaRutePulang.getDaysDeptTime().get(day));

                    DateTime objTimeSetMin = objTimeSetPlus1.minusMinutes(30);
                    DateTime objTimeSetMax = objTimeSetPlus1.plusMinutes(30);

                    Number valueMin, valueMax;

                    valueMin = objTimeSetMin.getMinuteOfDay()-zeroMinus.getMinuteOfDay();
                    valueMax = objTimeSetMax.getMinuteOfDay()-zeroMinus.getMinuteOfDay();

                    // The range is 0 to 370 minutes after 15:00 (up to 21:10), and the fixed gap
                    // of 60 keeps the thumbs one hour apart.
                    crystalRangeSeekbars.get(m)
                            .setCornerRadius(10f)
                            .setFixGap(60f)
                            .setMinValue(0f)
                            .setMinStartValue(valueMin.longValue())
                            .setMaxValue(370f)
                            .setMaxStartValue(valueMax.longValue())
                            .setDataType(CrystalRangeSeekbar.DataType.INTEGER)
                            .apply();
                    // Redraws the labels and rewrites the time; a stored 16:30 maps back to 16:30,
                    // while a stored 16:20 gives 50, which setTime snaps to 16:15.
                    setTime(day,1,textViewMin,textViewMax,valueMin,valueMax);

                }

            // Every row gets the listener, selected or not; the tag carries the row index into the
            // callback.
            crystalRangeSeekbar.setTag(m);
            crystalRangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {

                @Override
                public void valueChanged(Number min, Number max) {
                    int index = Integer.parseInt(crystalRangeSeekbar.getTag().toString());
                    int end = 0;

                    if (index==llTimes.getChildCount()-1) {
                        end = 0;
                    }
                    else {
                        end = index + 1;
                    }
                    // Writes only when the row's day is selected, so moving a hidden row's seekbar
                    // changes nothing.
                    if (checkAddDeptTime(end)) setTime(end,1,textViewMin,textViewMax,min,max);
                }
            });
        }

    }

    /**
     * Turns a seekbar start value into a one-hour window after 15:00, writes both labels, and
     * stores the window's midpoint as the day's time before broadcasting.
     */
    private void setTime(int index, int hour, TextView minView, TextView maxView, Number valueMin, Number valueMax){
        // snap the selected start to 15-minute steps after 15:00
        Integer min = (int)(valueMin.longValue() / 15);
        DateTime zeroMinus = new DateTime().withTime(15,0,0,0);
        DateTime objTimeMax = zeroMinus.plusMinutes(60);
        MyDateTimeConverter objTimeSetMin= new MyDateTimeConverter(zeroMinus);
        MyDateTimeConverter objTimeConvMax= new MyDateTimeConverter(objTimeMax);
        String timeMin= objTimeSetMin.getTimeWithoutRegion();
        String timeMax= objTimeConvMax.getTimeWithoutRegion();
        // A start below 15 minutes keeps the default 15:00 to 16:00 window; for example 50 gives 3
        // steps, 15:45 to 16:45.
        if (min.intValue() > 0){
            objTimeMax = zeroMinus.plusMinutes(min.intValue()*15).plusMinutes(60);
            objTimeSetMin= new MyDateTimeConverter(zeroMinus.plusMinutes(min.intValue()*15));
            objTimeConvMax= new MyDateTimeConverter(objTimeMax);
            timeMin= objTimeSetMin.getTimeWithoutRegion();
            timeMax= objTimeConvMax.getTimeWithoutRegion();


        }


        if(minView!=null){
            minView.setText(String.valueOf(timeMin));
        }
        if(maxView!=null){
            maxView.setText(String.valueOf(timeMax));
        }
        // objTimeMax is the window end, so subtracting 30 minutes lands on the midpoint. The
        // stored string carries today's date and the device zone, not the +07:00 form used for
        // deptTime.
        arrayTime.set(index, new DateTime(objTimeMax).minusMinutes(30).toString());
        // Saves the whole time list to the schema after each change.
        parent.recurringSchemaRutePulang.setDaysDeptTime(arrayTime);
        WizardReceiver.updateDisplayDataJadwalPulang(getContext(), null);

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
     * Reports whether day index end is selected; end must be 0 through 6.
     */
    public boolean checkAddDeptTime(int end){
        if (arrayDay.get(end))
                return true;
        return false;
    }
}
