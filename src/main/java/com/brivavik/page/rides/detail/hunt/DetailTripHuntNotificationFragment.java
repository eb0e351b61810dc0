/*
 * Shows the lounge entries of one hunt ride as a notification list, with pull-to-refresh and an
 * empty state. The ride comes from newInstance, or is rebuilt from its Gson argument in
 * onCreateView. loadRideInfo either filters the ride already held (first load) or fetches it again
 * through ServiceHunt, and the fetch callback feeds the fresh ride into the same filter. loadData
 * keeps lounges whose status is 0 to 6, except 3 and 5, and that carry a share ride; requestFinish
 * then shows either an adapter or the empty view. While the fragment is resumed, a
 * "TJFragmentHuntNotifikasi" broadcast triggers a profile fetch, and a successful fetch reloads
 * the list.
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

import com.google.gson.Gson;
import com.brivavik.R;
import com.brivavik.extension.MyFragment;
import com.brivavik.helper.MyReceiver;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.lib.progress.ProgressActivity;
import com.brivavik.lib.progress.ProgressHandler;
import com.brivavik.lib.receiver.TripDetailReceiver;
import com.brivavik.schema.HuntRideSchema;
import com.brivavik.schema.MyRideSchema;
import com.brivavik.webservice.ServiceHunt;
import com.brivavik.webservice.interfaceHunt.IHuntRide;
import com.brivavik.webservice.interfaceHunt.IProfileHuntRide;

import java.util.ArrayList;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

public class DetailTripHuntNotificationFragment extends MyFragment implements IHuntRide,IProfileHuntRide {

    private Context context;
    private Activity activity;
    private View rootView;
    private HuntRideSchema huntRideSchema;
    private CompositeSubscription subscription;
    /**
     * Static, so every instance of this fragment shares one token; each onCreateView overwrites it
     * with the stored value, which loadHuntRide then sends.
     */
    private static String accessToken;
    private int totalRequest;
    /**
     * Reset to zero at the start of every loadRideInfo call.
     */
    public int requestCount=0;
    /**
     * The filtered lounges handed to the adapter. loadData clears and refills this list in place,
     * so its reference stays stable across reloads.
     */
    public ArrayList<HuntRideSchema.LoungeSchema> loungeSchemas;
    private ProgressActivity progressActivity;
    private ListView listViewNotification;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Reads the ride id and access token from the broadcast extras and requests the ride profile;
     * the result comes back through onSuccessProfileHuntRide or the profile error callbacks below.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context,Intent intent) {
            ServiceHunt.profileHuntRide(activity, DetailTripHuntNotificationFragment.this,
                    intent.getExtras().getString(TripDetailReceiver.KEY_HUNTRIDE_ID),
                    intent.getExtras().getString(TripDetailReceiver.KEY_ACCESS_TOKEN));
        }
    };

    /**
     * Counts the lounges visited by the loop in loadData, so that requestFinish runs once, on the
     * last lounge, whichever filter branch that lounge takes.
     */
    private int tempTtlLounge=0;
    /**
     * Mode values for loadRideInfo: LOAD_FIRST filters the ride already held, and LOAD_REFRESH
     * fetches it again from the server.
     */
    private int LOAD_FIRST=0;
    private int LOAD_REFRESH=1;

    /**
     * The list must be non-empty and its first element must be a HuntRideSchema, or the cast
     * fails. The ride is also stored as JSON in the arguments, because a fragment recreated
     * through the empty constructor has a null field and is rebuilt from that JSON in
     * onCreateView.
     */
    public static DetailTripHuntNotificationFragment newInstance(List<MyRideSchema> huntRide){
        DetailTripHuntNotificationFragment fragment = new DetailTripHuntNotificationFragment();
        fragment.huntRideSchema = (HuntRideSchema)huntRide.get(0);
        Bundle args = new Bundle();
        args.putString("huntRideSchema", new Gson().toJson(fragment.huntRideSchema));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps the activity for receiver registration, service calls and the adapter; the
        // application context is used for toasts and the preference read.
        this.activity=activity;
        this.context=activity.getApplicationContext();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context=context;
    }

    @Override
    public void onResume() {
        // The receiver's debug-unregister flag records whether it is currently registered, so a
        // repeated onResume does not register it twice; onPause clears the flag.
        IntentFilter intent_filter= new IntentFilter("TJFragmentHuntNotifikasi");
        if(!broadcastReceiver.getDebugUnregister()){
            MyReceiver.registerNotExported(activity, broadcastReceiver, intent_filter);
            broadcastReceiver.setDebugUnregister(true);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Unregisters only when the flag says the receiver is registered. Any exception from
        // unregistering is swallowed, so onPause always reaches super.onPause.
        if (broadcastReceiver != null && broadcastReceiver.getDebugUnregister()) {
            try{
                activity.unregisterReceiver(broadcastReceiver);
                broadcastReceiver.setDebugUnregister(false);
            }catch(Exception e){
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
        // Releases the subscription created in onCreateView and passed to ServiceHunt.getHuntRide;
        // a new one is made when the view is rebuilt.
        subscription.unsubscribe();
        super.onDestroyView();
    }

    public DetailTripHuntNotificationFragment(){

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.rides_detail_notification_fragment, null, false);

        subscription = new CompositeSubscription();
        // The field is only null after system recreation, so in that case the ride is parsed back
        // from the JSON that newInstance stored.
        if (huntRideSchema == null && getArguments() != null) {
            huntRideSchema = new Gson().fromJson(getArguments().getString("huntRideSchema"), HuntRideSchema.class);
        }

        accessToken = AuthenticationPreference.getAccessToken(context);

        // initView must run first, because the progress handler, loadRideInfo and the listeners
        // below all use the views it looks up.
        initView();

        ProgressHandler.OnProgressHandlerLoading(progressActivity);

        loadRideInfo(LOAD_FIRST);

        listViewNotification.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Refresh stays enabled when the list has no children; otherwise it is enabled
                // only at the very top. For example, with the first item scrolled to top -20, the
                // swipe is disabled so it doesn't fight the list scroll.
                boolean enable = true;
                if(listViewNotification != null && listViewNotification.getChildCount() > 0){
                    // check if the first item of the list is visible
                    boolean firstItemVisible = listViewNotification.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = listViewNotification.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                swipeRefreshLayout.setEnabled(enable);
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A pull always goes to the network, unlike the first load, which only filters the
                // ride already held.
                loadRideInfo(LOAD_REFRESH);
            }
        });
        return rootView;
    }

    public void initView(){
        progressActivity = (ProgressActivity) rootView.findViewById(R.id.progress);
        listViewNotification=(ListView)rootView.findViewById(R.id.listview);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_blue_bright);
    }

    /**
     * Any type other than LOAD_FIRST is treated as a refresh.
     */
    public void loadRideInfo(int type){
        requestCount=0;
        if (type==LOAD_FIRST){
            loadData();
        }else{
            loadHuntRide();
        }
    }

    /**
     * An empty lounge list sets totalRequest to 0 and calls requestFinish straight away with no
     * items, so the empty state shows. For statuses [1, 3, 6], all with share rides, the loop
     * keeps 1 and 6; on the third pass tempTtlLounge equals 3, and requestFinish builds an adapter
     * of two items.
     */
    public void loadData(){
        if (loungeSchemas==null){
            loungeSchemas = new ArrayList<>();
        }else{
            loungeSchemas.clear();
        }
        if (!huntRideSchema.getLounge().isEmpty()){
            totalRequest=huntRideSchema.getLounge().size();
        } else {
            totalRequest=0;
        }
        if (totalRequest==0){
            // Stops the refresh spinner, which matters when this call came from a pull-to-refresh.
            swipeRefreshLayout.setRefreshing(false);
            requestFinish();
        }
        tempTtlLounge=0;
        for (int i=0;i<huntRideSchema.getLounge().size();i++){
            tempTtlLounge++;
            if (huntRideSchema.getLounge().get(i).getStatus()>=0
                    && huntRideSchema.getLounge().get(i).getStatus()<=6
                    && huntRideSchema.getLounge().get(i).getStatus()!=3
                    && huntRideSchema.getLounge().get(i).getStatus()!=5){

                // A lounge with an accepted status but no share ride is dropped, because the
                // adapter needs the share ride to show anything.
                if (huntRideSchema.getLounge().get(i).getShareride()!=null){
                    loungeSchemas.add(huntRideSchema.getLounge().get(i));
                }

                if (tempTtlLounge==huntRideSchema.getLounge().size()){
                    swipeRefreshLayout.setRefreshing(false);
                    requestFinish();
                }
            }else{
                if (tempTtlLounge==huntRideSchema.getLounge().size()){
                    swipeRefreshLayout.setRefreshing(false);
                    requestFinish();
                }
            }
        }
    }

    private void loadHuntRide() {
        ServiceHunt.getHuntRide(activity, this,
                subscription, huntRideSchema.getId(), accessToken);
    }

    /**
     * Shows exactly one of the two views: the progress view with the empty-notification message,
     * or the list with a new adapter on every call.
     */
    private void requestFinish(){
        if (loungeSchemas.isEmpty()){
            listViewNotification.setVisibility(View.GONE);
            progressActivity.setVisibility(View.VISIBLE);
            ProgressHandler.OnProgressHandlerEmptyOrError(
                    activity, progressActivity,
                    activity.getResources().getDrawable(R.drawable.ic_notification),
                    getString(R.string.trip_notification_title_emtpy),
                    getString(R.string.trip_notification_emtpy));
        }else if(!loungeSchemas.isEmpty()){
            listViewNotification.setVisibility(View.VISIBLE);
            progressActivity.setVisibility(View.GONE);
            DetailTripHuntNotificationAdapter adapter = new DetailTripHuntNotificationAdapter(activity,huntRideSchema,loungeSchemas);
            listViewNotification.setAdapter(adapter);

        }
    }

    //Hunt Ride
    @Override
    public void onSuccessGetHuntRide(HuntRideSchema huntRide) {
        // The refetched ride replaces the one held and is filtered again. loadData is called
        // directly, so requestCount is not reset here.
        huntRideSchema = huntRide;
        loadData();
    }

    @Override
    public void onErrorGetHuntRide(String reason) {
        // Only stops the spinner and shows the server's reason; the list keeps the entries from
        // the last successful load.
        swipeRefreshLayout.setRefreshing(false);
        Toast.makeText(context,reason,Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFailureGetHuntRide() {
        swipeRefreshLayout.setRefreshing(false);
        Toast.makeText(context,R.string.failure_connection_empty_data,Toast.LENGTH_LONG).show();
    }

    //Profile
    @Override
    public void onSuccessProfileHuntRide(HuntRideSchema huntRide,String profileId) {
        // A profile result replaces the ride and rebuilds the list as a first load, with no extra
        // network request.
        huntRideSchema = huntRide;
        loadRideInfo(LOAD_FIRST);
    }

    @Override
    public void onErrorProfileHuntRide(String reason) {
        // Profile errors only show a toast; the refresh spinner and the list are left as they are.
        Toast.makeText(context,reason,Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFailureProfileHuntRide() {
        Toast.makeText(context,R.string.failure_connection_empty_data,Toast.LENGTH_LONG).show();
    }
}
