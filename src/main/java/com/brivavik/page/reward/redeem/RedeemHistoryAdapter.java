/*
 * Binds each transaction in the redeem history to a card row: a code, the creation date and time,
 * a coloured status badge, and, for redeem transactions, the reward title and price. Rows are
 * recycled through a ViewHolder kept in each view's tag. Tapping a card serialises its transaction
 * to JSON with Gson and opens RewardFoodSuccessActivity, but only when the reward has a voucher id
 * or a food counter id.
 */
package com.brivavik.page.reward.redeem;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brivavik.R;
import com.brivavik.helper.MyDateTimeConverter;
import com.brivavik.page.reward.food.RewardFoodSuccessActivity;
import com.brivavik.schema.TransactionSchema;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class RedeemHistoryAdapter extends ArrayAdapter<TransactionSchema> {

    private final Context context;
    private final List<TransactionSchema> values;
    /**
     * Shared across getView calls; each call overwrites it with the holder of the row being bound.
     */
    private ViewHolder holder;
    /**
     * Also overwritten by every getView, so it holds the last row bound, not a fixed row.
     */
    private TransactionSchema transactionSchema;
    private final Activity act;

    public RedeemHistoryAdapter(Activity activity, List<TransactionSchema> values) {
        // -1 is passed as the layout resource because getView inflates its own row layout and
        // never falls back to the ArrayAdapter default.
        super(activity.getApplicationContext(), -1, values);
        this.act = activity;
        this.context = activity.getApplicationContext();
        this.values = values;
    }


    private class ViewHolder {
        public TextView textKode;
        public TextView textDate;
        public TextView textTime;
        public TextView textStatus;
        public TextView textName;
        public TextView textPrice;
        public CardView cardViewItem;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        View view;
        // View lookups are done only for newly inflated rows; recycled rows take their holder back
        // from the tag.
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.reward_listitem_redeemhistory, parent, false);
            holder = new ViewHolder();
            holder.cardViewItem = (CardView) view.findViewById(R.id.cardViewItem);
            holder.textKode = (TextView) view.findViewById(R.id.tv_kode);
            holder.textDate = (TextView) view.findViewById(R.id.tv_since);
            holder.textTime = (TextView) view.findViewById(R.id.tv_since_time);
            holder.textStatus = (TextView) view.findViewById(R.id.tv_status);
            holder.textName = (TextView) view.findViewById(R.id.tv_title);
            holder.textPrice = (TextView) view.findViewById(R.id.tv_price);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        transactionSchema = values.get(position);
        // The creation time is shown at a fixed UTC+7 offset whatever the device zone, e.g. an
        // instant at 20:00 UTC shows as 03:00 the next day.
        DateTime dt = new DateTime(transactionSchema.getcreatedAt(), DateTimeZone.forOffsetHours(7));
        MyDateTimeConverter myDateTimeConverter = new MyDateTimeConverter(dt);
        holder.textKode.setText("#" + transactionSchema.getRedeem().getStrId());
        holder.textDate.setText(myDateTimeConverter.getShortDate());
        holder.textTime.setText(myDateTimeConverter.getTime());
        // Each known status sets border, text colour and label together; a status outside these
        // three leaves whatever the recycled row last showed.
        if(transactionSchema.getStatus() == TransactionSchema.STATUS_PENDING){
            holder.textStatus.setBackground(parent.getResources().getDrawable(R.drawable.border_orange));
            holder.textStatus.setTextColor(parent.getResources().getColor(R.color.tjOrange));
            holder.textStatus.setText(act.getString(R.string.redeem_status_pending));
        } else if(transactionSchema.getStatus() == TransactionSchema.STATUS_SUCCESS){
            holder.textStatus.setBackground(parent.getResources().getDrawable(R.drawable.border_green));
            holder.textStatus.setTextColor(parent.getResources().getColor(R.color.tjGreen));
            holder.textStatus.setText(act.getString(R.string.redeem_status_success));
        } else if(transactionSchema.getStatus() == TransactionSchema.STATUS_REFUNDED){
            holder.textStatus.setBackground(parent.getResources().getDrawable(R.drawable.border_red));
            holder.textStatus.setTextColor(parent.getResources().getColor(R.color.tjRed));
            holder.textStatus.setText(act.getString(R.string.redeem_status_canceled));
        }

        // Name and price are set only for redeem-type transactions.
        if(transactionSchema.getType() == TransactionSchema.TRANSACTION_TYPE_REDEEM){
            // The title is hidden when the redeem carries no reward.
            if (transactionSchema.getRedeem().getReward() != null){
                holder.textName.setVisibility(View.VISIBLE);
                holder.textName.setText(transactionSchema.getRedeem().getReward().getTitle());
            }else{
                holder.textName.setVisibility(View.GONE);
            }
            // An amount above zero shows as its number, e.g. 150 as "150"; zero or less shows the
            // free label instead.
            if (transactionSchema.getAmount() > 0) {
                holder.textPrice.setText("" + transactionSchema.getAmount());
            } else {
                holder.textPrice.setText(act.getResources().getString(R.string.button_tukar_free));
            }
        }

        holder.cardViewItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the item again by the captured position, because the shared field may by
                // now hold another row's transaction.
                transactionSchema = values.get(position);
                // Opens the success screen when the reward has a voucher id, or else a food
                // counter id, passing the same JSON bundle either way; a missing reward, or
                // neither id, does nothing.
                if(transactionSchema.getRedeem().getReward()!=null && transactionSchema.getRedeem().getReward().getVoucherId()!=null){
                    Bundle b = new Bundle();
                    b.putString("transactionSchema", new Gson().toJson(transactionSchema));
                    RewardFoodSuccessActivity.openKantinSuccess(act, b);
                }else{
                    if(transactionSchema.getRedeem().getReward()!=null && transactionSchema.getRedeem().getReward().getFoodCounterId()!= null){
                        Bundle b = new Bundle();
                        b.putString("transactionSchema", new Gson().toJson(transactionSchema));
                        RewardFoodSuccessActivity.openKantinSuccess(act, b);
                    }
                }
            }
        });

        return view;
    }

}
