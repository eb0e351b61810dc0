/*
 * Builds the rows of the reward list shown by RewardFoodActivity. Each row shows the reward image
 * loaded by Picasso, its title, and a subtitle whose visibility MyRewardSchema decides. A tap
 * opens RewardDetailActivity with the owning activity's reward type, a 1-based counter and the
 * reward serialised to JSON with Gson. Rows are recycled through a ViewHolder stored as the view
 * tag.
 */
package com.brivavik.page.reward.food;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.brivavik.R;
import com.brivavik.page.reward.RewardDetailActivity;
import com.brivavik.schema.MyRewardSchema;
import com.brivavik.schema.RewardSchema;

import java.util.List;

public class RewardFoodAdapter extends ArrayAdapter {
    private RewardFoodActivity activity;
    private Context context;

    private ViewHolder holder;
    private List<RewardSchema> rewardSchemas;
    private RewardSchema rewardSchema;

    public RewardFoodAdapter(RewardFoodActivity activity, List<RewardSchema> rewardSchemas) {
        // getView inflates its own layout, so the -1 resource id passed here is not used for rows.
        super(activity, -1, rewardSchemas);

        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.rewardSchemas = rewardSchemas;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            LayoutInflater inflaterList = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflaterList.inflate(R.layout.reward_kantin_adapter, parent, false);
            holder = new ViewHolder();
            holder.relativeLayoutItem = (LinearLayout) rowView.findViewById(R.id.linearLayout_item);
            holder.linearLayoutContent = (LinearLayout) rowView.findViewById(R.id.linearLayout_content);
            holder.linearLayoutInfo = (LinearLayout) rowView.findViewById(R.id.linearLayout_info);
            holder.imageInfo = (ImageView) rowView.findViewById(R.id.img_info);
            holder.textRewardInfo = (TextView) rowView.findViewById(R.id.text_info);
            holder.imageCounter = (ImageView) rowView.findViewById(R.id.img_counter);
            holder.textNameCounter = (TextView) rowView.findViewById(R.id.text_name_counter);
            holder.textHashtagCounter = (TextView) rowView.findViewById(R.id.text_hashtag_counter);
            // The tag lets a recycled row skip inflation and the findViewById lookups.
            rowView.setTag(holder);

        } else {
            holder = (ViewHolder) rowView.getTag();
        }
        // This field is overwritten for each row bound, so it holds the last bound row. The click
        // handler below reads rewardSchemas.get(position) and so does not depend on it.
        rewardSchema = rewardSchemas.get(position);

        Picasso.with(activity).load(rewardSchema.getImage()).into(holder.imageCounter);
        holder.textNameCounter.setText(rewardSchema.getTitle());
        holder.textHashtagCounter.setText(rewardSchema.getSubtitle());
        // Recycled rows are reset on every bind: the content block is shown and the info block is
        // hidden.
        holder.linearLayoutContent.setVisibility(View.VISIBLE);
        holder.linearLayoutInfo.setVisibility(View.GONE);
        holder.textHashtagCounter.setVisibility(MyRewardSchema.visibleSubTitle(rewardSchema));
        // Setting a new listener on every bind replaces the one from the row's previous position,
        // so a recycled row opens its current reward.
        holder.relativeLayoutItem.setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                Bundle bundle = new Bundle();
                bundle.putInt(RewardDetailActivity.KEY_BUNDLE_REWARD_TYPE, activity.typeReward);
                // The counter is 1-based: position 0 is sent as 1.
                bundle.putInt(RewardDetailActivity.KEY_BUNDLE_COUNTER, (position + 1));
                // The reward is passed as a JSON string under REWARD_SHEMA, for
                // RewardDetailActivity to rebuild from.
                bundle.putString(RewardDetailActivity.REWARD_SHEMA, new Gson().toJson(rewardSchemas.get(position)));
                RewardDetailActivity.openRewardDetail(activity, bundle);
            }
        });
        return rowView;
    }

    public static class ViewHolder {
        public LinearLayout relativeLayoutItem;
        public LinearLayout linearLayoutContent;
        public LinearLayout linearLayoutInfo;
        public ImageView imageInfo;
        public TextView textRewardInfo;
        public ImageView imageCounter;
        public TextView textNameCounter;
        public TextView textHashtagCounter;
    }
}
