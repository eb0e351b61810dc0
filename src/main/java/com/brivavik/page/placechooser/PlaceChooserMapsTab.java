/*
 * A map tab for choosing a place: each camera move while this tab is showing reverse-geocodes the
 * map centre in the background, puts a street or address line into the activity's search box and
 * keeps the found addresses. Tapping the choose-location bar saves the first found address with
 * the tracked coordinates through PlaceChooserActivity, and returns it to the caller as a JSON
 * extra before finishing the activity. A broadcast receiver, registered from onResume to onPause,
 * moves the camera, shows or clears autocomplete predictions, or asks ServiceGlobal for place
 * details. Those details come back through onSuccesGoogleLocation, where the request code decides
 * between toggling a favorite and centring the map. onCreateView must run first, because it
 * creates the subscription, views and footer and requests the map that onMapReady later stores.
 */
package com.brivavik.page.placechooser;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivavik.R;
import com.brivavik.extension.MyFragment;
import com.brivavik.helper.MyReceiver;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.lib.receiver.PlaceReceiver;
import com.brivavik.schema.GoogleLocation;
import com.brivavik.schema.GoogleLocationAutoComplete;
import com.brivavik.schema.LocationSchema;
import com.brivavik.webservice.ApiCallback;
import com.brivavik.webservice.ApiError;
import com.brivavik.webservice.ApiResponse;
import com.brivavik.webservice.RestClient;
import com.brivavik.webservice.ServiceGlobal;
import com.brivavik.webservice.interfaceGlobal.IGoogleLocation;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.subscriptions.CompositeSubscription;

/**
 * Use the {@link PlaceChooserMapsTab#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PlaceChooserMapsTab extends MyFragment implements OnMapReadyCallback, IGoogleLocation {

    /**
     * Set from the defaultLocation extra of a GPS_SETTING broadcast; it is false when that extra
     * is absent.
     */
    boolean defaultLocation = false;
    private MapFragment mapFragment;

    /**
     * Request code for place-detail lookups made to toggle a favorite; a CHOOSE_LOCATION lookup
     * passes -1 instead, which sends onSuccesGoogleLocation down its camera branch.
     */
    public static final int FRAGMENT_LIST_ACTION_UPDATE_FAVORITE_GOOGLE = 1;

    private GoogleMap googleMap;

    private CameraPosition cameraPosition;
    /**
     * Camera target as last tracked by the camera-change listener; the two doubles start at 0.0,
     * so onMapReady first centres on (0, 0).
     */
    private LatLng latLngUser;
    private double latitudeUser;
    private double longitudeUser;
    /**
     * Latest reverse-geocode result, replaced as a whole by GetLocationAsync; when it is empty the
     * choose bar shows a toast instead of returning a place.
     */
    private List<Address> addresses;
    /**
     * Static, so the last text written to the search box is shared by every instance of this tab.
     */
    public static String address;

    private Activity activity;
    private Context context;

    private ListView listViewPlace;
    private View view, footerView;
    private PlaceChooserMapsAdapter adapter;
    /**
     * Current autocomplete result; positions received in UPDATE_FAVORITE_GOOGLE broadcasts index
     * into its predictions list.
     */
    GoogleLocationAutoComplete googleLocationAutoComplete;

    private PlaceAPI mPlaceAPI;
    private CompositeSubscription subscription;

    private RelativeLayout relativeLayoutChooseLocation;
    /**
     * Holds the prediction index between the details request and its callback, where
     * toggleFavorite uses it.
     */
    public int positionUpdateFavoriteGoogle;

    public PlaceChooserMapsTab() {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment PlaceChooserMapsTab.
     */
    public static PlaceChooserMapsTab newInstance() {
        PlaceChooserMapsTab fragment = new PlaceChooserMapsTab();
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        this.context = activity.getApplicationContext();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public String getTagText() {
        return null;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onDestroyView() {
        // The subscription is created in onCreateView, so this relies on that method having run
        // for the current view.
        subscription.unsubscribe();
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (view == null)
            view = inflater.inflate(R.layout.placechooser_tab_google, container, false);

        // Initialises the maps library before CameraUpdateFactory and the related classes are
        // used.
        MapsInitializer.initialize(this.context);
        subscription = new CompositeSubscription();
        setHasOptionsMenu(true);
        this.mPlaceAPI = new PlaceAPI();
        // A new footer is inflated for each view creation; later code removes it from the list
        // before adding it again.
        footerView = View.inflate(activity, R.layout.tj_footer_google, null);
        addresses = new ArrayList<Address>();
        initView();
        initMap();

        relativeLayoutChooseLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If Value is filled
                if (!addresses.isEmpty()) {
                    LocationSchema locationSchema;
                    // The street name is preferred; without one the first address line is used.
                    // The same text is passed as both the place name and the address.
                    if (addresses.get(0).getThoroughfare() != null) {
                        locationSchema = ((PlaceChooserActivity) getActivity()).saveLocationSchemaMap(addresses.get(0).getThoroughfare(), addresses.get(0).getThoroughfare(), latitudeUser, longitudeUser);
                    } else {
                        locationSchema = ((PlaceChooserActivity) getActivity()).saveLocationSchemaMap(addresses.get(0).getAddressLine(0), addresses.get(0).getAddressLine(0), latitudeUser, longitudeUser);
                    }
                    // The launching intent is reused as the result data. The chosen place is
                    // stored under "locationSchema" as Gson JSON before RESULT_OK is set and the
                    // activity finishes.
                    Intent data = activity.getIntent();
                    data.putExtra("locationSchema", new Gson().toJson(locationSchema));
                    activity.setResult(Activity.RESULT_OK, data);
                    activity.finish();
                } else {
                    Toast.makeText(activity.getApplicationContext(), R.string.lokasi_pilih_empty, Toast.LENGTH_LONG).show();
                }
            }
        });

        return view;
    }

    private void initView() {
        listViewPlace = (ListView) view.findViewById(R.id.listview_place);
        relativeLayoutChooseLocation = (RelativeLayout) view.findViewById(R.id.linearLayout_pilih_lokasi);
    }

    private void initMap() {
        // The map fragment is found through the activity's framework fragment manager; getMapAsync
        // later calls onMapReady on this tab.
        mapFragment = ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map));
        mapFragment.getMapAsync(this);
    }

    /**
     * Handles the place actions broadcast to the map tab.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each branch reads the action string from the extras, so every broadcast must carry
            // KEY_ACTION_PLACE.
            if (intent.getExtras().getString(PlaceReceiver.KEY_ACTION_PLACE).equals(PlaceReceiver.GPS_SETTING)) {
                defaultLocation = intent.getExtras().getBoolean("defaultLocation", false);
                double latitude = intent.getExtras().getDouble("latitude");
                double longitude = intent.getExtras().getDouble("longitude");
                // Animates to the given point at zoom 16; this needs googleMap, which is set only
                // in onMapReady.
                CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(latitude, longitude)).zoom(16).build();
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            } else if (intent.getExtras().getString(PlaceReceiver.KEY_ACTION_PLACE).equals(PlaceReceiver.SHOW_GOOGLE_LOCATION_API)) {
                GoogleLocationAutoComplete googleLocation = new Gson().fromJson(intent.getExtras().getString(PlaceReceiver.KEY_GOOGLE_SCHEMA), GoogleLocationAutoComplete.class);
                showDataGooglePlace(googleLocation);
            } else if (intent.getExtras().getString(PlaceReceiver.KEY_ACTION_PLACE).equals(PlaceReceiver.SHOW_DATA_MAP)) {
                // Clears the prediction list and its footer so the map view is no longer covered.
                listViewPlace.setAdapter(null);
                listViewPlace.removeFooterView(footerView);
            } else if (intent.getExtras().getString(PlaceReceiver.KEY_ACTION_PLACE).equals(PlaceReceiver.UPDATE_FAVORITE_GOOGLE)) {
                // The position arrives as a string and is parsed. The JSON map of string pairs is
                // passed as-is to the details lookup, whose answer returns with request code 1.
                positionUpdateFavoriteGoogle = Integer.parseInt(intent.getExtras().getString(PlaceReceiver.KEY_POSITION));
                Type type = new TypeToken<Map<String, String>>() {
                }.getType();
                Map<String, String> map = new Gson().fromJson(intent.getExtras().getString(PlaceReceiver.KEY_GOOGLE_SCHEMA_DETAIL), type);
                ServiceGlobal.getGoogleLocation(activity, PlaceChooserMapsTab.this, map, FRAGMENT_LIST_ACTION_UPDATE_FAVORITE_GOOGLE);
            } else if (intent.getExtras().getString(PlaceReceiver.KEY_ACTION_PLACE).equals(PlaceReceiver.CHOOSE_LOCATION)) {
                // Shows the choose bar, removes the footer and marks the search box editable, then
                // requests details with code -1 so the reply centres the camera.
                relativeLayoutChooseLocation.setVisibility(View.VISIBLE);
                listViewPlace.removeFooterView(footerView);
                PlaceChooserActivity.isEditable = true;
                Type type = new TypeToken<Map<String, String>>() {
                }.getType();
                Map<String, String> map = new Gson().fromJson(intent.getExtras().getString(PlaceReceiver.KEY_GOOGLE_SCHEMA_DETAIL), type);
                ServiceGlobal.getGoogleLocation(activity, PlaceChooserMapsTab.this, map, -1);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(PlaceReceiver.FRAGMENT_PLACE_MAP);
        // The receiver's debug-unregister flag serves as a registered marker, so a second onResume
        // without an onPause does not register twice.
        if (!broadcastReceiver.getDebugUnregister()) {
            MyReceiver.registerNotExported(activity, broadcastReceiver, filter);
            broadcastReceiver.setDebugUnregister(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (broadcastReceiver != null) {
            if (broadcastReceiver.getDebugUnregister()) {
                try {
                    // Errors from unregistering are ignored, and the flag is cleared only when
                    // unregistering succeeds.
                    activity.unregisterReceiver(broadcastReceiver);
                    broadcastReceiver.setDebugUnregister(false);
                } catch (Exception exception) {
                }
            }
        }
    }

    @Override
    public void onSuccesGoogleLocation(int requestCode, GoogleLocation googleLocation) {
        if (requestCode == FRAGMENT_LIST_ACTION_UPDATE_FAVORITE_GOOGLE) {
            List<Double> lonlat = new ArrayList<>();
            // Longitude goes at index 0 and latitude at index 1; for example, lat -6.2 and lng
            // 106.8 give [106.8, -6.2].
            lonlat.add(0, googleLocation.result.geometry.location.lng);
            lonlat.add(1, googleLocation.result.geometry.location.lat);
            LocationSchema location = new LocationSchema();
            location.setAddress(googleLocation.result.formatted_address);
            location.setLonlat(lonlat);
            location.setPlace(googleLocation.result.name);
            toggleFavorite(location, positionUpdateFavoriteGoogle);
        } else {
            // Each coordinate is turned into a string and parsed back, which gives the same
            // double. The move is immediate rather than animated.
            final double latUser = Double.parseDouble(String.valueOf(googleLocation.result.geometry.location.lat));
            final double lonUser = Double.parseDouble(String.valueOf(googleLocation.result.geometry.location.lng));
            CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(latUser, lonUser)).zoom(16).build();
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

            // Clears the predictions from the list and hides the soft keyboard for whichever view
            // has focus.
            listViewPlace.setAdapter(null);
            adapter.notifyDataSetChanged();
            View view = activity.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onErrorGoogleLocation(String data) {
        // The error and failure callbacks both refresh the list and show a long toast.
        adapter.notifyDataSetChanged();
        Toast.makeText(activity.getApplicationContext(), data, Toast.LENGTH_LONG).show();

    }

    @Override
    public void onFailureGoogleLocation(int requestCode) {
        adapter.notifyDataSetChanged();
        Toast.makeText(activity.getApplicationContext(), (activity.getResources().getString(R.string.failure_connection_empty_data)), Toast.LENGTH_LONG).show();
    }

    /**
     * A null result leaves the list as it was. Removing the footer before adding it keeps repeated
     * calls from stacking footers, and the choose bar is hidden while predictions are showing.
     */
    public void showDataGooglePlace(GoogleLocationAutoComplete googleLocationAutoComplete) {
        this.googleLocationAutoComplete = googleLocationAutoComplete;
        if (this.googleLocationAutoComplete != null) {
            listViewPlace.removeFooterView(footerView);
            listViewPlace.addFooterView(footerView);
            adapter = new PlaceChooserMapsAdapter(activity, this.googleLocationAutoComplete, PlaceChooserActivity.FRAGMENT_MAP);
            listViewPlace.setAdapter(adapter);
            relativeLayoutChooseLocation.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        this.googleMap = googleMap;

        // Centres on the tracked coordinates, which are still (0, 0) unless the camera has already
        // moved.
        latLngUser = new LatLng(latitudeUser, longitudeUser);
        cameraPosition = new CameraPosition.Builder().target(latLngUser).zoom(16).build();
        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // The my-location layer and its button are turned on only when both fine and coarse
        // location permissions are granted; without them the map still works.
        if (ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
            googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        }

        googleMap.getUiSettings().setCompassEnabled(true);
        googleMap.getUiSettings().setRotateGesturesEnabled(true);
        googleMap.getUiSettings().setZoomGesturesEnabled(true);

        googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition arg0) {
                // Tracks and geocodes only while the pager shows this tab. Each change starts a
                // new task, and each task writes the search box when it finishes, in the order the
                // tasks complete.
                if (PlaceChooserActivity.pager.getCurrentItem() == PlaceChooserActivity.FRAGMENT_MAP) {
                    latLngUser = googleMap.getCameraPosition().target;
                    latitudeUser = latLngUser.latitude;
                    longitudeUser = latLngUser.longitude;
                    new GetLocationAsync(latitudeUser, longitudeUser).execute();
                }
            }
        });

    }

    /**
     * Removes the favorite when either the schema or the prediction at position is already marked
     * as one, and adds it otherwise. On success the prediction's flag is flipped. position must be
     * a valid index into the current predictions.
     */
    private void toggleFavorite(final LocationSchema locationSchema, final int position) {
        // User id and access token come from stored preferences, so a logged-in user is expected.
        final String userId = AuthenticationPreference.getLoggedInUser(context).getId();
        String accessToken = AuthenticationPreference.getAccessToken(context);
        ApiCallback<ApiResponse<List<LocationSchema>>> callback = new ApiCallback<ApiResponse<List<LocationSchema>>>() {
            @Override
            public void onSuccess(ApiResponse<List<LocationSchema>> schema) {
                googleLocationAutoComplete.predictions.get(position);
                if (googleLocationAutoComplete.predictions.get(position).isFavorite()) {
                    googleLocationAutoComplete.predictions.get(position).setFavorite(false);
                } else {
                    googleLocationAutoComplete.predictions.get(position).setFavorite(true);
                }

                googleLocationAutoComplete.predictions.set(position, googleLocationAutoComplete.predictions.get(position));
                adapter.notifyDataSetChanged();
                Bundle bundle = new Bundle();
                // After a successful change, broadcasts SHOW_TJ_PLACE_API through PlaceReceiver so
                // other listeners can refresh.
                bundle.putString(PlaceReceiver.KEY_ACTION_PLACE, PlaceReceiver.SHOW_TJ_PLACE_API);
                PlaceReceiver.dataBrivaVik(activity.getApplicationContext(), bundle);
            }

            @Override
            public void onError(ApiError apiError) {
                adapter.notifyDataSetChanged();
                Toast.makeText(activity.getApplicationContext(), apiError.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Throwable e) {
                adapter.notifyDataSetChanged();
                Toast.makeText(activity.getApplicationContext(), R.string.failure_connection_empty_data, Toast.LENGTH_SHORT).show();
            }
        };

        // Both endpoints share the same callback, so the success path flips the flag whichever
        // call was made.
        if (locationSchema.isFavorite() || googleLocationAutoComplete.predictions.get(position).isFavorite()) {
            RestClient.api(activity.getApplicationContext()).removeFavoritePlace(userId, locationSchema, accessToken).enqueue(callback);
        } else {
            RestClient.api(activity.getApplicationContext()).addFavoritePlace(userId, locationSchema, accessToken).enqueue(callback);
        }
    }

    // Reverse-geocodes the camera target and shows the result in the search box
    private class GetLocationAsync extends AsyncTask<String, Void, String> {

        /**
         * x is the latitude and y the longitude passed to the geocoder.
         */
        double x, y;
        StringBuilder str;
        /**
         * Starts empty, so a null result or an IOException leaves an empty list for onPostExecute.
         */
        List<Address> found = new ArrayList<Address>();

        public GetLocationAsync(double latitude, double longitude) {
            this.x = latitude;
            this.y = longitude;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Asks an English-locale Geocoder for at most one address at the point; an
                // IOException is only logged.
                Geocoder geocoder = new Geocoder(activity, Locale.ENGLISH);
                List<Address> result = geocoder.getFromLocation(x, y, 1);
                if (result != null) {
                    found = result;
                }
                str = new StringBuilder();
                if (found.size() > 0 && Geocoder.isPresent()) {
                    Address returnAddress = found.get(0);

                    String localityString = returnAddress.getLocality();
                    String city = returnAddress.getCountryName();
                    String region_code = returnAddress.getCountryCode();
                    String zipcode = returnAddress.getPostalCode();

                    str.append(localityString + "");
                    str.append(city + "" + region_code + "");
                    str.append(zipcode + "");

                }
            } catch (IOException ioException) {
                Log.e("tag", ioException.getMessage());
            }

            // The result reaches onPostExecute through the found field, not through this return
            // value.
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(String addressText) {
            // Runs on the UI thread and replaces addresses even with an empty list, so after a
            // failed lookup the choose bar shows a toast.
            addresses = found;
            if (addresses != null && !addresses.isEmpty()) {
                PlaceChooserActivity.isEditable = true;
                try {
                    // Uses the same rule as the choose handler, street name first and then the
                    // first address line, so the search box matches what gets saved.
                    if (addresses.get(0).getThoroughfare() != null) {
                        address = String.valueOf(addresses.get(0).getThoroughfare());
                        PlaceChooserActivity.editTextSearchPlace.setText(address);
                    } else {
                        address = String.valueOf(addresses.get(0).getAddressLine(0));
                        PlaceChooserActivity.editTextSearchPlace.setText(address);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
