/*
 * Draws the mixed list built by RewardActivity, in which global rewards, food counter items and
 * vouchers share one MyRewardSchema list. getView inflates a row or reuses a recycled one together
 * with its ViewHolder, then picks getRewardView, getFoodView or getVoucherView by the item's
 * runtime type. Each of these fills the holder's views and sets a click listener that packs the
 * item into a Bundle and opens a detail screen. Global rewards whose id appears in a redeem
 * history transaction show an in-process notice instead of their price. The holder, doRedeeem and
 * the schema fields are overwritten on every getView call.
 */
package com.brivavik.page.reward;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.brivavik.R;
import com.brivavik.page.reward.food.RewardFoodActivity;
import com.brivavik.schema.FoodSchema;
import com.brivavik.schema.MyRewardSchema;
import com.brivavik.schema.RewardSchema;
import com.brivavik.schema.TransactionSchema;
import com.brivavik.schema.UserSchema;
import com.brivavik.schema.VoucherSchema;

import de.hdodenhof.circleimageview.CircleImageView;

import java.math.BigDecimal;
import java.util.List;

public class RewardAdapter extends ArrayAdapter {
    private List<MyRewardSchema> myRewardSchemas;
    private List<TransactionSchema> redeemHistories;
    private RewardActivity activity;
    /**
     * Holder of the row being bound right now; the get*View and show* methods write through this
     * field rather than a parameter, so getView has to set it before it dispatches.
     */
    private ViewHolder holder;
    private RewardSchema rewardSchema;
    private FoodSchema foodSchema;
    private VoucherSchema voucherSchema;
    /**
     * Recomputed for each reward row; it is true when a history transaction refers to that reward.
     */
    private boolean doRedeeem = false;

    private Context context;

    public RewardAdapter(RewardActivity activity, List<MyRewardSchema> myRewardSchemas, List<TransactionSchema> redeemHistories) {
        // Passing -1 as the layout works because getView always inflates its own row layout and
        // never falls back to ArrayAdapter's default view.
        super(activity, -1, myRewardSchemas);
        this.activity = activity;
        this.myRewardSchemas = myRewardSchemas;
        this.redeemHistories = redeemHistories;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;
        // A fresh row is inflated and its child views are cached in a ViewHolder stored as its
        // tag; a recycled row takes its holder back from the tag and skips the lookups.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.reward_listitem, parent, false);
            holder = new ViewHolder();
            holder.linearLayoutItem = (LinearLayout) rowView.findViewById(R.id.linearLayout_item);
            holder.linearLayoutContent = (LinearLayout) rowView.findViewById(R.id.linearLayout_content);
            holder.linearLayoutInfo = (LinearLayout) rowView.findViewById(R.id.linearLayout_info);

            holder.relativeLayoutStar = (RelativeLayout) rowView.findViewById(R.id.relativeLayout_star);
            holder.imageInfo = (ImageView) rowView.findViewById(R.id.img_info);
            holder.textRewardInfo = (TextView) rowView.findViewById(R.id.text_info);

            holder.imageReward = (CircleImageView) rowView.findViewById(R.id.img_reward);
            holder.textRewardName = (TextView) rowView.findViewById(R.id.textview_title);
            holder.textRewardPrice = (TextView) rowView.findViewById(R.id.textview_price);
            holder.imageCoin = (ImageView) rowView.findViewById(R.id.img_coin);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Dispatches by concrete type; an item of any other type leaves the row as the recycled
        // view showed it, or unfilled if it was just inflated.
        if (myRewardSchemas.get(position) instanceof RewardSchema) {
            rewardSchema = (RewardSchema) myRewardSchemas.get(position);
            rowView = getRewardView(position, rowView, parent, rewardSchema);
        } else if (myRewardSchemas.get(position) instanceof FoodSchema) {
            foodSchema = (FoodSchema) myRewardSchemas.get(position);
            rowView = getFoodView(position, rowView, parent, foodSchema);
        } else if (myRewardSchemas.get(position) instanceof VoucherSchema) {
            voucherSchema = (VoucherSchema) myRewardSchemas.get(position);
            rowView = getVoucherView(position, rowView, parent, voucherSchema);
        }
        return rowView;
    }

    public View getRewardView(final int position, View rowView, ViewGroup parent, final RewardSchema rewardSchema) {

        // finalRowView is what gets returned; showReward returns the same view it receives, so
        // reassigning rowView changes nothing the caller sees.
        View finalRowView = rowView;
        doRedeeem = false;

        // A linear scan that stops at the first transaction whose redeem reward id equals this
        // reward's id; a null reward id never matches, so such rewards always show their price.
        // Example: id "a" against histories for "b" and "a" matches on the second entry.
        for (int i = 0; i < redeemHistories.size(); i++) {
            if (rewardSchema.get_id() != null && rewardSchema.get_id().equals(redeemHistories.get(i).getRedeem().getRewardId())) {
                doRedeeem = true;
                break;
            }
        }
        Picasso.with(activity).load(rewardSchema.getImage()).into(holder.imageReward);

        // Rows are recycled across item types, so each branch sets the star, content and info
        // visibility itself instead of relying on the layout defaults.
        holder.relativeLayoutStar.setVisibility(View.GONE);

        if (doRedeeem) {

            holder.linearLayoutInfo.setBackgroundColor(activity.getResources().getColor(R.color.white));
            // Clears any rotation that the recycled image view may carry.
            holder.imageInfo.setRotation(0);
            holder.imageInfo.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_icon_status_grey));
            holder.textRewardInfo.setText(activity.getResources().getString(R.string.rewards_redeem_onprocess));
            holder.textRewardInfo.setTextColor(activity.getResources().getColor(R.color.blueGrey500));
            holder.linearLayoutContent.setVisibility(View.GONE);
            holder.linearLayoutInfo.setVisibility(View.VISIBLE);

            holder.linearLayoutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // redeem is still being processed, only notify the user
                    Toast.makeText(activity.getApplicationContext(), R.string.rewards_redeem_onprocess, Toast.LENGTH_LONG).show();
                }
            });

        } else {

            rowView = showReward(rewardSchema, finalRowView);
            holder.linearLayoutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The counter is the 1-based position, so the third row sends 3; the whole
                    // reward is passed as a Gson JSON string.
                    bundle.putInt(RewardDetailActivity.KEY_BUNDLE_REWARD_TYPE, MyRewardSchema.REWARD_GLOBAL);
                    bundle.putInt(RewardDetailActivity.KEY_BUNDLE_COUNTER, position + 1);
                    bundle.putString(RewardDetailActivity.REWARD_SHEMA, new Gson().toJson(rewardSchema));
                    RewardDetailActivity.openRewardDetail(activity, bundle);
                }
            });

        }
        return finalRowView;

    }

    public View getFoodView(final int position, View rowView, ViewGroup parent, final FoodSchema foodSchema) {

        View finalRowView = rowView;
        doRedeeem = false;
        // Food and voucher rows have no in-process check, so doRedeeem is only reset here.
        rowView = showRewardFood(foodSchema, finalRowView);

        Picasso.with(activity).load(foodSchema.getImage()).into(holder.imageReward);

        holder.relativeLayoutStar.setVisibility(View.VISIBLE);

        holder.linearLayoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();

                // prepare bundle
                if (foodSchema.getTitle().equals(activity.getResources().getString(R.string.reward_fasilkom_title))) {
                    bundle.putInt(RewardFoodActivity.KEY_BUNDLE_REWARD_TYPE, MyRewardSchema.REWARD_FOOD_FASILKOM);
                }
                if (foodSchema.getTitle().equals(activity.getResources().getString(R.string.reward_cumlaude_title))) {
                    bundle.putInt(RewardFoodActivity.KEY_BUNDLE_REWARD_TYPE, MyRewardSchema.REWARD_FOOD_CUMLAUDE);
                }
                bundle.putString(RewardFoodActivity.KEY_BUNDLE_REWARD_ID, foodSchema.get_id());
                bundle.putString(RewardFoodActivity.KEY_BUNDLE_REWARD_TITLE, foodSchema.getTitle());
                bundle.putString(RewardFoodActivity.KEY_BUNDLE_REWARD_DESCRIPTION, foodSchema.getDescription());
                RewardFoodActivity.openKantin(activity, bundle);

            }
        });

        return finalRowView;

    }

    public View getVoucherView(final int position, View rowView, ViewGroup parent, final VoucherSchema voucherSchema) {

        View finalRowView = rowView;
        doRedeeem = false;
        rowView = showRewardVoucher(voucherSchema, finalRowView);

        Picasso.with(activity).load(voucherSchema.getImage()).into(holder.imageReward);

        holder.relativeLayoutStar.setVisibility(View.VISIBLE);

        holder.linearLayoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                // Vouchers reuse RewardFoodActivity's keys; the stock is read from the first
                // eligible user, so getEligibleUsers must hold at least one entry, and that entry
                // must be a UserSchema.
                bundle.putInt(RewardFoodActivity.KEY_BUNDLE_REWARD_TYPE, MyRewardSchema.REWARD_VOUCHER);
                bundle.putString(RewardFoodActivity.KEY_BUNDLE_REWARD_ID, voucherSchema.get_id());
                bundle.putString(RewardFoodActivity.KEY_BUNDLE_REWARD_TITLE, voucherSchema.getTitle());
                bundle.putString(RewardFoodActivity.KEY_BUNDLE_REWARD_DESCRIPTION, voucherSchema.getDescription());
                bundle.putInt(RewardFoodActivity.KEY_BUNDLE_REWARD_VOUCHER, ((UserSchema) voucherSchema.getEligibleUsers().get(0)).getStock());
                RewardFoodActivity.openKantin(activity, bundle);

            }
        });

        return finalRowView;

    }

    private View showReward(RewardSchema rewardSchema, View rowView) {
        holder.linearLayoutContent.setVisibility(View.VISIBLE);
        holder.linearLayoutInfo.setVisibility(View.GONE);

        // Shows only the text before the first hyphen, so "Coffee-Large" becomes "Coffee"; a title
        // without a hyphen is shown whole.
        String name = String.valueOf(rewardSchema.getTitle().split("-")[0]);
        holder.textRewardName.setText(name);

        // With multiplier options, the price shows as a range from the base price to the base
        // price times the last option's multiplier. Example: price 100 and last multiplier 5 give
        // "500.0", which is shown as "500" in plain notation without trailing zeros.
        if (rewardSchema.getMultiplierOptions() != null && rewardSchema.getMultiplierOptions().size() >= 1) {
            double price = rewardSchema.getPrice();
            // Takes the last option in list order as the top of the range, without comparing the
            // multipliers.
            String multiplier = String.valueOf(((RewardSchema.MultiplierOption) rewardSchema.getMultiplierOptions().get(rewardSchema.getMultiplierOptions().size() - 1)).getMultiplier() * price);
            String price_multiplier = String.valueOf(rewardSchema.getPrice() + " - " + new BigDecimal(multiplier).stripTrailingZeros().toPlainString());
            holder.textRewardPrice.setText(price_multiplier);
        } else {
            holder.textRewardPrice.setText(String.valueOf(rewardSchema.getPrice()));
        }

        holder.textRewardPrice.setVisibility(View.VISIBLE);
        holder.imageCoin.setVisibility(View.VISIBLE);

        return rowView;
    }

    private View showRewardFood(FoodSchema foodSchema, View rowView) {
        holder.linearLayoutContent.setVisibility(View.VISIBLE);
        holder.linearLayoutInfo.setVisibility(View.GONE);

        String name = String.valueOf(foodSchema.getTitle().split("-")[0]);
        holder.textRewardName.setText(name);

        // Food items show their price range value as given, with no range computed here.
        holder.textRewardPrice.setText(String.valueOf(foodSchema.getPriceRange()));

        holder.textRewardPrice.setVisibility(View.VISIBLE);
        holder.imageCoin.setVisibility(View.VISIBLE);

        return rowView;
    }

    private View showRewardVoucher(VoucherSchema voucherSchema, View rowView) {
        holder.linearLayoutContent.setVisibility(View.VISIBLE);
        holder.linearLayoutInfo.setVisibility(View.GONE);

        String name = String.valueOf(voucherSchema.getTitle().split("-")[0]);
        holder.textRewardName.setText(name);

        // Vouchers hide the price and the coin icon; getVoucherView makes the star visible for
        // them.
        holder.textRewardPrice.setVisibility(View.GONE);
        holder.imageCoin.setVisibility(View.GONE);

        return rowView;
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById; each inflated row keeps one
     * instance as its tag.
     */
    public static class ViewHolder {
        public LinearLayout linearLayoutItem;
        public LinearLayout linearLayoutContent;
        public LinearLayout linearLayoutInfo;

        public RelativeLayout relativeLayoutStar;
        public ImageView imageInfo;
        public TextView textRewardInfo;

        public CircleImageView imageReward;
        public TextView textRewardName;
        public TextView textRewardPrice;
        public ImageView imageCoin;

    }

}
