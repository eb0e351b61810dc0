/*
 * Loads the user's finished hunt rides and then their finished share rides into one list, sorted
 * in reverse natural order, with pull-to-refresh and deletion by row. Each load is a chain:
 * fetchData asks for hunt rides, and every hunt-ride outcome resets myRideSchemas and calls
 * fetchShareRides. Every share-ride outcome then stops the refresh spinner and shows either the
 * list or an empty or error panel. A receiver registered from onStart reloads when a trip
 * finishes, or deletes the row that a broadcast names. The delete's outcome comes back through
 * onSuccess, onError or onFailure, and each of these closes the loading dialog md.
 */
package com.brivavik.page.mytrip;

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

import com.afollestad.materialdialogs.MaterialDialog;
import com.brivavik.R;
import com.brivavik.extension.MyFragment;
import com.brivavik.helper.MyMaterialDialog;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.lib.progress.ProgressActivity;
import com.brivavik.lib.progress.ProgressHandler;
import com.brivavik.lib.receiver.TripReceiver;
import com.brivavik.page.DashboardTab;
import com.brivavik.schema.HuntRideSchema;
import com.brivavik.schema.MyRideSchema;
import com.brivavik.schema.ShareRideSchema;
import com.brivavik.webservice.ServiceGlobal;
import com.brivavik.webservice.interfaceGlobal.IShowMyTripHuntRide;
import com.brivavik.webservice.interfaceGlobal.IShowMyTripShareRide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The "finished" tab of MyTripActivity: the user's completed hunt and share rides, newest first.
 * Like the active tab it loads the hunt rides first and then the share rides. Its rows ask for a
 * delete through the "TJFragmentMyTripSelesai" broadcast, which carries only the row position.
 */
public class MyTripSelesaiFragment extends MyFragment implements MyTripActivity.IDeleteTrip, IShowMyTripHuntRide, IShowMyTripShareRide {
    private Context context;
    private MyTripActivity act;
    private ProgressActivity progressActivity;
    private ListView listViewTripSelesai;
    private SwipeRefreshLayout swipeRefreshLayout;
    private MyTripSelesaiAdapter adapter;
    private MaterialDialog md;
    /**
     * The user id from the activity's "_id" extra. When it is empty, nothing is fetched when the
     * view is created.
     */
    private String _id;
    /**
     * Holds hunt and share rides together and is the same list the adapter shows, so row positions
     * index it and a removal here plus notifyDataSetChanged updates the screen.
     */
    private List<MyRideSchema> myRideSchemas = new ArrayList<>();

    public static MyTripSelesaiFragment newInstance() {
        return new MyTripSelesaiFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        act = (MyTripActivity) activity;
        context = activity.getApplicationContext();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.profile_mytrip_fragment_aktif, container, false);
        _id = act.getIntent().getExtras().getString("_id", "");

        progressActivity = (ProgressActivity) v.findViewById(R.id.progress);
        listViewTripSelesai = (ListView) v.findViewById(R.id.listView);
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_red_light,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_blue_bright
        );

        // The loading panel stays until a share-ride outcome replaces it. With an empty _id no
        // load starts, so it stays.
        ProgressHandler.OnProgressHandlerLoading(progressActivity);

        if (!_id.equals("")) {
            fetchData();
        }

        listViewTripSelesai.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                boolean enable = true;
                // Pull-to-refresh works only when the list sits at its very top, with the first
                // row visible and its top at 0. With no rows drawn it stays enabled.
                if (listViewTripSelesai.getChildCount() > 0) {
                    enable = listViewTripSelesai.getFirstVisiblePosition() == 0
                            && listViewTripSelesai.getChildAt(0).getTop() == 0;
                }
                swipeRefreshLayout.setEnabled(enable);
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchData();
            }
        });

        return v;
    }

    @Override
    public String getTagText() {
        return null;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    private void fetchData() {
        // The hunt-ride answer comes back through one of the three hunt-ride callbacks below, and
        // each of them goes on to fetchShareRides.
        ServiceGlobal.myTripSelesaiHuntRide(act, this, DashboardTab.compositeSubscription, _id, AuthenticationPreference.getAccessToken(context));
    }

    private void fetchShareRides() {
        ServiceGlobal.myTripSelesai(act, this, DashboardTab.compositeSubscription, _id, AuthenticationPreference.getAccessToken(context));
    }

    @Override
    public void onStart() {
        super.onStart();
        // The receiver's flag records whether it is registered, so a second onStart does not
        // register it again. It stays registered until onDestroy, not just until onStop.
        if (!broadcastReceiver.getDebugUnregister()) {
            broadcastReceiver.setDebugUnregister(true);
            act.registerReceiver(broadcastReceiver, new IntentFilter(TripReceiver.FRAGMENT_MYTRIP_SELESAI));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (md != null) {
            md.dismiss();
        }
        if (broadcastReceiver.getDebugUnregister()) {
            try {
                act.unregisterReceiver(broadcastReceiver);
                broadcastReceiver.setDebugUnregister(false);
            } catch (Exception e) {
            }
        }
    }

    /**
     * FINISH_TRIP reloads the list. A broadcast without an action key is a delete request from a
     * row: its "position" is the row in myRideSchemas, which also backs the adapter.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getExtras().getString(TripReceiver.KEY_ACTION_RECEIVER, "");
            if (action.equals(TripReceiver.FINISH_TRIP)) {
                fetchData();
            } else if (action.equals("")) {
                // The position arrives as a string and is parsed here. It indexes myRideSchemas,
                // so it names the right ride only while the list is unchanged since the row was
                // drawn.
                int position = Integer.parseInt(intent.getExtras().getString("position"));
                MyRideSchema myRideSchema = myRideSchemas.get(position);

                // Kept in md so that the delete callbacks and onDestroy can dismiss it.
                md = MyMaterialDialog.createLoading(act, act.getResources().getString(R.string.loading_text), false).build();
                MyMaterialDialog.show(md);
                // The int passed to deleteTrip marks the kind: 1 for a share ride, and 0 for
                // anything else, which is cast as a hunt ride.
                if (myRideSchema instanceof ShareRideSchema) {
                    new MyTripActivity().deleteTrip(MyTripSelesaiFragment.this, act, 1, ((ShareRideSchema) myRideSchema).getId(), myRideSchema, position);
                } else {
                    new MyTripActivity().deleteTrip(MyTripSelesaiFragment.this, act, 0, ((HuntRideSchema) myRideSchema).getId(), myRideSchema, position);
                }
            }
        }
    };

    private void populateList(String header, String message) {
        // header and message are used only when the list is empty. Otherwise the list is sorted
        // and shown through a new adapter.
        if (myRideSchemas.isEmpty()) {
            listViewTripSelesai.setVisibility(View.GONE);
            progressActivity.setVisibility(View.VISIBLE);
            ProgressHandler.OnProgressHandlerEmptyOrError(act, progressActivity, act.getResources().getDrawable(R.drawable.ic_notification), header, message);
        } else {
            listViewTripSelesai.setVisibility(View.VISIBLE);
            progressActivity.setVisibility(View.GONE);
            // Sorts in place, in reverse of MyRideSchema's natural order, so the list and the
            // adapter's rows share one order for the position lookups of delete broadcasts.
            Collections.sort(myRideSchemas, Collections.<MyRideSchema>reverseOrder());
            adapter = new MyTripSelesaiAdapter(act, myRideSchemas, MyTripActivity.TAB_SELESAI);
            listViewTripSelesai.setAdapter(adapter);
        }
    }

    private void showTrips() {
        populateList(act.getResources().getString(R.string.mytrip_selesai_header_empty), act.getResources().getString(R.string.mytrip_selesai_empty));
    }

    @Override
    public void onSuccesShowMyTripAktifHuntRide(List<HuntRideSchema> huntRideSchemas) {
        // Clearing here and in both failure paths starts each load from an empty list. A hunt-ride
        // failure still goes on to load the share rides so that those can show.
        myRideSchemas.clear();
        myRideSchemas.addAll(huntRideSchemas);
        fetchShareRides();
    }

    @Override
    public void onErrorShowMyTripAktifHuntRide(String message) {
        myRideSchemas.clear();
        fetchShareRides();
    }

    @Override
    public void onFailureShowMyTripAktifHuntRide() {
        myRideSchemas.clear();
        fetchShareRides();
    }

    @Override
    public void onSuccesShowMyTripAktifShareRide(List<ShareRideSchema> shareRideSchemas) {
        swipeRefreshLayout.setRefreshing(false);
        // Drops any share rides still in the list so none is listed twice, and keeps the hunt
        // rides just loaded.
        for (Iterator<MyRideSchema> it = myRideSchemas.iterator(); it.hasNext(); ) {
            if (it.next() instanceof ShareRideSchema) {
                it.remove();
            }
        }
        myRideSchemas.addAll(shareRideSchemas);
        showTrips();
    }

    @Override
    public void onErrorShowMyTripAktifShareRide(String message) {
        swipeRefreshLayout.setRefreshing(false);
        // If hunt rides were loaded, the list is not empty and they are shown instead. The error
        // panel appears only when nothing was loaded.
        populateList(act.getResources().getString(R.string.mytrip_selesai_header_error), message);
    }

    @Override
    public void onFailureShowMyTripAktifShareRide() {
        swipeRefreshLayout.setRefreshing(false);
        populateList(act.getResources().getString(R.string.trip_saya_header_empty_connection), act.getResources().getString(R.string.failure_connection_empty_data));
    }

    @Override
    public void onSuccess(MyRideSchema myRideSchema, int position, String code) {
        // Removes by object rather than by position, and the adapter sees the change because it
        // shares the list. When the last ride goes, the empty panel replaces the list.
        myRideSchemas.remove(myRideSchema);
        md.dismiss();
        if (myRideSchemas.isEmpty()) {
            showTrips();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(String message) {
        md.dismiss();
        // Shows the server's message, whereas onFailure shows a fixed text instead.
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFailure(String message) {
        md.dismiss();
        Toast.makeText(context, R.string.delete_trip_failed, Toast.LENGTH_LONG).show();
    }
}
