/*
 * Shows the recurring trips for the id passed in the "_id" extra, loading them through
 * PresenterRecurringTrip and rendering them in a list with a count header or, when empty, in the
 * ProgressActivity placeholder. The presenter is given this activity as its view, so results come
 * back through setItems and the viewSuccessRecurring, viewErrorRecurring and viewFailureRecurring
 * callbacks, and each of those ends in populateList. A delete starts from a broadcast carrying a
 * row position: the receiver shows a loading dialog and asks MyTripActivity to delete that trip,
 * and onSuccess, onError or onFailure dismiss the dialog, with onSuccess also removing the row.
 * shareRideSchemas is the adapter's backing list, so changes to it and to the adapter affect each
 * other.
 */
package com.brivavik.page.mytrip;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brivavik.R;
import com.brivavik.extension.MyActivity;
import com.brivavik.helper.MyMaterialDialog;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.lib.progress.ProgressActivity;
import com.brivavik.lib.progress.ProgressHandler;
import com.brivavik.lib.receiver.TripReceiver;
import com.brivavik.presenter.trip.PresenterRecurringTrip;
import com.brivavik.schema.RecurringSchema;
import com.brivavik.schema.UserSchema;
import com.brivavik.webservice.interfaceView.trip.IViewRecurringTrip;

import java.util.ArrayList;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

public class MyTripRutinActivity extends MyActivity implements MyTripActivity.IDeleteRecurringTrip, IViewRecurringTrip {
    private Context context;
    private Activity act, activity;
    private MyTripRutinAdapter adapter;
    private MaterialDialog md;
    private View rootView, headerView;

    private TextView textViewcountTrip;
    private PresenterRecurringTrip presenter;
    private String _id;
    private ProgressActivity progressActivity;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Static handle set to this activity in onCreate and reset to null in finish.
     */
    public static MyTripRutinActivity instance = null;

    private ListView listViewTripTidakAktif;
    /**
     * The same list object the adapter is built on, so removing from it and calling
     * notifyDataSetChanged updates the rows, and adapter.clear() empties it.
     */
    private List<RecurringSchema> shareRideSchemas;
    private int countRequest;
    List<String> emptyMessageContent = new ArrayList<>();

    /**
     * Static, so each onCreate replaces it; fetchData passes it to the presenter and onDestroy
     * unsubscribes it.
     */
    public static CompositeSubscription compositeSubscription;

    /**
     * REORDER_TO_FRONT brings an existing instance of this screen forward instead of starting
     * another one, and in that case onCreate does not run again, so no new fetch starts for the
     * new id.
     */
    public static void openTripRutin(Activity activity, String _id) {
        Intent intent = new Intent(activity, MyTripRutinActivity.class);
        intent.putExtra("_id", _id);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        MyTripRutinActivity.instance = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_mytrip_activity_recurring);
        compositeSubscription = new CompositeSubscription();
        MyTripRutinActivity.instance = this;
        this.act = this;

        this.context = this.getApplicationContext();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(this.getResources().getColor(R.color.tjOrange));
        if (toolbar != null) {
            toolbar.setTitle(this.getResources().getString(R.string.title_activity_rutin));
            this.setSupportActionBar(toolbar);
        }
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        headerView = View.inflate(this, R.layout.profile_trip_header_count, null);
        textViewcountTrip = (TextView) headerView.findViewById(R.id.count_trip_saya);
        act = this;
        // An empty id skips the initial fetch in onCreate.
        _id = act.getIntent().getExtras().getString("_id", "");
        presenter = new PresenterRecurringTrip(this, this, 1);
        if (!_id.equals(""))
            fetchData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            this.onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each load goes through the presenter with the shared subscription, so onDestroy can cancel a
     * request that is still running.
     */
    private void fetchData() {
        countRequest = 0;
        presenter.recurringTrip(_id, compositeSubscription);
    }

    /**
     * Chooses between the list and the placeholder only by whether shareRideSchemas is empty.
     * errCode 2 (normal result, or after a delete) gets the role-aware empty view, while 1 (server
     * error) and 0 (connection failure) get the generic one. progressActivity must already have
     * been looked up by showProgress.
     */
    public void populateList(int errCode, String title, String message) {
        if (shareRideSchemas.isEmpty()) {
            listViewTripTidakAktif.setVisibility(View.GONE);
            progressActivity.setVisibility(View.VISIBLE);
            if (errCode == 2) {
                showEmptyTrip(errCode, title, message);
            } else
                ProgressHandler.OnProgressHandlerEmptyOrError(act, progressActivity, act.getResources().getDrawable(R.drawable.ic_notification), title, message);
        } else {
            listViewTripTidakAktif.setVisibility(View.VISIBLE);
            progressActivity.setVisibility(View.GONE);
            // Removing before adding keeps exactly one header when populateList runs again after a
            // refresh or a delete.
            listViewTripTidakAktif.removeHeaderView(headerView);
            listViewTripTidakAktif.addHeaderView(headerView);
            // For example, three trips format the trip_saya_size string with 3.
            textViewcountTrip.setText(act.getResources().getString(R.string.trip_saya_size, shareRideSchemas.size()));
            adapter = new MyTripRutinAdapter(act, shareRideSchemas, MyTripActivity.TAB_RUTIN);
            listViewTripTidakAktif.setAdapter(adapter);
        }
    }

    private void showEmptyTrip(int errCode, String title, String message) {
        emptyMessageContent.clear();
        UserSchema userSchema = AuthenticationPreference.getLoggedInUser(context);
        int role;
        // Role 0 picks the pengendara text; any other role, including a null one, picks penumpang.
        if (userSchema.getRole() != null && userSchema.getRole() == 0) {
            role = R.string.trip_saya_pengendara;
        } else {
            role = R.string.trip_saya_penumpang;
        }
        emptyMessageContent.add(act.getResources().getString(role));
        ProgressHandler.OnProgressHandlerEmpty(act, progressActivity, "type_empty_mytrip",
                act.getResources().getDrawable(R.drawable.ic_diskusi), title, message, emptyMessageContent);
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter("TjMyTripRecurring");
        // The receiver's debug-unregister flag serves as a registered marker, so repeated onStart
        // calls register it only once; onDestroy clears the flag after unregistering.
        if (!broadcastReceiver.getDebugUnregister()) {
            registerReceiver(broadcastReceiver, filter);
            broadcastReceiver.setDebugUnregister(true);
        }
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A CREATE_RECURRING action reloads the whole list. Any other action is treated as a
            // delete request if it carries a non-empty position extra.
            if (intent.getExtras().getString(TripReceiver.KEY_ACTION_RECEIVER, "").equals(TripReceiver.CREATE_RECURRING)) {
                // update trip rutin
                fetchData();
            } else {
                if (!intent.getExtras().getString("position", "").equals("")) {
                    MyTripActivity myTripActivity = new MyTripActivity();
                    // The position string is parsed into an index into shareRideSchemas to get the
                    // trip id. The loading dialog md stays up until onSuccess, onError or
                    // onFailure dismisses it.
                    if (shareRideSchemas.size() > 0) {
                        md = MyMaterialDialog.createLoading(act, act.getResources().getString(R.string.loading_text), false).build();
                        MyMaterialDialog.show(md);
                        myTripActivity.deleteTripRecurring(MyTripRutinActivity.this, act, shareRideSchemas.get(Integer.parseInt(intent.getExtras().getString("position", ""))).get_id(), Integer.parseInt(intent.getExtras().getString("position")));
                    }
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (md != null)
            md.dismiss();
        // Cancels any presenter request still running so that no result arrives after the views
        // are gone.
        compositeSubscription.unsubscribe();
        if (broadcastReceiver != null && broadcastReceiver.getDebugUnregister()) {
            try {
                unregisterReceiver(broadcastReceiver);
                broadcastReceiver.setDebugUnregister(false);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onSuccess(int position, String _id) {
        deleteFromList(position);
    }

    @Override
    public void onError(String errString) {
        md.dismiss();
        Toast.makeText(context, errString, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFailure(String error) {
        md.dismiss();
        Toast.makeText(context, R.string.delete_trip_failed, Toast.LENGTH_LONG).show();
    }

    /**
     * Removes the row, refreshes the adapter, then runs populateList again with code 2. When the
     * last row is gone it passes the empty texts so the role-aware empty view appears; otherwise
     * it passes nulls, which the non-empty branch never reads. Finally it calls
     * TripReceiver.deleteRecurring with the application context.
     */
    private void deleteFromList(int pos) {
        md.dismiss();
        shareRideSchemas.remove(pos);
        adapter.notifyDataSetChanged();
        if (adapter.getCount() < 1) {
            populateList(2, act.getResources().getString(R.string.trip_rutin_header_empty),
                    act.getResources().getString(R.string.trip_aktif_empty));
        } else {
            populateList(2, null, null);
        }

        TripReceiver.deleteRecurring(context, null);
    }

    @Override
    public void initView() {
        listViewTripTidakAktif = (ListView) findViewById(R.id.listView);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_red_light,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_blue_bright);
        // The list is created here, not in onCreate; populateList, setItems and the receiver rely
        // on it existing.
        shareRideSchemas = new ArrayList<>();
        listViewTripTidakAktif.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view,
                                 int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Pull to refresh is allowed only when the list is scrolled to its very top: first
                // visible position 0 and first child's top at 0. Scrolling 10px into the first row
                // gives a top of -10 and disables it; a list with no children leaves it enabled.
                boolean enable = true;
                if (listViewTripTidakAktif != null && listViewTripTidakAktif.getChildCount() > 0) {
                    // check if the first item of the list is visible
                    boolean firstItemVisible = listViewTripTidakAktif.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = listViewTripTidakAktif.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;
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
    }

    @Override
    public void showProgress() {
        // The placeholder view is looked up here, so populateList and hideProgress depend on
        // showProgress having run at least once.
        progressActivity = (ProgressActivity) findViewById(R.id.progress);
        ProgressHandler.OnProgressHandlerLoading(progressActivity);
    }

    @Override
    public void showProgressDialog() {

    }

    @Override
    public void hideProgress() {
        progressActivity.setVisibility(View.GONE);
    }

    @Override
    public void hideProgressDialog() {

    }

    @Override
    public void setItems(Object items) {
        // Clearing the adapter also empties shareRideSchemas, because that is its backing list, so
        // a reload replaces the rows rather than appending; on the first load the adapter is still
        // null and the list is already empty.
        if (adapter != null)
            adapter.clear();
        // Unchecked cast: items must be a List of RecurringSchema.
        for (RecurringSchema recurring : (List<RecurringSchema>) items) {
            shareRideSchemas.add(recurring);
        }
    }

    @Override
    public void viewSuccessRecurring() {
        // Every result path stops the refresh spinner before rebuilding the view.
        swipeRefreshLayout.setRefreshing(false);
        populateList(2, act.getResources().getString(R.string.trip_rutin_header_empty),
                act.getResources().getString(R.string.trip_rutin_empty));
    }

    @Override
    public void viewErrorRecurring(String message) {
        swipeRefreshLayout.setRefreshing(false);
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        // The error message is shown both as a toast and in the placeholder.
        populateList(1, act.getResources().getString(R.string.trip_rutin_header_error), message);
    }

    @Override
    public void viewFailureRecurring() {
        swipeRefreshLayout.setRefreshing(false);
        populateList(0, act.getResources().getString(R.string.trip_saya_header_empty_connection),
                act.getResources().getString(R.string.failure_connection_empty_data));
    }
}
