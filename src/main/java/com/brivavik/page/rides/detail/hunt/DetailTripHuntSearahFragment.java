/*
 * Shows the rides that match one hunt ride, fetched from ServiceHunt, in a swipe-to-refresh list.
 * newInstance stores the hunt ride and its id in static fields, and onCreateView shows a loading
 * state and starts the first fetch. Results come back through the ISearahHuntRide callbacks, which
 * all end in populateList. populateList updates the badge count on the host DetailTripTabHunt
 * activity, broadcasts the change, and then shows either an empty state or the adapter. A fetch is
 * also started by a swipe-to-refresh and by any "TJFragmentHuntSearah" broadcast while the
 * fragment is resumed.
 */
package com.brivavik.page.rides.detail.hunt;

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
import com.brivavik.webservice.ServiceHunt;
import com.brivavik.webservice.interfaceHunt.ISearahHuntRide;

import java.util.ArrayList;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

public class DetailTripHuntSearahFragment extends MyFragment implements ISearahHuntRide {
    /**
     * These fields are static, so all instances share them and the latest newInstance call decides
     * what every instance fetches and shows.
     */
    private static String huntride_id;
    private String accessToken;
    private ProgressActivity progressActivity;
    private static HuntRideSchema huntRideSchema;
    private Activity activity;
    private Context context;
    private List<MyRideSchema> shareRideSchemas;
    private ListView listViewSearah;
    private DetailTripHuntSearahAdapter adapter;
    private CompositeSubscription subscription;
    private View rootView;
    private ShareRideSchema shareRide;
    private SwipeRefreshLayout swipeRefreshLayout;

    List<MyRideSchema> shareRideSchemaList = new ArrayList<>();

    public static DetailTripHuntSearahFragment newInstance(List<MyRideSchema> myRideSchema){
        DetailTripHuntSearahFragment detailTripHuntSearahFragment = new DetailTripHuntSearahFragment();
        // Precondition: the list is non-empty and its first element is a HuntRideSchema; otherwise
        // this line throws.
        huntRideSchema = (HuntRideSchema)myRideSchema.get(0);
        huntride_id = huntRideSchema.getId();
        return detailTripHuntSearahFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity stored here is used to register the receiver, to call the service and to
        // build the adapter and empty state.
        this.activity = activity;
        this.context = this.activity.getApplicationContext();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This context is later used to read the access token and to show error toasts.
        this.context = context;
    }

    @Override
    public void onResume() {
        IntentFilter intetIntentFilter = new IntentFilter("TJFragmentHuntSearah");
        // The receiver's debug-unregister flag doubles as a "registered" marker, so resuming twice
        // never registers it twice; onPause clears it.
        if (!broadcastReceiver.getDebugUnregister()) {
            activity.registerReceiver(broadcastReceiver, intetIntentFilter);
            broadcastReceiver.setDebugUnregister(true);
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        if(broadcastReceiver != null) {
            if (broadcastReceiver.getDebugUnregister()) {
                try {
                    // Exceptions are swallowed here, so a receiver that is already unregistered
                    // does not crash the pause.
                    activity.unregisterReceiver(broadcastReceiver);
                    broadcastReceiver.setDebugUnregister(false);
                } catch (Exception e) {
                    // do nothing
                }
            }
        }

        super.onPause();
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
        // Releases the composite subscription that fetchData handed to the service while this view
        // existed.
        subscription.unsubscribe();
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.rides_detail_searah_fragment, null, false);
        subscription = new CompositeSubscription();
        // The token must be read before fetchData, which passes it to the service.
        accessToken = AuthenticationPreference.getAccessToken(context);
        initView();
        // The loading state stays on screen until a callback reaches populateList.
        ProgressHandler.OnProgressHandlerLoading(progressActivity);

        // With a null or empty id no request is sent and the loading state remains; a
        // swipe-to-refresh still calls fetchData.
        if(huntride_id != null && !huntride_id.equals("")){
            fetchData();
        }

        listViewSearah.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                boolean enable = true;
                // Refresh is allowed only when the list is scrolled fully to the top; an empty
                // list leaves it enabled.
                if(listViewSearah != null && listViewSearah.getChildCount() > 0){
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

        this.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Every callback path turns the refresh spinner off again.
                fetchData();
            }
        });
        return rootView;
    }

    private void initView() {
        this.progressActivity = (ProgressActivity)rootView.findViewById(R.id.progress);
        this.listViewSearah = (ListView)rootView.findViewById(R.id.listView);
        this.swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        this.swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_blue_bright);
    }

    private void fetchData() {
        // Results arrive in onSuccessSearah, onErrorSearah or onFailureSearah on this fragment.
        ServiceHunt.searahHuntRide(activity, this, subscription, huntride_id, accessToken);
    }

    //Populate data to Output Rendering
    public void populateList() {
        // This covers an error or failure that arrives before any success.
        if(shareRideSchemas == null) shareRideSchemas = new ArrayList<>();

        //SET count badges
        ((DetailTripTabHunt)getActivity()).countMatch = shareRideSchemas.size();

        //UPDATE badge for HUNT
        Bundle bundle = new Bundle();
        // The host activity must be a DetailTripTabHunt; countMatch is set and the
        // HUNT_COUNT_MATCH action is broadcast even when the list is empty, so the badge can drop
        // to 0.
        bundle.putString(TripDetailReceiver.KEY_ACTION_SHARE, DetailTripTabHunt.HUNT_COUNT_MATCH);
        TripDetailReceiver.huntRincian(activity.getApplicationContext(), bundle);

        // For an empty list the progress view shows the empty icon and texts instead of the list.
        if(shareRideSchemas.isEmpty()) {
            listViewSearah.setVisibility(View.GONE);
            progressActivity.setVisibility(View.VISIBLE);
            ProgressHandler.OnProgressHandlerEmptyOrError(activity, progressActivity, activity.getResources().getDrawable(R.drawable.ic_searah), activity.getString(R.string.trip_searah_title_empty), activity.getString(R.string.trip_searah_empty));
        }else{
            listViewSearah.setVisibility(View.VISIBLE);
            progressActivity.setVisibility(View.GONE);
            // A new adapter is built on each populate, so the list always reflects the current
            // contents of shareRideSchemas.
            adapter = new DetailTripHuntSearahAdapter(activity, huntRideSchema, shareRideSchemas);
            listViewSearah.setAdapter(adapter);

            //count badge this tabs
            ((DetailTripTabHunt)getActivity()).updateBadgeTab((double)adapter.getCount(),((DetailTripTabHunt)getActivity()).tabs, ((DetailTripTabHunt)getActivity()).tab, getResources().getDrawable(R.drawable.ic_trip_tab_seat), 2);
        }

    }

    @Override
    public void onSuccessSearah(List<ShareRideSchema> shareRideSchemas) {
        // Old results are cleared before copying, so a refresh replaces them: 3 results followed
        // by a response of 2 leaves 2.
        if(this.shareRideSchemas == null){
            this.shareRideSchemas = new ArrayList<>();
        }else{
            this.shareRideSchemas.clear();
        }

        for (ShareRideSchema sr:shareRideSchemas) {
            this.shareRideSchemas.add(sr);

        }
        swipeRefreshLayout.setRefreshing(false);
        populateList();
    }

    @Override
    public void onErrorSearah(String messages) {
        swipeRefreshLayout.setRefreshing(false);
        // On error the previous results stay, and populateList re-renders them after the toast.
        Toast.makeText(context,messages, Toast.LENGTH_LONG).show();
        populateList();
    }

    @Override
    public void onFailureSearah() {
        swipeRefreshLayout.setRefreshing(false);
        // A failure re-renders whatever results are already held, without a message.
        populateList();
    }

    /**
     * Any intent matching the filter registered in onResume triggers a new fetch.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            fetchData();
        }
    };
}
