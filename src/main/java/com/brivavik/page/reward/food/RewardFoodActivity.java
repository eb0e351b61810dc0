/*
 * Lists the rewards of one food counter or one voucher and lets the user pull to refresh them.
 * openKantin starts the screen with a bundle, and onCreate reads the reward type, id, title,
 * description and voucher stock from it. requestEndpoint then asks PresenterRewards for the
 * rewards, keyed by food_counter_id or voucher_id, and shares the activity's CompositeSubscription
 * with it. The presenter answers through the IViewRewards callbacks: setItems stores the list, and
 * the success, error and failure callbacks stop the refresh spinner. They then call showRewards,
 * which either binds a RewardFoodAdapter or shows an empty or error state in the ProgressActivity
 * view. The static instance field is set in onCreate and cleared in finish.
 */
package com.brivavik.page.reward.food;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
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
import com.brivavik.presenter.reward.PresenterRewards;
import com.brivavik.schema.MyRewardSchema;
import com.brivavik.schema.RewardSchema;
import com.brivavik.schema.TransactionSchema;
import com.brivavik.webservice.interfaceView.reward.IViewRewards;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.subscriptions.CompositeSubscription;

public class RewardFoodActivity extends MyActivity implements IViewRewards {
    /**
     * Bundle keys that callers fill before openKantin and that onCreate reads back. The voucher
     * stock key is optional and defaults to 0.
     */
    public static String KEY_BUNDLE_REWARD_TYPE = "typeReward";
    public static String KEY_BUNDLE_REWARD_ID = "idReward";
    public static String KEY_BUNDLE_REWARD_TITLE = "titleReward";
    public static String KEY_BUNDLE_REWARD_DESCRIPTION = "descriptionReward";
    public static String KEY_BUNDLE_REWARD_VOUCHER = "stockVoucherReward";
	
    private Context context;
    private Activity activity;

    private LinearLayout linearLayoutHeader;
    private TextView textRewardTitle;
    private TextView textRewardAvailable;

    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView listViewRewards;
    private RewardFoodAdapter adapter;

    private PresenterRewards presenter;
    public Integer typeReward;
    private String idReward, titleReward, descriptionReward;
    private int stockVoucher;
    private List<RewardSchema> rewardSchemas;
    private List<TransactionSchema> redeemHistories;
    private Map<String, String> map;

    private ProgressActivity progressActivity;
    /**
     * Points at the current activity from onCreate until finish resets it to null.
     */
    public static RewardFoodActivity instance = null;
    
    public String _id;
    private String accessToken;	

	/**
	 * Every presenter request is added to this; unsubscribing it in onDestroy ends all of them
	 * together.
	 */
	private CompositeSubscription subscription;

	public static void openKantin (Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, RewardFoodActivity.class);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // setFlags replaces all flags and addFlags adds to them, so this order keeps both flags.
        // With REORDER_TO_FRONT, an existing instance of this activity is brought forward instead
        // of a second one being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        instance = null;
    }
    
    @Override
	public void onDestroy() {
    	subscription.unsubscribe();
		super.onDestroy();
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reward_kantin_activity);
        this.activity = this;
        this.context = getApplicationContext();

		subscription = new CompositeSubscription();
		instance = this;

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        myToolbar.setTitleTextColor(context.getResources().getColor(R.color.tjOrange));
        if (myToolbar != null) {
            myToolbar.setBackgroundColor(context.getResources().getColor(R.color.white));
            myToolbar.setTitleTextAppearance(this, R.style.titleAppBar);
            myToolbar.setTitle("");
            setSupportActionBar(myToolbar);
        }

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The up-navigation icon exists because home-as-up was enabled just above; it is tinted
        // blueGrey900.
        Drawable navIcon = myToolbar.getNavigationIcon();
        navIcon.setColorFilter(context.getResources().getColor(R.color.blueGrey900), PorterDuff.Mode.SRC_ATOP);

        _id = AuthenticationPreference.getLoggedInUser(context).getId();
        accessToken = AuthenticationPreference.getAccessToken(context);
        // The intent must carry extras, as openKantin always does; if getExtras() returned null
        // this would throw.
        typeReward = getIntent().getExtras().getInt(KEY_BUNDLE_REWARD_TYPE);
        idReward = getIntent().getExtras().getString(KEY_BUNDLE_REWARD_ID);
        titleReward = getIntent().getExtras().getString(KEY_BUNDLE_REWARD_TITLE);
        descriptionReward = getIntent().getExtras().getString(KEY_BUNDLE_REWARD_DESCRIPTION);
        stockVoucher = getIntent().getExtras().getInt(KEY_BUNDLE_REWARD_VOUCHER, 0);

        // The first load runs as soon as the extras are read; the refresh listener below repeats
        // the same request.
        requestEndpoint();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
            public void onRefresh() {
				requestEndpoint();
            }
        });
    }

    private void initBinding() {
        linearLayoutHeader = (LinearLayout) findViewById(R.id.linearLayout_header);
        textRewardTitle = (TextView) findViewById(R.id.text_reward_title);
        textRewardAvailable = (TextView) findViewById(R.id.text_reward_available);

        listViewRewards = (ListView) findViewById(R.id.list_rewards);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_blue_bright);
        // Refresh starts disabled and is turned on only by the scroll listener below, so a
        // downward swipe in the middle of the content scrolls instead of reloading.
        swipeRefreshLayout.setEnabled(false);

        NestedScrollView scrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // scrollY 0 means the NestedScrollView is at its very top, the only position where
                // pull-to-refresh is allowed.
                if (scrollY == 0) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        });
    }

	@Override
	public void initView() {
        initBinding();
	}

	@Override
	public void showProgress() {
		// progressActivity is first assigned here; hideProgress and showRewards both use it
		// afterwards.
		progressActivity = (ProgressActivity) findViewById(R.id.progress);
		progressActivity.setVisibility(View.VISIBLE);
		ProgressHandler.OnProgressHandlerLoading(RewardFoodActivity.this, progressActivity);
	}

	@Override
	public void hideProgress() {
		progressActivity.setVisibility(View.GONE);
	}

	private void requestEndpoint() {
        // Any type other than REWARD_VOUCHER, REWARD_GLOBAL included, goes down the food-counter
        // path.
        if (typeReward != MyRewardSchema.REWARD_VOUCHER) {
            requestFood();
        } else {
            requestVoucher();
        }
	}

	/**
	 * Builds a new parameter map and a new presenter on each call, including each refresh; only
	 * the map key differs from requestVoucher.
	 */
	private void requestFood() {
        map = new HashMap<String, String>();
        map.put("food_counter_id", idReward);

        presenter = new PresenterRewards(activity, RewardFoodActivity.this);
        presenter.requestRewards(subscription, map);
	}

	private void requestVoucher() {
        map = new HashMap<String, String>();
        map.put("voucher_id", idReward);

        presenter = new PresenterRewards(activity, RewardFoodActivity.this);
        presenter.requestRewards(subscription, map);
	}

	@Override
    public void setItems(Object items) {
        if (rewardSchemas == null) {
            rewardSchemas = new ArrayList<>();
        } else {
            rewardSchemas.clear();
        }

        rewardSchemas = (List<RewardSchema>) items;
    }

	@Override
	public void viewSuccessRewards() {
            swipeRefreshLayout.setRefreshing(false);
            displayTitleView();
            if (rewardSchemas.size() < 1) {
                showRewards(context.getResources().getString(R.string.rewards_header_empty), context.getResources().getString(R.string.rewards_message_empty));
            } else {
                showRewards(null, null);
            }
	}

	@Override
	public void viewErrorRewards(String message) {
        swipeRefreshLayout.setRefreshing(false);
        showRewards(context.getResources().getString(R.string.rewards_header_error), message);
	}

	@Override
	public void viewFailureRewards() {
        swipeRefreshLayout.setRefreshing(false);
        showRewards(context.getResources().getString(R.string.rewards_header_empty_connection), context.getResources().getString(R.string.failure_connection_empty_data));
	}
	
    private void displayTitleView() {
        String description = descriptionReward;
        // For a voucher with stockVoucher 3, the text becomes the description, a newline, then
        // reward_voucher_available formatted with 3.
        if (typeReward == MyRewardSchema.REWARD_VOUCHER) {
            description = descriptionReward + "\n" + context.getResources().getString(R.string.reward_voucher_available, stockVoucher);
        }
        textRewardTitle.setText(titleReward);
        textRewardAvailable.setText(description);
    }

	private void showRewards(String header, String message) {
        // Covers callbacks that arrive before any setItems call, so isEmpty below cannot hit a
        // null list.
        if (rewardSchemas == null) {
            rewardSchemas = new ArrayList<>();
        }

        // An empty list hides the ListView and lets the ProgressActivity view show the launcher
        // icon with the given header and message.
        if (rewardSchemas.isEmpty()) {
            listViewRewards.setVisibility(View.GONE);
            progressActivity.setVisibility(View.VISIBLE);
            ProgressHandler.OnProgressHandlerEmptyOrError(RewardFoodActivity.this, progressActivity, context.getResources().getDrawable(R.mipmap.ic_launcher), header, message);
        } else {
            progressActivity.setVisibility(View.GONE);
            linearLayoutHeader.setVisibility(View.VISIBLE);
            listViewRewards.setVisibility(View.VISIBLE);

            // list of rewards
            adapter  = new RewardFoodAdapter(RewardFoodActivity.this, rewardSchemas);
            listViewRewards.setAdapter(adapter);
            // Recomputes the ListView's height from its rows through MyListView, because the list
            // sits inside the NestedScrollView that does the scrolling.
            MyListView.setListViewHeightBasedOnChildren(RewardFoodActivity.this, listViewRewards, 5);
        }
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow goes through onBackPressed, so it too ends in finish and clears
        // instance.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Calls finish directly, so back always closes this screen and resets the static instance.
        finish();
    }

}
