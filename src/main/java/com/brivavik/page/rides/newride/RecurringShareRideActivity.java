/*
 * Lets the user pick the weekdays on which a shared ride repeats and returns the choice to the
 * calling activity. The caller opens it for a result with a JSON ride under "viewed_data".
 * onCreate parses that ride, builds a seven-entry day list and wires the day views. It then paints
 * either the saved days or, when none are saved, today as selected. Every tap goes through one
 * listener that calls displayDay, which flips a view's colours and its entry in the static
 * arrayDay and keeps countDayEnable in step; the continue button puts arrayDay in the result
 * intent.
 */
package com.brivavik.page.rides.newride;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brivavik.R;
import com.brivavik.lib.layout.AspectRationedLinearLayout;
import com.brivavik.schema.LocationSchema;
import com.brivavik.schema.ShareRideSchema;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class RecurringShareRideActivity extends Activity {

    /**
     * Ride parsed from the launching intent; only its days list is read on this screen.
     */
    private RecurringShareRides rShareRideSchema;
    /**
     * Selection per day, Sunday at index 0, shared by the click listeners and the result button;
     * each onCreate replaces it with a new list.
     */
    public static ArrayList<Boolean> arrayDay;
    /**
     * Row holding the seven day views; each view's tag equals its child index here.
     */
    AspectRationedLinearLayout llDays;

    /**
     * Day number that the click handler compares with dayNum+1, or with 0 for the last view. It is
     * set either from Joda's getDayOfWeek, which gives 1 for Monday through 7 for Sunday, or from
     * the last day turned on.
     */
    private int tempDayDisable;
    private DateTime dateTimeNow = new DateTime();
    /**
     * Number of true entries in arrayDay; the click handler reads it so that the last selected day
     * cannot be turned off.
     */
    private int countDayEnable=0;
    /**
     * True when the most recent displayDay call turned a day on, false when it turned one off.
     */
    private boolean daysEnable = false;

    /**
     * Starts this screen for a result with request code 1 and passes the caller's bundle through,
     * so the bundle must hold "viewed_data".
     */
    public static void openRecurring(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, RecurringShareRideActivity.class);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivityForResult(intent,1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before setContentView, so these calls come before
        // super.onCreate and the layout.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.requestWindowFeature(Window.FEATURE_ACTION_BAR);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.newride_activity_recurringshareride);
        // Touches outside the window do not close it.
        setFinishOnTouchOutside(false);
        // JSON without a days field leaves getDays() null, which updateRecurringDays treats as no
        // saved selection.
        rShareRideSchema = new Gson().fromJson(getIntent().getExtras().getString("viewed_data"), RecurringShareRides.class);
        arrayDay = new ArrayList<>();

        // Order matters: initView sets llDays, which the next two methods use. initRecurringDays
        // then fills arrayDay with seven entries before updateRecurringDays calls set on them.
        initView();
        initRecurringDays();
        updateRecurringDays();
    }

    // Day index 0 is Sunday, while the day views run from Monday to Sunday.
    private void updateRecurringDays() {
        // Saved days are copied into both the views and arrayDay, and countDayEnable is recounted
        // from zero.
        if (rShareRideSchema.getDays() != null){
            countDayEnable=0;
            for(int i=0;i<rShareRideSchema.getDays().size();i++){
                View item;
                // For example i=0 paints view 6 and i=3 paints view 2.
                if(i==0){
                    item = llDays.getChildAt(6);
                }else if(i==6){
                    item = llDays.getChildAt(5);
                }else {
                    item = llDays.getChildAt(i-1);
                }

                if(rShareRideSchema.getDays().get(i)){
                    ((CircleImageView) item.findViewById(R.id.img_day)).setImageResource(R.color.tjGrayBlueDark);
                    ((TextView) item.findViewById(R.id.text_day)).setTextColor(getResources().getColor(R.color.tjOrange));
                    countDayEnable++;
                    arrayDay.set(i,true);
                }
                else {
                    ((CircleImageView) item.findViewById(R.id.img_day)).setImageResource(R.color.blueGrey100);
                    ((TextView) item.findViewById(R.id.text_day)).setTextColor(getResources().getColor(R.color.black));
                    arrayDay.set(i,false);
                }
            }
        }
        else{
            // With no saved days, today is selected. On a Wednesday getDayOfWeek gives 3, so view
            // 2 is toggled, which stores its state at arrayDay index 3.
            displayDay(dateTimeNow.getDayOfWeek() - 1);
            // Keeps the raw 1..7 value, for example 3 on a Wednesday.
            tempDayDisable = dateTimeNow.getDayOfWeek();
        }
    }

    private void initView() {
        llDays = (AspectRationedLinearLayout) findViewById(R.id.ll_days);
        ((TextView)findViewById(R.id.button_batal_recurring)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes without setResult, so the caller receives RESULT_CANCELED.
                finish();
            }
        });
        ((TextView)findViewById(R.id.button_lanjut_recurring)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList arrayDay = RecurringShareRideActivity.arrayDay;
                Intent returnIntent = new Intent();
                // Returns the shared day list, Sunday first, under the "arrayDay" key.
                returnIntent.putIntegerArrayListExtra("arrayDay",arrayDay);
                setResult(RESULT_OK,returnIntent);
                finish();
            }
        });
    }

    private void initRecurringDays() {
        // Seven false entries, one per day, so later set calls have an index to replace.
        for(int i = 0;i<7;i++)
        {
            arrayDay.add(i,false);
        }

        View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is the view's index in llDays, set in the loop below. 6 is the last
                // view, which stands for arrayDay index 0.
                int dayNum = Integer.parseInt(view.getTag().toString());
                // Each branch pair covers both values of tempDayDisable, so the net rule is that a
                // day that is off is always turned on, and a day that is on is turned off only
                // while countDayEnable is above 1. For example, with only Monday on, tapping
                // Monday does nothing.
                if(dayNum==6){
                    if(tempDayDisable!=0&&!arrayDay.get(0))
                    {
                        displayDay(dayNum);
                    }
                    else if(tempDayDisable!=0 && arrayDay.get(0) && (countDayEnable>1))
                    {
                        displayDay(dayNum);
                    }
                    else if(tempDayDisable==0 && !arrayDay.get(0))
                    {
                        displayDay(dayNum);
                    }
                    else if(tempDayDisable==0 && arrayDay.get(0) && (countDayEnable>1))
                    {
                        displayDay(dayNum);
                    }
                }
               else{
                    // Views 0 to 5 stand for arrayDay indexes 1 to 6, so view 0 reads index 1.
                    if(tempDayDisable!=dayNum+1 && !arrayDay.get(dayNum+1))
                    {
                        displayDay(dayNum);
                    }
                    else if(tempDayDisable!=dayNum+1 && arrayDay.get(dayNum+1) && (countDayEnable>1))
                    {
                        displayDay(dayNum);
                    }
                    else if(tempDayDisable==dayNum+1 && !arrayDay.get(dayNum+1))
                    {
                        displayDay(dayNum);
                    }
                    else if(tempDayDisable==dayNum+1 && arrayDay.get(dayNum+1) && (countDayEnable>1))
                    {
                        displayDay(dayNum);
                    }
                }

                // arrayDay is read here at getDayOfWeek()-1, for example index 2 on a Wednesday.
                // If that entry is on, tempDayDisable returns to today's 1..7 value.
                if(arrayDay.get(dateTimeNow.getDayOfWeek() - 1)){
                    tempDayDisable = dateTimeNow.getDayOfWeek();
                }else{
                    // Otherwise it records the tapped day, 0 for the last view or dayNum+1 for the
                    // others, but only if this tap turned a day on. daysEnable keeps its old value
                    // when the tap was refused.
                    if(dayNum==6){
                        if(daysEnable){
                            tempDayDisable = 0;
                        }
                    }else{
                        if(daysEnable){
                            tempDayDisable = (dayNum+1);
                        }
                    }
                }
            }
        };

        // Each day's inner RelativeLayout carries its Integer index as a tag and shares the one
        // listener.
        for (int it = 0; it < llDays.getChildCount(); it++) {
            View eachDay = llDays.getChildAt(it);
            ((RelativeLayout) eachDay.findViewById(R.id.relativeLayout)).setTag(it);
            ((RelativeLayout) eachDay.findViewById(R.id.relativeLayout)).setOnClickListener(itemClickListener);
        }
    }

    // Toggles the day view at index i; the last view maps to day index 0.
    public void displayDay(int i){
        // Only the child whose index equals i is changed, so an i outside 0..childCount-1 changes
        // nothing.
        for(int itEach=0;itEach<llDays.getChildCount();itEach++) {
            View eachDay = llDays.getChildAt(itEach);
            if (itEach == i) {
                // The last view reads arrayDay index 0 and the others read index i+1; for example,
                // i=2 toggles index 3.
                if(i==llDays.getChildCount()-1){
                    // A day that is on turns grey with black text, its entry becomes false, and
                    // countDayEnable drops by one.
                    if (arrayDay.get(0)) {
                        ((TextView) eachDay.findViewById(R.id.text_day)).setTextColor(getResources().getColor(R.color.black));
                        ((CircleImageView) eachDay.findViewById(R.id.img_day)).setImageResource(R.color.blueGrey100);
                        if(itEach==llDays.getChildCount()-1){
                            arrayDay.set(0,false);
                        }
                        else {
                            arrayDay.set(itEach+1, false);
                        }
                        countDayEnable--;
                        daysEnable = false;
                    }
                    else {
                        ((TextView) eachDay.findViewById(R.id.text_day)).setTextColor(getResources().getColor(R.color.tjOrange));
                        ((CircleImageView) eachDay.findViewById(R.id.img_day)).setImageResource(R.color.tjGrayBlueDark);
                        if(itEach==llDays.getChildCount()-1){
                            arrayDay.set(0,true);
                        }
                        else {
                            arrayDay.set(itEach + 1, true);
                        }
                        // Turning a day on raises countDayEnable and sets daysEnable, which the
                        // click handler reads right after this call.
                        countDayEnable++;
                        daysEnable = true;
                    }
                }
                else
                {
                    // Same toggle for views before the last, which store their state at i+1.
                    if (arrayDay.get(i+1)) {
                        ((TextView) eachDay.findViewById(R.id.text_day)).setTextColor(getResources().getColor(R.color.black));
                        ((CircleImageView) eachDay.findViewById(R.id.img_day)).setImageResource(R.color.blueGrey100);
                        if(itEach==llDays.getChildCount()-1){
                            arrayDay.set(0,false);
                        }
                        else {
                            arrayDay.set(itEach+1, false);
                        }
                        countDayEnable--;
                        daysEnable = false;
                    }
                    else {
                        ((TextView) eachDay.findViewById(R.id.text_day)).setTextColor(getResources().getColor(R.color.tjOrange));
                        ((CircleImageView) eachDay.findViewById(R.id.img_day)).setImageResource(R.color.tjGrayBlueDark);
                        if(itEach==llDays.getChildCount()-1){
                            arrayDay.set(0,true);
                        }
                        else {
                            arrayDay.set(itEach + 1, true);
                        }
                        countDayEnable++;
                        daysEnable = true;
                    }
                }
            }
        }
    }

    /**
     * Gson model of the ride passed in "viewed_data"; days holds one Boolean per day, Sunday
     * first, as read by updateRecurringDays.
     */
    public static class RecurringShareRides {
        LocationSchema from;
        LocationSchema to;
        public String userId;
        public String deptTime;
        public String endDate;
        public List<Boolean> days;
        public int quota;
        /**
         * Boxed, so it stays null when absent from the JSON, unlike quota, which defaults to 0.
         */
        public Integer vehicle;

        public void setQuota(int quota) {
            this.quota = quota;
        }

        public void setVehicle(int vehicle){
            this.vehicle = vehicle;
        }

        public void setUserId(String userId){
            this.userId = userId;
        }

        public void setFrom(LocationSchema from){
            this.from = from;
        }

        public void setTo(LocationSchema to){
            this.to = to;
        }

        public LocationSchema getFrom() {
            return from;
        }

        public LocationSchema getTo() {
            return to;
        }
        public void setDeptTime(String deptTime) {
            this.deptTime = deptTime;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public void setDays(List<Boolean> arrayDays) {
           this.days = arrayDays;
        }

        public List<Boolean> getDays() {
            return days;
        }

        public String getDeptTime() {
            return deptTime;
        }

        public String getEndDate() {
            return endDate;
        }

        /**
         * Boxes the int quota, so it never returns null.
         */
        public Integer getQuota() {
            return quota;
        }

        public Integer getVehicle(){
            return vehicle;
        }

        /**
         * Sets only userId; every other field keeps its default until its setter runs.
         */
        public RecurringShareRides(String userId, ShareRideSchema shareRideSchema){
            setUserId(userId);
        }

        /**
         * Inner holder for a place name, an address and a lonlat list of Doubles; as a non-static
         * class it needs an enclosing RecurringShareRides instance.
         */
        public class From {
            public String address;
            public List<Double> lonlat;
            public String place;
            public void setAddress(String address){
                this.address = address;
            }

            public void setLonlat(List<Double> lonlat){
                this.lonlat = lonlat;
            }

            public void setPlace(String place){
                this.place = place;
            }

            public List<Double> getLonlat() {
                return lonlat;
            }

            public String getAddress() {
                return address;
            }

            public String getPlace() {
                return place;
            }
        }

        /**
         * Mirrors From, with the same three fields and accessors.
         */
        public class To {
            public String address;
            public List<Double> lonlat;
            public String place;
            public void setLonlat(List<Double> lonlat){
                this.lonlat = lonlat;
            }

            public void setPlace(String place){
                this.place = place;
            }

            public void setAddress(String address){
                this.address = address;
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
    }
}
