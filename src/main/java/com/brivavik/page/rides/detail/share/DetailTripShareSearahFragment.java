/*
 * Shows the rides that match one shared ride, and keeps the host tab's match count and badge in
 * step with that list. newInstance stores the shared ride in static fields before the view exists.
 * onCreateView then shows a loading state and starts the first fetch. Later fetches come from
 * swipe-to-refresh or from a "TJFragmentShareSearah" broadcast, and each one goes through
 * ServiceOffer. The reply arrives through one of the three ISearahShareRide callbacks, and every
 * callback stops the refresh spinner and ends in populateList. populateList pushes the count to
 * the DetailTripTabShare host and chooses between the empty state and the list.
 */
package com.brivavik.page.rides.detail.share;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.brivavik.R;
import com.brivavik.extension.MyFragment;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.lib.progress.ProgressActivity;
import com.brivavik.lib.progress.ProgressHandler;
import com.brivavik.lib.receiver.TripDetailReceiver;
import com.brivavik.schema.HuntRideSchema;
import com.brivavik.schema.MyRideSchema;
import com.brivavik.schema.ShareRideSchema;
import com.brivavik.webservice.ServiceOffer;
import com.brivavik.webservice.interfaceShare.ISearahShareRide;

import java.util.ArrayList;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

public class DetailTripShareSearahFragment extends MyFragment implements ISearahShareRide {
    /**
     * Static, so it is shared by every instance and the latest newInstance call wins. It is sent
     * with every fetch.
     */
    private static String shareride_id;
    /**
     * The adapter receives it, and its onboard list decides which tab gets the badge.
     */
    private static ShareRideSchema shareRideSchema;
    private View rootView;
    /**
     * Set only in onAttach(Activity). onResume, onPause, fetchData and populateList all
     * dereference it.
     */
    private Activity activity;
    private Context context;

    private ProgressActivity progressActivity;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView listViewSearah;

    private DetailTripShareSearahAdapter adapter;
    /**
     * Reused between fetches: a success clears and refills it rather than replacing it, so errors
     * leave the last results in place.
     */
    private List<MyRideSchema> huntRideSchemas;

    private String accessToken;

    /**
     * A new one is created in every onCreateView, passed to every fetch, and unsubscribed in
     * onDestroyView.
     */
    private CompositeSubscription subscription;

    /**
     * Reads only the first element and casts it. An empty list throws IndexOutOfBoundsException,
     * and an element that is not a ShareRideSchema throws ClassCastException. Nothing is put in
     * fragment arguments.
     */
    public static DetailTripShareSearahFragment newInstance(List<MyRideSchema> schema) {
        DetailTripShareSearahFragment fragment = new DetailTripShareSearahFragment();
        shareRideSchema = (ShareRideSchema) schema.get(0);
        shareride_id = shareRideSchema.getId();
        return fragment;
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
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        this.context = activity.getApplicationContext();
    }

    /**
     * Overwrites whatever the Activity overload stored, so when both overloads run, the last one
     * decides which context is used for toasts.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The receiver's debug-unregister flag serves as a "registered" marker, so repeated
        // resumes never register the receiver twice.
        IntentFilter updateListApp = new IntentFilter("TJFragmentShareSearah");
        if (!broadcastReceiver.getDebugUnregister()) {
            activity.registerReceiver(broadcastReceiver, updateListApp);
            broadcastReceiver.setDebugUnregister(true);
        }
    }

    @Override
    public void onPause() {
        // The flag is cleared only after unregisterReceiver returns normally. Any exception is
        // swallowed and leaves the flag set.
        if (broadcastReceiver != null && broadcastReceiver.getDebugUnregister()) {
            try {
                activity.unregisterReceiver(broadcastReceiver);
                broadcastReceiver.setDebugUnregister(false);
            } catch (Exception e) {
            }
        }

        super.onPause();
    }

    @Override
    public void onDestroyView() {
        subscription.unsubscribe();
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.rides_detail_searah_fragment, null, false);

        subscription = new CompositeSubscription();

        accessToken = AuthenticationPreference.getAccessToken(getContext());

        initView();

        // Loading is shown before the id check. With a null or empty id, no fetch starts here and
        // the loading state stays until a refresh or broadcast triggers one.
        ProgressHandler.OnProgressHandlerLoading(progressActivity);
        if (shareride_id != null && !shareride_id.equals("")) {
            fetchData();
        }

        listViewSearah.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                boolean enable = true;
                // With no child views, refresh stays enabled. Otherwise it is enabled only at the
                // very top: if row 0 is first but scrolled to a top of -20, pulling is disabled so
                // the gesture scrolls the list instead.
                if (listViewSearah != null && listViewSearah.getChildCount() > 0) {
                    // check if the first item of the list is visible
                    boolean firstItemVisible = listViewSearah.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = listViewSearah.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                swipeRefreshLayout.setEnabled(enable);
            }
        });

        // Unlike the first load, this path does not check the id before fetching.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchData();
            }
        });

        return rootView;
    }

    private void initView() {

        progressActivity = (ProgressActivity) rootView.findViewById(R.id.progress);
        listViewSearah = (ListView) rootView.findViewById(R.id.listView);

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_blue_bright);

    }

    private void fetchData() {
        // Every trigger ends here. The result comes back asynchronously through this fragment's
        // ISearahShareRide callbacks.
        ServiceOffer.searahShareRide(activity, this, subscription, shareride_id, accessToken);
    }

    @Override
    public void onSuccessSearah(List<HuntRideSchema> huntRideSchemas) {

        // The list is created lazily on the first success and otherwise emptied, so duplicates
        // from earlier fetches never pile up.
        if (this.huntRideSchemas == null) {
            this.huntRideSchemas = new ArrayList<MyRideSchema>();
        } else {
            this.huntRideSchemas.clear();
        }
        for (HuntRideSchema huntRideSchema : huntRideSchemas) {
            // HuntRideSchema elements go into a List<MyRideSchema>, which compiles only because
            // HuntRideSchema is a MyRideSchema subtype.
            this.huntRideSchemas.add(huntRideSchema);
        }
        swipeRefreshLayout.setRefreshing(false);

        populateList();
    }

    @Override
    public void onErrorSearah(String message) {
        // After an error, populateList redraws from whatever the list already holds, which is
        // empty before the first success.
        swipeRefreshLayout.setRefreshing(false);
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        populateList();
    }

    @Override
    public void onFailureSearah() {
        swipeRefreshLayout.setRefreshing(false);
        populateList();
    }

    /**
     * Requires the host activity to be a DetailTripTabShare, because of the casts. It runs after
     * every fetch outcome, including errors.
     */
    public void populateList() {

        if (huntRideSchemas == null) {
            huntRideSchemas = new ArrayList<MyRideSchema>();
        }

        ((DetailTripTabShare) getActivity()).countMatch = huntRideSchemas.size();
        Bundle bundle = new Bundle();
        bundle.putString(TripDetailReceiver.KEY_ACTION_SHARE, DetailTripTabShare.OFFER_COUNT_MATCH);
        // The count is written to the host first and then announced through TripDetailReceiver, so
        // the receiver side can read the updated countMatch.
        TripDetailReceiver.shareRincian(activity.getApplicationContext(), bundle);

        if (huntRideSchemas.isEmpty()) {
            listViewSearah.setVisibility(View.GONE); // untuk menghilangkan viewListHunt
            progressActivity.setVisibility(View.VISIBLE);// untuk menampilkan viewEmpty
            ProgressHandler.OnProgressHandlerEmptyOrError(activity, progressActivity,
                    getResources().getDrawable(R.drawable.ic_searah), getString(R.string.trip_searah_title_hunt_empty), getString(R.string.trip_searah_hunt_empty));
        } else {
            listViewSearah.setVisibility(View.VISIBLE);// untuk menampilkan viewListHunt
            progressActivity.setVisibility(View.GONE); // untuk menghilangkan viewEmpty
            // A fresh adapter is built on every call rather than notifying an existing one.
            adapter = new DetailTripShareSearahAdapter(activity, shareRideSchema, huntRideSchemas);
            listViewSearah.setAdapter(adapter);

            // The badge shows adapter.getCount() as a double on tab index 3 when anyone is
            // onboard, otherwise on index 2. For example, with one onboard rider and 5 matches,
            // tab 3 shows 5.
            if (shareRideSchema.getOnboard().size() > 0) {
                ((DetailTripTabShare) getActivity()).updateBadgeTab((double) adapter.getCount(), ((DetailTripTabShare) getActivity()).tabs,
                        ((DetailTripTabShare) getActivity()).tab, getResources().getDrawable(R.drawable.ic_trip_tab_steer), 3);
            } else {
                ((DetailTripTabShare) getActivity()).updateBadgeTab((double) adapter.getCount(), ((DetailTripTabShare) getActivity()).tabs,
                        ((DetailTripTabShare) getActivity()).tab, getResources().getDrawable(R.drawable.ic_trip_tab_steer), 2);
            }
        }
    }

    /**
     * Created with the fragment, so it is never null in onResume. Any broadcast that matches its
     * filter triggers a refetch.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            fetchData();
        }
    };
}
