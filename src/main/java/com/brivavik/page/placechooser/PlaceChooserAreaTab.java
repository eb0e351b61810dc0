/*
 * Loads areas, shows them in a pull-to-refresh ListView and marks each as favorite or not.
 * onCreateView wires the views and starts fetchData, which reads the logged-in user and calls
 * ServiceGlobal.showAreaPlaces with this fragment as the IPlacesArea callback. The success, error
 * and failure callbacks all funnel into processResponse, which either shows the empty or error
 * view or fills the list through checkFavorite. recentLocations is the shared state: initPlaces
 * resets it, the success callback replaces it, and broadcasts received between onResume and
 * onPause either recheck favorites or toggle one entry through an add or remove request.
 */
package com.brivavik.page.placechooser;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.brivavik.R;
import com.brivavik.extension.MyFragment;
import com.brivavik.helper.MyReceiver;
import com.brivavik.helper.MyUserVerification;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.lib.progress.ProgressActivity;
import com.brivavik.lib.progress.ProgressHandler;
import com.brivavik.lib.receiver.PlaceReceiver;
import com.brivavik.schema.AreaSchema;
import com.brivavik.schema.LocationSchema;
import com.brivavik.schema.UserSchema;
import com.brivavik.webservice.ApiCallback;
import com.brivavik.webservice.ApiError;
import com.brivavik.webservice.ApiResponse;
import com.brivavik.webservice.RestClient;
import com.brivavik.webservice.ServiceGlobal;
import com.brivavik.webservice.interfaceGlobal.IPlacesArea;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.subscriptions.CompositeSubscription;

public class PlaceChooserAreaTab extends MyFragment implements IPlacesArea {
    private View view;
    private Activity activity;
    private Context context;
    /**
     * Created fresh in every onCreateView and handed to each area request; onDestroyView
     * unsubscribes it, so a new view needs a new instance.
     */
    private CompositeSubscription subscription;
    private ProgressActivity progressActivity;
    private ListView listview;
    PlaceChooserAreaAdapter mAdapter;
    UserSchema currentUser;
    /**
     * Areas currently shown, in adapter order; positions in favorite broadcasts index into this
     * list. It is null until the first fetch, then an empty list until a successful response
     * replaces it.
     */
    List<AreaSchema> recentLocations;
    private SwipeRefreshLayout swipeRefreshLayout;

    public static PlaceChooserAreaTab newInstance() {
        return new PlaceChooserAreaTab();
    }

    @Override
    public String getTagText() {
        return null;
    }

    /**
     * Keeps the host activity, which is used for strings, drawables, the service call and receiver
     * registration, plus the application context for preferences. The Context overload below only
     * updates context, so activity is set solely here.
     */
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

    /**
     * Unsubscribes everything added to the composite created in onCreateView, tying pending work
     * to the view's lifetime.
     */
    @Override
    public void onDestroyView() {
        subscription.unsubscribe();
        super.onDestroyView();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.placechooser_tab_area, container, false);
        // Must exist before fetchData, which passes it to the service.
        subscription = new CompositeSubscription();
        // initView must run before the listener and fetch calls below, which use listview,
        // swipeRefreshLayout and progressActivity.
        initView();
        // The loading state stays until processResponse swaps in the list or an empty or error
        // view.
        ProgressHandler.OnProgressHandlerLoading(progressActivity);

        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Swipe-to-refresh is allowed only when the list is scrolled fully to the top or
                // has no rows yet, so elsewhere a downward drag scrolls the list instead. For
                // example, first visible position 0 with the first child's top at -12 px disables
                // it.
                boolean enable = true;
                if (listview != null && listview.getChildCount() > 0) {
                    // check if the first item of the list is visible
                    boolean firstItemVisible = listview.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = listview.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                swipeRefreshLayout.setEnabled(enable);
            }
        });
        fetchData();
        // A pull re-runs the same fetch, which clears recentLocations and queries again;
        // processResponse stops the spinner.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchData();
            }
        });

        return view;
    }

    private void initView() {
        progressActivity = (ProgressActivity) view.findViewById(R.id.progress);
        listview = (ListView) view.findViewById(R.id.listView);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_blue_bright);
    }

    private void fetchData() {
        // The user is read again on every fetch, so a refresh builds its query from the currently
        // stored user and institution.
        currentUser = AuthenticationPreference.getLoggedInUser(context);
        initPlaces();
    }

    private void initPlaces() {
        // Cleared before the request, so error and failure callbacks, which leave it untouched,
        // fall into processResponse's empty branch.
        recentLocations = new ArrayList<>();
        Map<String, String> queryParam = new HashMap<>();
        // The userId query parameter is sent only when the user passes institution verification
        // and the institution code name is exactly "ui"; any other user gets an empty parameter
        // map.
        if (MyUserVerification.isInstitutionVerification(currentUser) && currentUser.getInstitution().getCodeName() != null) {
            if (currentUser.getInstitution().getCodeName().equals("ui")) {
                queryParam.put("userId", currentUser.getId());
            }
        }
        ServiceGlobal.showAreaPlaces(activity, this, subscription, queryParam, AuthenticationPreference.getAccessToken(context));
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Common end point for all three callbacks. It stops the refresh spinner, then either shows
     * the progress view with the given title, message and icon when recentLocations is empty, or
     * shows the list with favorites marked. A success with data passes a null title and message
     * because that branch never reads them.
     */
    public void processResponse(String title, String message) {
        swipeRefreshLayout.setRefreshing(false);
        if (recentLocations.isEmpty()) {
            listview.setVisibility(View.GONE);
            progressActivity.setVisibility(View.VISIBLE);
            ProgressHandler.OnProgressHandlerEmptyOrError(activity, progressActivity, activity.getResources().getDrawable(R.drawable.icon_search_first), title, message);
        } else {
            listview.setVisibility(View.VISIBLE);
            progressActivity.setVisibility(View.GONE);
            checkFavorite();
        }
    }

    /**
     * Marks each area as favorite when its location's lon/lat string equals any string in
     * PlaceChooserPredefinedTab.listFavorite, then builds a new adapter over the list. For
     * example, with areas A, B and C and listFavorite holding only B's lon/lat string, B gets true
     * while A and C get false. Every flag is rewritten, so an area no longer in the favorite list
     * is cleared too. The cost is areas times favorites string comparisons.
     */
    private void checkFavorite() {
        for (int i = 0; i < recentLocations.size(); i++) {
            boolean isFavorite = false;
            for (int j = 0; j < PlaceChooserPredefinedTab.listFavorite.size(); j++) {
                if (recentLocations.get(i).getLocation().getLonLatAsString().equals(PlaceChooserPredefinedTab.listFavorite.get(j))) {
                    isFavorite = true;
                }
            }
            LocationSchema locationSchema = recentLocations.get(i).getLocation();
            locationSchema.setIsFavorite(isFavorite);

            AreaSchema areaSchema = recentLocations.get(i);
            areaSchema.setLocation(locationSchema);
            recentLocations.set(i, areaSchema);
        }
        // A fresh adapter is set instead of notifying the old one, which also covers the first
        // load, when mAdapter is still null.
        mAdapter = new PlaceChooserAreaAdapter(activity, recentLocations);
        listview.setAdapter(mAdapter);
    }

    @Override
    public void onSuccessShowAreaPlaces(List<AreaSchema> recentLocations) {
        // Replacing the field means toggleFavorite's identity check treats any request started
        // before this load as stale.
        this.recentLocations = recentLocations;
        if (this.recentLocations.size() < 1)
            processResponse(activity.getString(R.string.area_location_header_empty), activity.getString(R.string.area_location_messsage_empty));
        else
            processResponse(null, null);
    }

    @Override
    public void onErrorShowAreaPlaces(String msg) {
        processResponse(activity.getString(R.string.area_location_header_error), msg);
    }

    @Override
    public void onFailureShowAreaPlaces() {
        processResponse(activity.getString(R.string.favorite_location_header_empty_connection), activity.getString(R.string.failure_connection_empty_data));
    }

    /**
     * Listens for the PlaceReceiver.FRAGMENT_PLACE_AREA action while the fragment is resumed.
     * UPDATE_FAVORITE carries a location as JSON and a list position as a string; CHECK_FAVORITE
     * re-applies the shared favorite list to the current areas.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            String action = bundle.getString(PlaceReceiver.KEY_ACTION_PLACE);
            if(PlaceReceiver.UPDATE_FAVORITE.equals(action)){
                Gson gson = new Gson();
                LocationSchema locationSchema;
                int position;
                // Malformed JSON or a non-numeric position ends handling silently; a missing
                // position string also fails parsing and lands here, while a missing location
                // yields null and is caught below.
                try {
                    locationSchema = gson.fromJson(bundle.getString(PlaceReceiver.KEY_LOCATION_SCHEMA), LocationSchema.class);
                    position = Integer.parseInt(bundle.getString(PlaceReceiver.KEY_POSITION));
                } catch (JsonSyntaxException | NumberFormatException e) {
                    return;
                }
                // Drops the request when nothing is loaded yet or the position is outside the
                // list, e.g. position 3 with three areas, where only 0 to 2 are valid.
                if (locationSchema == null || recentLocations == null || mAdapter == null
                        || position < 0 || position >= recentLocations.size()
                        || recentLocations.get(position).getLocation() == null) {
                    return;
                }
                toggleFavorite(locationSchema, position);
            }
            else if(PlaceReceiver.CHECK_FAVORITE.equals(action)){
                // Guards against a broadcast that arrives before the first fetch has set the list.
                if (recentLocations != null) {
                    checkFavorite();
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The receiver's debug-unregister flag is used here as a registered marker. It is set
        // after registering and cleared after unregistering, so repeated onResume calls do not
        // register twice and onPause only unregisters a registered receiver.
        IntentFilter intentFilterBrivavik = new IntentFilter(PlaceReceiver.FRAGMENT_PLACE_AREA);
        if(!broadcastReceiver.getDebugUnregister()) {
            MyReceiver.registerNotExported(activity, broadcastReceiver, intentFilterBrivavik);
            broadcastReceiver.setDebugUnregister(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if((broadcastReceiver != null) && broadcastReceiver.getDebugUnregister()) {
            try{
                // If unregistering throws, the flag stays set and the next onResume skips
                // registration.
                activity.unregisterReceiver(broadcastReceiver);
                broadcastReceiver.setDebugUnregister(false);
            }catch (Exception e){

            }
        }
    }


    /**
     * Sends a remove request when the broadcast location is currently a favorite and an add
     * request otherwise, then on success flips that area's flag in place and refreshes the
     * adapter. The list reference is captured at call time; if a load has since replaced
     * recentLocations, the flag update is skipped because the position may no longer match.
     */
    private void toggleFavorite(final LocationSchema tempLocationSchema, final int position){
        String userId = AuthenticationPreference.getLoggedInUser(context).getId();
        String accessToken = AuthenticationPreference.getAccessToken(context);
        final List<AreaSchema> requestedLocations = recentLocations;
        ApiCallback apiCallback = new ApiCallback<ApiResponse<List<LocationSchema>>>() {
            @Override
            public void onSuccess(ApiResponse<List<LocationSchema>> response) {
                if (requestedLocations == recentLocations) {
                    LocationSchema locationSchema = recentLocations.get(position).getLocation();
                    if (tempLocationSchema.isFavorite()) {
                        locationSchema.setIsFavorite(false);
                    }
                    else {
                        locationSchema.setIsFavorite(true);
                    }
                    AreaSchema areaSchema = recentLocations.get(position);
                    areaSchema.setLocation(locationSchema);
                    recentLocations.set(position, areaSchema);
                    mAdapter.notifyDataSetChanged();
                }

                // Sent on every success, whether or not the local list was updated.
                Bundle bundle = new Bundle();
                bundle.putString(PlaceReceiver.KEY_ACTION_PLACE, PlaceReceiver.SHOW_TJ_PLACE_API);
                PlaceReceiver.dataBrivaVik(activity.getApplicationContext(), bundle);
            }

            @Override
            public void onError(ApiError error) {
                // On error or failure the flag is left as it was; notifying the adapter redraws
                // rows from the current data before the toast shows the reason.
                mAdapter.notifyDataSetChanged();
                Toast.makeText(activity.getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Throwable throwable) {
                mAdapter.notifyDataSetChanged();
                Toast.makeText(activity.getApplicationContext(), R.string.failure_connection_empty_data, Toast.LENGTH_SHORT).show();
            }
        };
        // The direction comes from the broadcast copy's isFavorite, not from the list entry: true
        // removes the location, false adds it.
        if(tempLocationSchema.isFavorite()){
            RestClient.api(activity.getApplicationContext()).removeFavoritePlace(userId, tempLocationSchema, accessToken).enqueue(apiCallback);
        }
        else{
            RestClient.api(activity.getApplicationContext()).addFavoritePlace(userId, tempLocationSchema, accessToken).enqueue(apiCallback);
        }
    }

}
