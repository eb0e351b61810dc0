/*
 * Presents a dialog that turns one ride request, passed in as JSON under the HUNTRIDE_SCHEMA
 * argument, into either a recurring request over chosen weekdays up to an end date or a single
 * trip request. onCreateView builds the RecurringHuntRides payload from the logged-in user and the
 * schema, then wires the buttons, the seven weekday chips and the date and time pickers, whose
 * callbacks write the chosen departure into both the schema and the payload. Chip taps toggle
 * entries of the shared arrayDay list through displayDay, which also hands that list to the
 * payload. Submit sends either the payload through ServiceHunt.createRecurringHunt or the schema
 * through ServiceHunt.createRequestTrip behind a loading dialog. The ICreateRequestTrip and
 * IRecurringHuntRide callbacks close that loading dialog and then either move the app on or show
 * the error.
 */
package com.brivavik.page.rides.newride;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.calendardatepicker.MonthAdapter;
import com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialogFragment;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.gson.Gson;
import com.brivavik.R;
import com.brivavik.helper.MyDateTimeConverter;
import com.brivavik.helper.MyMaterialDialog;
import com.brivavik.lib.layout.AspectRationedLinearLayout;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.lib.receiver.TripReceiver;
import com.brivavik.page.DashboardTab;
import com.brivavik.page.rides.detail.ControllerDetail;
import com.brivavik.schema.HuntRideSchema;
import com.brivavik.schema.UserSchema;
import com.brivavik.webservice.ServiceHunt;
import com.brivavik.webservice.interfaceHunt.ICreateRequestTrip;
import com.brivavik.webservice.interfaceHunt.IRecurringHuntRide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Acts as listener for both pickers and as callback target for both ServiceHunt requests, so every
 * callback below works on this fragment's fields; md must be assigned before a request starts
 * because the callbacks dismiss it.
 */
public class RecurringHuntRideActivity extends DialogFragment implements CalendarDatePickerDialogFragment.OnDateSetListener, RadialTimePickerDialogFragment.OnTimeSetListener, ICreateRequestTrip, IRecurringHuntRide {


    //constant
    public static final int RHUNT_PPREQ_CODE_FROM = 1;
    public static final int RHUNT_PPREQ_CODE_TO = 2;
    /**
     * Argument key under which the caller must put the HuntRideSchema as JSON; onCreateView parses
     * it with Gson and reads the optional "action" string from the same bundle.
     */
    public static final String HUNTRIDE_SCHEMA ="huntRideSchema";

    //main view
    private Dialog dialog;
    private View v;
    /**
     * Position of the checked radio button within radioGroup_typeTrip, compared against
     * TRIP_TYPE_RUTIN and TRIP_TYPE_SEKALIJALAN; it starts at 0, so submit takes the recurring
     * path until another button is checked.
     */
    int selectedIdTripType;
    private RadioGroup radioGroup_typeTrip;
    private RadioButton radioButton_typeTrip;
    /**
     * Static, so one value is shared by every instance; newInstance sets it and the cancel button
     * reads it.
     */
    static NewHuntRideActivity parent;

    //service
    private MaterialDialog md;

    //data
    private String actionFrom;
    private UserSchema userSchema;
    private Context context;
    private Activity activity;
    private HuntRideSchema huntRideSchema;
    private int fare;
    private RecurringHuntRides rHunts;

    /**
     * Departure at the +07:00 offset, parsed from the schema in initDate and re-parsed whenever a
     * start date is picked; its weekday picks the preselected chip.
     */
    DateTime dt_start;
    AspectRationedLinearLayout llDays;
    /**
     * Default end of the recurrence, 34 days after dt_start; submit uses it when no end date was
     * picked.
     */
    DateTime dt_end;
    /**
     * Bounds handed to the date pickers each time one opens; null until initDate fills them
     * through setMinDate and setMaxDate.
     */
    MonthAdapter.CalendarDay minDateStartDate = null;
    MonthAdapter.CalendarDay maxDateStartDate = null;
    MonthAdapter.CalendarDay minDateEndDate = null;
    MonthAdapter.CalendarDay maxDateEndDate = null;
    /**
     * English month names indexed by the zero-based month the pickers report, so index 2 gives
     * "March".
     */
    final String CALENDAR_MONTHS[] = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
    /**
     * Picker-style date parts with zero-based months (January is 0); sDayWeek and eDayWeek use
     * Calendar numbering, Sunday 1 to Saturday 7.
     */
    private int sYear, sMonth, sDayMonth, sDayWeek;
    private int eDayWeek, eMonth, eYear, eDayMonth;
    private int cHour, cMinute;
    private final String TAG_SDATEPICKER = "sdatepicker-tag";
    private final String TAG_EDATEPICKER = "edatepicker-tag";
    private final String TAG_TIMEPICKER = "timepicker-tag";
    private boolean time_set = false;
    private boolean days_set = false;
    /**
     * Holds either the start date's Joda weekday number or the arrayDay index of the last chip
     * switched on; the chip listener compares it with the tapped day.
     */
    private int tempDayDisable;
    /**
     * Seven selection flags. Chip 0 stands for Joda's Monday (initDate passes getDayOfWeek()-1),
     * chip 6 maps to entry 0 and any other chip t to entry t+1, so entries run Sunday first.
     * Static and shared; onCreateView replaces it, and the payload's days field points at this
     * same list.
     */
    static ArrayList<Boolean> arrayDay;
    /**
     * Radio positions: the first button (index 0) means a recurring trip, the second (index 1) a
     * single trip.
     */
    private int TRIP_TYPE_RUTIN = 0, TRIP_TYPE_SEKALIJALAN = 1;
    /**
     * Number of chips currently on, kept by displayDay; the chip listener refuses to switch off
     * the last one, so after initDate it stays at least 1.
     */
    private int countDayEnable = 0;
    /**
     * True when the last displayDay call switched a chip on, false when it switched one off.
     */
    private boolean daysEnable = false;



    /**
     * Creates a fresh fragment but stores the parent through the static field, so the returned
     * instance sees it too; the result still needs arguments holding HUNTRIDE_SCHEMA before it is
     * shown, since onCreateView reads them.
     */
    public RecurringHuntRideActivity newInstance(NewHuntRideActivity parent)
    {
        RecurringHuntRideActivity frag = new RecurringHuntRideActivity();
        this.parent = parent;

        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Kept in a field so the buttons and success callbacks can dismiss the dialog later.
        dialog = super.onCreateDialog(savedInstanceState);
        // Removes the title bar; requestFeature only works before window content is added, which
        // is why it happens here rather than in onCreateView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);



        return dialog;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a loading dialog still showing if the fragment goes away before a request's
        // callback arrives.
        if (md != null) md.dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.newride_activity_recurringhuntride, container, false);
        activity = getActivity();
        context = getActivity().getApplicationContext();
        // A new list per view; it must exist before initRecurringDays fills it with seven false
        // entries and before initDate's displayDay reads and sets them.
        arrayDay = new ArrayList<Boolean>();
        userSchema = AuthenticationPreference.getLoggedInUser(context);
        Bundle bundle = this.getArguments();
        // Empty when absent; only "ingatkan_saya" and "mau_dong" change which analytics event
        // submit logs.
        actionFrom = bundle.getString("action", "");
        huntRideSchema = (new Gson()).fromJson(bundle.getString(HUNTRIDE_SCHEMA), HuntRideSchema.class);
        // Built before initDate because displayDay calls rHunts.setDays; it copies origin,
        // destination and departure time from the schema.
        rHunts = new RecurringHuntRides(AuthenticationPreference.getLoggedInUser(context).getId(),huntRideSchema);
        // Order matters: initView finds llDays, which initRecurringDays tags and initDate uses,
        // and initDate's preselection needs the list filled by initRecurringDays.
        initView();
        initRecurringDays();
        initDate();
        return v;
    }

    private void initView()
    {

        // Row of day chips; a chip's position in this row becomes its tag index.
        llDays = (AspectRationedLinearLayout) v.findViewById(R.id.ll_days);


        TextView tvCancel = (TextView) v.findViewById(R.id.button_batal_recurring);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // parent is static and may be null; only when it reports firstSearchTrip is the
                // user sent back to the search form.
                if(parent!=null && parent.firstSearchTrip)
                    parent.goToFormSearch();
                dialog.dismiss();
            }
        });

        TextView tvSubmit = (TextView) v.findViewById(R.id.button_lanjut_recurring);
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Analytics only: the event depends on the "action" argument and does not affect
                // the request sent.
                if(actionFrom.equals("ingatkan_saya")){
                    Answers.getInstance().logCustom(new CustomEvent("Request trip")
                            .putCustomAttribute("Step","Ingatkan saya")
                            .putCustomAttribute("Type","submit"));
                }else if(actionFrom.equals("mau_dong")){
                    Answers.getInstance().logCustom(new CustomEvent("Request trip ")
                            .putCustomAttribute("Step","Mau dong")
                            .putCustomAttribute("Type","submit"));
                }
                // Recurring path: needs a departure time, fills in the default end date when none
                // was picked, then sends the whole rHunts payload.
                if(selectedIdTripType==TRIP_TYPE_RUTIN){

                    if(rHunts.getDeptTime()!=null){

                        // String.valueOf on a Joda DateTime gives its ISO-8601 text with the
                        // +07:00 offset, here 34 days after the start at the same time of day.
                        if(rHunts.getEndDate()==null)
                            rHunts.setEndDate(String.valueOf(dt_end));
                        // The loading dialog is assigned before the request so each callback can
                        // dismiss it.
                        md = MyMaterialDialog.createLoading(getActivity(), getActivity().getString(R.string.loading_text), false).build();
                        MyMaterialDialog.show(md);
                        ServiceHunt.createRecurringHunt(getActivity(), RecurringHuntRideActivity.this, rHunts,
                                AuthenticationPreference.getAccessToken(context));
                    }
                    else
                        Toast.makeText(getActivity().getApplicationContext(), R.string.form_cari_trip_recurring_empty, Toast.LENGTH_LONG).show();
                }
                else if(selectedIdTripType==TRIP_TYPE_SEKALIJALAN){

                    if(rHunts.getDeptTime()!=null){
                        // A single trip carries no end date, so an earlier pick is cleared from
                        // the payload.
                        rHunts.setEndDate(null);
                        // A departure that hasPast reports as past is refused with a message and
                        // nothing is sent.
                        if (huntRideSchema.hasPast()) {
                            Toast.makeText(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.create_has_past), Toast.LENGTH_LONG).show();
                        } else {
                            md = MyMaterialDialog.createLoading(getActivity(), getActivity().getString(R.string.loading_text), false).build();
                            MyMaterialDialog.show(md);
                            // Sends huntRideSchema, not rHunts, so the weekday flags and end date
                            // play no part in this request.
                            ServiceHunt.createRequestTrip(getActivity(), RecurringHuntRideActivity.this, huntRideSchema,
                                    AuthenticationPreference.getAccessToken(context));

                        }
                    }
                    else
                        Toast.makeText(getActivity().getApplicationContext(), R.string.form_cari_trip_sekali_jalan_empty, Toast.LENGTH_LONG).show();
                }
            }

        });

        radioGroup_typeTrip = (RadioGroup) v.findViewById(R.id.radioGroup_typeTrip);
        radioGroup_typeTrip.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId){
                // Converts the checked id into its position within the group, which is what the
                // TRIP_TYPE constants compare against.
                int selectedId = radioGroup_typeTrip.getCheckedRadioButtonId();
                radioButton_typeTrip = (RadioButton) v.findViewById(selectedId);
                selectedIdTripType = radioGroup_typeTrip.indexOfChild(v.findViewById(selectedId));

                // Recurring trips choose weekdays instead of a start date, so the chip row is
                // shown and the start-date row hidden; the single-trip branch does the reverse.
                if(selectedIdTripType == TRIP_TYPE_RUTIN){
                    llDays.setVisibility(View.VISIBLE);
                    LinearLayout startDate = (LinearLayout) v.findViewById(R.id.linearLayout_start_date);
                    startDate.setVisibility(View.GONE);
                }
                else if (selectedIdTripType == TRIP_TYPE_SEKALIJALAN){
                    llDays.setVisibility(View.GONE);
                    LinearLayout startDate = (LinearLayout) v.findViewById(R.id.linearLayout_start_date);
                    startDate.setVisibility(View.VISIBLE);
                }


            }
        });

    }

    private void initRecurringDays()
    {
        // Seven false flags, one per weekday; displayDay and the chip listener use get and set on
        // these positions, which would throw on a shorter list.
        for (int i = 0; i <7 ; i++) {
           arrayDay.add(i,false);
        }

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Chip index 0 to 6, stored as the view tag by the loop below.
                int tag = Integer.valueOf(v.getTag().toString());

                // Whatever tempDayDisable holds, each pair of branches gives the same result: a
                // chip that is off is always switched on, and one that is on is switched off only
                // while more than one is on, so at least one weekday stays selected. Chip 6 reads
                // flag 0, other chips read flag tag+1.
                if(tag==6) {

                    //tempDaysDisable !=0 and select sa

                    if(tempDayDisable!=0 && arrayDay.get(0)==false){
                        displayDay(tag);
                    }
                    else if(tempDayDisable!=0 && arrayDay.get(0)==true && countDayEnable>1){
                        displayDay(tag);
                    }

                    //tempDaysDisable ==0 and select sa

                    else if(tempDayDisable==0 && arrayDay.get(0)==false){
                        displayDay(tag);
                    }
                    else if(tempDayDisable==0 && arrayDay.get(0)==true && countDayEnable>1){
                        displayDay(tag);
                    }
                }else{
                    //tempDaysDisable != select
                    if(tempDayDisable!=(tag+1) && arrayDay.get(tag+1)==false){
                        displayDay(tag);
                    }
                    else if(tempDayDisable!=(tag+1) && arrayDay.get(tag+1)==true && countDayEnable>1){
                        displayDay(tag);
                    }

                    //tempDaysDisable == select
                    else if(tempDayDisable==(tag+1) && arrayDay.get(tag+1)==false){
                        displayDay(tag);
                    }
                    else if(tempDayDisable==(tag+1) && arrayDay.get(tag+1)==true && countDayEnable>1){
                        displayDay(tag);
                    }
                }

                // If the flag at dt_start's Joda weekday minus one is set, tempDayDisable goes
                // back to that weekday number; otherwise, only when the tap switched a chip on, it
                // records that chip's flag index (0 for chip 6, else tag+1).
                if (arrayDay.get(dt_start.getDayOfWeek()-1)==true){
                    tempDayDisable = dt_start.getDayOfWeek();
                }else{
                    if(tag==6){
                        if(daysEnable){
                            tempDayDisable = 0;
                        }
                    }
                    else
                    {
                        if(daysEnable){
                            tempDayDisable = tag+1;
                        }
                    }
                }

            }
        };

        // Tags are child positions, so the listener's tag matches displayDay's loop index.
        for(int i=0; i<llDays.getChildCount();i++){
            View childLayout = llDays.getChildAt(i);
            ((RelativeLayout) childLayout.findViewById(R.id.relativeLayout)).setTag(i);
            ((RelativeLayout) childLayout.findViewById(R.id.relativeLayout)).setOnClickListener(listener);
        }
    }

    public void initDate()
    {
        String timestampStart = huntRideSchema.getDeptTime();

        // Parses the ISO departure string and expresses it at the fixed +07:00 offset, so the
        // hour, date and weekday read below are in that offset.
        dt_start = new DateTime(timestampStart, DateTimeZone.forOffsetHours(7));
        // Default recurrence end; e.g. a start on the 1st of a 31-day month ends on the 4th of the
        // next month at the same time.
        dt_end = new DateTime(dt_start.plusDays(34));


        MyDateTimeConverter myDateTimeConverter = new MyDateTimeConverter(dt_start);

        TextView tvOriginDestination = (TextView) v.findViewById(R.id.trip_searah_origin_destination);
        String last = getActivity().getString(R.string.trip_searah_origin_destination,
                huntRideSchema.getFrom().getPlace(), huntRideSchema.getTo().getPlace());
        tvOriginDestination.setText(last);

        /* init time */
        TextView startTime = (TextView) v.findViewById(R.id.textview_start_time);
        startTime.setText(myDateTimeConverter.getTimeFindTrip());

        /* init date */
        TextView startDate = (TextView) v.findViewById(R.id.textview_start_date);
        startDate.setText(myDateTimeConverter.getShortDate());

        cHour = dt_start.getHourOfDay();
        cMinute = dt_start.getMinuteOfHour();
        sYear = dt_start.getYear();
        // Zero-based month for the date picker and CALENDAR_MONTHS, e.g. March (3) becomes 2;
        // onDateSet adds 1 back when it writes the string.
        sMonth = dt_start.getMonthOfYear()-1;
        sDayMonth = dt_start.getDayOfMonth();


        eYear = dt_end.getYear();
        eMonth = dt_end.getMonthOfYear()-1;
        eDayMonth = dt_end.getDayOfMonth();

        // Preselects the start weekday: Joda's Monday (1) maps to chip 0, Sunday (7) to chip 6;
        // the flags are all false here, so this switches it on and countDayEnable becomes 1.
        displayDay(dt_start.getDayOfWeek()-1);

        // Stores the Joda weekday number, 1 to 7, of the start date.
        tempDayDisable = dt_start.getDayOfWeek();

        //time picker click
        View.OnClickListener timeSetClicked = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                (new Handler()).post(new Runnable(){
                    @Override
                    public void run(){
                        final RadialTimePickerDialogFragment tpd = RadialTimePickerDialogFragment.newInstance(RecurringHuntRideActivity.this,cHour,cMinute,true);
                        tpd.show(getFragmentManager(),TAG_TIMEPICKER);
                    }
                });


            }

        };

        //start set Date picker click
        View.OnClickListener sDateSetClicked = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CalendarDatePickerDialogFragment sdpd = CalendarDatePickerDialogFragment.newInstance(RecurringHuntRideActivity.this,sYear, sMonth, sDayMonth);
                sdpd.setThemeCustom(R.style.MyCustomBetterPickersRadialTimePickerDialog);
                // Bounds are read when the picker opens, so later setMinDate and setMaxDate calls
                // apply from the next open.
                sdpd.setDateRange(minDateStartDate,maxDateStartDate);
                sdpd.show(getFragmentManager(), TAG_SDATEPICKER);
            }
        };

        //end date picker click
        View.OnClickListener eDateSetClicked = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CalendarDatePickerDialogFragment edpd = CalendarDatePickerDialogFragment.newInstance(RecurringHuntRideActivity.this, eYear, eMonth, eDayMonth);
                edpd.setThemeCustom(R.style.MyCustomBetterPickersRadialTimePickerDialog);
                edpd.setDateRange(minDateEndDate, maxDateEndDate);
                edpd.show(getFragmentManager(), TAG_EDATEPICKER);
            }
        };

        //set on click listener to linearLayout
        View llstartTime = v.findViewById(R.id.linearLayout_start_time);
        llstartTime.setOnClickListener(timeSetClicked);

        View llstartDate = v.findViewById(R.id.linearLayout_start_date);
        llstartDate.setOnClickListener(sDateSetClicked);

        View llEndDate = v.findViewById(R.id.linearLayout_end_date);
        llEndDate.setOnClickListener(eDateSetClicked);

        //set min and max dates
        setMinDate(TAG_SDATEPICKER, new MonthAdapter.CalendarDay(dt_start.getMillis()));
        // Start date may be picked from the original departure up to 35 days after it; these
        // bounds are set only here and are not moved by later picks.
        setMaxDate(TAG_SDATEPICKER, new MonthAdapter.CalendarDay(dt_start.plusDays(35).getMillis()));
        // End date may range from dt_end to 35 days after it, i.e. 34 to 69 days after the start;
        // onDateSet moves this window when a new start is picked.
        setMinDate(TAG_EDATEPICKER, new MonthAdapter.CalendarDay(dt_end.getMillis()));
        setMaxDate(TAG_EDATEPICKER, new MonthAdapter.CalendarDay(dt_end.plusDays(35).getMillis()));

    }

    /**
     * Any tag other than TAG_SDATEPICKER sets the end-date bound.
     */
    public void setMinDate(String tag, MonthAdapter.CalendarDay minDate)
    {
        if(tag.equals(TAG_SDATEPICKER)){
            minDateStartDate = minDate;
        }else{
            minDateEndDate = minDate;
        }
    }

    /**
     * Like setMinDate, any tag other than TAG_SDATEPICKER sets the end-date bound.
     */
    public void setMaxDate(String tag, MonthAdapter.CalendarDay maxDate)
    {
        if(tag.equals(TAG_SDATEPICKER)){
            maxDateStartDate = maxDate;
        }else{
            maxDateEndDate = maxDate;
        }
    }

    @Override
    public void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth) {
        // Both pickers report here; the fragment tag given at show time tells which date was
        // chosen.
        if(dialog.getTag().equals(TAG_SDATEPICKER)){
            sYear = year;
            sMonth = monthOfYear;
            sDayMonth = dayOfMonth;

            // Only year, month and day are set, so DAY_OF_WEEK is that date's weekday; the
            // remaining fields keep the current time, which does not change it.
            Calendar c = Calendar.getInstance(); c.set(Calendar.YEAR, sYear); c.set(Calendar.MONTH, sMonth); c.set(Calendar.DAY_OF_MONTH, sDayMonth);
            sDayWeek = c.get(Calendar.DAY_OF_WEEK);
            String [] dayString = getActivity().getResources().getStringArray(R.array.days_calendar);

            // Indexes days_calendar with Calendar's weekday less one, so entry 0 is read for
            // Sunday; e.g. day 5, month index 2 gives "<weekday>, 5 March <year>".
            String date = dayString[sDayWeek-1] + ", " + sDayMonth + " " + CALENDAR_MONTHS[sMonth] +" " + sYear;
            TextView tvStartDate = (TextView) v.findViewById(R.id.textview_start_date);
            tvStartDate.setText(date);

            // Rebuilds the departure from the chosen date and the current time; e.g. month index
            // 2, day 5 at 7:05 gives the four-digit year then "-03-05T07:05:00+07:00".
            huntRideSchema.setDeptTime(String.format("%04d-%02d-%02dT%02d:%02d:00+07:00", sYear, sMonth + 1, sDayMonth, cHour, cMinute));
            rHunts.setDeptTime(String.format("%04d-%02d-%02dT%02d:%02d:00+07:00", sYear, sMonth + 1, sDayMonth, cHour, cMinute));
            // DateTime.parse keeps the +07:00 offset written above, so getDayOfWeek below reads
            // the chosen date's weekday.
            dt_start = DateTime.parse(rHunts.getDeptTime());
            // Only a recurring trip moves the default end to 34 days after the new start.
            if(selectedIdTripType == TRIP_TYPE_RUTIN)
                dt_end = DateTime.parse(rHunts.getDeptTime()).plusDays(34);

            // The end picker's window follows dt_end for either trip type.
            setMinDate(TAG_EDATEPICKER, new MonthAdapter.CalendarDay(dt_end.getMillis()));
            setMaxDate(TAG_EDATEPICKER, new MonthAdapter.CalendarDay(dt_end.plusDays(35).getMillis()));

            // Clears every chip and flag so the new start weekday becomes the only selection.
            for(int i=0; i<llDays.getChildCount();i++){

                View childLayout = llDays.getChildAt(i);
                ((CircleImageView) childLayout.findViewById(R.id.img_day)).setImageResource(R.color.textGrayLight);
                ((TextView) childLayout.findViewById(R.id.text_day)).setTextColor(getActivity().getResources().getColor(R.color.black));
                arrayDay.set(i,false);
            }

            // Zeroed together with the flags, or displayDay's increment would leave the count out
            // of step with the chips.
            countDayEnable = 0;
            // Its flag was just cleared, so displayDay switches this chip on and countDayEnable
            // becomes 1.
            displayDay(dt_start.getDayOfWeek()-1);
        }
        else if (dialog.getTag().equals(TAG_EDATEPICKER)){
            eYear = year;
            eMonth = monthOfYear;
            eDayMonth = dayOfMonth;

            Calendar c = Calendar.getInstance(); c.set(Calendar.YEAR, eYear); c.set(Calendar.MONTH, eMonth); c.set(Calendar.DAY_OF_MONTH, eDayMonth);
            eDayWeek = c.get(Calendar.DAY_OF_WEEK);
            String [] dayString = getActivity().getResources().getStringArray(R.array.days_calendar);

            String date = dayString[eDayWeek-1] + ", " + eDayMonth + " " + CALENDAR_MONTHS[eMonth] +" " + eYear;
            TextView tvEndDate = (TextView) v.findViewById(R.id.textview_end_date);
            tvEndDate.setText(date);

            // Stored as the last second of the chosen day at +07:00, so that whole day is inside
            // the range; the start's time of day is not used.
            rHunts.setEndDate(String.format("%04d-%02d-%02dT%02d:%02d:%02d+07:00", eYear, eMonth + 1, eDayMonth, 23, 59, 59));


        }
    }

    @Override
    public void onTimeSet(RadialTimePickerDialogFragment dialog, int hourOfDay, int minute) {
        time_set = true;

        cHour = hourOfDay;
        cMinute = minute;
        // Two digits each with a spaced colon, e.g. 7 and 5 show as "07 : 05".
        String time = String.format("%02d : %02d", cHour, cMinute);
        TextView tvStartTime = (TextView) v.findViewById(R.id.textview_start_time);
        tvStartTime.setText(time);
        // Both copies of the departure are rebuilt from the stored date parts, so a later date
        // pick keeps this time and this pick keeps the chosen date.
        huntRideSchema.setDeptTime(String.format("%04d-%02d-%02dT%02d:%02d:00+07:00", sYear, sMonth + 1, sDayMonth, cHour, cMinute));
        rHunts.setDeptTime(String.format("%04d-%02d-%02dT%02d:%02d:00+07:00", sYear, sMonth + 1, sDayMonth, cHour, cMinute));
    }

    /**
     * Toggles the chip at index tag and its flag in arrayDay, updating colours, countDayEnable and
     * daysEnable, then hands arrayDay to the payload. This method never refuses a toggle; callers
     * decide whether one is allowed. Callers pass 0 to 6.
     */
    public void displayDay(int tag)
    {
        for(int i=0; i<llDays.getChildCount();i++){

            View childLayout = llDays.getChildAt(i);

            if(i==tag){

                // The last chip wraps to flag 0; e.g. tag 6 uses entry 0 while tag 2 uses entry 3.
                if(tag==(llDays.getChildCount()-1)){

                    // A set flag is switched off and shown grey; otherwise it is switched on and
                    // highlighted.
                    if(arrayDay.get(0)!=false){
                        ((CircleImageView) childLayout.findViewById(R.id.img_day)).setImageResource(R.color.blueGrey100);
                        ((TextView) childLayout.findViewById(R.id.text_day)).setTextColor(getActivity().getResources().getColor(R.color.black));
                        if(i==llDays.getChildCount()-1){
                            arrayDay.set(0,false);
                        }else{
                            arrayDay.set(i+1,false);
                        }

                        // Down on off and up on on, so countDayEnable matches the number of set
                        // flags as long as each change goes through here or the reset in
                        // onDateSet.
                        countDayEnable--;
                        daysEnable = false;
                    }
                    else
                    {
                        ((CircleImageView) childLayout.findViewById(R.id.img_day)).setImageResource(R.color.tjGrayBlueDark);
                        ((TextView) childLayout.findViewById(R.id.text_day)).setTextColor(getActivity().getResources().getColor(R.color.tjOrange));
                        if(i==llDays.getChildCount()-1){
                            arrayDay.set(0,true);
                        }else{
                            arrayDay.set(i+1,true);
                        }
                        countDayEnable++;
                        daysEnable = true;
                    }

                }
                //validation days disable
                else{
                    //kondisi di mana tag = day dari start date == true
                    if(arrayDay.get(tag+1)!=false){
                        ((CircleImageView) childLayout.findViewById(R.id.img_day)).setImageResource(R.color.blueGrey100);
                        ((TextView) childLayout.findViewById(R.id.text_day)).setTextColor(getActivity().getResources().getColor(R.color.black));
                        if(i==llDays.getChildCount()-1){
                            arrayDay.set(0,false);
                        }else{
                            arrayDay.set(i+1,false);
                        }
                        countDayEnable--;
                        daysEnable = false;
                    }
                    else
                    {
                        ((CircleImageView) childLayout.findViewById(R.id.img_day)).setImageResource(R.color.tjGrayBlueDark);
                        ((TextView) childLayout.findViewById(R.id.text_day)).setTextColor(getActivity().getResources().getColor(R.color.tjOrange));
                        if(i==llDays.getChildCount()-1){
                            arrayDay.set(0,true);
                        }else{
                            arrayDay.set(i+1,true);
                        }
                        countDayEnable++;
                        daysEnable = true;
                    }

                }

            }

        }

        // Passes the list itself, so rHunts.days and arrayDay are the same object and later
        // toggles reach the payload too.
        rHunts.setDays(arrayDay);
    }

    @Override
    public void onSuccessCreateRecurring() {
        // md was assigned just before the request in the submit handler.
        md.dismiss();

        // After the recurring request is created, switches the dashboard to the trips tab, tells
        // TripReceiver about the new recurring entry and the form reset, then closes this dialog.
        DashboardTab.tabHost.setCurrentTab(DashboardTab.TAB_TRIP_SAYA);
        TripReceiver.createRecurring(getContext(), null);
        TripReceiver.resetTripFormCariTrip(getContext(), null);
        dialog.dismiss();
    }

    @Override
    public void onErrorCreateRecurring(String errorMessage) {
        md.dismiss();
        Toast.makeText(getActivity().getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailureCreateRecurring() {
        md.dismiss();
        Toast.makeText(getActivity().getApplicationContext(), R.string.failure_connection_empty_data, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccessCreateRequestTrip(HuntRideSchema huntRideSchema) {
        md.dismiss();

        // Opens the detail screen with the schema the server returned rather than the one sent.
        ControllerDetail.open(getActivity(), huntRideSchema);
        TripReceiver.createTrip(getContext(), null);
        TripReceiver.resetTripFormCariTrip(getContext(), null);
        dialog.dismiss();

    }

    @Override
    public void onErrorCreateRequestTrip(String errorMessage) {
        md.dismiss();
        Toast.makeText(getActivity().getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();

        // Only this exact insufficient-cost message opens the custom-fare prompt; any other error
        // just shows the toast.
        if (errorMessage.equals(getResources().getString(R.string.create_cost_endpoint_message_unsufficient))) {
            String title = getActivity().getString(R.string.create_cost_customoffer_title, userSchema.getCoins());
            // The resource holds escaped angle brackets; turning them back into < and > lets
            // Html.fromHtml parse them as tags, and toString below keeps only the plain text.
            title = title.replace("&lt;", "<").replace("&gt;", ">");
            SpannableString titleSpan = new SpannableString(Html.fromHtml(title));
            // Fare may be null, in which case "-" is shown in the helper text.
            String temp = huntRideSchema.getFare() == null ? "-" : huntRideSchema.getFare().toString();
            String helper = getActivity().getString(R.string.create_cost_customoffer_helper, temp);
            helper = helper.replace("&lt;", "<").replace("&gt;", ">");
            SpannableString helperSpan = new SpannableString(Html.fromHtml(helper));
            // Input prompt whose callback resubmits with a custom fare; the built dialog is shown
            // directly, not stored in md.
            MyMaterialDialog.show(MyMaterialDialog.createInput(getActivity(), titleSpan.toString(), helperSpan.toString(),
                    getActivity().getString(R.string.create_confirm_set), "")
                    .input("", "", false, new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(MaterialDialog materialDialog, CharSequence richPrice) {
                            md = MyMaterialDialog.createLoading(getActivity(), getActivity().getString(R.string.loading_text), false).build();
                            MyMaterialDialog.show(md);
                            // The typed text is stored as entered, and a fresh loading dialog is
                            // assigned to md before resending so the callbacks can close it.
                            huntRideSchema.setCustomFare(richPrice + "");
                            // Same callbacks as the first request, so another insufficient-cost
                            // reply opens the prompt again.
                            ServiceHunt.createRequestTrip(getActivity(),
                                    RecurringHuntRideActivity.this,
                                    huntRideSchema,
                                    AuthenticationPreference.getAccessToken(context));
                        }
                    }).cancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Here dialog is the cancelled input prompt passed in, not the
                            // fragment's own dialog field.
                            dialog.dismiss();
                        }
                    }).build());
        }
    }

    @Override
    public void onFailureCreateRequestTrip() {
        if (md != null) md.dismiss();
        Toast.makeText(getActivity().getApplicationContext(), R.string.failure_connection_empty_data, Toast.LENGTH_SHORT).show();
    }


    /**
     * Request body for a recurring ride: user id, origin, destination, departure time, optional
     * end date and the seven weekday flags; endDate starts null and days stays null until
     * displayDay first runs.
     */
    public static class RecurringHuntRides{

        public String userId;
        public void setUserId(String userId) {
            this.userId = userId;
        }
        public From from;
        public void setFrom(From from) {
            this.from = from;
        }
        public To to;
        public void setTo(To to) {
            this.to = to;
        }

        public String deptTime;
        public void setDeptTime(String deptTime) {
            this.deptTime = deptTime;
        }
        public String endDate;
        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }
        public List<Boolean> days;
        public void setDays(List<Boolean> days) {
            this.days = days;
        }

        public String getDeptTime() {
            return deptTime;
        }

        public String getEndDate() {
            return endDate;
        }

        /**
         * Origin fields copied from the schema's from location; To below mirrors it for the
         * destination.
         */
        public class From{
            public String place;
            public void setPlace(String place) {
                this.place = place;
            }
            public String address;
            public void setAddress(String address) {
                this.address = address;
            }
            public List<Double> lonlat;
            public void setLonlat(List<Double> lonlat) {
                this.lonlat = lonlat;
            }

            public List<Double> getLonlat() {
                return lonlat;
            }

            public String getAddress()
            {
                return address;
            }

            public String getPlace()
            {
                return place;
            }
        }

        public class To{
            public String place;
            public void setPlace(String place) {
                this.place = place;
            }
            public String address;
            public void setAddress(String address) {
                this.address = address;
            }
            public List<Double> lonlat;
            public void setLonlat(List<Double> lonlat) {
                this.lonlat = lonlat;
            }

            public String getAddress() {
                return address;
            }

            public String getPlace() {
                return place;
            }

            public List<Double> getLonlat() {
                return lonlat;
            }
        }


        /**
         * Copies origin, destination and departure time out of the schema, assigning the lonlat
         * lists as the schema getters return them; endDate and days are left for the fragment to
         * fill.
         */
        public RecurringHuntRides(String userId, HuntRideSchema huntRideSchema)
        {
            this.setUserId(userId);
            from = new From();
            from.setPlace(huntRideSchema.getFrom().getPlace());
            from.setAddress(huntRideSchema.getFrom().getAddress());
            from.setLonlat(huntRideSchema.getFrom().getLonlat());
            this.setFrom(from);
            to = new To();
            to.setPlace(huntRideSchema.getTo().getPlace());
            to.setAddress(huntRideSchema.getTo().getAddress());
            to.setLonlat(huntRideSchema.getTo().getLonlat());
            this.setTo(to);
            this.setDeptTime(huntRideSchema.getDeptTime());

        }
    }
}
