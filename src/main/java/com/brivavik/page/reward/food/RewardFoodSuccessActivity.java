/*
 * Shows the confirmation after a food reward is redeemed, built from a TransactionSchema passed as
 * JSON in the "transactionSchema" extra. onCreate binds the views first and then parses the
 * transaction. It picks the redeem id, the product name and the creation time converted to a UTC+7
 * offset, and showData writes them out. Closing the screen, by the close icon or by back, opens
 * RedeemHistoryActivity and finishes this one.
 */
package com.brivavik.page.reward.food;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brivavik.R;
import com.brivavik.extension.MyActivity;
import com.brivavik.helper.MyDateTimeConverter;
import com.brivavik.page.reward.redeem.RedeemHistoryActivity;
import com.brivavik.schema.TransactionSchema;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class RewardFoodSuccessActivity extends MyActivity {
    private Context context;
    private Activity activity;

    private TransactionSchema transactionSchema;
    private ImageView imageClose;
    private TextView textKode;
    private TextView textProduk;
    private TextView textDate;
    private TextView textNote;

    private String kode;
    private String produk;
    private String date;
    private String note;
    private String timeExpired;
    private String dateExpired;
    private String timeCreatedAt;
    private String dateCreatedAt;

    public static void openKantinSuccess (Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, RewardFoodSuccessActivity.class);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reward_kantin_success_activity);
        this.activity = this;
        this.context = getApplicationContext();

        // Views must be bound before showData runs at the end of onCreate, since it writes into
        // them.
        initView();

        // The extra must exist and hold a TransactionSchema JSON string; without extras the
        // getString call throws.
        transactionSchema = new Gson().fromJson(this.getIntent().getExtras().getString("transactionSchema"), TransactionSchema.class);
        kode = transactionSchema.getRedeem().getStrId();
        date = transactionSchema.getcreatedAt();
        // The chosen option is shown when the redeem has one; otherwise the reward's own title is
        // used.
        if (transactionSchema.getRedeem().getOption() != null) {
            produk = transactionSchema.getRedeem().getOption();
        } else {
            produk = transactionSchema.getRedeem().getReward().getTitle();
        }

        // The creation time is shown at a fixed +7 hour offset rather than the device zone. For
        // example, an instant at 17:30 UTC is shown as 00:30 on the next day.
        DateTime dateTime = new DateTime(transactionSchema.getcreatedAt(), DateTimeZone.forOffsetHours(7));
        MyDateTimeConverter createdAt = new MyDateTimeConverter(dateTime);
        // The expiry is exactly one day after creation, in the same offset.
        MyDateTimeConverter expiredAt = new MyDateTimeConverter(dateTime.plusDays(1));
        dateCreatedAt = createdAt.getShortDate();
        dateExpired = expiredAt.getShortDate();
        timeCreatedAt = createdAt.getTimeWithoutRegion();
        timeExpired = expiredAt.getTimeWithoutRegion();
        
        showData();
    }

    private void initView () {
        imageClose = (ImageView) findViewById(R.id.image_close);
        textKode = (TextView) findViewById(R.id.text_kode);
        textProduk = (TextView) findViewById(R.id.text_produk);
        textDate = (TextView) findViewById(R.id.text_date);
        textNote = (TextView) findViewById(R.id.text_note);

        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void showData() {
        // The redeem id is shown with a leading "#", and the date and time are joined with " - ".
        textKode.setText("#" + kode);
        textDate.setText(dateCreatedAt + " - " + timeCreatedAt);
        textProduk.setText(produk);
        textNote.setText(context.getResources().getString(R.string.reward_redeem_note_success));
    }

    @Override
    public void onBackPressed() {
        // Back opens the redeem history and then finishes this screen, so the user does not return
        // to the confirmation.
        RedeemHistoryActivity.openHistory(this);
        finish();
    }
}
