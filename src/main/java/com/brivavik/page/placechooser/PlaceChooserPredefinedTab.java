/*
 * Shows the logged-in user's saved places, sorted with favorites first, and switches the same list
 * to Google autocomplete results when a broadcast delivers them. Loading goes through
 * ServiceGlobal.showPlaces, whose callbacks feed processResponse, which either shows an empty or
 * error state or builds the predefined adapter. Row actions from both adapters come back as
 * broadcasts on the FRAGMENT_PLACE_PREDEFINED filter, which is registered only while the fragment
 * is resumed. Favorite toggles call the REST API and flip the local flag only on success.
 * flagAction and positionUpdateFavoriteGoogle carry state between a Google detail request and its
 * callback.
 */
package com.brivavik.page.placechooser;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brivavik.R;
import com.brivavik.extension.MyFragment;
import com.brivavik.helper.MyReceiver;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.lib.progress.ProgressActivity;
import com.brivavik.lib.progress.ProgressHandler;
import com.brivavik.lib.receiver.PlaceReceiver;
import com.brivavik.schema.GoogleLocation;
import com.brivavik.schema.GoogleLocationAutoComplete;
import com.brivavik.schema.LocationSchema;
import com.brivavik.schema.UserSchema;
import com.brivavik.webservice.ApiCallback;
import com.brivavik.webservice.ApiError;
import com.brivavik.webservice.ApiResponse;
import com.brivavik.webservice.RestClient;
import com.brivavik.webservice.ServiceGlobal;
import com.brivavik.webservice.interfaceGlobal.IGoogleLocation;
import com.brivavik.webservice.interfaceGlobal.IShowPlaces;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import rx.subscriptions.CompositeSubscription;

public class PlaceChooserPredefinedTab extends MyFragment implements IGoogleLocation, IShowPlaces {

    private View view;
    private Context context;
    private Activity activity;

    private View footerView, headerView;
    private ProgressActivity progressActivity;
    private ListView listview;
    private SwipeRefreshLayout swipeRefreshLayout;
    private CompositeSubscription subscription;

    /**
     * Action codes passed to getGoogleLocation and handed back in its callbacks; they choose
     * between returning a picked place and toggling a Google prediction's favorite.
     */
    public static final int FRAGMENT_LIST_ACTION_CHOOSE_LOCATION = 0x00000000;
    public static final int FRAGMENT_LIST_ACTION_UPDATE_FAVORITE_GOOGLE = 0x00000001;

    PlaceChooserPredefinedAdapter mAdapter;
    PlaceChooserMapsAdapter mAdapterGoogle;

    /**
     * Static list of getLonLatAsString values for every favorite in recentLocations. It is rebuilt
     * after each load and each successful predefined toggle, just before a CHECK_FAVORITE
     * broadcast is sent.
     */
    public static ArrayList<String> listFavorite;
    GoogleLocationAutoComplete googleLocationAutoComplete;
    List<LocationSchema> recentLocations;

    /**
     * Row index of the Google prediction whose favorite is being toggled. It is set when the
     * UPDATE_FAVORITE_GOOGLE broadcast arrives and read when the detail request returns.
     */
    public int positionUpdateFavoriteGoogle;
    public static String address;

    public static PlaceChooserPredefinedTab newInstance() {
        PlaceChooserPredefinedTab x = new PlaceChooserPredefinedTab();
        return x;
    }

    UserSchema currentUser;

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
        // Unsubscribes the subscription handed to ServiceGlobal.showPlaces when the view is torn
        // down; a new one is created in onCreateView.
        subscription.unsubscribe();
        super.onDestroyView();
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


    private void initView() {
        progressActivity = (ProgressActivity) view.findViewById(R.id.progress);
        listview = (ListView) view.findViewById(R.id.listView);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_blue_bright);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.placechooser_tab_default, container,
                false);

        subscription = new CompositeSubscription();

        setHasOptionsMenu(true);

        // Both views are inflated once per view creation. processResponse and showDataGooglePlace
        // remove them before adding them, so the list holds at most one copy of each.
        headerView = View.inflate(activity, R.layout.tj_header_null, null);
        footerView = View.inflate(activity, R.layout.tj_footer_google, null);

        initView();

        // The progress view shows its loading state until processResponse replaces it.
        ProgressHandler.OnProgressHandlerLoading(progressActivity);

        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is allowed only when the list has no rows or its first row sits
                // exactly at the top, so a downward swipe in the middle of the list scrolls
                // instead of refreshing.
                if(listview == null || listview.getChildCount() <= 0){
                    swipeRefreshLayout.setEnabled(true);
                }else{
                    boolean firstItemVisible = listview.getFirstVisiblePosition() == 0;
                    boolean topOfFirstItemVisible = listview.getChildAt(0).getTop() == 0;
                    swipeRefreshLayout.setEnabled(firstItemVisible && topOfFirstItemVisible);
                }
            }
        });

        // The first load starts right away; a pull-to-refresh repeats the same path.
        fetchData();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchData();
            }
        });

        return view;
    }

    private void fetchData() {
        // The user is read again on every load, so a refresh picks up a changed login.
        currentUser = AuthenticationPreference.getLoggedInUser(context);
        initPlaces();
    }

    private void initPlaces() {
        // Both lists are replaced before the request, so a broadcast arriving during loading sees
        // an empty recentLocations rather than the previous data.
        listFavorite = new ArrayList<>();
        recentLocations = new ArrayList<>();
        ServiceGlobal.showPlaces(activity, this, subscription, currentUser.getId(), AuthenticationPreference.getAccessToken(context));
    }

    // Response Google Place from BroadcastReceiver
    public void showDataGooglePlace(GoogleLocationAutoComplete googleLocationAutoComplete) {
        this.googleLocationAutoComplete = googleLocationAutoComplete;

        // Predefined rows are cleared even when the result is null, which leaves the list empty in
        // that case.
        if (mAdapter != null){
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
        }

        if (googleLocationAutoComplete != null) {
            listview.setVisibility(View.VISIBLE);
            progressActivity.setVisibility(View.GONE);
            // Removing before adding keeps a single footer when several results arrive in a row.
            listview.removeFooterView(footerView);
            listview.addFooterView(footerView);

            // Predictions stay in googleLocationAutoComplete so that later favorite toggles can
            // reach them by row index.
            mAdapterGoogle = new PlaceChooserMapsAdapter(activity, this.googleLocationAutoComplete, PlaceChooserActivity.FRAGMENT_LIST);
            listview.setAdapter(mAdapterGoogle);
        }
    }


    // ###Start Service Response###
    private int flagAction = -1;

    @Override
    public void onSuccesGoogleLocation(int actionFlag, GoogleLocation googleLocationResult) {
        // The choose-location action ends the flow: the prediction's details become a location
        // that is returned to the caller with RESULT_OK.
        if (actionFlag == FRAGMENT_LIST_ACTION_CHOOSE_LOCATION) {
            PlaceChooserActivity activity = (PlaceChooserActivity) getActivity();

            LocationSchema location = PlaceChooserActivity.saveLocationSchemaMap(
                    googleLocationResult.result.name,
                    googleLocationResult.result.formatted_address,
                    googleLocationResult.result.geometry.location.lat,
                    googleLocationResult.result.geometry.location.lng);

            Intent returnIntent = this.activity.getIntent();
            // The host activity's own intent is reused as the result and carries the location as
            // JSON.
            returnIntent.putExtra("locationSchema", new Gson().toJson(location));
            this.activity.setResult(Activity.RESULT_OK, returnIntent);
            this.activity.finish();
        } else if (actionFlag == FRAGMENT_LIST_ACTION_UPDATE_FAVORITE_GOOGLE) {
            // Recorded so that onErrorGoogleLocation knows to refresh the Google adapter and
            // toggleFavorite routes its result to the Google list.
            flagAction = FRAGMENT_LIST_ACTION_UPDATE_FAVORITE_GOOGLE;

            double lon = googleLocationResult.result.geometry.location.lng;
            double lat = googleLocationResult.result.geometry.location.lat;

            // Coordinates are stored longitude first: a place at lat 52.5, lng 13.4 becomes [13.4,
            // 52.5].
            List<Double> latLng = new ArrayList<>();
            latLng.add(0, lon);
            latLng.add(1, lat);

            LocationSchema locationSchema = new LocationSchema();
            // The prediction's current favorite flag decides whether toggleFavorite adds or
            // removes the place.
            locationSchema.setIsFavorite(googleLocationAutoComplete.predictions.get(positionUpdateFavoriteGoogle).isFavorite());
            locationSchema.setAddress(googleLocationResult.result.formatted_address);
            locationSchema.setLonlat(latLng);
            locationSchema.setPlace(googleLocationResult.result.name);

            toggleFavorite(locationSchema, positionUpdateFavoriteGoogle);
        }
    }

    @Override
    public void onErrorGoogleLocation(String message) {
        // Redrawing the Google list restores each icon from the predictions' unchanged favorite
        // flags.
        if (flagAction == FRAGMENT_LIST_ACTION_UPDATE_FAVORITE_GOOGLE) {
            mAdapterGoogle.notifyDataSetChanged();
        }
        Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFailureGoogleLocation(int actionFlag) {
        if (actionFlag == FRAGMENT_LIST_ACTION_UPDATE_FAVORITE_GOOGLE) {
            mAdapterGoogle.notifyDataSetChanged();
        }
        Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.failure_connection_empty_data), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccessShowPlaces(List<LocationSchema> recentLocations) {
        this.recentLocations = recentLocations;
        // An empty result passes the empty-state texts; otherwise processResponse ignores its
        // arguments.
        if (this.recentLocations.size() < 1) {
            processResponse(activity.getString(R.string.favorite_location_header_empty), activity.getString(R.string.favorite_location_message_empty));
        } else {
            processResponse(null, null);
        }
    }

    @Override
    public void onErrorShowPlaces(String message) {
        processResponse(activity.getString(R.string.favorite_location_header_error), message);
    }

    @Override
    public void onFailureShowPlaces() {
        processResponse(activity.getString(R.string.favorite_location_header_empty_connection), activity.getString(R.string.failure_connection_empty_data));
    }
    // ###End Service Response###


    // ###BroadcastReceiver###
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Each broadcast names its action under KEY_ACTION_PLACE, and the branches below
            // compare it against the PlaceReceiver constants in turn.
            if (intent.getExtras().getString(PlaceReceiver.KEY_ACTION_PLACE).equals(PlaceReceiver.SHOW_GOOGLE_LOCATION_API)) {

                GoogleLocationAutoComplete googleLocationAutoComplete = new Gson().fromJson(intent.getExtras().getString(PlaceReceiver.KEY_GOOGLE_SCHEMA), GoogleLocationAutoComplete.class);

                showDataGooglePlace(googleLocationAutoComplete);

            } else if (intent.getExtras().getString(PlaceReceiver.KEY_ACTION_PLACE).equals(PlaceReceiver.SHOW_DATA_BRIVAVIK)) {

                // Returning to saved places reuses the loaded list when it has entries and fetches
                // again only when it is empty.
                if (recentLocations.size() < 1) {
                    fetchData();
                } else {
                    processResponse(null, null);
                }

            } else if (intent.getExtras().getString(PlaceReceiver.KEY_ACTION_PLACE).equals(PlaceReceiver.UPDATE_FAVORITE)) {

                // A -1 flag marks the toggle as belonging to the predefined list, so
                // toggleFavorite updates recentLocations and mAdapter.
                flagAction = -1;

                LocationSchema loc = new Gson().fromJson(intent.getExtras().getString(PlaceReceiver.KEY_LOCATION_SCHEMA), LocationSchema.class);
                // The position arrives as a string because the adapter stores it with putString.
                int position = Integer.parseInt(intent.getExtras().getString(PlaceReceiver.KEY_POSITION));

                toggleFavorite(loc, position);
            } else if (intent.getExtras().getString(PlaceReceiver.KEY_ACTION_PLACE).equals(PlaceReceiver.UPDATE_FAVORITE_GOOGLE)) {

                // The row index is kept in a field because the detail response arrives later in
                // onSuccesGoogleLocation without it.
                positionUpdateFavoriteGoogle = Integer.parseInt(intent.getExtras().getString(PlaceReceiver.KEY_POSITION));

                //Get Google Location API with FRAGMENT_LIST_ACTION_UPDATE_FAVORITE_GOOGLE, then toggle the favorite
                Type type = new TypeToken<Map<String, String>>() {
                }.getType();
                Map<String, String> params = new Gson().fromJson(intent.getExtras().getString(PlaceReceiver.KEY_GOOGLE_SCHEMA_DETAIL), type);

                // The detail request resolves the prediction to a name, an address and
                // coordinates. Its success callback, given this action flag, builds the location
                // and toggles the favorite.
                ServiceGlobal.getGoogleLocation(activity, PlaceChooserPredefinedTab.this, params, FRAGMENT_LIST_ACTION_UPDATE_FAVORITE_GOOGLE);
            } else if (intent.getExtras().getString(PlaceReceiver.KEY_ACTION_PLACE).equals(PlaceReceiver.CHOOSE_LOCATION)) {
                // Sets the activity's static isEditable flag before the detail request that ends
                // in returning the place.
                PlaceChooserActivity.isEditable = true;

                //Get Google Location API with FRAGMENT_LIST_ACTION_CHOOSE_LOCATION, then return the chosen location
                Type type = new TypeToken<Map<String, String>>() {
                }.getType();
                Map<String, String> params = new Gson().fromJson(intent.getExtras().getString(PlaceReceiver.KEY_GOOGLE_SCHEMA_DETAIL), type);

                ServiceGlobal.getGoogleLocation(activity, PlaceChooserPredefinedTab.this, params, FRAGMENT_LIST_ACTION_CHOOSE_LOCATION);

            } else if (intent.getExtras().getString(PlaceReceiver.KEY_ACTION_PLACE).equals(PlaceReceiver.SHOW_TJ_PLACE_API)) {
                fetchData();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(PlaceReceiver.FRAGMENT_PLACE_PREDEFINED);

        // The receiver's debug-unregister flag serves as a marker that it is registered. Repeated
        // resumes therefore register it only once, and onPause unregisters it only when it was
        // registered.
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
                    // Any exception from unregistering is swallowed, and the flag is cleared only
                    // when unregistering succeeds.
                    activity.unregisterReceiver(broadcastReceiver);
                    broadcastReceiver.setDebugUnregister(false);
                } catch (Exception e) {
                }
            }
        }
    }
    // ###End BroadcastReceiver###


    // ###Utilities###
    public void processResponse(String header, String message) {
        swipeRefreshLayout.setRefreshing(false);
        // An empty list hides the list and shows the progress view in its empty or error state
        // with the given header and message.
        if (recentLocations.isEmpty()) {
            listview.setVisibility(View.GONE);
            progressActivity.setVisibility(View.VISIBLE);
            Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_search_first);
            ProgressHandler.OnProgressHandlerEmptyOrError(activity, progressActivity, drawable, header, message);
        } else {
            listview.setVisibility(View.VISIBLE);
            progressActivity.setVisibility(View.GONE);
            // The header is removed and then added again so repeated loads keep one header. The
            // Google footer is dropped because these rows are not Google results.
            listview.removeHeaderView(headerView);
            listview.addHeaderView(headerView);
            listview.removeFooterView(footerView);

            // Favorites sort first: the comparator compares the strings "true" and "false", and
            // the sort is stable, so order within each group is kept.
            Collections.sort(recentLocations, new CustomComparatorFavorite());

            listFavorite.clear();
            for (int i = 0; i < recentLocations.size(); i++) {
                if (recentLocations.get(i).isFavorite()) {
                    listFavorite.add(recentLocations.get(i).getLonLatAsString());
                }
            }

            mAdapter = new PlaceChooserPredefinedAdapter(activity, recentLocations);
            listview.setAdapter(mAdapter);

            // After listFavorite is rebuilt, a CHECK_FAVORITE broadcast goes out through
            // PlaceReceiver.checkFavoriteArea.
            Bundle config = new Bundle();
            config.putString(PlaceReceiver.KEY_ACTION_PLACE, PlaceReceiver.CHECK_FAVORITE);
            PlaceReceiver.checkFavoriteArea(activity.getApplicationContext(), config);
        }
    }

    /**
     * Toggle Favorite Function [UnFavorite and Favorite]
     *
     * @param loc      location to favorite or unfavorite
     * @param position position of the location in the current list
     */
    private void toggleFavorite(final LocationSchema loc, final int position) {
        String userId = AuthenticationPreference.getLoggedInUser(context).getId();
        String accessToken = AuthenticationPreference.getAccessToken(context);
        // flagAction is copied now, so the callback acts on the list that started the request even
        // if a later broadcast changes the field.
        final int action = flagAction;

        ApiCallback<ApiResponse<List<LocationSchema>>> callback = new ApiCallback<ApiResponse<List<LocationSchema>>>() {
            @Override
            public void onSuccess(ApiResponse<List<LocationSchema>> response) {
                // On success the local flag is set to the opposite of the flag that was sent, so a
                // location sent as a favorite becomes unfavorited. The stored entry at position is
                // updated, not the deserialized copy.
                if (action == -1) {
                    LocationSchema location = recentLocations.get(position);
                    if (loc.isFavorite()) {
                        location.setIsFavorite(false);
                    } else {
                        location.setIsFavorite(true);
                    }
                    recentLocations.set(position, location);
                    mAdapter.notifyDataSetChanged();

                    // listFavorite and the CHECK_FAVORITE broadcast are refreshed the same way as
                    // after a load.
                    listFavorite.clear();
                    for (int i = 0; i < recentLocations.size(); i++) {
                        if (recentLocations.get(i).isFavorite()) {
                            listFavorite.add(recentLocations.get(i).getLonLatAsString());
                        }
                    }
                    Bundle config = new Bundle();
                    config.putString(PlaceReceiver.KEY_ACTION_PLACE, PlaceReceiver.CHECK_FAVORITE);
                    PlaceReceiver.checkFavoriteArea(activity.getApplicationContext(), config);
                } else if (action == FRAGMENT_LIST_ACTION_UPDATE_FAVORITE_GOOGLE) {
                    // The Google prediction at position flips its flag in place, and set writes
                    // the same object back before the adapter redraws.
                    googleLocationAutoComplete.predictions.get(position);
                    if (googleLocationAutoComplete.predictions.get(position).isFavorite()) {
                        googleLocationAutoComplete.predictions.get(position).setFavorite(false);
                    } else {
                        googleLocationAutoComplete.predictions.get(position).setFavorite(true);
                    }

                    googleLocationAutoComplete.predictions.set(position, googleLocationAutoComplete.predictions.get(position));
                    mAdapterGoogle.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(ApiError e) {
                // On either kind of failure the matching adapter just redraws, which restores the
                // icon from the unchanged flag, and a toast reports the problem.
                if (action == -1) {
                    mAdapter.notifyDataSetChanged();
                } else if (action == FRAGMENT_LIST_ACTION_UPDATE_FAVORITE_GOOGLE) {
                    mAdapterGoogle.notifyDataSetChanged();
                }
                Toast.makeText(activity.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Throwable t) {
                if (action == -1) {
                    mAdapter.notifyDataSetChanged();
                } else if (action == FRAGMENT_LIST_ACTION_UPDATE_FAVORITE_GOOGLE) {
                    mAdapterGoogle.notifyDataSetChanged();
                }
                Toast.makeText(activity.getApplicationContext(), R.string.failure_connection_empty_data, Toast.LENGTH_SHORT).show();
            }
        };

        // The flag sent with the location picks the call: a favorite is removed, and anything else
        // is added.
        if (loc.isFavorite()) {
            RestClient.api(activity.getApplicationContext()).removeFavoritePlace(userId, loc, accessToken).enqueue(callback);
        } else {
            RestClient.api(activity.getApplicationContext()).addFavoritePlace(userId, loc, accessToken).enqueue(callback);
        }
    }

    public class CustomComparatorFavorite implements Comparator<LocationSchema> {
        @Override
        public int compare(LocationSchema lhs, LocationSchema rhs) {
            // Returns a negative value when only lhs is a favorite, since
            // "false".compareTo("true") is negative; equal flags give 0.
            return String.valueOf(rhs.isFavorite()).compareTo(String.valueOf(lhs.isFavorite()));
        }
    }
    // ###End Utilities###
}
