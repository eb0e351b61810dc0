/*
 * Shows the logged-in user's redeem history as a list with pull-to-refresh. onCreate reads the
 * user and access token from stored preferences and puts the progress view into its loading state.
 * initView then binds the views and starts the first fetchData call. ServiceGlobal answers through
 * one of the three IRedeemHistory callbacks on this activity, and each of them stops the refresh
 * spinner and hands off to showData, which either fills the list through RedeemHistoryAdapter or
 * shows an empty or error panel. One CompositeSubscription, created in onCreate and unsubscribed
 * in onDestroy, is passed to every fetch.
 */
package com.brivavik.page.reward.redeem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivavik.R;
import com.brivavik.extension.MyActivity;
import com.brivavik.helper.ui.MyListView;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.lib.progress.ProgressActivity;
import com.brivavik.lib.progress.ProgressHandler;
import com.brivavik.schema.TransactionSchema;
import com.brivavik.schema.UserSchema;
import com.brivavik.webservice.ServiceGlobal;
import com.brivavik.webservice.interfaceGlobal.IRedeemHistory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.subscriptions.CompositeSubscription;

public class RedeemHistoryActivity extends MyActivity implements IRedeemHistory {

    private ListView listViewHistoryRedeem;
    private RedeemHistoryAdapter adapter;
    /**
     * Holds the list delivered by the last successful fetch; it stays null until then, and
     * showData turns null into an empty list.
     */
    private List<TransactionSchema> transactionSchemas;

    public Context ctx;
    private UserSchema userSchema;
    private String accessToken;
    public String _id;
    private ProgressActivity progressActivity;
    private LinearLayout linearLayoutHeader;
    private TextView textCount;
    private SwipeRefreshLayout swipeRefreshLayout;
    private CompositeSubscription subscription;

    /**
     * REORDER_TO_FRONT brings an existing instance of this screen forward instead of stacking a
     * second one, and NO_ANIMATION skips the transition.
     */
    public static void openHistory(Activity activity){
        Intent intent = new Intent(activity, RedeemHistoryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // Unsubscribes the subscription shared with every fetch; an RxJava CompositeSubscription
        // that is already unsubscribed also unsubscribes anything added to it later.
        subscription.unsubscribe();
        super.onDestroy();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reward_activity_redeemhistory);
        subscription = new CompositeSubscription();
        ctx = getApplicationContext();

        progressActivity = (ProgressActivity) findViewById(R.id.progress);
        // The progress view stays in its loading state until the first callback arrives.
        ProgressHandler.OnProgressHandlerLoading(progressActivity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.tjOrange));
        if (toolbar != null) {
            toolbar.setTitle("");
            setSupportActionBar(toolbar);

        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // User and token are read once here, and every later refresh reuses them.
        userSchema = AuthenticationPreference.getLoggedInUser(ctx);
        accessToken = AuthenticationPreference.getAccessToken(ctx);
        _id = userSchema.getId();

        initView();

    }

    private void fetchData(){
        Map<String, String> queries = new HashMap<>();
        // Every request sends a "populate" query with an empty value.
        queries.put("populate", "");
        ServiceGlobal.getRedeemHistory(this, this, subscription, _id, queries, accessToken);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow finishes the activity through onBackPressed.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }


    private void initView() {
        listViewHistoryRedeem = (ListView) findViewById(R.id.listview);
        linearLayoutHeader = (LinearLayout) findViewById(R.id.linearLayout_header);
        textCount = (TextView) findViewById(R.id.text_redeem_size);


        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_red_light,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_blue_bright);
        swipeRefreshLayout.setEnabled(true);

        // Pull-to-refresh only while the content is scrolled to the top
        NestedScrollView nestedScrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY == 0) {

                    swipeRefreshLayout.setEnabled(true);
                } else {

                    swipeRefreshLayout.setEnabled(false);
                }
            }
        });

        // The first load runs only after the views are bound, because the callbacks use them;
        // later loads come only from the swipe gesture.
        fetchData();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchData();
            }
        });

    }


    @Override
    public void onSuccessRedeemHistory(List<TransactionSchema> transactionSchemas) {
        // Clears the spinner for both the swipe refresh and the initial load; all three callbacks
        // do this first.
        swipeRefreshLayout.setRefreshing(false);

        if (this.transactionSchemas == null) {
            this.transactionSchemas = new ArrayList<>();
        } else {
            this.transactionSchemas.clear();
        }
        // The field ends up referring to the list the service delivered.
        this.transactionSchemas = transactionSchemas;

        listViewHistoryRedeem.setVisibility(View.VISIBLE);
        progressActivity.setVisibility(View.GONE);

        // The item count fills the string's placeholder, e.g. three transactions give 3.
        textCount.setText(getResources().getString(R.string.rewards_redeem_history_transaction, this.transactionSchemas.size()));

        // An empty result gets the empty-history texts; when there are items showData ignores the
        // texts, so null is passed.
        if (transactionSchemas.size() < 1) {
            showData(getResources().getString(R.string.rewards_redeem_header_empty), getResources().getString(R.string.rewards_redeem_message_empty));
        } else {

            showData(null, null);
        }
    }

    @Override
    public void onErrorRedeemHistory(String errorMessage) {
        swipeRefreshLayout.setRefreshing(false);
        // showData checks the stored list, so an error after an earlier successful load keeps the
        // old rows and hides this message; the error panel appears only when there are no rows.
        showData(getResources().getString(R.string.rewards_redeem_header_eror), errorMessage);
    }

    @Override
    public void onFailureRedeemHistory() {
        swipeRefreshLayout.setRefreshing(false);

        // As with errors, the connection-failure texts appear only when no rows are stored.
        showData(getResources().getString(R.string.rewards_redeem_empty_connection), getResources().getString(R.string.failure_connection_empty_data));

    }


    /**
     * Chooses between the list and the progress panel by whether the stored list is empty, not by
     * the arguments; header and message are used only for the panel.
     */
    private void showData(String header, String message) {

        if (transactionSchemas == null) {
            transactionSchemas = new ArrayList<>();
        }

        if (transactionSchemas.isEmpty()) {
            listViewHistoryRedeem.setVisibility(View.GONE);
            progressActivity.setVisibility(View.VISIBLE);

            ProgressHandler.OnProgressHandlerEmptyOrError(this, progressActivity, getResources().getDrawable(R.mipmap.ic_launcher), header, message);
        } else {
            listViewHistoryRedeem.setVisibility(View.VISIBLE);
            progressActivity.setVisibility(View.GONE);
            linearLayoutHeader.setVisibility(View.VISIBLE);

            // A new adapter is built on each call, so every successful load rebuilds all rows.
            adapter = new RedeemHistoryAdapter(RedeemHistoryActivity.this, transactionSchemas);
            listViewHistoryRedeem.setAdapter(adapter);
            // Resizes the ListView from its children, so it must run after the new adapter is set.
            MyListView.setListViewHeightBasedOnChildren(this, listViewHistoryRedeem, 10);

        }
    }
}
