/*
 * Runs the ride-hunting screen, where the user either searches for trips between a chosen origin
 * and destination or pages through suggested trips, and then sees the results in a list under a
 * summary header. A search runs a count request, then a fare request when both ends are set, then
 * the trip search. The suggestion path sends paged discover requests of five items each. The four
 * presenters answer through the IView callbacks here, which read and write the huntHelper route
 * (hrs) and a set of mode flags that choose the next request. Failed requests are retried after
 * two seconds while the result view stays open. A Google API client supplies the last known
 * location, and a broadcast receiver fills or resets the search form from outside.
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
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.brivavik.R;
import com.brivavik.helper.MyStaticVar;
import com.brivavik.lib.expand.ExpandableLayoutItem;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.lib.progress.ProgressActivity;
import com.brivavik.lib.progress.ProgressHandler;
import com.brivavik.lib.receiver.TripReceiver;
import com.brivavik.lib.service.LocationFromService;
import com.brivavik.page.DashboardTab;
import com.brivavik.page.creator.creatorhunt.CreateHuntActivity;
import com.brivavik.page.creator.creatorhunt.CreateHuntHelper;
import com.brivavik.presenter.trip.PresenterCountAvailableTrip;
import com.brivavik.presenter.trip.PresenterFareTrip;
import com.brivavik.presenter.trip.hunt.PresenterHuntCariTrip;
import com.brivavik.presenter.trip.hunt.PresenterHuntDiscoverTrip;
import com.brivavik.schema.LocationSchema;
import com.brivavik.schema.ShareRideSchema;
import com.brivavik.schema.UserSchema;
import com.brivavik.webservice.interfaceView.trip.IViewCountAvailableTrip;
import com.brivavik.webservice.interfaceView.trip.IViewFareTrip;
import com.brivavik.webservice.interfaceView.trip.hunt.IViewHuntCariTrip;
import com.brivavik.webservice.interfaceView.trip.hunt.IViewHuntDiscoverTrip;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

import rx.subscriptions.CompositeSubscription;

public class NewHuntRideActivity extends
        CreateHuntActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, IViewCountAvailableTrip, IViewFareTrip, IViewHuntCariTrip, IViewHuntDiscoverTrip {

    private static final int REQUEST_LOCATION = 199;
    /**
     * Holds CARI_TRIP or USULAN_TRIP for the list being shown; the scroll listener in populateList
     * loads further pages only when it is USULAN_TRIP. Being static, the value is shared by every
     * instance of this screen.
     */
    private static int TYPE_TRIP_HUNT;
    /**
     * CARI_TRIP and USULAN_TRIP are the type codes passed to showTrip and populateList.
     * populateList expands the "first" item when countAvailableTrip is zero or less and both route
     * ends are set.
     */
    public static int CARI_TRIP = 0, USULAN_TRIP = 1, FILTER_TRIP = 2, countAvailableTrip = 0;
    /**
     * Extra keys that the broadcast receiver reads to prefill the origin of the search form.
     */
    public static String ADDRESS_CREATE_OFFER_TRIP = "address", LATITUDE_CREATE_OFFER_TRIP = "latitude", LONGITUDE_CREATE_OFFER_TRIP = "longitude";

    protected ListView listViewTrip;
    public AvailableRideArrayAdapter adapter;

    /**
     * Fare from the last fare response. It is copied into hrs on success, printed in the result
     * header, and reset to 0 when Back returns to the form.
     */
    public int fareTrip = 0;

    /**
     * rideAvailableTrip is the count shown on the search form. rideCustomTrip is the count for the
     * current result view; onBackPressed copies rideAvailableTrip back into it.
     */
    public Integer rideAvailableTrip;
    private Integer rideCustomTrip;

    private PresenterCountAvailableTrip presenterCountAvailableTrip;
    private PresenterFareTrip presenterFareTrip;
    private PresenterHuntCariTrip presenterHuntCariTrip;
    private PresenterHuntDiscoverTrip presenterHuntDiscoverTrip;
    private String accessToken;

    private ActionBar toolbar;
    private Activity activity;
    private Context context;
    private Toolbar theToolbar;
    private Location mLastLocation;
    /**
     * Last known position, filled by dataLocation and sent by loadDiscoverOfferTrip as
     * current_loc. Both stay null until a location fix arrives.
     */
    private Double defaultLatitude, defaultLongitude;
    private GoogleApiClient googleApiClient;
    private LocationManager manager;

    // New Trip
    private TextView textAvalailableTrip;
    private LinearLayout linearLayoutCariTrip;

    /**
     * Paging guards for suggested trips. isLoading is true while a discover request is in flight,
     * and isDone becomes true once a page returns fewer than five items. Either one stops the
     * scroll listener from asking for more.
     */
    private Boolean isLoading = false, isDone = false;

    /**
     * firstSearchTrip stays true until showTrip runs. While it is true, an empty search with both
     * ends set opens the notify dialog instead of the result list.
     */
    boolean firstSearchTrip = true, update = true;
    /**
     * Until the first count or discover response, dept_time is derived from the clock and
     * dateTimeCompare; after that, the value stored in hrs is used.
     */
    private boolean firstTimeCountAvailableTrip = true, firstTimeDiscoverTrip = true;
    /**
     * Today at 19:00, fixed when the activity object is built. Before that hour the count and
     * discover requests ask for today, and after it they ask for tomorrow. For example, at 18:30
     * dept_time is the start of today, and at 20:10 it is the start of tomorrow.
     */
    private DateTime dateTimeCompare = new DateTime().withTime(19, 0, 0, 0);
    /**
     * enableFilter adds the verified_only, vehicle and gender params to requests and turns on
     * sorting in populateList. openFilter picks the toolbar title and hides the filter action.
     * enableDeepLink makes the first count success jump straight to a search.
     */
    private boolean enableFilter = false, openFilter = false, enableDeepLink = false, supportedGPS = false;

    /**
     * Static and recreated in each onCreate. It is handed to the fare presenter and unsubscribed
     * in onDestroy.
     */
    public static CompositeSubscription subscription;

    /**
     * Listens for "TJCariTrip" broadcasts (see onStart). The extra under
     * TripReceiver.KEY_ACTION_RECEIVER selects between prefilling the origin and resetting the
     * form; any other action is ignored.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras().getString(TripReceiver.KEY_ACTION_RECEIVER).equals(TripReceiver.SET_FROM_LOCATION)) {
                // The origin is prefilled only when the form has none yet, the address is
                // non-empty, neither coordinate is 0, and the screen is showing the form rather
                // than results. This way a broadcast never overwrites a choice the user made.
                if (huntHelper.hrs.getFrom() == null
                        && intent.getExtras().getString(ADDRESS_CREATE_OFFER_TRIP, "").equals("") == false
                        && intent.getExtras().getDouble(LATITUDE_CREATE_OFFER_TRIP, 0) != 0
                        && intent.getExtras().getDouble(LONGITUDE_CREATE_OFFER_TRIP, 0) != 0
                        && huntHelper.goTodetailFindTrip == false) {

                    // Coordinates are stored longitude first and latitude second, the same order
                    // deepLinkSetData uses.
                    ArrayList<Double> location = new ArrayList<>();
                    location.add(intent.getExtras().getDouble(LONGITUDE_CREATE_OFFER_TRIP, 0));
                    location.add(intent.getExtras().getDouble(LATITUDE_CREATE_OFFER_TRIP, 1));

                    LocationSchema locationSchema = new LocationSchema();
                    locationSchema.setLonlat(location);
                    locationSchema.setAddress(intent.getExtras().getString(ADDRESS_CREATE_OFFER_TRIP, ""));
                    locationSchema.setPlace(intent.getExtras().getString(ADDRESS_CREATE_OFFER_TRIP, ""));
                    huntHelper.hrs.setFrom(locationSchema);
                    huntHelper.setText((TextView) findViewById(R.id.textview_from_request), locationSchema.getPlace());
                    huntHelper.setEnableButton();
                }
            } else if (intent.getExtras().getString(TripReceiver.KEY_ACTION_RECEIVER).equals(TripReceiver.RESET_FORM_CARI_TRIP)) {
                // Clears both route ends and returns both text views to their hints before showing
                // the form again. showFormSearch and the following call each restart the location
                // lookup.
                huntHelper.removeFromTo();
                ((TextView) findViewById(R.id.textview_from_request)).setText(null);
                ((TextView) findViewById(R.id.textview_to_request)).setText(null);
                ((TextView) findViewById(R.id.textview_from_request)).setHint(getResources().getString(R.string.trips_label_from));
                ((TextView) findViewById(R.id.textview_to_request)).setHint(getResources().getString(R.string.trips_label_to));
                showFormSearch();
                setDefaultFromLocation();
            }
        }
    };

    // Discover Trip
    protected NestedScrollView nestedScrollView;
    protected RelativeLayout mLayout;

    private boolean enableLimitDiscover = false;
    /**
     * Page size sent as "limit". skipDiscoverTrip is the "skip" offset, and it grows by 5 per
     * page. sizeDiscover is the adapter count seen at the last scroll event.
     */
    private String limitDiscoverTrip = "5";
    private int skipDiscoverTrip = 0;
    private int sizeDiscover = 0;
    /**
     * Backing list shared with the adapter. Search and discover results are appended to it, and it
     * is cleared before each new search, filter or discover run.
     */
    public ArrayList<ShareRideSchema> shareRideSchemas = new ArrayList<>();
    /**
     * hasEnableDetail makes initDetailTrip run only on the first showTrip. enableSearhTrip and
     * enableDiscoverTrip tell viewSuccessCountAvailableTrip which request follows a count when the
     * route is incomplete.
     */
    private boolean hasEnableDetail = false, enableSearhTrip = false, enableDiscoverTrip = false;
    /**
     * Gives a ListView placed inside a scroll container a fixed height equal to the sum of its
     * rows, so all rows are laid out and the outer NestedScrollView does the scrolling.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return;

        // Rows wrap at the list's width; before the list is first laid out its width is 0, and
        // then they are measured unbounded.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                listView.getWidth() > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        View view = null;
        // The previous row view is passed back as convertView, so the adapter can reuse it across
        // measurements.
        for (int i = 0; i < listAdapter.getCount(); i++) {
            view = listAdapter.getView(i, view, listView);
            // Only the first row's view is given explicit layout params; the others are measured
            // as the adapter returns them.
            if (i == 0)
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.MATCH_PARENT));

            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers are counted once per row, and 100 px is added. For example, three rows of 120
        // px with a 0 divider height give 360 + 0 + 100 = 460 px.
        params.height = (totalHeight + (listView.getDividerHeight() * (listAdapter.getCount())))+100;
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Matches the "TJCariTrip" broadcasts that the receiver field handles.
        IntentFilter intentFilter = new IntentFilter("TJCariTrip");

        // The receiver's debug-unregister flag serves as a "registered" marker, so repeated
        // onStart calls register it only once. onDestroy clears the flag after unregistering.
        if(broadcastReceiver.getDebugUnregister() == false){
            registerReceiver(broadcastReceiver, intentFilter);
            broadcastReceiver.setDebugUnregister(true);
        }
    }

    @Override
    public void onDestroy() {
        // Drops pending presenter subscriptions and the location client before the screen goes
        // away, and clears the global current-activity reference so nothing keeps pointing at this
        // instance.
        subscription.unsubscribe();
        googleApiClient.disconnect();
        MyStaticVar.CUR_ACTIVITY = null;
        if(broadcastReceiver != null) {
            if (broadcastReceiver.getDebugUnregister()) {
                // Any exception from unregistering is swallowed, so teardown always reaches
                // super.onDestroy.
                try {
                    unregisterReceiver(broadcastReceiver);
                    broadcastReceiver.setDebugUnregister(false);
                } catch (Exception e) { }
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Published as the current activity on every resume; onDestroy sets it back to null.
        MyStaticVar.CUR_ACTIVITY = this;

        // The logged-in user's verification check runs on each resume, so it runs again after
        // returning from other screens.
        UserSchema userSchema = AuthenticationPreference.getLoggedInUser(context);
        userSchema.checkVerication(NewHuntRideActivity.this, userSchema);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_caritrip, menu);
        MenuItem menuItem = menu.findItem(R.id.action_filter);

        // openFilter chooses between the main and the filter title. The filter action is hidden
        // while openFilter is true.
        if (!openFilter) {
            theToolbar.setTitle(R.string.title_huntride);
            menuItem.setVisible(true);
        } else {
            theToolbar.setTitle(R.string.cari_trip_filter);
            menuItem.setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.action_filter) {
            // Request code 0 is the one onActivityResult treats as a filter result.
            FilterTripActivity.openFilter(this, 0);
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // On the result view, Back returns to the search form instead of closing the screen. It
        // empties the list, drops filter state, restores the form's count into rideCustomTrip and
        // clears the fare.
        if (huntHelper.goTodetailFindTrip == true) {
            if (adapter != null)
                adapter.clear();

            this.enableFilter = false;
            this.openFilter = false;
            this.hasEnableDetail = false;

            rideCustomTrip = rideAvailableTrip;
            fareTrip = 0;
            showFormSearch();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Views are looked up before the adapter is created, because listViewTrip must exist to
     * receive it.
     */
    private void initView() {
        initViewCariTrip();
        initViewDetailTrip();

        adapter = new AvailableRideArrayAdapter(this, shareRideSchemas);
        listViewTrip.setAdapter(adapter);
    }

    @Override
    public void setContentView() {
        this.setContentView(R.layout.newride_activity_huntride);
        presenterCountAvailableTrip = new PresenterCountAvailableTrip(this, this);
        presenterFareTrip = new PresenterFareTrip(this, this);
        presenterHuntCariTrip = new PresenterHuntCariTrip(this, this);
        presenterHuntDiscoverTrip = new PresenterHuntDiscoverTrip(this, this);

    }

    /**
     * Progress is shown through the ProgressActivity views elsewhere, so the presenter's show and
     * hide hooks do nothing here.
     */
    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    /**
     * Looks up the result panel, hides it and scrolls the container to the top, so the screen
     * starts on the search form.
     */
    private void initViewDetailTrip() {
        mLayout = (RelativeLayout) findViewById(R.id.sliding_layout);
        nestedScrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);
        listViewTrip = (ListView) findViewById(R.id.listview_offer_trip);
        mLayout.setVisibility(View.GONE);
        nestedScrollView.fullScroll(ScrollView.FOCUS_UP);
        nestedScrollView.scrollTo(0, 0);
        nestedScrollView.setNestedScrollingEnabled(true);
    }

    @Override
    public void setItemsCountAvailableTrip(Object items) {
        this.firstTimeCountAvailableTrip = false;

        if (huntHelper.goTodetailFindTrip == false) {
            rideAvailableTrip = (Integer) items;
            rideCustomTrip = (Integer) items;
        } else {
            rideCustomTrip = (Integer) items;
        }
    }

    @Override
    public void viewErrorCountAvailableTrip(String message) {
        this.firstTimeCountAvailableTrip = false;
        if (huntHelper.goTodetailFindTrip == true)
            retryAfterPause(countAgain);
    }



    @Override
    public void viewFailureCountAvailableTrip() {
        this.firstTimeCountAvailableTrip = false;
    }

    @Override
    public void setItemsFareAvailableTrip(Object items) {
        fareTrip = (Integer) items;
    }

    @Override
    public void viewSuccessCountAvailableTrip() {
        this.firstTimeCountAvailableTrip = false;
        if (huntHelper.goTodetailFindTrip == false) {
            if(dateTimeCompare.isAfterNow()) {
                textAvalailableTrip.setText(String.format(getString(R.string.cari_trip_ttl_trip), rideAvailableTrip));
                ((TextView) findViewById(R.id.button_usulan_trip)).setText(String.format(getString(R.string.newride_share_search_usulan_button_today), rideAvailableTrip));
            } else {
                textAvalailableTrip.setText(String.format(getString(R.string.cari_trip_ttl_trip_tomorrow), rideAvailableTrip));
                ((TextView) findViewById(R.id.button_usulan_trip)).setText(String.format(getString(R.string.newride_share_search_usulan_button_tomorrow), rideAvailableTrip));
            }
            if (enableDeepLink == true ) {
                huntHelper.goTodetailFindTrip = true;
                loadSearchOfferTrip();
            } else {
                setDefaultFromLocation();
            }


        } else if (huntHelper.goTodetailFindTrip == true) {
            if(huntHelper.hrs.getFrom() != null && huntHelper.hrs.getTo() != null) {
                loadGetFareTrip();
            } else if (enableSearhTrip) {
                loadSearchOfferTrip();
            } else if(enableDiscoverTrip) {
                loadDiscoverOfferTrip();
            }
        }
    }

    @Override
    public void viewErrorFareAvailableTrip(String message) {
        if (huntHelper.goTodetailFindTrip == true) {
            retryAfterPause(fareAgain);
        }
    }

    @Override
    public void viewFailureFareAvailableTrip() {
        if (huntHelper.goTodetailFindTrip == true) {
            retryAfterPause(fareAgain);
        }
    }

    @Override
    public void viewSuccessFareAvailableTrip() {
        huntHelper.hrs.setFare(fareTrip);
        if (huntHelper.goTodetailFindTrip == true) {
            loadSearchOfferTrip();
        }
    }

    @Override
    public void viewSuccessSearchTrip() {

        Answers.getInstance().logCustom(new CustomEvent("Request trip")
                .putCustomAttribute("Step", "Search"));
        if (huntHelper.goTodetailFindTrip == true) {
            if (huntHelper.hrs.getFrom() != null && huntHelper.hrs.getTo() != null) {
                if (shareRideSchemas.isEmpty() && firstSearchTrip == true) {
                    huntHelper.goTodetailFindTrip = false;
                    notifyMeDialog("Ingatkan saya", shareRideSchemas);
                } else {
                    showTrip(CARI_TRIP);
                }
            } else {
                showTrip(CARI_TRIP);
            }

            if(enableDeepLink) {
                ((ExpandableLayoutItem) findViewById(R.id.first)).show();
                enableDeepLink = false;
                showTrip(CARI_TRIP);
            }

        }
    }

    @Override
    public void viewErrorSearchTrip(String message) {
        if (huntHelper.goTodetailFindTrip == true) {
            retryAfterPause(searchAgain);
        }
    }

    @Override
    public void viewFailureSearchTrip() {
        if (huntHelper.goTodetailFindTrip == true) {
            retryAfterPause(searchAgain);
        }
    }

    @Override
    public void viewErrorDiscoverTrip(String message) {
        this.firstTimeDiscoverTrip = false;

        if (huntHelper.goTodetailFindTrip == true)
            retryAfterPause(discoverAgain);
    }

    /** Asks again after a pause, unless the detail view or the screen was left meanwhile. */
    private void retryAfterPause(final Runnable request) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (huntHelper.goTodetailFindTrip == true && !isFinishing())
                    request.run();
            }
        }, 2000);
    }

    /* The requests that retryAfterPause asks again */
    private final Runnable countAgain = new Runnable() {
        @Override
        public void run() {
            loadCountAvailableTrip();
        }
    };

    private final Runnable fareAgain = new Runnable() {
        @Override
        public void run() {
            loadGetFareTrip();
        }
    };

    private final Runnable searchAgain = new Runnable() {
        @Override
        public void run() {
            loadSearchOfferTrip();
        }
    };

    private final Runnable discoverAgain = new Runnable() {
        @Override
        public void run() {
            refreshDiscoverOffer();
        }
    };

    private void initViewCariTrip() {
        // Cari Trip
        linearLayoutCariTrip = (LinearLayout) findViewById(R.id.linearLayoutCariTrip);
        textAvalailableTrip = (TextView) findViewById(R.id.text_available_trip);
    }



    @Override
    public void viewSuccessDiscoverTrip() {
        this.firstTimeDiscoverTrip = false;
        Answers.getInstance().logCustom(new CustomEvent("Explore all trip").putCustomAttribute("Step", "Discover - " + String.valueOf(skipDiscoverTrip+5)));
        if (huntHelper.goTodetailFindTrip == true) {
            ((LinearLayout) findViewById(R.id.ll_header_info)).setVisibility(View.VISIBLE);
            showTrip(USULAN_TRIP);
        }
    }

    /**
     * Switches to the form, binds the form views to huntHelper again, clears both fields back to
     * their hints, restarts the location lookup and updates the search button's enabled state.
     */
    public void showFormSearch() {
        goToFormSearch();
        huntHelper.initFindTrip((TextView) findViewById(R.id.textview_from_request),
                (TextView) findViewById(R.id.textview_to_request),
                (LinearLayout) findViewById(R.id.linearLayout_from_request),
                (LinearLayout) findViewById(R.id.linearLayout_to_request),
                (TextView) findViewById(R.id.button_cari_trip));
        ((TextView) findViewById(R.id.textview_from_request)).setText(null);
        ((TextView) findViewById(R.id.textview_to_request)).setText(null);
        ((TextView) findViewById(R.id.textview_from_request)).setHint(getResources().getString(R.string.trips_label_from));
        ((TextView) findViewById(R.id.textview_to_request)).setHint(getResources().getString(R.string.trips_label_to));

        setDefaultFromLocation();

        huntHelper.setEnableButton();

    }

    /**
     * Hides both progress views, the toolbar and the result panel, and shows the form. Clearing
     * goTodetailFindTrip also makes pending retries and later callbacks skip their result-view
     * branches.
     */
    public void goToFormSearch() {
        ((ProgressActivity) findViewById(R.id.progress)).setVisibility(View.GONE);
        ((ProgressActivity) findViewById(R.id.progressFindTrip)).setVisibility(View.GONE);
        theToolbar.setVisibility(View.GONE);
        linearLayoutCariTrip.setVisibility(View.VISIBLE);

        if (mLayout != null) {
            mLayout.setVisibility(View.GONE);

        }
        huntHelper.goTodetailFindTrip = false;
    }

    @Override
    public void initHuntData(CreateHuntHelper createHelper) {
        activity = this;
        context = getApplicationContext();
    }

    @Override
    public void initViews(final CreateHuntHelper huntHelper) {
        initView();

        // The greeting uses the first word of the name, plus the second word when the first has
        // three letters or fewer. For example, "Abc Defg" gives "Abc Defg?" and "Abcd Efg" gives
        // "Abcd?".
        String nama[] = AuthenticationPreference.getLoggedInUser(context).getName().split("\\s+");
        String namaTampil = nama[0];
        if (nama[0].length() <= 3 && nama.length > 1)
            namaTampil = namaTampil + " " + nama[1];

        ((TextView) findViewById(R.id.text_username)).setText(namaTampil+"?");
        huntHelper.initFindTrip((TextView) findViewById(R.id.textview_from_request),
                (TextView) findViewById(R.id.textview_to_request),
                (LinearLayout) findViewById(R.id.linearLayout_from_request),
                (LinearLayout) findViewById(R.id.linearLayout_to_request),
                (TextView) findViewById(R.id.button_cari_trip));

        if(getIntent().getExtras() != null) {
            deepLinkSetData();
        }

        ((TextView) findViewById(R.id.button_cari_trip)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search starts only when both route ends are set; otherwise the tap does
                // nothing.
                if (huntHelper.getRouteTrip().getFrom() != null && huntHelper.getRouteTrip().getTo() != null) {

                    enableSearhTrip = true;
                    enableDiscoverTrip = false;
                    shareRideSchemas.clear();
                    adapter.notifyDataSetChanged();
                    TYPE_TRIP_HUNT = CARI_TRIP;
                    enableLimitDiscover = false;
                    huntHelper.goTodetailFindTrip = true;
                    firstSearchTrip = true;
                    enableFilter = false;
                    openFilter = false;
                    invalidateOptionsMenu();
                    ((ProgressActivity) findViewById(R.id.progress)).setVisibility(View.VISIBLE);
                    ProgressHandler.OnProgressHandlerLoading((ProgressActivity) findViewById(R.id.progress));
                    linearLayoutCariTrip.setVisibility(View.GONE);

                    DateTime dateTime = new DateTime();
                    // The search always asks for trips from the start of today. refreshData then
                    // starts the count, fare and search chain.
                    huntHelper.hrs.setDeptTime(dateTime.withTimeAtStartOfDay().toString());

                    nestedScrollView.fullScroll(ScrollView.FOCUS_UP);
                    nestedScrollView.scrollTo(0, 0);
                    nestedScrollView.setNestedScrollingEnabled(true);

                    refreshData();
                }
            }
        });

        ((TextView) findViewById(R.id.button_usulan_trip)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Resets paging and clears both route ends, so the count leads to discover and the
                // header uses the texts without places.
                isLoading = false; isDone = false;

                enableSearhTrip = false;
                enableDiscoverTrip = true;
                shareRideSchemas.clear();
                adapter.notifyDataSetChanged();
                TYPE_TRIP_HUNT = USULAN_TRIP;
                enableLimitDiscover = true;
                skipDiscoverTrip = 0;
                huntHelper.goTodetailFindTrip = true;

                firstSearchTrip = true;
                enableFilter = false;
                openFilter = false;
                invalidateOptionsMenu();

                huntHelper.hrs.setFrom(null);
                huntHelper.hrs.setTo(null);

                ((ProgressActivity) findViewById(R.id.progress)).setVisibility(View.VISIBLE);
                ProgressHandler.OnProgressHandlerLoading((ProgressActivity) findViewById(R.id.progress));
                linearLayoutCariTrip.setVisibility(View.GONE);

                DateTime dateTime = new DateTime();
                huntHelper.hrs.setDeptTime(dateTime.withTimeAtStartOfDay().toString());

                nestedScrollView.fullScroll(ScrollView.FOCUS_UP);
                nestedScrollView.scrollTo(0, 0);
                nestedScrollView.setNestedScrollingEnabled(true);
                refreshDiscoverOffer();
            }
        });

        ((TextView) findViewById(R.id.text_buat_trip)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the dashboard's static tab host to the trip-creation tab.
                DashboardTab.tabHost.setCurrentTab(DashboardTab.TAB_BUAT_TRIP);
            }
        });

    }

    @Override
    public void viewFailureDiscoverTrip() {
        this.firstTimeDiscoverTrip = false;

        if (huntHelper.goTodetailFindTrip == true)
            retryAfterPause(discoverAgain);
    }

    /**
     * Fills the form from intent extras whose keys come from string resources. An end is used only
     * when its coordinate list is non-empty and both its address and place strings are present. A
     * date or time is applied when its extra exists. Then the search runs with enableDeepLink set.
     */
    private void deepLinkSetData() {
        this.enableDeepLink = true;
        boolean fromEnable, toEnable, dateEnable, timeEnable;

        if(getIntent().getExtras().getStringArrayList(getResources().getString(R.string.trip_path_from)) == null
                || getIntent().getExtras().getStringArrayList(getResources().getString(R.string.trip_path_from)).size() <= 0) {
            fromEnable = false;
        } else {
            fromEnable = true;
        }

        if(getIntent().getExtras().getString(getResources().getString(R.string.trip_path_fromAddr)) == null) {
            fromEnable = false;
        }

        if(getIntent().getExtras().getString(getResources().getString(R.string.trip_path_fromPlace)) == null) {
            fromEnable = false;
        }

        if(getIntent().getExtras().getStringArrayList(getResources().getString(R.string.trip_path_to)) == null
                || getIntent().getExtras().getStringArrayList(getResources().getString(R.string.trip_path_to)).size() <= 0) {
            toEnable = false;
        } else {
            toEnable = true;
        }

        if(getIntent().getExtras().getString(getResources().getString(R.string.trip_path_toAddr)) == null) {
            toEnable = false;
        }

        if(getIntent().getExtras().getString(getResources().getString(R.string.trip_path_toPlace)) == null) {
            toEnable = false;
        }

        if(getIntent().getExtras().getString(getResources().getString(R.string.trip_path_date)) == null) {
            dateEnable = false;
        } else {
           dateEnable = true;
        }

        if(getIntent().getExtras().getString(getResources().getString(R.string.trip_path_time)) == null) {
            timeEnable = false;
        } else {
            timeEnable = true;
        }

        LocationSchema locationSchemaFrom = new LocationSchema();
        if(fromEnable == true) {
            List<Double> location = new ArrayList<Double>();

            // Items 0 and 1 of the string list are parsed as longitude and then latitude, in the
            // same order the broadcast receiver stores them.
            location.add(Double.parseDouble(getIntent().getExtras().getStringArrayList(getResources().getString(R.string.trip_path_from)).get(0)));
            location.add(Double.parseDouble(getIntent().getExtras().getStringArrayList(getResources().getString(R.string.trip_path_from)).get(1)));

            locationSchemaFrom.setLonlat(location);
            locationSchemaFrom.setAddress(getIntent().getExtras().getString(getResources().getString(R.string.trip_path_fromAddr)));
            locationSchemaFrom.setPlace(getIntent().getExtras().getString(getResources().getString(R.string.trip_path_fromPlace)));
            huntHelper.hrs.setFrom(locationSchemaFrom);
            huntHelper.setEnableButton();
        }

        LocationSchema locationSchemaTo = new LocationSchema();
        if(toEnable == true) {
            List<Double> location = new ArrayList<Double>();

            location.add(Double.parseDouble(getIntent().getExtras().getStringArrayList(getResources().getString(R.string.trip_path_to)).get(0)));
            location.add(Double.parseDouble(getIntent().getExtras().getStringArrayList(getResources().getString(R.string.trip_path_to)).get(1)));

            locationSchemaTo.setLonlat(location);
            locationSchemaTo.setAddress(getIntent().getExtras().getString(getResources().getString(R.string.trip_path_toAddr)));
            locationSchemaTo.setPlace(getIntent().getExtras().getString(getResources().getString(R.string.trip_path_toPlace)));
            huntHelper.hrs.setTo(locationSchemaTo);
            huntHelper.setEnableButton();
        }

        if(dateEnable==true) {
            String dateGet = getIntent().getExtras().getString(getResources().getString(R.string.trip_path_date));
            DateTime dateTime = new DateTime(dateGet);

            // Joda months start at 1, so one is subtracted before setDate; a March date passes 2.
            huntHelper.setDate(dateTime.getYear(), dateTime.getMonthOfYear() - 1, dateTime.getDayOfMonth());
        }

        if(timeEnable==true) {
            String timeGet = getIntent().getExtras().getString(getResources().getString(R.string.trip_path_time));
            // The time extra is split on ":"; for example, "07:45" gives hour 7 and minute 45.
            int hour = Integer.parseInt(timeGet.split(":")[0]);
            int minute = Integer.parseInt(timeGet.split(":")[1]);
            huntHelper.setTime(hour, minute);
        }

        if(fromEnable == true) {
            huntHelper.setText((TextView) findViewById(R.id.textview_from_request), huntHelper.hrs.getFrom().getPlace());
        }

        if(toEnable==true) {
            huntHelper.setText((TextView) findViewById(R.id.textview_to_request), huntHelper.hrs.getTo().getPlace());
        }

        // With firstSearchTrip false, an empty deep-link search shows the result list instead of
        // opening the notify dialog automatically.
        firstSearchTrip = false;
        openFilter = false;
        invalidateOptionsMenu();
        ((ProgressActivity) findViewById(R.id.progress)).setVisibility(View.VISIBLE);
        ProgressHandler.OnProgressHandlerLoading((ProgressActivity) findViewById(R.id.progress));
        linearLayoutCariTrip.setVisibility(View.GONE);

        refreshData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // listViewTrip and context are used below, so they must already be set when super.onCreate
        // returns.
        super.onCreate(savedInstanceState);

        initGoogle();

        // A fresh container per creation, because onDestroy unsubscribes the previous one.
        subscription = new CompositeSubscription();

        theToolbar = (Toolbar) findViewById(R.id.toolbar);
        theToolbar.setTitleTextColor(getResources().getColor(R.color.tjOrange));

        if (theToolbar != null) {
            theToolbar.setTitle(R.string.title_huntride);
            setSupportActionBar(theToolbar);
        }

        toolbar = getSupportActionBar();
        toolbar.setDisplayHomeAsUpEnabled(true);
        // The toolbar stays hidden on the form and is shown by showTrip.
        theToolbar.setVisibility(View.GONE);

        MyStaticVar.CUR_ACTIVITY = this;

        // With a divider height of 0, setListViewHeightBasedOnChildren adds nothing for dividers.
        listViewTrip.setDivider(null);
        listViewTrip.setDividerHeight(0);


        accessToken = AuthenticationPreference.getAccessToken(context);
    }

    /**
     * Sends the fare request only when both ends are set. With one end missing it sends nothing,
     * and no fare callback follows.
     */
    private void loadGetFareTrip() {
        final Map<String, String> params = new HashMap<>();
        if(huntHelper.hrs.getFrom() != null) {
            params.put("from", huntHelper.hrs.getFrom().getLonLatAsString());
        }

        if(huntHelper.hrs.getTo() != null) {
            params.put("to", huntHelper.hrs.getTo().getLonLatAsString());
        }

        if(huntHelper.hrs.getFrom() != null && huntHelper.hrs.getTo() != null) {
            presenterFareTrip.fareTrip(params, subscription);
        }
    }

    /**
     * user_id is sent when it is non-empty. Route ends and filter values are added only in the
     * result view, so the form count covers all trips.
     */
    private void loadCountAvailableTrip() {
        final Map<String, String> params = new HashMap<>();
        if(AuthenticationPreference.getLoggedInUser(context).getId() != null &&
                AuthenticationPreference.getLoggedInUser(context).getId().equals("") == false ) {
            params.put("user_id", AuthenticationPreference.getLoggedInUser(context).getId());
        }

        if (huntHelper.goTodetailFindTrip == true) {
            if (huntHelper.hrs.getFrom() != null) {
                params.put("from", huntHelper.hrs.getFrom().getLonLatAsString());
            }

            if (huntHelper.hrs.getTo() != null) {
                params.put("to", huntHelper.hrs.getTo().getLonLatAsString());
            }

            if (enableFilter) {
                // verified_only is sent only when the stored verification filter equals "2".
                if (huntHelper.getFilterVerification().equals("2")) {
                    params.put("verified_only", huntHelper.getFilterVerification());
                }
                if (huntHelper.getFilterVehicle() != null) {
                    params.put("vehicle", huntHelper.getFilterVehicle());
                }
                if (huntHelper.getFilterGender() != null) {
                    params.put("gender", huntHelper.getFilterGender());
                }
            }
        }

        // The first count picks today or tomorrow from dateTimeCompare. Later counts reuse hrs's
        // dept time; if it is empty, the start of today is sent and also saved into hrs.
        if (firstTimeCountAvailableTrip) {
            if(dateTimeCompare.isAfterNow()) {
                params.put("dept_time", new DateTime().withTimeAtStartOfDay().toString());
            } else {
                params.put("dept_time", new DateTime().plusDays(1).withTimeAtStartOfDay().toString());
            }
        } else {
            if (huntHelper.hrs.getDeptTime().equals("") == false) {
                params.put("dept_time", huntHelper.hrs.getDeptTime());
            } else {
                DateTime datetime = new DateTime();
                params.put("dept_time", datetime.withTimeAtStartOfDay().toString());
                huntHelper.hrs.setDeptTime(datetime.withTimeAtStartOfDay().toString());
            }
        }
        presenterCountAvailableTrip.countAvailableTrip(params);
    }

    @Override
    public void refreshData() {

        TYPE_TRIP_HUNT = CARI_TRIP;
        shareRideSchemas.clear();
        adapter.notifyDataSetChanged();
        enableSearhTrip = true;
        enableDiscoverTrip = false;

        if (firstTimeCountAvailableTrip) {
            ((ProgressActivity) findViewById(R.id.progressFindTrip)).setVisibility(View.VISIBLE);
            ProgressHandler.OnProgressHandlerLoading((ProgressActivity) findViewById(R.id.progressFindTrip));
            if(shareRideSchemas.size() > 0) {
                listViewTrip.setVisibility(View.GONE);
            }

            loadCountAvailableTrip();
        } else {
            ((ProgressActivity) findViewById(R.id.progressFindTrip)).setVisibility(View.VISIBLE);
            ProgressHandler.OnProgressHandlerLoading((ProgressActivity) findViewById(R.id.progressFindTrip));
            if(shareRideSchemas.size() > 0) {
                listViewTrip.setVisibility(View.GONE);
            }
            loadCountAvailableTrip();
        }
    }

    @Override
    public void refreshCountTrip() {
        skipDiscoverTrip = 0;

        shareRideSchemas.clear();
        adapter.notifyDataSetChanged();
        enableSearhTrip = false;
        enableDiscoverTrip = true;
        ((ProgressActivity) findViewById(R.id.progressFindTrip)).setVisibility(View.VISIBLE);
        ProgressHandler.OnProgressHandlerLoading((ProgressActivity) findViewById(R.id.progressFindTrip));

        loadCountAvailableTrip();
    }

    /**
     * Only the first page (skip 0) hides the list behind the full spinner; later pages keep the
     * list and use the footer progress bar shown by the scroll listener.
     */
    public void refreshDiscoverOffer() {
        if (skipDiscoverTrip == 0) {
            listViewTrip.setVisibility(View.GONE);
            ((ProgressActivity) findViewById(R.id.progressFindTrip)).setVisibility(View.VISIBLE);
            ProgressHandler.OnProgressHandlerLoading((ProgressActivity) findViewById(R.id.progressFindTrip));
        }

        loadDiscoverOfferTrip();
    }

    /**
     * Shows the toolbar, marks the first search as done, makes the result panel visible and fills
     * the list. The detail header is wired only on the first call, so that call's type is the one
     * passed to initDetailTrip.
     */
    private void showTrip(int type) {

        openFilter = false;
        theToolbar.setVisibility(View.VISIBLE);
        firstSearchTrip = false;
        mLayout.setVisibility(View.GONE);
        mLayout.setVisibility(View.VISIBLE);


        if (hasEnableDetail == false)
            initDetailTrip(type, shareRideSchemas);

        huntHelper.setEnableButton();
        populateList(type);

        hasEnableDetail = true;
    }

    /**
     * Binds the "sesuaikan" header views through huntHelper and sets the two notify buttons.
     * "Ingatkan saya" acts only with both ends set; "Mau dong" always calls notifyMeDialog, which
     * makes the same check.
     */
    private void initDetailTrip(final int type, final List<ShareRideSchema> shareRideSchemas) {
        huntHelper.initDetailFindTrip(type, (TextView) findViewById(R.id.textview_sesuaikan_from),
                (TextView) findViewById(R.id.textview_sesuaikan_to),
                (TextView) findViewById(R.id.textview_sesuaikan_date),
                (TextView) findViewById(R.id.textview_sesuaikan_time),
                (LinearLayout) findViewById(R.id.linearLayout_sesuaikan_from),
                (LinearLayout) findViewById(R.id.linearLayout_sesuaikan_to),
                (LinearLayout) findViewById(R.id.linearLayout_sesuaikan_date),
                (LinearLayout) findViewById(R.id.linearLayout_sesuaikan_time),
                (LinearLayout) findViewById(R.id.ll_swap),
                firstSearchTrip,
                (TextView) findViewById(R.id.fab_ingatkan_saya)
                );

        ((TextView) findViewById(R.id.fab_ingatkan_saya)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (huntHelper.hrs.getFrom() != null && huntHelper.hrs.getTo() != null) {
                    notifyMeDialog("Ingatkan saya", shareRideSchemas);

                }
            }
        });

        ((TextView) findViewById(R.id.fab_mau_dong)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyMeDialog("Mau dong", shareRideSchemas);
            }
        });
    }

    /**
     * Logs the step, then, when both ends are set, passes the route as Gson JSON plus an "empty"
     * marker when no trips were found. The tag check stops a second copy of the non-cancelable
     * dialog from opening while one is shown.
     */
    private void notifyMeDialog(String type, List<ShareRideSchema> shareRideSchema) {
        Answers.getInstance().logCustom(new CustomEvent("Request trip").putCustomAttribute("Step", type).putCustomAttribute("Type","link"));
        if (huntHelper.hrs.getFrom() != null && huntHelper.hrs.getTo() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("action", "ingatkan_saya");
            if (shareRideSchema.isEmpty())
                bundle.putString("sizeTrip", "empty");
            bundle.putString("huntRideSchema", (new Gson()).toJson(huntHelper.hrs));
            if (getSupportFragmentManager()
                    .findFragmentByTag("action_bar_frag") == null) {
                getSupportFragmentManager().beginTransaction().addToBackStack(null);
                RecurringHuntRideActivity recurringHuntRideActivity = new RecurringHuntRideActivity().newInstance(NewHuntRideActivity.this);
                recurringHuntRideActivity.setArguments(bundle);
                recurringHuntRideActivity.setCancelable(false);
                recurringHuntRideActivity.show(getSupportFragmentManager(), "action_bar_frag");
            }
        }
    }

    /**
     * Builds the search params from whatever route ends are set, a non-empty dept time, and the
     * filter values when filtering is on, then asks the search presenter.
     */
    private void loadSearchOfferTrip() {
        final Map<String, String> params = new HashMap<>();
        if (huntHelper.hrs.getFrom() != null) {
            params.put("from", huntHelper.hrs.getFrom().getLonLatAsString());
        }

        if (huntHelper.hrs.getTo() != null) {
            params.put("to", huntHelper.hrs.getTo().getLonLatAsString());
        }
        if (huntHelper.hrs.getDeptTime().isEmpty() == false)
            params.put("dept_time", huntHelper.hrs.getDeptTime());

        if (enableFilter) {
            if (huntHelper.getFilterVerification().equals("2")) {
                params.put("verified_only", huntHelper.getFilterVerification());
            }

            if (huntHelper.getFilterVehicle() != null) {
                params.put("vehicle", huntHelper.getFilterVehicle());
            }

            if (huntHelper.getFilterGender() != null) {
                params.put("gender", huntHelper.getFilterGender());
            }
        }

        presenterHuntCariTrip.searchTrip(params);

    }

    /**
     * Marks a page as loading, then builds the discover params: user_id, current_loc once a
     * location fix exists (sent as longitude,latitude), dept_time, the page window and any
     * filters.
     */
    private void loadDiscoverOfferTrip() {
        isLoading = true;
        Map<String, String> params = new HashMap<>();
        params.put("user_id", AuthenticationPreference.getLoggedInUser(context).getId());

        if (defaultLatitude != null || defaultLongitude != null) {
            if (defaultLatitude != 0 || defaultLongitude != 0) {
                params.put("current_loc", defaultLongitude + "," + defaultLatitude);
            }
        }

        // The first discover request chooses today or tomorrow and saves it into hrs, so every
        // later page asks for the same day.
        if (firstTimeDiscoverTrip) {
            if(dateTimeCompare.isAfterNow()) {
                DateTime dateTime = new DateTime(new DateTime()).withTimeAtStartOfDay();
                huntHelper.hrs.setDeptTime(dateTime.toString());
                params.put("dept_time", dateTime.withTimeAtStartOfDay().toString());
            } else {
                DateTime dateTime = new DateTime(new DateTime()).plusDays(1).withTimeAtStartOfDay();
                huntHelper.hrs.setDeptTime(dateTime.toString());
                params.put("dept_time", dateTime.withTimeAtStartOfDay().toString());
            }
        } else {
            params.put("dept_time", huntHelper.hrs.getDeptTime());
        }

        // For example, the third page sends limit "5" and skip "10".
        params.put("limit", limitDiscoverTrip);
        params.put("skip", String.valueOf(skipDiscoverTrip));

        if (enableFilter) {
            if (huntHelper.getFilterVerification().equals("2")) {
                params.put("verified_only", huntHelper.getFilterVerification());
            }

            if (huntHelper.getFilterVehicle() != null) {
                params.put("vehicle", huntHelper.getFilterVehicle());
            }

            if (huntHelper.getFilterGender() != null) {
                params.put("gender", huntHelper.getFilterGender());
            }
        }

        presenterHuntDiscoverTrip.discoverTrip(params);

    }

    /**
     * Starts the list at the screen height, then sets its final height from its rows.
     */
    private void displayMetricListView(ListView listView) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int height = displayMetrics.heightPixels;
        ViewGroup.LayoutParams parms = listView.getLayoutParams();
        parms.height = height;
        setListViewHeightBasedOnChildren(listView);
    }

    @Override
    public void setItemsSearchTrip(Object items) {
        shareRideSchemas.addAll((List<ShareRideSchema>) items);
        adapter.notifyDataSetChanged();
        rideCustomTrip = shareRideSchemas.size();
    }

    @Override
    public void setItemsDiscoverTrip(Object items) {
        this.firstTimeDiscoverTrip = false;

        isLoading = false;
        if (((ArrayList<?>) items).size() < 5) {
            isDone = true;
        }

        shareRideSchemas.addAll((ArrayList<ShareRideSchema>) items);
        adapter.notifyDataSetChanged();
        ((ProgressBar)findViewById(R.id.progressFooter)).setVisibility(View.GONE);
    }

    /**
     * Builds the result view: the expandable hint, the count or "remember" header chosen by which
     * route ends are set, optional sorting, the fare line, the list with its paging listener, and
     * finally hides both spinners.
     */
    public void populateList(int type) {

        if (huntHelper.hrs.getFrom() != null && huntHelper.hrs.getTo() != null) {
            // With both ends set, the "first" item is expanded when countAvailableTrip is zero or
            // less and collapsed otherwise.
            if (countAvailableTrip <= 0) {
                ((ExpandableLayoutItem) findViewById(R.id.first)).show();
            } else {
                ((ExpandableLayoutItem) findViewById(R.id.first)).hide();
            }
        }


        // A positive count selects the count strings, and a null or zero count selects the
        // "remember" strings. Within each group the string names both places, one place or none,
        // according to which ends are set.
        if (rideCustomTrip != null && rideCustomTrip > 0) {
            if (huntHelper.hrs.getFrom() != null && huntHelper.hrs.getTo() != null) {
                ((TextView) findViewById(R.id.text_trip_from_to_count)).setText(
                        getString(R.string.cari_trip_from_to_count_trip, rideCustomTrip, huntHelper.hrs.getFrom().getPlace(), huntHelper.hrs.getTo().getPlace()));
            } else if (huntHelper.hrs.getFrom() != null) {
                ((TextView) findViewById(R.id.text_trip_from_to_count)).setText(
                        getString(R.string.cari_trip_from_count_trip, rideCustomTrip, huntHelper.hrs.getFrom().getPlace()));
            } else if (huntHelper.hrs.getTo() != null) {
                ((TextView) findViewById(R.id.text_trip_from_to_count)).setText(
                        getString(R.string.cari_trip_to_count_trip, rideCustomTrip, huntHelper.hrs.getTo().getPlace()));
            } else if (huntHelper.hrs.getFrom() == null && huntHelper.hrs.getTo() == null) {
                ((TextView) findViewById(R.id.text_trip_from_to_count)).setText(
                        getString(R.string.cari_trip_count_trip, rideCustomTrip));
            }
        } else {
            if (huntHelper.hrs.getFrom() != null && huntHelper.hrs.getTo() != null) {
                ((TextView) findViewById(R.id.text_trip_from_to_count)).setText(
                        getString(R.string.cari_trip_remember_from_to, huntHelper.hrs.getFrom().getPlace(), huntHelper.hrs.getTo().getPlace()));
            } else if (huntHelper.hrs.getFrom() != null) {
                ((TextView) findViewById(R.id.text_trip_from_to_count)).setText(
                        getString(R.string.cari_trip_remember_from, huntHelper.hrs.getFrom().getPlace()));
            } else if (huntHelper.hrs.getTo() != null) {
                ((TextView) findViewById(R.id.text_trip_from_to_count)).setText(
                        getString(R.string.cari_trip_remember_to, huntHelper.hrs.getTo().getPlace()));
            } else {
                ((TextView) findViewById(R.id.text_trip_from_to_count)).setText(
                        getString(R.string.cari_trip_remember));
            }
        }

        if(enableFilter == false) {
            ((LinearLayout) findViewById(R.id.ll_header_info)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.text_trip_from_to_count)).setVisibility(View.VISIBLE);

        }

        // With a filter on, the list is sorted by departure time when the sorting value equals the
        // first entry of array_urut, and by rating when it equals the second; any other value
        // leaves the order unchanged.
        if (enableFilter) {
            if (huntHelper.getFilterSorting().equals(getResources().getStringArray(R.array.array_urut)[0])) {
                Collections.sort(shareRideSchemas, (new ShareRideSchema()).new CustomComparatorDeptTime());
            } else if (huntHelper.getFilterSorting().equals(theToolbar.getResources().getStringArray(R.array.array_urut)[1])) {
                Collections.sort(shareRideSchemas, (new ShareRideSchema()).new CustomComparatorRating());
            }
        }

        ((TextView) findViewById(R.id.text_trip_biaya)).setText(getString(R.string.cari_trip_biaya_trip, fareTrip));

        // An empty result hides the list. Otherwise the list is sized and the scroll listener is
        // attached, replacing any earlier one.
        if (shareRideSchemas.isEmpty()) {
            listViewTrip.setVisibility(View.GONE);
        } else {
            displayMetricListView(listViewTrip);
            listViewTrip.setVisibility(View.VISIBLE);

            nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {

                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY,
                                           int oldScrollX, int oldScrollY) {
                    if (adapter != null)
                        sizeDiscover = adapter.getCount();

                    // diff is how far the last child's bottom lies below the visible bottom. It
                    // reaches 0 exactly when the user has scrolled to the end; for example, a
                    // child bottom of 2400 with a height of 1800 at scrollY 600 gives 0.
                    View view = v.getChildAt(v.getChildCount() - 1);
                    int diff = (view.getBottom() - (v.getHeight() + v.getScrollY()));

                    // Reached the bottom: load the next page of suggested trips
                    if (diff == 0 && !isLoading && !isDone && sizeDiscover > 0) {
                        if (TYPE_TRIP_HUNT == USULAN_TRIP) {
                            float displays;
                            displays = (getResources().getDisplayMetrics().density);
                            // The offset is 42 times the screen density, reduced by 25 at
                            // densities 1, 1.5 and 2. For example, density 2 gives 84 − 25 = 59
                            // px, and density 3 gives 126 px.
                            float move = 42 * displays;

                            if(displays == (float) 1) {
                                move -= 25;
                            } else if (displays == (float) 1.5) {
                                move -= 25;
                            } else if (displays == (float) 2) {
                                move -= 25;
                            }

                            listViewTrip.scrollTo(0,Math.round(move));

                            ((ProgressBar)findViewById(R.id.progressFooter)).setVisibility(View.VISIBLE);
                            // Moves the offset one page forward before requesting it, so the next
                            // request asks for the following five items.
                            skipDiscoverTrip = skipDiscoverTrip + 5;

                            refreshDiscoverOffer();
                        }
                    }
                }
            });

        }

        ((ProgressActivity) findViewById(R.id.progress)).setVisibility(View.GONE);
        ((ProgressActivity) findViewById(R.id.progressFindTrip)).setVisibility(View.GONE);

        if (type == USULAN_TRIP && sizeDiscover > 0) {
            ((ProgressActivity) findViewById(R.id.progressFindTrip)).setVisibility(View.GONE);
        }

    }

    /**
     * Reconnecting the client makes onConnected fire again, which re-reads the last location and
     * updates the default origin data. initGPS only fetches the LocationManager.
     */
    private void setDefaultFromLocation() {
        googleApiClient.disconnect();
        googleApiClient.connect();
        initGPS();
    }

    private void initGoogle() {
        // Create an instance of GoogleAPIClient.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();


        googleApiClient.connect();
    }

    public void initGPS() {
        manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    @NonNull
    private Bundle dataLocation() {
        Bundle bundle = new Bundle();
        if (mLastLocation != null) {
            bundle.putString("type", "request");

            bundle.putDouble("latitude", mLastLocation.getLatitude());
            bundle.putDouble("longitude", mLastLocation.getLongitude());

            // location used for discover requests
            defaultLatitude = mLastLocation.getLatitude();
            defaultLongitude = mLastLocation.getLongitude();

            Intent homeService = new Intent(this, LocationFromService.class);
            homeService.putExtras(bundle);
            startService(homeService);
        }

        return bundle;
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {


        Handler hanlder = new Handler();
        hanlder.postDelayed(new Thread() {
            @Override
            public void run() {
                super.run();
                if (!googleApiClient.isConnected())
                    return;
                mLastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
                dataLocation();
            }

        }, 2000);
    }

    @Override
    public void onConnectionSuspended(int i) {
        googleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (resultCode) {
            case Activity.RESULT_OK:
                if (requestCode == 0) {

                    shareRideSchemas.clear();
                    adapter.notifyDataSetChanged();
                    nestedScrollView.fullScroll(ScrollView.FOCUS_UP);
                    nestedScrollView.scrollTo(0, 0);
                    nestedScrollView.setNestedScrollingEnabled(true);

                    ((ProgressActivity) findViewById(R.id.progress)).setVisibility(View.VISIBLE);
                    ProgressHandler.OnProgressHandlerLoading((ProgressActivity) findViewById(R.id.progress));

                    enableFilter = true;
                    openFilter = false;
                    enableSearhTrip = false;
                    enableDiscoverTrip = true;
                    enableLimitDiscover = true;
                    skipDiscoverTrip = 0;
                    huntHelper.goTodetailFindTrip = true;
                    firstSearchTrip = true;

                    huntHelper.setFilter(data.getExtras().getInt("verificationStatus"), data.getExtras().getString("vehicle"), data.getExtras().getString("gender"), data.getExtras().getString("sortBy"));
                    loadCountAvailableTrip();
                }
                break;

            case Activity.RESULT_CANCELED:

                break;
        }
    }

}
