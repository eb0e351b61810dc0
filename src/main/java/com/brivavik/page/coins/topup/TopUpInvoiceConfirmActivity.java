/*
 * Creates a top-up transaction on the server from the map built by TopUpAdapter, then shows the
 * transfer amount and destination account so the user can confirm or cancel. onCreate either
 * restores a created transaction saved by onSaveInstanceState or calls ServiceGlobal.createTopup.
 * The ICreateTopup callbacks store the result in topUpCreateSchema and render through showConfirm.
 * Confirming sends the created transaction id to ServiceGlobal.confirmTopup. On success, the
 * IConfirmTopup callback opens TopUpProcessActivity and finishes the earlier top-up screens and
 * the coins screen through their static instance references.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.brivavik.R;
import com.brivavik.extension.MyActivity;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.lib.progress.ProgressActivity;
import com.brivavik.lib.progress.ProgressHandler;
import com.brivavik.page.coins.CoinsActivity;
import com.brivavik.schema.MethodTopUpSchema;
import com.brivavik.schema.TopUpCreateSchema;
import com.brivavik.webservice.ApiResponse;
import com.brivavik.webservice.ServiceGlobal;
import com.brivavik.webservice.interfaceGlobal.IConfirmTopup;
import com.brivavik.webservice.interfaceGlobal.ICreateTopup;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TopUpInvoiceConfirmActivity extends MyActivity implements IConfirmTopup, ICreateTopup {

    /**
     * METHOD_TOPUP_SCHEMA and MAP_CONFIRM_TOPUP match the keys used in TopUpInvoiceActivity.
     * TOPUP_CREATE_SCHEMA is the saved-state key for the created transaction.
     */
    private static String METHOD_TOPUP_SCHEMA = "methodTopUpSchema";
    private static String MAP_CONFIRM_TOPUP = "mapConfirmTopUp";
    private static String TOPUP_CREATE_SCHEMA = "topUpCreateSchema";

    private String accessToken;
    /**
     * Holds the keys userId, topupPackageId, destinationBank and amountTransferred as TopUpAdapter
     * puts them. It is sent unchanged on every create request, and amountTransferred is also
     * parsed for display.
     */
    private Map<String,String> mapCreateTopUp;
    private MethodTopUpSchema methodTopUpSchema;
    /**
     * Null until creation succeeds with a non-null body. It decides which showConfirm branch runs
     * and supplies the id sent on confirmation.
     */
    private TopUpCreateSchema topUpCreateSchema;

    private LinearLayout linearLayoutBatal;
    private RelativeLayout relativeLayoutConfirm;
    private RelativeLayout relativeLayoutContent;

    private Context context;
    private Activity activity;

    // Declare View Component
    private ProgressActivity progressActivity;
    private SwipeRefreshLayout swipeRefreshLayout;

    public static void openInvoice(Activity from, MethodTopUpSchema methodTopUpSchema, Map<String,String> mapCreateTopUp) {
        Intent intent = new Intent(from, TopUpInvoiceConfirmActivity.class);
        intent.putExtra(METHOD_TOPUP_SCHEMA, new Gson().toJson(methodTopUpSchema));
        // The map travels as a Serializable, so callers pass a serializable Map such as the
        // HashMap TopUpAdapter builds; onCreate casts it back.
        intent.putExtra(MAP_CONFIRM_TOPUP, (Serializable) mapCreateTopUp);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        from.startActivity(intent);
    }

    /**
     * Cleared in finish; onSuccessConfirmTopup uses it to finish this screen after opening the
     * waiting screen.
     */
    public static TopUpInvoiceConfirmActivity instance = null;
    @Override
    public void finish() {
        super.finish();
        instance = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topup_invoice_confirm_activity);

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

        methodTopUpSchema = new Gson().fromJson(getIntent().getExtras().getString(METHOD_TOPUP_SCHEMA), MethodTopUpSchema.class);

        // Unchecked cast: every key and value must be a String, as the adapter builds them.
        mapCreateTopUp = (Map<String, String>) getIntent().getExtras().getSerializable(MAP_CONFIRM_TOPUP);

        accessToken = AuthenticationPreference.getAccessToken(context);

        initView();
        initAction();
        // Creation starts at once unless a created top-up was saved, and each pull to refresh
        // sends the same map again.
        if (savedInstanceState != null && savedInstanceState.getString(TOPUP_CREATE_SCHEMA) != null) {
            // Replaying the saved transaction through the success callback renders the content
            // without a second create request, so a recreated activity does not create another
            // transaction.
            onSucessCreateTopup(new Gson().fromJson(savedInstanceState.getString(TOPUP_CREATE_SCHEMA), TopUpCreateSchema.class));
        } else {
            createTopUp();
        }

        // Retry creating the top-up on pull to refresh
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                createTopUp();
            }
        });
    }

    private void initView(){
        progressActivity = (ProgressActivity) findViewById(R.id.progress);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_red_light,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_blue_bright);
        swipeRefreshLayout.setEnabled(false);

        relativeLayoutContent = (RelativeLayout) findViewById(R.id.relativeLayout_content);
        linearLayoutBatal = (LinearLayout) findViewById(R.id.linearLayout_batal);
        relativeLayoutConfirm = (RelativeLayout) findViewById(R.id.relativeLayout_confirm_topup);

        ProgressHandler.OnProgressHandlerLoading(progressActivity);
    }

    private void initAction(){
        linearLayoutBatal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TopUpInvoiceConfirmActivity.this.finish();
            }
        });

        relativeLayoutConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> item = new HashMap<>();
                // Sends the id of the created transaction, not of the package. topUpCreateSchema
                // is set only after a successful create or a restore.
                item.put("transactionId", topUpCreateSchema.get_id());
                ServiceGlobal.confirmTopup(TopUpInvoiceConfirmActivity.this, TopUpInvoiceConfirmActivity.this, item, accessToken);
            }
        });
    }

    private void createTopUp(){
        ServiceGlobal.createTopup(this, this, mapCreateTopUp, accessToken);
    }

    private void showConfirm(String header, String message){
        if(topUpCreateSchema == null){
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
            // amountTransferred must be a whole-number string. For example, "100123" parses to
            // 100123, formats as "100,123" and shows as "Rp 100.123"; other text makes parseInt
            // throw.
            String text_amount = "Rp " + String.format(Locale.US, "%,d", (Integer.parseInt(mapCreateTopUp.get("amountTransferred")))).replace(',','.');
            textView_amount.setText(text_amount);

            // Bank logo
            ImageView imgBank = (ImageView) findViewById(R.id.img_bank);
            Picasso.with(this).load(methodTopUpSchema.getAccountBankImg()).into(imgBank);

            TextView textNamaPemilikRek = (TextView) findViewById(R.id.text_namaPemilikRek);
            textNamaPemilikRek.setText(methodTopUpSchema.getAccountName());

            TextView textNoPemilikRek = (TextView) findViewById(R.id.text_noPemilikRek);
            textNoPemilikRek.setText(methodTopUpSchema.getAccountNumber());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a created transaction is saved; while none exists, recreation sends a fresh create
        // request.
        if (topUpCreateSchema != null) {
            outState.putString(TOPUP_CREATE_SCHEMA, new Gson().toJson(topUpCreateSchema));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()==android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onSucessCreateTopup(TopUpCreateSchema topUpCreateSchema) {
        this.topUpCreateSchema = topUpCreateSchema;
        // Success disables refresh again, so once a transaction exists the pull gesture cannot
        // send the same map a second time.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setRefreshing(false);

        //validate if the created top-up is null
        if (topUpCreateSchema == null) {
            showConfirm(getResources().getString(R.string.topup_create_header_empty), getResources().getString(R.string.topup_create_message_empty));
        }else{
            showConfirm(null, null);
        }
    }

    @Override
    public void onErrorCreateTopup(String message) {
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setRefreshing(false);
        showConfirm(getResources().getString(R.string.topup_create_header_error), message);
    }

    @Override
    public void onFailureCreateTopup() {
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setRefreshing(false);
        showConfirm(getResources().getString(R.string.topup_create_header_empty_connection), getResources().getString(R.string.failure_connection_empty_data));
    }

    @Override
    public void onSuccessConfirmTopup(ApiResponse apiResponse) {
        // The waiting screen is started first; the finishes below then close every earlier step of
        // the flow, this screen included.
        TopUpProcessActivity.openWaitingProcess(this);

        // Each finish is wrapped separately and its exception ignored, so a failure closing one
        // screen does not stop the following ones.
        if (TopupActivity.instance != null) {
            try {
                TopupActivity.instance.finish();
            } catch (Exception ignored) {}
        }

        if (TopUpInvoiceActivity.instance != null) {
            try {
                TopUpInvoiceActivity.instance.finish();
            } catch (Exception ignored) {}
        }

        if (TopUpInvoiceConfirmActivity.instance != null) {
            try {
                TopUpInvoiceConfirmActivity.instance.finish();
            } catch (Exception ignored) {}
        }

        // Close the coins screen
        if (CoinsActivity.instance != null) {
            try {
                CoinsActivity.instance.finish();
            } catch (Exception ignored) {}
        }
    }

    @Override
    public void onErrorConfirmTopup(String message) {
        // Only a toast is shown; the content and the created transaction stay as they were, so
        // confirm can be tapped again.
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFailureConfirmTopup() {
        Toast.makeText(getApplicationContext(), R.string.failure_connection_empty_data, Toast.LENGTH_LONG).show();
    }
}
