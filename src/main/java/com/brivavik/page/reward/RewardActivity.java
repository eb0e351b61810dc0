/*
 * Shows the signed-in user's coin balance and a list of redeemable items, built by a chain of
 * asynchronous requests that all share one CompositeSubscription. Loading starts with the coin
 * request. Whichever coin callback fires then requests the global rewards. A rewards success may
 * add a food counter request and then a voucher request, and every branch ends by requesting the
 * redeem history. The history callbacks call showRewardCoin, which shows the coin count and hands
 * myRewardSchemas and redeemHistories to a new RewardAdapter; the chain reruns on pull-to-refresh
 * and on each "TJReward" broadcast.
 */
package com.brivavik.page.reward;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivavik.R;
import com.brivavik.extension.MyActivity;
import com.brivavik.helper.MyUserVerification;
import com.brivavik.helper.ui.MyListView;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.lib.progress.ProgressActivity;
import com.brivavik.lib.progress.ProgressHandler;
import com.brivavik.page.reward.redeem.RedeemHistoryActivity;
import com.brivavik.presenter.coins.PresenterCoin;
import com.brivavik.presenter.reward.PresenterFoodCounter;
import com.brivavik.presenter.reward.PresenterVoucher;
import com.brivavik.schema.FoodSchema;
import com.brivavik.schema.MyRewardSchema;
import com.brivavik.schema.RewardSchema;
import com.brivavik.schema.TransactionSchema;
import com.brivavik.schema.UserSchema;
import com.brivavik.schema.VoucherSchema;
import com.brivavik.webservice.ServiceGlobal;
import com.brivavik.webservice.interfaceGlobal.IListReward;
import com.brivavik.webservice.interfaceGlobal.IRedeemHistory;
import com.brivavik.webservice.interfaceView.coins.IViewCoin;
import com.brivavik.webservice.interfaceView.reward.IViewRewardFoodCounter;
import com.brivavik.webservice.interfaceView.reward.IViewVoucher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.subscriptions.CompositeSubscription;

public class RewardActivity extends MyActivity implements
        IListReward,
        IRedeemHistory,
        IViewCoin,
        IViewRewardFoodCounter,
        IViewVoucher {

    /**
     * Collects every request the load methods start, so onDestroy can cancel all of them with a
     * single unsubscribe.
     */
    private CompositeSubscription subscription;
    private PresenterCoin presenterCoin;
    /**
     * Restarts the whole load chain from the coin request whenever a "TJReward" broadcast arrives;
     * it is registered in onStart and unregistered in onDestroy.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadUser(_id);
        }
    };

    //================================================================================
    // Static method
    //================================================================================

    public static void openReward(Activity activity, String _id) {
        // onCreate reads this "_id" extra as the user id that every request in the chain sends.
        Intent intent = new Intent(activity, RewardActivity.class);
        intent.putExtra("_id", _id);
        // setFlags replaces any flags already set, so NO_ANIMATION is set first and
        // REORDER_TO_FRONT is added after it; with REORDER_TO_FRONT an instance already in the
        // task is brought forward instead of a new one being started.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
    }

    //================================================================================
    // Lifecycle Activity
    //================================================================================

    @Override
    public void onStart() {
        super.onStart();

        IntentFilter filter = new IntentFilter("TJReward");
        // The receiver's debug-unregister flag serves as a registered marker, so a second onStart
        // before onDestroy does not register the same receiver again.
        if (!broadcastReceiver.getDebugUnregister()) {
            registerReceiver(broadcastReceiver, filter);
            broadcastReceiver.setDebugUnregister(true);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels any request still in flight, so no callback reaches the views after the activity
        // is destroyed.
        subscription.unsubscribe();
        // Unregisters only when onStart marked the receiver as registered; an exception from
        // unregisterReceiver is ignored, and the flag then stays set.
        if (broadcastReceiver != null && broadcastReceiver.getDebugUnregister()) {
            try {
                unregisterReceiver(broadcastReceiver);
                broadcastReceiver.setDebugUnregister(false);
            } catch (Exception e) {

            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // Up navigation goes through onBackPressed, which just finishes this activity.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Last coin balance from setItemCoin; it stays null until the first coin result, and
     * showRewardCoin skips the coin text while it is null.
     */
    private Integer coin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.reward_activity_detail);

        // Both must exist before loadUser runs below, since every load method adds its request to
        // this subscription.
        subscription = new CompositeSubscription();
        presenterCoin = new PresenterCoin(this, this, false);

        this.context = getApplicationContext();
        this._id = getIntent().getExtras().getString("_id");
        this.myRewardSchemas = new ArrayList<MyRewardSchema>();
        this.redeemHistories = new ArrayList<TransactionSchema>();
        // The cached user decides in onSucessShowRewards whether the food counter request runs;
        // the token goes with the rewards and redeem history requests.
        this.userSchema = AuthenticationPreference.getLoggedInUser(context);
        this.accessToken = AuthenticationPreference.getAccessToken(context);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(context.getResources().getColor(R.color.tjOrange));

        if (toolbar != null) {
            toolbar.setTitleTextAppearance(this, R.style.titleAppBar);
            toolbar.setTitle(context.getResources().getString(R.string.title_reward));
            TextView textViewTitle = (TextView) findViewById(R.id.textview_title);
            textViewTitle.setText(context.getResources().getString(R.string.title_reward));
            setSupportActionBar(toolbar);

            ImageView imageViewHistory = (ImageView) findViewById(R.id.img_action_toolbar);
            imageViewHistory.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_icon_history_18dp));
            imageViewHistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RedeemHistoryActivity.openHistory(RewardActivity.this);
                }
            });
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Load coin and reward
        loadUser(_id);

        // Each pull restarts the full chain; initView keeps this layout disabled except while the
        // scroll view is at its very top.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadUser(_id);
            }
        });
    }

    @Override
    public void initView() {
        // onCreate and the result callbacks use these fields, so this setup has to run before
        // them.
        gridViewRewards = (ListView) findViewById(R.id.gridview_rewards);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_blue_bright);
        // Starts disabled; the scroll listener below enables it only at scrollY 0, so pulling
        // while the list is scrolled scrolls it instead of refreshing. Example: at 120 px it is
        // disabled, and back at 0 it is enabled.
        swipeRefreshLayout.setEnabled(false);

        NestedScrollView scrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                if (scrollY == 0) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void showProgress() {
        // progressActivity is assigned only here, yet showRewardCoin and onSuccessRedeemHistory
        // use it, so this must have run before any redeem history result arrives.
        progressActivity = (ProgressActivity) findViewById(R.id.progress);
        progressActivity.setVisibility(View.VISIBLE);
        ProgressHandler.OnProgressHandlerLoading(this, progressActivity);
    }

    @Override
    public void hideProgress() {

    }

    // start loading data
    public void loadUser(String _id) {
        // Entry point of the load chain; every coin presenter callback below continues with
        // loadRewards.
        presenterCoin.requestCoin(_id, subscription);
    }

    // start loading data
    public void loadRewards() {
        // The result arrives in onSucessShowRewards, onErrorShowRewards or onFailureShowRewards,
        // and each of these leads on to the redeem history.
        ServiceGlobal.getRewards(this, this, subscription, null, accessToken);
    }

    // start loading data
    public void loadVoucher() {
        // Items come back through setItemsVoucher, and then one of the three voucher callbacks
        // moves on to the redeem history.
        Map<String, String> data = new HashMap<>();
        data.put("user_id", _id);
        PresenterVoucher presenterVoucher = new PresenterVoucher(this, this);
        presenterVoucher.requestVoucher(subscription, data);
    }

    // start loading data
    public void loadFoodCounter() {
        // Items come back through setItemsRewardFoodCounters, and then one of the three food
        // counter callbacks moves on to loadVoucher.
        Map<String, String> data = new HashMap<>();
        data.put("user_id", _id);
        PresenterFoodCounter presenterFoodCounter = new PresenterFoodCounter(this, this);
        presenterFoodCounter.requestFoodCounter(subscription, data);
    }

    private void loadRedeeemHistory() {
        Map<String, String> data = new HashMap<>();
        // An "onprocess" key with an empty value is sent as a request parameter; RewardAdapter
        // matches the returned transactions by reward id to mark rewards as in process.
        data.put("onprocess", "");
        ServiceGlobal.getRedeemHistory(this, this, subscription, _id, data, accessToken);
    }

    //================================================================================
    // Interface Coin
    //================================================================================

    @Override
    public void setItemCoin(Object item) {
        // The item has to be an Integer; it is unboxed and then boxed again into the coin field.
        this.coin = ((Integer) item).intValue();
    }

    @Override
    public void viewSuccessCoins() {
        // Success, error and failure of the coin request all continue to the rewards, so the list
        // still loads when the balance cannot be fetched.
        loadRewards();
    }

    @Override
    public void viewErrorCoins(String message) {
        loadRewards();
    }

    @Override
    public void viewFailureCoins() {
        loadRewards();
    }

    //================================================================================
    // Interface Reward
    //================================================================================

    @Override
    public void onSucessShowRewards(List<RewardSchema> rewardSchemas) {
        // Clearing here makes a refresh replace the list instead of adding to it; the error and
        // failure paths below skip this step and keep the previous list.
        myRewardSchemas.clear();
        for (RewardSchema object : rewardSchemas) {
            MyRewardSchema myRewardSchema = object;
            myRewardSchemas.add(myRewardSchema);
        }

        // mencatat kantin
        if (MyUserVerification.isInstitutionVerification(userSchema) && userSchema.getInstitution().getCodeName() != null) {
            // Only users who pass institution verification and whose institution code name is
            // exactly "ui" take the food counter branch, which reaches the redeem history through
            // loadVoucher; all other users go straight to the history.
            if (userSchema.getInstitution().getCodeName().equals("ui")) {
                // load foodCounter
                loadFoodCounter();
                return;
            }
        }
        // tampilkan redeem history
        loadRedeeemHistory();
    }

    @Override
    public void onErrorShowRewards(String message) {
        // A rewards error skips the food counter and voucher requests but still loads the history,
        // so the screen leaves its loading state.
        loadRedeeemHistory();
    }

    @Override
    public void onFailureShowRewards() {
        loadRedeeemHistory();
    }

    //================================================================================
    // Interface Food Counter
    //================================================================================

    @Override
    public void setItemsRewardFoodCounters(Object items) {
        // Inserts at index 0, 1, 2 and so on, so the food entries keep their own order and come
        // before the rewards. Example: rewards [R1, R2] and foods [F1, F2] give [F1, F2, R1, R2].
        int i = 0;
        List<FoodSchema> foodSchemas = (List<FoodSchema>) items;
        for (FoodSchema object : foodSchemas) {
            myRewardSchemas.add(i, object);
            i++;
        }
    }

    @Override
    public void viewSuccessRewardFoodCounters() {
        // Every outcome of the food counter request moves on to the vouchers.
        loadVoucher();
    }

    @Override
    public void viewErrorRewardFoodCounters(String message) {
        loadVoucher();
    }

    @Override
    public void viewFailureFoodCounters() {
        loadVoucher();
    }

    //================================================================================
    // Interface Voucher
    //================================================================================

    @Override
    public void setItemsVoucher(Object items) {
        // Uses the same front insertion as the food items; because vouchers arrive after food, the
        // final order is vouchers, food, rewards, for example [V1, F1, R1].
        int i = 0;
        List<VoucherSchema> foodSchemas = (List<VoucherSchema>) items;
        for (VoucherSchema object : foodSchemas) {
            myRewardSchemas.add(i, object);
            i++;
        }
    }

    @Override
    public void viewSuccessVoucher() {
        // Every outcome of the voucher request ends with the redeem history request.
        loadRedeeemHistory();
    }

    @Override
    public void viewErrorVoucher(String message) {
        loadRedeeemHistory();
    }

    @Override
    public void viewFailureVoucher() {
        loadRedeeemHistory();
    }

    //================================================================================
    // Interface Redeem History
    //================================================================================

    @Override
    public void onSuccessRedeemHistory(List<TransactionSchema> redeemHistories) {
        // Stored before showRewardCoin runs, so the new adapter sees the latest transactions.
        this.redeemHistories = redeemHistories;
        swipeRefreshLayout.setRefreshing(false);
        gridViewRewards.setVisibility(View.VISIBLE);
        progressActivity.setVisibility(View.GONE);

        // An empty list gets the empty header and message; otherwise null texts are passed,
        // because showRewardCoin then shows the list and ignores them.
        if (myRewardSchemas.size() < 1){
            showRewardCoin(context.getResources().getString(R.string.rewards_header_empty), context.getResources().getString(R.string.rewards_message_empty));
        } else {
            showRewardCoin(null,null);
        }
    }

    @Override
    public void onErrorRedeemHistory(String message) {
        // The error header and message appear only when myRewardSchemas is empty; with items, the
        // list is drawn with the earlier redeemHistories, which at first is the empty list created
        // in onCreate.
        showRewardCoin(context.getResources().getString(R.string.rewards_header_error), message);
    }

    @Override
    public void onFailureRedeemHistory() {
        showRewardCoin(context.getResources().getString(R.string.rewards_header_empty_connection), context.getResources().getString(R.string.failure_connection_empty_data));
    }

    //================================================================================
    // View
    //================================================================================

    private ProgressActivity progressActivity;
    private SwipeRefreshLayout swipeRefreshLayout;

    private ListView gridViewRewards;
    private RewardAdapter adapter;

    public Context context;

    private UserSchema userSchema;
    private String _id;
    private String accessToken;
    public boolean loading;
    /**
     * One shared list: onSucessShowRewards clears it and the food and voucher setters add to its
     * front; each adapter is built over it.
     */
    private List<MyRewardSchema> myRewardSchemas;
    private List<TransactionSchema> redeemHistories;

    /**
     * Last step of every load: it stops the refresh spinner, writes the coin count, and then shows
     * either the empty or error state in progressActivity or a fresh RewardAdapter.
     */
    private void showRewardCoin(String errorHeader, String errorDescription) {
        swipeRefreshLayout.setRefreshing(false);
        progressActivity.setVisibility(View.GONE);

        if (coin != null){
            TextView textViewCoin = (TextView)findViewById(R.id.coins_tv_coins);
            textViewCoin.setText(String.valueOf(coin));
        }

        // errorHeader and errorDescription are used only on this branch.
        if (myRewardSchemas.isEmpty()) {

            gridViewRewards.setVisibility(View.GONE);
            progressActivity.setVisibility(View.VISIBLE);

            ProgressHandler.OnProgressHandlerEmptyOrError(this, progressActivity, context.getResources().getDrawable(R.drawable.ic_notification), errorHeader, errorDescription);

        } else {
            gridViewRewards.setVisibility(View.VISIBLE);
            progressActivity.setVisibility(View.GONE);

            // A new adapter is built on every load rather than an existing one being updated; the
            // height call depends on the attached adapter's rows, so it has to follow setAdapter.
            adapter = new RewardAdapter(this, myRewardSchemas, redeemHistories);
            gridViewRewards.setAdapter(adapter);
            MyListView.setListViewHeightBasedOnChildren(this, gridViewRewards, 5);
        }
    }
}
