/*
 * Shows the payment methods a user can choose for a coin top-up package. The methods are fetched
 * through PresenterBank, which reports back through this activity's IViewBank methods.
 * openTopUpCoin packs the transfer amount and the package into the intent. onCreate reads them
 * back, loads the logged-in user and token from preferences, and requests the method list; each
 * swipe refresh requests it again. The presenter hands the list to setItems, then calls one of the
 * success, error or failure callbacks, and each of these ends in showMethodPayment. That method
 * either fills the progress view with an empty or error message, or builds a TopUpAdapter and
 * sizes the list to fit all its rows.
 */
package com.brivavik.page.coins.topup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.brivavik.R;
import com.brivavik.extension.MyActivity;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.lib.progress.ProgressActivity;
import com.brivavik.lib.progress.ProgressHandler;
import com.brivavik.presenter.coins.topup.PresenterBank;
import com.brivavik.schema.MethodTopUpSchema;
import com.brivavik.schema.TopupPackageSchema;
import com.brivavik.schema.UserSchema;
import com.brivavik.webservice.interfaceView.coins.topup.IViewBank;

import java.util.ArrayList;
import java.util.List;

public class TopupActivity extends MyActivity implements IViewBank {
    private Activity activity;
    private Context context;
    /**
     * Set in onCreate and cleared in finish, so while this screen is open other code can reach it
     * through this field; otherwise it is null.
     */
    public static TopupActivity instance = null;

    /**
     * Intent extra key written by openTopUpCoin and read in onCreate; the two must agree or the
     * amount is lost.
     */
    private static String AMOUNT_TRANSFER = "amountTransfer";

    private TopupPackageSchema topupPackageSchema;
    /**
     * Intent extra key for the package, which travels as Gson JSON text rather than as a
     * Parcelable.
     */
    private static String TOPUP_PACKAGE_SCHEMA = "topUpSchema";
    /**
     * Passed to TopUpAdapter as its whole part only, in text form; for example 50000.75 becomes
     * "50000".
     */
    private Double amountTransfer;

    private UserSchema userSchema;
    private String accessToken;

    private PresenterBank presenter;
    private TopUpAdapter adapter;
    /**
     * Starts as an empty list so showMethodPayment has something to test before any result
     * arrives; setItems replaces it.
     */
    private List<MethodTopUpSchema> methodTopUpSchemas;

    private ListView listViewTopUp;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressActivity progressActivity;


    @Override
    public void finish() {
        super.finish();
        instance = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android only accepts window feature requests before content is added, so both calls come
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_ACTION_BAR);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.topup_activity);

        //make touch outside ignored
        setFinishOnTouchOutside(false);

        instance = this;
        activity = this;
        context = this.getApplicationContext();

        // The activity is passed both as the context and as the IViewBank that receives the
        // results.
        presenter = new PresenterBank(this, this, 1);

        //get the login session
        userSchema = AuthenticationPreference.getLoggedInUser(context);
        accessToken = AuthenticationPreference.getAccessToken(context);

        //get value of topUp schema which choosen
        amountTransfer = getIntent().getExtras().getDouble(AMOUNT_TRANSFER);
        // Reverses the Gson.toJson done in openTopUpCoin; any field added to TopupPackageSchema
        // must survive that JSON round trip.
        topupPackageSchema = new Gson().fromJson(getIntent().getExtras().getString(TOPUP_PACKAGE_SCHEMA, ""), TopupPackageSchema.class);

        methodTopUpSchemas = new ArrayList<MethodTopUpSchema>();

        //request list method top up from server
        presenter.requestBank(null);
        //handle request from swipe
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh repeats the same unfiltered request (null query) as the first load.
                presenter.requestBank(null);
            }
        });

    }

    @Override
    public void initView() {
        listViewTopUp = (ListView) findViewById(R.id.listview_metode_topup);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_blue_bright);
        swipeRefreshLayout.setEnabled(true);
    }

    @Override
    public void showProgress() {
        // The progress view is looked up here rather than in initView, so hideProgress and
        // showMethodPayment rely on showProgress having run first.
        progressActivity = (ProgressActivity)findViewById(R.id.progress);
        progressActivity.setVisibility(View.VISIBLE);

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
        // The unchecked cast means the presenter must pass a List of MethodTopUpSchema; the old
        // list is replaced, not merged.
        methodTopUpSchemas = (List<MethodTopUpSchema>)items;
    }

    @Override
    public void viewSuccessShowBank() {
        // After a successful load, pull-to-refresh is switched off. The error and failure paths
        // leave it enabled so the user can swipe to retry.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setRefreshing(false);

        listViewTopUp.setVisibility(View.VISIBLE);
        progressActivity.setVisibility(View.GONE);

        //if list method top up could be shown , then hide connection or empty data
        if (methodTopUpSchemas.size() < 1)
            showMethodPayment(getResources().getString(R.string.topup_list_bank_header_empty), getResources().getString(R.string.topup_list_bank_message_empty));
        else
            showMethodPayment(null, null);
    }

    @Override
    public void viewErrorShowBank(String message) {
        swipeRefreshLayout.setRefreshing(false);
        // The header and message only appear if the list is still empty. If an earlier load filled
        // it, the old list is rebuilt instead of showing the error.
        showMethodPayment(getResources().getString(R.string.topup_list_bank_header_error), message);
    }

    @Override
    public void viewFailureShowBank() {
        swipeRefreshLayout.setRefreshing(false);
        showMethodPayment(getResources().getString(R.string.topup_list_bank_empty_connection),getResources().getString(R.string.failure_connection_empty_data));
    }

    /**
     * Header and message are used only in the empty branch; the success path passes null for both
     * when there are items.
     */
    private void showMethodPayment(String header, String message) {
        if (methodTopUpSchemas.isEmpty()) {
            //Replace extensions to empty data
            listViewTopUp.setVisibility(View.GONE);
            progressActivity.setVisibility(View.VISIBLE);
            // Reuses the progress view as the empty or error panel, with the launcher icon, the
            // given header and the given message.
            ProgressHandler.OnProgressHandlerEmptyOrError(this, progressActivity, getResources().getDrawable(R.mipmap.ic_launcher), header, message);
        } else {
            //Hide the Empty Layout
            listViewTopUp.setVisibility(View.VISIBLE);
            progressActivity.setVisibility(View.GONE);

            // A new adapter is built on each call, pairing every method with the chosen package,
            // the user and the whole-number amount.
            adapter = new TopUpAdapter(this,
                    methodTopUpSchemas, topupPackageSchema, userSchema, String.valueOf(amountTransfer.intValue()));
            listViewTopUp.setAdapter(adapter);

            //Get coordinat from screen
            DisplayMetrics displaymetrics = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int height = displaymetrics.heightPixels;

            //Set Dinamically Listview Height
            ViewGroup.LayoutParams params = listViewTopUp.getLayoutParams();
            // Screen height is only a starting value: setListViewHeightBasedOnChildren below
            // writes its own height into these layout params.
            params.height = height;

            setListViewHeightBasedOnChildren(listViewTopUp);
        }
    }

    /**
     * Measures every row the adapter produces and gives the list a fixed height equal to their sum
     * plus dividers and padding, so all rows fit without the list scrolling itself. With no
     * adapter, the list is left unchanged.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) return;
        // get listview height
        int totalHeight = 0;
        int adapterCount = listAdapter.getCount();
        View listItem = null;
        // Rows wrap at the list's width; before the list is first laid out its width is 0, and
        // then they are measured unbounded.
        int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                listView.getWidth() > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < adapterCount; i++) {
            // The previous row is handed back as convertView, so one recycled view can be measured
            // for each position in turn.
            listItem = listAdapter.getView(i, listItem, listView);
            if (i == 0)
                listItem.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
            listItem.measure(width, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();
        }
        // set listview height
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Worked example: three rows of 120 px each with a 2 px divider give 360 + 100 + 6 = 466
        // px. A divider is counted for every row, plus a fixed 100 px.
        params.height = totalHeight + (100) + (listView.getDividerHeight() * (adapterCount));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Entry point for this screen. REORDER_TO_FRONT brings an existing instance forward instead of
     * creating another. In that case onCreate does not run again, so the new amount and package
     * are not read.
     */
    public static void openTopUpCoin(Activity activity, TopupPackageSchema topupSchema, Double amountTransfer) {
        Intent i = new Intent(activity, TopupActivity.class);
        i.putExtra(AMOUNT_TRANSFER, amountTransfer);
        i.putExtra(TOPUP_PACKAGE_SCHEMA, new Gson().toJson(topupSchema));

        // setFlags replaces any flags already on the intent; addFlags then adds to them.
        i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        activity.startActivity(i);
    }

}
