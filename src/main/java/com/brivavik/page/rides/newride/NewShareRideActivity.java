/*
 * Screen for offering a shared ride, built on CreateShareActivity. A trip is either recurring
 * (TRIP_TYPE_RUTIN, on chosen weekdays) or single (TRIP_TYPE_SEKALIJALAN), picked with a switch
 * that starts checked. Form state lives in the inherited shareHelper: srs holds the from, to,
 * vehicle, quota and time values shown on screen, and on submit the recurring branch copies them
 * into rShareRide before creating the trip. The from location is filled from deep-link extras or
 * from a SET_FROM_LOCATION broadcast. Separately, the device's last known location is read two
 * seconds after the GoogleApiClient connects and is passed to LocationFromService.
 */
package com.brivavik.page.rides.newride;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.brivavik.R;
import com.brivavik.helper.MyDateTimeConverter;
import com.brivavik.helper.MyDayConverter;
import com.brivavik.helper.MyStaticVar;
import com.brivavik.lib.gps.GPSTracker;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.lib.receiver.TripReceiver;
import com.brivavik.lib.service.LocationFromService;
import com.brivavik.page.creator.creatorshare.CreateShareActivity;
import com.brivavik.page.creator.creatorshare.CreateShareHelper;
import com.brivavik.schema.LocationSchema;
import com.brivavik.schema.UserSchema;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class NewShareRideActivity extends CreateShareActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private Activity activity;
    private Context context;

    private boolean supportedGPS = false;

    /**
     * Starts as seven Boolean false entries built in setContentView, one per day. It is replaced
     * by the "arrayDay" integer list when the day picker returns.
     */
    private ArrayList listDays;
    private Switch switchRecurring;

    private TextView textViewDays;
    private boolean showDays = false;

    public static int TRIP_TYPE_RUTIN = 0;
    public static int TRIP_TYPE_SEKALIJALAN = 1;
    /**
     * Static, so every instance of this screen shares it. It is set in initViews, in
     * deepLinkSetData and by the switch listener, and read when the fab is pressed.
     */
    public static int selectedIdTripType;

    private String prevActivity;

    private LocationManager manager;
    private static final int REQUEST_LOCATION = 199;
    private GoogleApiClient googleApiClient;

    /**
     * Last fused location read in onConnected. It stays null until a lookup returns a location,
     * and dataLocation checks for that null.
     */
    private Location mLastLocation;

    /**
     * Runs after onCreate, so googleApiClient already exists when setDefaultFromLocation
     * reconnects it here.
     */
    @Override
    public void onStart() {
        super.onStart();

        IntentFilter mIntentFilter = new IntentFilter("TJBuatTrip");
        // The receiver's debug-unregister flag marks it as registered. Checking it stops a second
        // registration when onStart runs again after onStop; onDestroy clears the flag when it
        // unregisters.
        if(!broadcastReceiver.getDebugUnregister()) {
            registerReceiver(broadcastReceiver, mIntentFilter);
            broadcastReceiver.setDebugUnregister(true);
        }

        setDefaultFromLocation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The static current-activity reference is set here and again in onResume, and cleared in
        // onDestroy.
        MyStaticVar.CUR_ACTIVITY = this;

        activity = this;
        context = getApplicationContext();

        initGoogle();
    }

    @Override
    public void setContentView() {
        // The seven-entry day list and textViewDays are set up here, so they exist before the
        // switch listener or showDays reads them.
        this.setContentView(R.layout.newride_activity_shareride);

        listDays = new ArrayList();
        for(int i=0;i<7;i++){
            listDays.add(i,false);
        }
        textViewDays = (TextView) findViewById(R.id.textview_date);
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Two actions are handled. SET_FROM_LOCATION fills the from field, and
            // RESET_FORM_BUAT_TRIP restarts the location lookup through setDefaultFromLocation.
            if(intent.getExtras().getString(TripReceiver.KEY_ACTION_RECEIVER).equals(TripReceiver.SET_FROM_LOCATION)) {
                // A from location that is already set is never overwritten by a broadcast.
                if(shareHelper.srs.getFrom() == null) {
                    // The broadcast is used only when the address is non-empty and both latitude
                    // and longitude are non-zero. A payload with latitude 0 is ignored.
                    if (!intent.getExtras().getString(NewHuntRideActivity.ADDRESS_CREATE_OFFER_TRIP, "").equals("") &&
                            (intent.getExtras().getDouble(NewHuntRideActivity.LATITUDE_CREATE_OFFER_TRIP, 0) != 0.00) &&
                            (intent.getExtras().getDouble(NewHuntRideActivity.LONGITUDE_CREATE_OFFER_TRIP, 0) != 0.00)) {
                        ArrayList<Double> fromLatLng = new ArrayList<>();
                        // Longitude is added first and latitude second, in the same order that
                        // deepLinkSetData uses for its from and to lists.
                        fromLatLng.add(intent.getExtras().getDouble(NewHuntRideActivity.LONGITUDE_CREATE_OFFER_TRIP, 0));
                        fromLatLng.add(intent.getExtras().getDouble(NewHuntRideActivity.LATITUDE_CREATE_OFFER_TRIP, 1));
                        LocationSchema fromLocation = new LocationSchema();
                        fromLocation.setLonlat(fromLatLng);
                        fromLocation.setAddress(intent.getExtras().getString(NewHuntRideActivity.ADDRESS_CREATE_OFFER_TRIP, ""));
                        fromLocation.setPlace(intent.getExtras().getString(NewHuntRideActivity.ADDRESS_CREATE_OFFER_TRIP, ""));

                        shareHelper.srs.setFrom(fromLocation);
                        ((TextView) findViewById(R.id.textview_from)).setTextColor(getResources().getColor(R.color.blueGrey900));
                        shareHelper.setText(((TextView) findViewById(R.id.textview_from)), shareHelper.srs.getFrom().getPlace());
                    }
                }
            } else if(intent.getExtras().getString(TripReceiver.KEY_ACTION_RECEIVER).equals(TripReceiver.RESET_FORM_BUAT_TRIP)) {
                setDefaultFromLocation();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();

        MyStaticVar.CUR_ACTIVITY = null;

        // Unregistration happens only while the flag says the receiver is registered. Any
        // exception from unregisterReceiver is swallowed, so teardown still completes.
        if(broadcastReceiver != null && broadcastReceiver.getDebugUnregister()) {
            try {
                unregisterReceiver(broadcastReceiver);
                broadcastReceiver.setDebugUnregister(false);
            } catch (Exception e) {

            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        MyStaticVar.CUR_ACTIVITY = this;

        // The logged-in user is read from preferences on every resume and passed back into its own
        // checkVerication call.
        UserSchema usersch = AuthenticationPreference.getLoggedInUser(context);
        usersch.checkVerication(this, usersch);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {

        int menuItemId = menuItem.getItemId();

        // The toolbar home button behaves like the back key. True is returned for every item, so
        // every selection counts as handled.
        if (menuItemId == android.R.id.home) {
            onBackPressed();
        }

        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();

        GPSTracker myLocation;
        myLocation = new GPSTracker(NewShareRideActivity.this);
        myLocation.stopUsingGPS();

        // Disconnecting here means a delayed onConnected task that fires after the stop sees
        // isConnected() as false and returns early.
        googleApiClient.disconnect();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Check which request we're responding to
        if (requestCode == 1) {
            // Make sure the request was successful
            if (resultCode == Activity.RESULT_OK) {
                showDays(data);

                shareHelper.setEnableButton();
            }
        }
    }

    private void showDays(Intent data) {
        // With null data, the current listDays is shown again unchanged; the switch listener
        // relies on this when it calls showDays(null).
        if(data != null){
            listDays = data.getExtras().getIntegerArrayList("arrayDay");
        }
        textViewDays.setTextColor(getResources().getColor(R.color.blueGrey900));
        textViewDays.setText(getString(R.string.form_cari_trip_text_rutin_date, String.valueOf(MyDayConverter.getDayName(this, listDays))));

        // The day list shown on screen is stored on rShareRide here, so the recurring trip is
        // created with these days.
        shareHelper.rShareRide.setDays(listDays);
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void initViews(final CreateShareHelper shareHelper) {
        shareHelper.init(
                (TextView) findViewById(R.id.textview_date),
                (TextView) findViewById(R.id.textview_time),
                (TextView) findViewById(R.id.textview_from),
                (TextView) findViewById(R.id.textview_to),
                (TextView) findViewById(R.id.textview_vehicle),
                (TextView) findViewById(R.id.textview_seats),
                (EditText) findViewById(R.id.editText_note),
                (TextView) findViewById(R.id.fab),
                (TextView) findViewById(R.id.textview_date),
                (Switch) findViewById(R.id.switch_recurring)
        );

        shareHelper.setVehicleIV((ImageView) findViewById(R.id.iv_vehicle));

        switchRecurring = (Switch) findViewById(R.id.switch_recurring);
        // The form starts in recurring mode. A deep link can switch it to a single trip straight
        // after this.
        switchRecurring.setChecked(true);
        selectedIdTripType = TRIP_TYPE_RUTIN;
        textViewDays.setText(getString(R.string.form_cari_trip_recurring_pilih_hari));


        // Any intent extras at all are treated as a deep link.
        if(getIntent().getExtras()!=null){
            deepLinkSetData();
        }

        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // For a recurring trip, from, to and vehicle are copied from srs only when they
                // are non-null, so null values never replace what rShareRide already holds. Quota
                // is always copied. The end date is set before createRecurringTrip is called.
                if(selectedIdTripType==TRIP_TYPE_RUTIN){

                    if(shareHelper.srs.getFrom()!=null){
                        shareHelper.rShareRide.setFrom(shareHelper.srs.getFrom());
                    }
                    if(shareHelper.srs.getTo()!=null){
                        shareHelper.rShareRide.setTo(shareHelper.srs.getTo());
                    }
                    shareHelper.rShareRide.setQuota(shareHelper.srs.getQuota());
                    if(shareHelper.srs.getVehicle()!=null){
                        shareHelper.rShareRide.setVehicle(shareHelper.srs.getVehicle());
                    }
                    shareHelper.setDeptTime_EndDateRecurring();
                    shareHelper.createRecurringTrip(shareHelper.rShareRide);
                }else if(selectedIdTripType==TRIP_TYPE_SEKALIJALAN){
                    // A single trip goes through inviteFirst with no argument, and rShareRide is
                    // left untouched.
                    shareHelper.inviteFirst(null);
                }
            }
        });

        findViewById(R.id.ll_swap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareHelper.swapFromTo();
            }
        });

        switchRecurring.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    selectedIdTripType = TRIP_TYPE_RUTIN;
                    ((TextView) findViewById(R.id.text_swich)).setText(getString(R.string.form_cari_trip_switch_recurring));

                }else{
                    selectedIdTripType = TRIP_TYPE_SEKALIJALAN;
                    ((TextView) findViewById(R.id.text_swich)).setText(getString(R.string.form_cari_trip_switch_sekalijalan));
                }

                // Recurring mode shows the chosen days if any listDays entry parses as true;
                // otherwise it shows the "choose days" prompt in the lighter colour.
                if(selectedIdTripType==TRIP_TYPE_RUTIN){
                    for(int i=0;i<listDays.size();i++){
                        if(Boolean.parseBoolean(listDays.get(i).toString())){
                            showDays=true;
                        }
                    }

                    if(showDays){
                        showDays(null);
                    }else{
                        textViewDays.setTextColor(getResources().getColor(R.color.blueGrey300));
                        textViewDays.setText(getString(R.string.form_cari_trip_recurring_pilih_hari));
                    }

                    shareHelper.setEnableButton();
                }else if(selectedIdTripType==TRIP_TYPE_SEKALIJALAN){
                    // Single mode shows the departure date from srs, turned into a DateTime at a
                    // fixed +7 hour offset and formatted as a short date.
                    DateTime dt = new DateTime(shareHelper.srs.getDeptTime(), DateTimeZone.forOffsetHours(7));
                    MyDateTimeConverter myDateTimeConverter = new MyDateTimeConverter(dt);

                    textViewDays.setTextColor(getResources().getColor(R.color.blueGrey900));
                    textViewDays.setText(myDateTimeConverter.getShortDate());

                    // Both branches call setEnableButton after the mode changes, so the submit
                    // button follows the current mode.
                    shareHelper.setEnableButton();
                }
            }
        });
    }

    /**
     * On press, the text and underline are tinted with the accent colour. On release, they go back
     * to their normal colours.
     */
    public View.OnTouchListener getOnTouchListener(final TextView tv, final View line) {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    tv.setTextColor(getResources().getColor(R.color.accentColor1));
                    line.setBackgroundResource(R.color.accentColor1);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    tv.setTextColor(getResources().getColor(R.color.textOnPrimaryColor));
                    line.setBackgroundResource(R.color.rydeGray);
                }
                // Returning false leaves the event unconsumed, so click handling on the same view
                // still runs.
                return false;
            }
        };
    }

    @Override
    public void initShareData(CreateShareHelper shareData) {

    }

    private void deepLinkSetData() {
        // A deep link always opens the single-trip form. The checked-change listener is set later
        // in initViews, so this setChecked call does not run it.
        switchRecurring.setChecked(false);
        selectedIdTripType = TRIP_TYPE_SEKALIJALAN;

        // Each group of extras is looked up with keys read from string resources. A location is
        // applied only when its coordinate list, address and place are all present.
        boolean isFromLatLng = getIntent().getExtras().getStringArrayList(getResources().getString(R.string.trip_path_from))!=null
                && getIntent().getExtras().getStringArrayList(getResources().getString(R.string.trip_path_from)).size()>0;
        boolean isFromAddress = getIntent().getExtras().getString(getResources().getString(R.string.trip_path_fromAddr))!=null;
        boolean isFromPlace = getIntent().getExtras().getString(getResources().getString(R.string.trip_path_fromPlace))!=null;

        boolean isToLatLng = getIntent().getExtras().getStringArrayList(getResources().getString(R.string.trip_path_to))!=null
                && getIntent().getExtras().getStringArrayList(getResources().getString(R.string.trip_path_to)).size()>0;
        boolean isToAddress = getIntent().getExtras().getString(getResources().getString(R.string.trip_path_toAddr))!=null;
        boolean isToPlace = getIntent().getExtras().getString(getResources().getString(R.string.trip_path_toPlace))!=null;

        boolean isDate = getIntent().getExtras().getString(getResources().getString(R.string.trip_path_date))!=null;
        boolean isTime =  getIntent().getExtras().getString(getResources().getString(R.string.trip_path_time))!=null;

        LocationSchema from = new LocationSchema();
        if (isFromLatLng && isFromAddress && isFromPlace){
            List<Double> fromLatLng = new ArrayList<>();
            // The coordinate list holds strings, which are parsed as doubles. Element 0 goes in
            // first and element 1 second.
            fromLatLng.add(Double.parseDouble(getIntent().getExtras().getStringArrayList(getResources().getString(R.string.trip_path_from)).get(0)));
            fromLatLng.add(Double.parseDouble(getIntent().getExtras().getStringArrayList(getResources().getString(R.string.trip_path_from)).get(1)));
            from.setLonlat(fromLatLng);
            from.setAddress(getIntent().getExtras().getString(getResources().getString(R.string.trip_path_fromAddr)));
            from.setPlace(getIntent().getExtras().getString(getResources().getString(R.string.trip_path_fromPlace)));
            shareHelper.srs.setFrom(from);
        }

        LocationSchema to = new LocationSchema();
        if (isToLatLng && isToAddress && isToPlace){
            List<Double> toLatLng = new ArrayList<>();
            toLatLng.add(Double.parseDouble(getIntent().getExtras().getStringArrayList(getResources().getString(R.string.trip_path_to)).get(0)));
            toLatLng.add(Double.parseDouble(getIntent().getExtras().getStringArrayList(getResources().getString(R.string.trip_path_to)).get(1)));
            to.setLonlat(toLatLng);
            to.setAddress(getIntent().getExtras().getString(getResources().getString(R.string.trip_path_toAddr)));
            to.setPlace(getIntent().getExtras().getString(getResources().getString(R.string.trip_path_toPlace)));
            shareHelper.srs.setTo(to);
        }

        if (isDate) {
            String tanggal = getIntent().getExtras().getString(getResources().getString(R.string.trip_path_date));
            DateTime deptTime = new DateTime(tanggal);
            // Joda months run from 1 to 12, and one is taken away before setDate is called. For
            // example, a March date is passed with month 2.
            shareHelper.setDate(deptTime.getYear(), deptTime.getMonthOfYear() - 1, deptTime.getDayOfMonth());
        }

        if (isTime) {
            String time = getIntent().getExtras().getString(getResources().getString(R.string.trip_path_time));
            // The time is split on the colon into hour and minute. For example, "08:30" becomes
            // setTime(8, 30).
            shareHelper.setTime(Integer.parseInt(time.split(":")[0]), Integer.parseInt(time.split(":")[1]));
        }

        // The labels are filled only after srs has been updated, because they read their text back
        // from srs.
        if(isFromLatLng && isFromAddress && isFromPlace){
            ((TextView) findViewById(R.id.textview_from)).setTextColor(getResources().getColor(R.color.blueGrey900));
            shareHelper.setText(((TextView) findViewById(R.id.textview_from)), shareHelper.srs.getFrom().getPlace());
        }

        if(isToLatLng && isToAddress && isToPlace){
            ((TextView) findViewById(R.id.textview_to)).setTextColor(getResources().getColor(R.color.blueGrey900));
            shareHelper.setText(((TextView)findViewById(R.id.textview_to)), shareHelper.srs.getTo().getPlace());
        }
    }

    private void setDefaultFromLocation(){
        // Disconnecting and then reconnecting makes the client call onConnected again, which
        // starts a new last-location lookup.
        googleApiClient.disconnect();
        googleApiClient.connect();
        initGPS();
    }

    private void initGoogle(){
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        googleApiClient.connect();

    }

    public void initGPS(){
        manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    private Bundle dataLocation() {
        Bundle datalocation = new Bundle();
        if (mLastLocation != null) {
            // The service receives type "offer" plus latitude and longitude. When there is no
            // location, the returned bundle is empty and no service is started.
            datalocation.putString("type", "offer");
            datalocation.putDouble("latitude", mLastLocation.getLatitude());
            datalocation.putDouble("longitude", mLastLocation.getLongitude());
            Intent locationFromService = new Intent(this, LocationFromService.class);
            locationFromService.putExtras(datalocation);
            startService(locationFromService);
        }

        return datalocation;
    }


    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // The task is passed to the Handler only as a Runnable. Its run() executes on that
        // Handler's looper 2000 ms later; it is not started as a separate thread.
        new Handler().postDelayed(new Thread() {

            @Override
            public void run() {
                super.run();
                // The connection is checked again because onStop or setDefaultFromLocation may
                // have disconnected the client during the delay.
                if (!googleApiClient.isConnected()) {
                    return;
                }
                // getLastLocation may return null, and dataLocation then starts no service.
                mLastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
                dataLocation();
            }
        }, 2000);
    }



    @Override
    public void onConnectionSuspended(int i) {
        // A suspended connection is reconnected straight away, which leads to another onConnected
        // and another delayed lookup.
        googleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

}
