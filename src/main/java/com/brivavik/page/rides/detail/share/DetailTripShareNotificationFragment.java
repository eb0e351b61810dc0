/*
 * Shows the notifications for one shared ride. The ride's lounge entries are filtered by status
 * into loungeSchemas, and that list is handed to DetailTripShareNotificationAdapter. The
 * ShareRideSchema comes from newInstance or, when that field is null, from the Gson JSON kept in
 * the arguments. Two paths replace the schema and rerun loadData: pull-to-refresh goes through
 * PresenterShareRide and then setItemShareRide and viewSuccessShareRide, while the
 * TJFragmentShareNotifikasi broadcast calls ServiceOffer.profileShareRide, which answers in
 * onSuccessProfileShareRide. loadData and requestFinish use the views found in initView and the
 * progress view found in showProgress.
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

import com.google.gson.Gson;
import com.brivavik.R;
import com.brivavik.extension.MyFragment;
import com.brivavik.helper.MyReceiver;
import com.brivavik.lib.progress.ProgressActivity;
import com.brivavik.lib.progress.ProgressHandler;
import com.brivavik.presenter.rides.detail.share.PresenterShareRide;
import com.brivavik.schema.MyRideSchema;
import com.brivavik.schema.ShareRideSchema;
import com.brivavik.webservice.ServiceOffer;
import com.brivavik.webservice.interfaceShare.IProfileShareRide;
import com.brivavik.webservice.interfaceView.rides.detail.share.IViewShareRide;

import java.util.ArrayList;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

public class DetailTripShareNotificationFragment extends MyFragment
        implements IProfileShareRide, IViewShareRide {
    private Activity activity;
    private Context context;
    private ShareRideSchema shareRideSchema = null;
    /**
     * The filtered lounge entries shown in the list. The list is created on the first load and
     * cleared on later ones, so each new adapter receives the same list object.
     */
    public ArrayList<ShareRideSchema.LoungeSchema> loungeSchemas;

    private PresenterShareRide presenterShareRide;
    /**
     * Holds the presenter's requests. It is created in onCreateView and unsubscribed in
     * onDestroyView.
     */
    private CompositeSubscription subscription;

    private ProgressActivity progressActivity;
    private ListView listViewNotification;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View rootView;

    /**
     * Reloads the shared ride when the broadcast arrives. The intent's extras must carry
     * shareride_id and accessToken. The answer comes back through onSuccessProfileShareRide,
     * onErrorProfileShareRide or onFailureProfileShareRide.
     */
    BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ServiceOffer.profileShareRide(activity, DetailTripShareNotificationFragment.this,
                    intent.getExtras().getString("shareride_id"),
                    intent.getExtras().getString("accessToken"));
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // Toasts use the application context kept here. The Context overload below can then
        // replace it with the context it is given.
        this.context = activity.getApplicationContext();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter=new IntentFilter("TJFragmentShareNotifikasi");
        // The receiver's debug-unregister flag marks whether the receiver is registered.
        // Registering is skipped while the flag is set, and onPause clears it after unregistering.
        if(!broadcastReceiver.getDebugUnregister()){
            MyReceiver.registerNotExported(activity, broadcastReceiver, intentFilter);
            broadcastReceiver.setDebugUnregister(true);
        }
    }

    @Override
    public void onPause() {
        // The receiver is unregistered only when the flag says it is registered. The flag is
        // cleared only after unregisterReceiver returns normally.
        if(broadcastReceiver!=null && broadcastReceiver.getDebugUnregister()){
            try {
                activity.unregisterReceiver(broadcastReceiver);
                broadcastReceiver.setDebugUnregister(false);
            } catch (Exception e) {

            }

        }
        super.onPause();
    }


    /**
     * Takes the first list element and casts it, so the list must be non-empty and its first item
     * must be a ShareRideSchema. The schema is also stored as JSON in the arguments, so a
     * recreated fragment can rebuild it in onCreateView.
     */
    public static DetailTripShareNotificationFragment newInstance(List<MyRideSchema> shareRideSchemas) {
        DetailTripShareNotificationFragment fragment = new DetailTripShareNotificationFragment();
        fragment.shareRideSchema = (ShareRideSchema) shareRideSchemas.get(0);
        Bundle args = new Bundle();
        args.putString("shareRideSchema", new Gson().toJson(fragment.shareRideSchema));
        fragment.setArguments(args);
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
    public void onDestroyView() {
        // subscription is assigned in onCreateView, so this relies on a view having been created.
        subscription.unsubscribe();
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.rides_detail_notification_fragment, null, false);
        subscription = new CompositeSubscription();
        // The field is set only when the fragment was built through newInstance. A fragment that
        // the system recreates has it null and restores it from the JSON argument.
        if (shareRideSchema == null && getArguments() != null) {
            shareRideSchema = new Gson().fromJson(getArguments().getString("shareRideSchema"), ShareRideSchema.class);
        }
        presenterShareRide = new PresenterShareRide(activity, this, false);
        // loadData touches swipeRefreshLayout and, through requestFinish, listViewNotification and
        // progressActivity, so those must already be assigned here.
        loadData();

        listViewNotification.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is enabled only while the list sits at its very top, meaning
                // first visible position 0 and the first child's top at 0. With no children,
                // enable stays true.
                boolean enable = true;
                if (listViewNotification != null && listViewNotification.getChildCount() > 0) {
                    boolean firstItemVisible = listViewNotification.getFirstVisiblePosition() == 0;
                    boolean topOfFirstItemVisible = listViewNotification.getChildAt(0).getTop() == 0;
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                swipeRefreshLayout.setEnabled(enable);
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Asks the presenter for the ride by the current schema id. On success,
                // setItemShareRide stores the new schema and viewSuccessShareRide rebuilds the
                // list.
                loadShareRide();
            }
        });
        return rootView;
    }

    @Override
    public void initView() {
        listViewNotification = (ListView) rootView.findViewById(R.id.listview);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_blue_bright);
    }

    @Override
    public void showProgress() {
        // progressActivity is first looked up here, and requestFinish also uses this field, so it
        // must be assigned before a load finishes.
        progressActivity = (ProgressActivity) rootView.findViewById(R.id.progress);
        progressActivity.setVisibility(View.VISIBLE);
        ProgressHandler.OnProgressHandlerLoading(progressActivity);
    }

    @Override
    public void hideProgress() {
        progressActivity.setVisibility(View.GONE);
    }


    /*
     * REQUESTING SHARERIDE VIA PRESENTER
     */
    private void loadShareRide() {
        presenterShareRide.requestShareRide(shareRideSchema.getId(), subscription);
    }

    @Override
    public void setItemShareRide(Object objectShareRide) {
        // The presenter must deliver a ShareRideSchema, or the cast fails. The list is rebuilt
        // only afterwards, in viewSuccessShareRide.
        this.shareRideSchema = (ShareRideSchema) objectShareRide;
    }

    @Override
    public void viewSuccessShareRide() {
        loadData();
    }

    @Override
    public void viewErrorShareRide(String message) {
        // Stops the refresh spinner. The list already shown stays unchanged.
        swipeRefreshLayout.setRefreshing(false);
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void viewFailureShareRide() {
        swipeRefreshLayout.setRefreshing(false);
    }

    /*=== END REQUESTING ===*/

    private int totalRequest = 0;
    private int tempTtlLounge = 0;
    public void
    loadData() {
        if (loungeSchemas == null) {
            loungeSchemas = new ArrayList<>();
        } else {
            loungeSchemas.clear();
        }
        // getLounge must be non-null, and its size sets how many entries the loop walks.
        if (!shareRideSchema.getLounge().isEmpty()) {
            totalRequest = shareRideSchema.getLounge().size();
        } else {
            totalRequest = 0;
        }
        // With no lounge entries the loop does nothing, so the spinner is stopped and the empty
        // state is shown here.
        if(totalRequest==0){
            swipeRefreshLayout.setRefreshing(false);
            requestFinish();
        }
        // tempTtlLounge counts the entries walked, and requestFinish runs when it reaches
        // totalRequest on the last pass. For example, with statuses [1, 4, 6], entries 1 and 3 are
        // kept if their huntride is non-null, entry 2 is dropped, and requestFinish runs once, on
        // pass 3, whichever branch that pass takes.
        tempTtlLounge = 0;
        for (int i = 0; i < (totalRequest); i++) {
                tempTtlLounge++;

                // keep lounge entries with status 0..6, except 2 and 4
                if (shareRideSchema.getLounge().get(i).getStatus()>=0 &&
                        shareRideSchema.getLounge().get(i).getStatus()<= 6 &&
                        shareRideSchema.getLounge().get(i).getStatus()!= 2 &&
                        shareRideSchema.getLounge().get(i).getStatus()!= 4) {
                    // An entry that passes the status check is still dropped when its huntride is
                    // null.
                    if (shareRideSchema.getLounge().get(i).getHuntride() != null) {
                        loungeSchemas.add(shareRideSchema.getLounge().get(i));
                    }
                    if (tempTtlLounge == totalRequest) {
                        swipeRefreshLayout.setRefreshing(false);
                        requestFinish();
                    }
                }else {
                    if (tempTtlLounge == totalRequest) {
                        swipeRefreshLayout.setRefreshing(false);
                        requestFinish();
                    }
                }
        }
    }

    private void requestFinish() {
        // If nothing survives the filter, the progress view shows the empty-notification state.
        // Otherwise a new adapter over the schema and the filtered list replaces any earlier
        // adapter.
        if (loungeSchemas.isEmpty()) {
            listViewNotification.setVisibility(View.GONE);
            progressActivity.setVisibility(View.VISIBLE);
            ProgressHandler
                    .OnProgressHandlerEmptyOrError(
                            activity,
                            progressActivity,
                            getResources().getDrawable(R.drawable.ic_notification),
                            getString(R.string.trip_notification_title_emtpy),
                            getString(R.string.trip_notification_emtpy)
                    );
        } else {
            listViewNotification.setVisibility(View.VISIBLE);
            progressActivity.setVisibility(View.GONE);
            DetailTripShareNotificationAdapter adapter = new DetailTripShareNotificationAdapter(activity, shareRideSchema, loungeSchemas);
            listViewNotification.setAdapter(adapter);
        }
    }

    @Override
    public void onSuccessProfileShareRide(ShareRideSchema schema, String message) {
        // Replaces the schema with the broadcast-triggered result and rebuilds the list from it.
        this.shareRideSchema=schema;
        loadData();
    }

    @Override
    public void onErrorProfileShareRide(String message) {
        // Errors only show a toast, and the list keeps its current contents.
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFailureProfileShareRide() {
        Toast.makeText(context, R.string.failure_connection_empty_data, Toast.LENGTH_LONG).show();
    }
}
