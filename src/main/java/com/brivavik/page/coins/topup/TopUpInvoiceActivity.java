/*
 * Shows how much the user must transfer for one top-up package. The package arrives as JSON in the
 * intent, and its id and the stored access token go to ServiceGlobal.showAmount. The result comes
 * back through the IShowDisplayAmount callbacks, and each callback updates the pull-to-refresh
 * state and calls showConfirm. showConfirm shows either an empty or error panel when no amount is
 * known, or the amount, coin count, price, unique code and total. The confirm control passes the
 * package and amount on to TopupActivity, and the static instance lets TopUpInvoiceConfirmActivity
 * close this screen once a top-up is confirmed.
 */
package com.brivavik.page.coins.topup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brivavik.R;
import com.brivavik.extension.MyActivity;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.lib.progress.ProgressActivity;
import com.brivavik.lib.progress.ProgressHandler;
import com.brivavik.schema.MethodTopUpSchema;
import com.brivavik.schema.TopUpCreateSchema;
import com.brivavik.schema.TopupPackageSchema;
import com.brivavik.webservice.ApiResponse;
import com.brivavik.webservice.ServiceGlobal;
import com.brivavik.webservice.interfaceGlobal.IShowDisplayAmount;

import java.io.Serializable;
import java.util.Locale;
import java.util.Map;

public class TopUpInvoiceActivity extends MyActivity implements IShowDisplayAmount {

    /**
     * TOPUP_PACKAGE_SCHEMA is the only key read back in onCreate, so the opening helper and
     * onCreate must keep using the same string.
     */
    private static String TOPUP_PACKAGE_SCHEMA = "topUpSchema";
    private static String METHOD_TOPUP_SCHEMA = "methodTopUpSchema";
    private static String MAP_CONFIRM_TOPUP = "mapConfirmTopUp";

    private String accessToken;
    /**
     * Null until the server returns a result; showConfirm uses null to choose the empty or error
     * panel over the summary.
     */
    private Double amountTransfer;
    private Map<String,String> mapCreateTopUp;
    private TopupPackageSchema topupPackageSchema;
    private MethodTopUpSchema methodTopUpSchema;
    private TopUpCreateSchema topUpCreateSchema;

    private RelativeLayout relativeLayoutConfirm;
    private RelativeLayout relativeLayoutContent;

    private Context context;
    private Activity activity;

    // Declare View Component
    private ProgressActivity progressActivity;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * The package is passed as a Gson JSON string and parsed back in onCreate. REORDER_TO_FRONT
     * brings an existing instance of this activity forward instead of stacking a new one.
     */
    public static void openInvoice(Activity from, TopupPackageSchema topupPackageSchema) {
        Intent intent = new Intent(from, TopUpInvoiceActivity.class);
        intent.putExtra(TOPUP_PACKAGE_SCHEMA, new Gson().toJson(topupPackageSchema));
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        from.startActivity(intent);
    }

    public static void openInvoice(Activity from, MethodTopUpSchema methodTopUpSchema, Map<String,String> mapCreateTopUp) {
        Intent intent = new Intent(from, TopUpInvoiceActivity.class);
        intent.putExtra(METHOD_TOPUP_SCHEMA, new Gson().toJson(methodTopUpSchema));
        intent.putExtra(MAP_CONFIRM_TOPUP, (Serializable) mapCreateTopUp);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        from.startActivity(intent);
    }

    /**
     * Set in onCreate and cleared in finish; TopUpInvoiceConfirmActivity reads it to close this
     * screen after a confirmed top-up.
     */
    public static TopUpInvoiceActivity instance = null;
    @Override
    public void finish() {
        super.finish();
        instance = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topup_invoice_activity);

        instance = this;
        activity = this;
        context = getApplicationContext();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.tjOrange));
        if (toolbar != null) {
            toolbar.setTitle(getResources().getString(R.string.title_topup));
            toolbar.setTitleTextAppearance(this, R.style.titleAppBar);
            setSupportActionBar(toolbar);
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The package's id drives the amount request, and its price and coins feed the summary, so
        // it must be in the extras.
        topupPackageSchema = new Gson().fromJson(getIntent().getExtras().getString(TOPUP_PACKAGE_SCHEMA, ""), TopupPackageSchema.class);

        accessToken = AuthenticationPreference.getAccessToken(context);

        initView();
        initAction();
        // initView has already put the progress view into loading, so the request starts with the
        // loading state showing.
        displayAmount();
    }

    private void initView(){
        progressActivity = (ProgressActivity) findViewById(R.id.progress);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_red_light,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_blue_bright);
        // Pull to refresh stays off while loading and after success. Only the error and failure
        // callbacks turn it on, so a retry is offered just after a failed request.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                displayAmount();
            }
        });

        relativeLayoutContent = (RelativeLayout) findViewById(R.id.relativeLayout_content);
        relativeLayoutConfirm = (RelativeLayout) findViewById(R.id.relativeLayout_confirm_topup);

        // Shows the loading state until a callback replaces it with content or with an empty or
        // error panel.
        ProgressHandler.OnProgressHandlerLoading(progressActivity);
    }

    private void initAction(){
        ImageView imgInfo = (ImageView) findViewById(R.id.img_info_kode_unik);
        imgInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getApplicationContext(), R.string.topup_invoice_info_hover, Toast.LENGTH_LONG).show();
            }
        });

        relativeLayoutConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the current amount, which is still null until the amount request has
                // succeeded.
                TopupActivity.openTopUpCoin(TopUpInvoiceActivity.this, topupPackageSchema, amountTransfer);
            }
        });
    }

    private void displayAmount(){
        ServiceGlobal.showAmount(this, this, topupPackageSchema.get_id(), accessToken);
    }

    /**
     * header and message are used only on the null-amount branch; callers pass null for both when
     * an amount is present.
     */
    private void showConfirm(String header, String message){
        if(amountTransfer == null){
            relativeLayoutContent.setVisibility(View.GONE);
            progressActivity.setVisibility(View.VISIBLE);
            // Call ProgressActivity
            ProgressHandler.OnProgressHandlerEmptyOrError(this,
                    progressActivity,
                    getResources().getDrawable(R.mipmap.ic_launcher),
                    header,
                    message);
        } else {
            relativeLayoutContent.setVisibility(View.VISIBLE);
            progressActivity.setVisibility(View.GONE);

            TextView textView_amount = (TextView) findViewById(R.id.text_amount);
            // Uses US grouping, then swaps commas for dots. For example, 150123.0 gives intValue
            // 150123, then "150,123", then "Rp 150.123"; any fractional part is dropped by
            // intValue.
            String text_amount = "Rp " + String.format(Locale.US, "%,d", (amountTransfer.intValue())).replace(',','.');
            textView_amount.setText(text_amount);

            TextView textView_koin = (TextView) findViewById(R.id.text_koin);
            String text_koin = String.valueOf(getResources().getString(R.string.topup_invoice_koin, topupPackageSchema.getCoins()));
            textView_koin.setText(text_koin);

            TextView textView_price = (TextView) findViewById(R.id.text_price);
            String text_price = String.format(Locale.US, "%,d", topupPackageSchema.getPrice()).replace(',','.');
            textView_price.setText(text_price);

            TextView textView_kodeUnik = (TextView) findViewById(R.id.text_kode_unik);
            // The unique code is the amount to transfer minus the package price, with no grouping.
            // For example, 100123 - 100000 shows "123".
            String text_kodeUnik = String.valueOf(amountTransfer.intValue() - topupPackageSchema.getPrice());
            textView_kodeUnik.setText(text_kodeUnik);

            TextView textView_ttlPrice = (TextView) findViewById(R.id.text_ttl_price);
            // Same number as the header amount, but without the "Rp " prefix.
            String text_ttlPrice = String.format(Locale.US, "%,d", amountTransfer.intValue()).replace(',','.');
            textView_ttlPrice.setText(text_ttlPrice);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()==android.R.id.home) {
            onBackPressed();
        }
        // Returning true for every item marks all menu selections as handled, not only the home
        // button.
        return true;
    }

    @Override
    public void onSuccessShowAmount(ApiResponse apiResponse) {
        // The result is read through toString and parsed as a double, so a number or a numeric
        // string both work; non-numeric text makes parseDouble throw NumberFormatException.
        amountTransfer = apiResponse.getResult() == null ? null : Double.parseDouble(apiResponse.getResult().toString());
        // Success turns pull to refresh off again, so retrying is possible only between a failed
        // request and the next success.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setRefreshing(false);

        //validate if the result is null
        if (apiResponse.getResult() == null) {
            showConfirm(getResources().getString(R.string.topup_create_header_empty), getResources().getString(R.string.topup_create_message_empty));
        }else{
            showConfirm(null, null);
        }
    }

    @Override
    public void onErrorShowAmount(String message) {
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setRefreshing(false);
        showConfirm(getResources().getString(R.string.topup_create_header_error), message);
    }

    @Override
    public void onFailureShowAmount() {
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setRefreshing(false);
        showConfirm(getResources().getString(R.string.topup_create_header_empty_connection), getResources().getString(R.string.failure_connection_empty_data));
    }
}
