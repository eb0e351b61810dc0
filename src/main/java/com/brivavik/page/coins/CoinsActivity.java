/*
 * Shows the user's coin balance and the list of top-up packages, loaded by a chain of presenter
 * requests that share the static subscription. loadUser requests the balance, and a successful
 * balance leads to the package request. Every package outcome then requests in-process top-up
 * history, and the history callbacks render the screen through showDataCoin. A pull-to-refresh or
 * a "TJCoin" broadcast restarts the chain. When the trip simulator has both endpoints, refreshData
 * fetches a fare; that fare sets the static fare read by CoinsActivityAdapter and recomputes how
 * many trips each package covers.
 */
package com.brivavik.page.coins;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivavik.R;
import com.brivavik.helper.MyStaticVar;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.lib.progress.ProgressActivity;
import com.brivavik.lib.progress.ProgressHandler;
import com.brivavik.page.coins.topup.TopupHistoryActivity;
import com.brivavik.page.creator.creatorsimulator.CreateSimulatorActivity;
import com.brivavik.page.creator.creatorsimulator.CreateSimulatorHelper;
import com.brivavik.presenter.coins.PresenterCoin;
import com.brivavik.presenter.coins.PresenterTopupPackage;
import com.brivavik.presenter.coins.topup.PresenterTopupHistory;
import com.brivavik.presenter.trip.PresenterFareTrip;
import com.brivavik.schema.TopupPackageSchema;
import com.brivavik.schema.TransactionSchema;
import com.brivavik.webservice.interfaceView.coins.IViewCoin;
import com.brivavik.webservice.interfaceView.coins.IViewTopupPackage;
import com.brivavik.webservice.interfaceView.coins.topup.IViewTopupHistory;
import com.brivavik.webservice.interfaceView.trip.IViewFareTrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.subscriptions.CompositeSubscription;

public class CoinsActivity extends CreateSimulatorActivity implements IViewCoin, IViewTopupPackage, IViewTopupHistory, IViewFareTrip {

    /**
     * Points at the live screen from onCreate until finish clears it; subscription collects every
     * presenter request made here, is recreated in each onCreate and is unsubscribed in onDestroy.
     */
    public static CoinsActivity instance = null;
    public static CompositeSubscription subscription;
    //variable simulator
    public static int fare;

    /**
     * User id read from the "_id" extra in initViews, used for the coin and history requests.
     */
    private String _id;
    private String messageErrorShowKoin;
    private ListView listViewTripCoin;
    private LinearLayout linearLayoutTopupOnProcess;
    private SwipeRefreshLayout swipeRefreshLayout;

    private String accessToken;
    private Context context;
    private Activity activity;
    /**
     * Balance set by setItemCoin; while it is still null, showDataCoin leaves the balance text as
     * it is.
     */
    private Integer coins;

    private ProgressActivity progressActivity;
    private CoinsActivityAdapter adapter;
    /**
     * In-process top-up transactions from the history request; their count drives the info banner.
     */
    List<TransactionSchema> transactionSchemas;
    /**
     * Packages from the last package response, replaced whole by setItemsTopupPackage; it starts
     * empty, so showDataCoin shows the empty view until packages arrive.
     */
    private List<TopupPackageSchema> listtopupPackageSchema;

    private PresenterCoin presenterCoin;
    private PresenterTopupHistory presenterTopupHistory;
    private PresenterTopupPackage presenterTopupPackage;
    private PresenterFareTrip presenterFareTrip;

    /**
     * Registered for the "TJCoin" action in onStart; each matching broadcast restarts the full
     * load chain from the balance for the current _id.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            // Reload the coin balance when a coin broadcast arrives
            loadUser(_id);
        }
    };

    /**
     * Starts this screen for a result with request code 4 and passes the user id as "_id";
     * REORDER_TO_FRONT brings an existing instance forward instead of stacking a new one.
     */
    public static void openCoins(Activity activity, String _id){
        Intent i = new Intent(activity, CoinsActivity.class);
        i.putExtra("_id", _id);
        i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivityForResult(i, 4);
    }

    @Override
    public void finish() {
        super.finish();
        // Clears the static reference so it does not outlive the finished screen.
        instance = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Declare Variable
        this.activity = this;
        this.context = getApplicationContext();

        //Teknical Variable
        subscription = new CompositeSubscription();
        presenterCoin = new PresenterCoin(this,this,false);

        // Publishes this as the current activity in the shared static; onDestroy sets it back to
        // null.
        MyStaticVar.CUR_ACTIVITY = this;
        instance = this;
        this.accessToken = AuthenticationPreference.getAccessToken(context);
        // Starts the load chain at once with whatever _id holds at this point; initViews is where
        // _id is read from the intent.
        loadUser(_id);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.coins_activity_coins);
    }

    @Override
    public void refreshData() {
        // Fetches a fare only once both trip endpoints are chosen; otherwise the price text keeps
        // the 0 written by showDataCoin.
        if(simulatorHelper.hrs.getFrom()!=null && simulatorHelper.hrs.getTo()!=null)
            loadGetFareTrip();
    }

    @Override
    public void initViews(CreateSimulatorHelper simulatorHelper) {
        /*
        * Initialize Toolbar*/
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.tjOrange));
        if (toolbar != null) {
            toolbar.setTitle(getResources().getString(R.string.title_activity_coins));
            setSupportActionBar(toolbar);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        /*Initialize getIntent
        * */
        _id = getIntent().getExtras().getString("_id", "");

        /* Initialize ListView */
        listtopupPackageSchema = new ArrayList<>();
        listViewTripCoin = (ListView) findViewById(R.id.listview_trip_coins);

        /*Initialize SlideRefreshLayout*/
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_blue_bright);
        swipeRefreshLayout.setEnabled(true);

        // Initialize topup on process info
        linearLayoutTopupOnProcess = (LinearLayout) findViewById(R.id.linearLayout_info);

        /*Initialize Type Simulator*/
        simulatorHelper.initTripSimulator(
                (TextView) findViewById(R.id.textview_from),
                (TextView) findViewById(R.id.textview_to),
                (LinearLayout) findViewById(R.id.linearLayout_from),
                (LinearLayout) findViewById(R.id.linearLayout_to));

        /*Action Coin*/
        ((TextView)findViewById(R.id.action_coin)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoinsShareActivity.openShareCoin(CoinsActivity.this);
            }
        });

        /*Initialize Action*/
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull restarts the chain from the balance; the spinner is stopped by whichever
                // coin or history callback ends that run.
                loadUser(_id);
            }
        });
    }



    public void loadUser(String _id) {
        // The presenter reports back through setItemCoin and then viewSuccessCoins, viewErrorCoins
        // or viewFailureCoins.
        presenterCoin.requestCoin(_id,subscription);
    }

    private void displayCoin(){
        // A new presenter per call; its results arrive in setItemsTopupPackage and the
        // TopupPackage callbacks, and each of those callbacks goes on to the history request.
        presenterTopupPackage = new PresenterTopupPackage(this,this);
        presenterTopupPackage.requestTopupPackage(subscription);
    }


    private void showDataCoin(String header, String msg){
        // Resetting the fare makes a freshly built adapter hide each package's trip count until
        // viewSuccessFareAvailableTrip sets a fare again; for the same reason the price text below
        // shows 0.
        fare = 0;
        // With no packages the list is hidden and the progress view shows the given header and
        // message; progressActivity is only assigned in showProgress.
        if(listtopupPackageSchema.isEmpty()){
            listViewTripCoin.setVisibility(View.GONE);
            ProgressHandler.OnProgressHandlerEmptyOrError(
                    this,
                    progressActivity,
                    getResources().getDrawable(R.mipmap.ic_launcher),
                    header,
                    msg);
        }else{
            if(coins!=null)
                ((TextView)findViewById(R.id.coins_tv_coins)).setText(String.valueOf(coins));
            ((TextView) findViewById(R.id.simulator_price_koin)).setText(getResources().getString(R.string.price_simulator_koin,fare));

            adapter = new CoinsActivityAdapter(this, listtopupPackageSchema);
            listViewTripCoin.setAdapter(adapter);
            listViewTripCoin.setVisibility(View.VISIBLE);
            // The list is first stretched to the screen height, then resized to the summed height
            // of its rows.
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int height = displaymetrics.heightPixels;
            listViewTripCoin.getLayoutParams().height = height;
            setListViewHeightBasedOnChildren(listViewTripCoin);
        }
    }


    private void loadGetFareTrip(){
        presenterFareTrip = new PresenterFareTrip(this,this);
        Map<String,String> param = new HashMap<>();
        // Each endpoint is sent as a lon/lat string only if it is set.
        if (simulatorHelper.hrs.getFrom() != null)
            param.put("from", simulatorHelper.hrs.getFrom().getLonLatAsString());
        if (simulatorHelper.hrs.getTo() != null)
            param.put("to", simulatorHelper.hrs.getTo().getLonLatAsString());
        presenterFareTrip.fareTrip(param,subscription);
    }

    private void doGetTopupHistory(){
        presenterTopupHistory = new PresenterTopupHistory(this,this);
        Map<String,String> map = new HashMap<>();
        // The "onprocess" key is sent with an empty value; the returned transactions reach
        // setItems before the history callbacks run.
        map.put("onprocess","");
        presenterTopupHistory.requestTopupHistory(_id, map,subscription);
    }


    /**
     * Create Broadcast
     */


    @Override
    public void onStart() {
        super.onStart();

        IntentFilter filter = new IntentFilter("TJCoin");
        // getDebugUnregister and setDebugUnregister act as a registered flag, so repeated onStart
        // calls register the receiver only once; onDestroy clears the flag after unregistering.
        if (!broadcastReceiver.getDebugUnregister()) {
            registerReceiver(broadcastReceiver, filter);
            broadcastReceiver.setDebugUnregister(true);
        }

    }

    @Override
    public void onDestroy() {
        // Cancels every request still held by the shared subscription before the views go away.
        subscription.unsubscribe();
        MyStaticVar.CUR_ACTIVITY=null;
        if (broadcastReceiver != null && broadcastReceiver.getDebugUnregister()) {
            try {
                // Any exception from unregistering is dropped, and the flag is cleared only when
                // unregistering returns normally.
                unregisterReceiver(broadcastReceiver);
                broadcastReceiver.setDebugUnregister(false);
            } catch (Exception e) {
            }
        }
        super.onDestroy();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_coins, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        }else if (id == R.id.action_coin) {
            CoinsShareActivity.openShareCoin(this);
        }else if(id == R.id.action_history){
            // The history screen opens on its in-process tab, as the info banner does.
            TopupHistoryActivity.openTopupHistory(this,TopupHistoryActivity.TAB_PROSES);
        }

        // Returns true for every item, handled or not, so the superclass never sees the selection.
        return true;
    }


    /*
    * View Coin */

    @Override
    public void initView() {

    }

    @Override
    public void showProgress() {
        // The progress view is looked up here, so hideProgress and the empty view in showDataCoin
        // depend on showProgress having run first.
        progressActivity = (ProgressActivity) findViewById(R.id.progress);
        progressActivity.setVisibility(View.VISIBLE);
        ProgressHandler.OnProgressHandlerLoading(this, progressActivity);
    }

    @Override
    public void hideProgress() {
        progressActivity.setVisibility(View.GONE);
    }

    @Override
    public void setItemCoin(Object item) {
        // The presenter's value must be an Integer, or this cast throws ClassCastException.
        coins =(Integer) item;
    }

    @Override
    public void setItems(Object items) {
        // The clear empties the previous list object before the field is pointed at the
        // presenter's list, so anyone still holding the old list sees it empty.
        if(transactionSchemas==null)
            transactionSchemas = new ArrayList<>();
        else
            transactionSchemas.clear();
        transactionSchemas = (List<TransactionSchema>)items;
    }

    @Override
    public void viewSuccessCoins() {
        // Pull-to-refresh is switched off once the balance loads, so later reloads come from the
        // coin broadcast or a new onCreate.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setRefreshing(false);
        displayCoin();
    }

    @Override
    public void viewErrorCoins(String msg) {
        // On a balance error the package and history steps are skipped; if no packages are loaded
        // yet, the error view is shown.
        swipeRefreshLayout.setRefreshing(false);
        showDataCoin(
                getResources().getString(R.string.coins_header_error),
                msg);
    }

    @Override
    public void viewFailureCoins() {
        swipeRefreshLayout.setRefreshing(false);
        showDataCoin(
                getResources().getString(R.string.coins_header_empty_connection),
                getResources().getString(R.string.failure_connection_empty_data));
    }

    /*
    * List Topup History*/
    @Override
    public void viewSuccessTopupHistory() {
        swipeRefreshLayout.setRefreshing(false);
        // Shows the banner with the count of in-process transactions; tapping it opens the history
        // on its in-process tab.
        if(transactionSchemas.size()>0){
            linearLayoutTopupOnProcess.setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.text_info)).setText(getResources().getString(R.string.topup_transaction_onprocess_show, transactionSchemas.size()));
            linearLayoutTopupOnProcess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TopupHistoryActivity.openTopupHistory(CoinsActivity.this,TopupHistoryActivity.TAB_PROSES);
                }
            });
        }

        // An empty package list, from an empty response or a failed package request, shows the
        // empty header and message; otherwise the list is rendered with no header.
        if(listtopupPackageSchema.size()<1)
            showDataCoin(
                    getResources().getString(R.string.coins_header_empty),
                    getResources().getString(R.string.coins_message_empty));
        else
        showDataCoin(null,null);
    }

    /**
     * Shows the message saved by viewErrorTopupPackage, or the history error message if the
     * package request did not fail with an error.
     */
    @Override
    public void viewErrorTopupHistory(String msg) {
        swipeRefreshLayout.setRefreshing(false);
        showDataCoin(
                getResources().getString(R.string.coins_header_error),
                messageErrorShowKoin != null ? messageErrorShowKoin : msg);
    }

    @Override
    public void viewFailureTopupHistory() {
        swipeRefreshLayout.setRefreshing(false);
        showDataCoin(
                getResources().getString(R.string.coins_header_empty_connection),
                getResources().getString(R.string.failure_connection_empty_data));
    }


    /*
    *
    * FareTrip*/

    @Override
    public void setItemsFareAvailableTrip(Object item) {
        // Stored in the static that CoinsActivityAdapter reads each time it binds a row.
        fare =(Integer) item;
    }

    /**
     * Refreshes the adapter created by showDataCoin, if any. Each package's trip count is the integer quotient
     * of coins by fare, so 100 coins at a fare of 15 gives 6.
     */
    @Override
    public void viewSuccessFareAvailableTrip() {
        ((TextView) findViewById(R.id.simulator_price_koin)).setText(getResources().getString(R.string.price_simulator_koin,fare));
        // Updates each package in place; when showDataCoin built the adapter from this same list,
        // notifyDataSetChanged shows the new counts.
        for(int i =0; i < listtopupPackageSchema.size(); i++){
            listtopupPackageSchema.get(i).setCoinsUse(listtopupPackageSchema.get(i).getCoins()/fare); // coins/fare
            listtopupPackageSchema.set(i,listtopupPackageSchema.get(i));
        }
        if (adapter != null)
            adapter.notifyDataSetChanged();
        // Row heights can change with the new trip line, so the list height is recomputed.
        setListViewHeightBasedOnChildren(listViewTripCoin);
    }

    @Override
    public void viewErrorFareAvailableTrip(String msg) {

    }

    @Override
    public void viewFailureFareAvailableTrip() {

    }

    /*
    *
    * LIST TOPUP PACKGE*/

    @Override
    public void setItemsTopupPackage(Object items) {
        // Replaces the list rather than copying into it, so an adapter built earlier keeps
        // pointing at the old list.
        listtopupPackageSchema = (List<TopupPackageSchema>)items;
    }

    @Override
    public void viewSuccessTopupPackage() {
        doGetTopupHistory();
    }

    @Override
    public void viewErrorTopupPackage(String msg) {
        // Saved so viewErrorTopupHistory can show it; the chain still continues to the history
        // request.
        this.messageErrorShowKoin = msg;
        doGetTopupHistory();
    }

    @Override
    public void viewFailureTopupPackage() {
        // A connection failure leaves no message; the history step still runs, and with no
        // packages it shows the empty header.
        doGetTopupHistory();
    }


    /**
     * Sizes a list to show all its rows at once by measuring each row and adding one divider
     * height per row; for 3 rows of 100 px and a 2 px divider the height becomes 306 px. Nothing
     * happens when the list has no adapter.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {

            // Rows wrap at the list's width; before the list is first laid out its width is 0, and
            // then they are measured unbounded.
            int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                    listView.getWidth() > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
            int totalHeight = 0;
            View view = null;
            for (int i = 0; i < listAdapter.getCount(); i++) {
                // One row view is passed back as the convertView for the next row, so
                // CoinsActivityAdapter inflates at most one row for all measurements.
                view = listAdapter.getView(i, view, listView);
                // Only the first row gets layout params; later iterations reuse that same view.
                if (i == 0)
                    view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.MATCH_PARENT));

                view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
                totalHeight += view.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Counts one divider per row, including one after the last row.
            params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount()));
            listView.setLayoutParams(params);
            listView.requestLayout();
        }
    }
}
