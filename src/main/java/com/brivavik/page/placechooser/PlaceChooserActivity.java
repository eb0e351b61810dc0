/*
 * Runs a tabbed place picker. A search field in the toolbar feeds a place autocomplete lookup,
 * which is debounced on a background handler thread. A Google API client supplies the device's
 * last known location. Results reach the tab fragments only through PlaceReceiver static helpers,
 * each with a Bundle tagged by KEY_ACTION_PLACE, while the tabs' last queries live in the static
 * address fields of PlaceChooserPredefinedTab and PlaceChooserMapsTab. The order in onCreate
 * matters: initPage sets editTextSearchPlace, initGoogle builds the client that enableLoc needs,
 * and initHandler creates the worker that loadDataGooglePlace posts to. The activity ends with
 * RESULT_OK through submit or RESULT_CANCELED through back navigation.
 */
package com.brivavik.page.placechooser;

import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.places.Place;
import com.google.gson.Gson;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.brivavik.R;
import com.brivavik.extension.MyFragment;
import com.brivavik.helper.MyAutomateGps;
import com.brivavik.helper.MyStaticVar;
import com.brivavik.lib.preferences.PlacePreference;
import com.brivavik.lib.receiver.PlaceReceiver;
import com.brivavik.schema.GoogleLocationAutoComplete;
import com.brivavik.schema.LocationSchema;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the Google API client callbacks and the fused LocationListener, so connection events
 * and location updates all lead to dataLocation. Implements MyFragment.BackHandlerInterface so
 * fragments can register through setSelectedFragment.
 */
public class PlaceChooserActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, MyFragment.BackHandlerInterface {

    private PlaceAPI mPlaceAPI;
    /**
     * Static, so the search field and pager of the most recently created instance can be reached
     * without an activity reference.
     */
    public static EditText editTextSearchPlace;
    public static ViewPager pager;
    PlaceChooserPagerAdapter adapter;
    private TabLayout tabs;
    /**
     * When true, afterTextChanged ignores edits; both the focus listener and the click listener
     * reset it to false.
     */
    public static boolean isEditable = false;
    /**
     * Worker looper for autocomplete requests; initHandler creates it once and onDestroy quits it.
     */
    HandlerThread mHandlerThread;
    Handler mThreadHandler;
    private ActionBar toolbar;
    private Toolbar theToolbar;
    public static MyFragment selectedFragment;
    MixpanelAPI mixpanel;
    /**
     * Pager positions compared with getCurrentItem to choose toolbar visibility, result routing
     * and back behaviour.
     */
    public static int FRAGMENT_LIST = 0;
    public static int FRAGMENT_MAP = 1;
    public static int FRAGMENT_EVENT = -1;
    public static int FRAGMENT_AREA = 2;

    /**
     * Request code passed to startResolutionForResult and matched again in onActivityResult.
     */
    private static final int REQUEST_LOCATION = 199;

    private GoogleApiClient googleApiClient;
    private Location mLastLocation;
    private LocationManager manager;

    private boolean supportedGPS = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyStaticVar.CUR_ACTIVITY = this;
        setContentView(R.layout.placechooser_activity_placechooser);

        // Used only from the worker thread in loadDataGooglePlace, so its network call never
        // blocks the UI thread.
        mPlaceAPI = new PlaceAPI();

        // init page
        initPage();

        // init google api client
        initGoogle();

        // init gps
        initGPS();

        // Start Handler
        initHandler();

        // init search place
        initActionGooglePlace();

        //mixpanel
        mixpanel = MixpanelAPI.getInstance(getApplicationContext(), "YOUR_MIXPANEL_TOKEN");
    }

    public void initPage() {
        theToolbar = (Toolbar) findViewById(R.id.toolbar);
        // The search field is looked up inside the toolbar, not the activity root.
        editTextSearchPlace = (EditText) theToolbar.findViewById(R.id.edittext_search_place);

        // Color to Title on Toolbar
        theToolbar.setTitleTextColor(getResources().getColor(R.color.tjOrange));

        // Title Null on Toolbar
        if (theToolbar != null) {
            // An empty title leaves the toolbar space to the search field.
            theToolbar.setTitle("");
            setSupportActionBar(theToolbar);
        }

        // ActionBar
        toolbar = getSupportActionBar();
        toolbar.setDisplayHomeAsUpEnabled(true);
        theToolbar.setVisibility(View.VISIBLE);

        tabs = (TabLayout) findViewById(R.id.tabs);
        pager = (ViewPager) findViewById(R.id.pager);
        adapter = new PlaceChooserPagerAdapter(getSupportFragmentManager(), this, tabs);
        // A limit equal to the page count keeps every tab fragment alive, so switching to a
        // distant tab does not recreate it.
        pager.setOffscreenPageLimit(adapter.getCount());
        pager.setAdapter(adapter);
        // Swiping the pager updates the selected tab, and the tab listener below moves the pager,
        // keeping the two in step.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));

        tabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                pager.setCurrentItem(tab.getPosition());
                // Persists the tab so the next launch reopens it.
                PlacePreference.setPlaceTab(getApplicationContext(), tab.getPosition());
                // List and map tabs show the search field refilled with that tab's last query; the
                // other tabs hide it.
                if (pager.getCurrentItem() == FRAGMENT_LIST) {
                    theToolbar.findViewById(R.id.edittext_search_place).setVisibility(View.VISIBLE);
                    editTextSearchPlace.setText(PlaceChooserPredefinedTab.address);
                } else if (pager.getCurrentItem() == FRAGMENT_MAP) {
                    theToolbar.findViewById(R.id.edittext_search_place).setVisibility(View.VISIBLE);
                    editTextSearchPlace.setText(PlaceChooserMapsTab.address);
                } else if (pager.getCurrentItem() == FRAGMENT_EVENT) {
                    theToolbar.findViewById(R.id.edittext_search_place).setVisibility(View.GONE);
                } else if (pager.getCurrentItem() == FRAGMENT_AREA) {
                    theToolbar.findViewById(R.id.edittext_search_place).setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // set default page for place chooser
        if (!PlacePreference.getArea(getApplicationContext())) {
            // On first launch the area flag is unset, so the area tab opens and the flag and tab
            // are saved. Later launches reopen the last saved tab.
            pager.setCurrentItem(FRAGMENT_AREA); // Area
            PlacePreference.setArea(getApplicationContext(), true);
            PlacePreference.setPlaceTab(getApplicationContext(), FRAGMENT_AREA);
        } else {
            pager.setCurrentItem(PlacePreference.getPlaceTab(getApplicationContext())); // based on last place selected
        }
    }


    private void initGoogle() { // it initializes google api client
        // The outcome arrives in onConnected, onConnectionSuspended or onConnectionFailed.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        googleApiClient.connect();
    }

    public void initGPS() { // it initializes gps device
        supportedGPS = MyAutomateGps.hasGPSDevice(getApplicationContext());

        // check gps device
        if (!supportedGPS) {
            Toast.makeText(this, getResources().getString(R.string.gps_not_supported), Toast.LENGTH_SHORT).show();
        } else {
            // method to auto set the GPS enabled
            manager = (LocationManager) getSystemService(LOCATION_SERVICE);
            // Only a device that has GPS with the provider switched off is asked to enable
            // location.
            if (supportedGPS && !manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                enableLoc();
            }
        }
    }

    private void enableLoc() { // it is instance to check the Enable GPS
        // Only RESOLUTION_REQUIRED is acted on: the system dialog starts, and its answer returns
        // to onActivityResult under REQUEST_LOCATION. Other status codes and a failure to launch
        // the dialog are ignored.
        MyAutomateGps.enableLocation(googleApiClient).setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
                final Status status = locationSettingsResult.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            status.startResolutionForResult(PlaceChooserActivity.this, REQUEST_LOCATION);
                        } catch (IntentSender.SendIntentException e) {
                            //Failed to show dialog
                        }
                        break;
                }
            }
        });
    }

    /**
     * Pushes a location to the fragments through PlaceReceiver.gpsSetting and returns the same
     * Bundle. Without a known location it sends the fixed fallback coordinates. With one, a fix at
     * latitude 1.5 and longitude 2.5 sends exactly those values.
     */
    private Bundle dataLocation() { // it creates and sending the data location to receiver fragment
        Bundle bundle = new Bundle();
        double default_latitude = -6.2076928;
        double default_longitude = 106.8451397;

        if (mLastLocation != null) {
            double present_latitude = mLastLocation.getLatitude();
            double present_longitude = mLastLocation.getLongitude();

            default_latitude = present_latitude;
            default_longitude = present_longitude;

            // Present only when real coordinates are sent; the key is absent for the fallback, so
            // receivers can tell the two apart.
            bundle.putBoolean("defaultLocation", true);
        }

        bundle.putString(PlaceReceiver.KEY_ACTION_PLACE, PlaceReceiver.GPS_SETTING);
        bundle.putDouble("latitude", default_latitude);
        bundle.putDouble("longitude", default_longitude);
        PlaceReceiver.gpsSetting(this, bundle);

        return bundle;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_LOCATION:
                switch (resultCode) {
                    case RESULT_OK: {
                        // wait 2 sec to get last location, because we need some initialization
                        final Handler handler = new Handler();
                        // The Thread object serves only as a Runnable posted to the main looper;
                        // it is never started as a thread.
                        handler.postDelayed(new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                // The client may disconnect during the delay, so the update is
                                // skipped rather than read from a disconnected client.
                                if (!googleApiClient.isConnected()) {
                                    return;
                                }
                                mLastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
                                dataLocation();
                            }
                        }, 2000);
                        break;
                    }
                    case RESULT_CANCELED: {
                        // GPS not enabled, use whatever last location is available
                        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
                        dataLocation();
                        break;
                    }
                    default: {
                        break;
                    }
                }
                break;
        }
    }

    private void initHandler() {
        if (mThreadHandler == null) {
            // Guarded by mThreadHandler, so the worker thread starts only once.
            mHandlerThread = new HandlerThread("Test", Process.THREAD_PRIORITY_BACKGROUND);
            mHandlerThread.start();
            mThreadHandler = new Handler(mHandlerThread.getLooper()) {
                // Does nothing, so the empty message sent after each lookup has no further effect.
                @Override
                public void handleMessage(Message inputMessage) {

                }
            };
        }
    }

    private void initActionGooglePlace() {
        // Focus changes and clicks both clear isEditable and attach a TextWatcher to the search
        // field.
        editTextSearchPlace.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                isEditable = false;
                textWatcher();
            }
        });

        editTextSearchPlace.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isEditable = false;
                textWatcher();
            }
        });
    }

    private void textWatcher() {
        editTextSearchPlace.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text starts a debounced lookup. Empty text clears the current tab's
                // stored query and asks it to show default data: the list tab gets
                // SHOW_DATA_BRIVAVIK, and any other tab gets SHOW_DATA_MAP.
                if (!isEditable) {
                    String sTemp = s.toString();
                    if (!sTemp.isEmpty()) {
                        loadDataGooglePlace(sTemp);
                    } else {
                        s.clear();
                        if (pager.getCurrentItem() == PlaceChooserActivity.FRAGMENT_LIST) {
                            PlaceChooserPredefinedTab.address = "";
                            Bundle bundle = new Bundle();
                            bundle.putString(PlaceReceiver.KEY_ACTION_PLACE, PlaceReceiver.SHOW_DATA_BRIVAVIK);
                            PlaceReceiver.dataBrivaVik(getApplicationContext(), bundle);
                        } else {
                            PlaceChooserMapsTab.address = "";
                            Bundle bundle = new Bundle();
                            bundle.putString(PlaceReceiver.KEY_ACTION_PLACE, PlaceReceiver.SHOW_DATA_MAP);
                            PlaceReceiver.dataMap(getApplicationContext(), bundle);
                        }
                    }
                }
            }
        });
    }

    private void loadDataGooglePlace(final String sTemp) {
        // Debounce: pending lookups are dropped and the new one waits 500 ms, so typing "a", "ab",
        // "abc" quickly runs only the request for "abc".
        mThreadHandler.removeCallbacksAndMessages(null);
        mThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // async
                final GoogleLocationAutoComplete resultList = mPlaceAPI.autocomplete(sTemp);

                // post-async
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Routed to whichever tab is showing when the lookup finishes. The query
                        // is stored as that tab's address so onTabSelected can refill the field,
                        // and the result travels as JSON.
                        if (pager.getCurrentItem() == FRAGMENT_LIST) {
                            PlaceChooserPredefinedTab.address = sTemp;
                            Bundle bundle = new Bundle();
                            bundle.putString(PlaceReceiver.KEY_ACTION_PLACE, PlaceReceiver.SHOW_GOOGLE_LOCATION_API);
                            bundle.putString(PlaceReceiver.KEY_GOOGLE_SCHEMA, new Gson().toJson(resultList));
                            PlaceReceiver.googlePlaceAPIPredefined(getApplicationContext(), bundle);
                        } else {
                            PlaceChooserMapsTab.address = sTemp;
                            Bundle bundle = new Bundle();
                            bundle.putString(PlaceReceiver.KEY_ACTION_PLACE, PlaceReceiver.SHOW_GOOGLE_LOCATION_API);
                            bundle.putString(PlaceReceiver.KEY_GOOGLE_SCHEMA, new Gson().toJson(resultList));
                            PlaceReceiver.googlePlaceAPIMap(getApplicationContext(), bundle);
                        }
                        // Sends an empty message with what 1 to the worker handler.
                        mThreadHandler.sendEmptyMessage(1);
                    }
                });
            }
        }, 500);
    }

    @Override
    public void onBackPressed() {

        // Hide the keyboard
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // List or map tab: clear the search text first, close when it is already empty
        // Event or area tab: close
        if (pager.getCurrentItem() == FRAGMENT_LIST || pager.getCurrentItem() == FRAGMENT_MAP) {
            if (editTextSearchPlace.getText().toString().isEmpty()) {
                this.setResult(RESULT_CANCELED, this.getIntent());
                finish();
            } else {
                // If a TextWatcher has been attached and isEditable is false, clearing the field
                // resets the current tab to its default data.
                editTextSearchPlace.setText(null);
                editTextSearchPlace.setHint("Tulis lokasi disini");
            }
        } else if (pager.getCurrentItem() == FRAGMENT_EVENT || pager.getCurrentItem() == FRAGMENT_AREA) {
            this.setResult(RESULT_CANCELED, this.getIntent());
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // The toolbar Up button behaves the same as the back key.
                onBackPressed();
                break;
        }

        // Returns true for every item, so all menu selections count as handled.
        return true;
    }

    @Override
    public void setSelectedFragment(MyFragment selectedFragment) {
        // Writes the static field, so the latest registered fragment is visible across instances.
        this.selectedFragment = selectedFragment;
    }

    public void submit() {
        // Returns the launching intent together with any extras that callers have added to it.
        this.setResult(RESULT_OK, this.getIntent());
        finish();
    }

    /**
     * Coordinates are stored longitude first, then latitude.
     */
    private static void saveLocationSchema(Place place) {
        LocationSchema locationSchema = new LocationSchema();
        locationSchema.setPlace(place.getName() + "");
        locationSchema.setAddress(place.getAddress() + "");
        List<Double> listCoordinate = new ArrayList<Double>();
        listCoordinate.add(place.getLatLng().longitude);
        listCoordinate.add(place.getLatLng().latitude);
        locationSchema.setLonlat(listCoordinate);
    }

    /**
     * Appending "" turns a null name or address into the text "null". The lonlat list holds
     * longitude then latitude, so lat 1.5 and lon 2.5 give [2.5, 1.5].
     */
    public static LocationSchema saveLocationSchemaMap(String name, String address, double lat, double lon) {
        LocationSchema locationSchema = new LocationSchema();
        locationSchema.setPlace(name + "");
        locationSchema.setAddress(address + "");
        List<Double> listCoordinate = new ArrayList<Double>();
        listCoordinate.add(lon);
        listCoordinate.add(lat);
        locationSchema.setLonlat(listCoordinate);

        return locationSchema;
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // May be null when no fix is cached; dataLocation then sends the fallback coordinates.
        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        dataLocation();
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects immediately; a later onConnected resends the location.
        googleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // No location available; dataLocation sends the fallback coordinates.
        mLastLocation = null;
        dataLocation();
    }

    @Override
    protected void onDestroy() {
        // Quitting the looper discards pending lookups, so none run after the activity is gone.
        googleApiClient.disconnect();
        if (mHandlerThread != null) {
            mHandlerThread.quit();
        }
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each update replaces the stored location and resends it to the fragments.
        mLastLocation = location;
        dataLocation();
    }
}
