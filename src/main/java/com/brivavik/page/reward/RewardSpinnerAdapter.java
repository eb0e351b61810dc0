/*
 * Shows the reward names in a spinner row, taking the text of each entry from its toString().
 * getView inflates a row once, keeps its views in a ViewHolder tag for reuse, and formats the text
 * according to typeReward, which is fixed when the adapter is built. Global rewards show the icon
 * and keep only the text before the first "(". Other types hide the icon and rewrite the
 * parenthesised part as a dash suffix.
 */
package com.brivavik.page.reward;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.ThemedSpinnerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivavik.R;
import com.brivavik.schema.MyRewardSchema;

import java.util.List;

public class RewardSpinnerAdapter extends ArrayAdapter implements ThemedSpinnerAdapter {
	private ViewHolder holder;
	private Activity activity;
	private Context context;
	
	private List listSpinner;
	private Integer typeReward;

	public RewardSpinnerAdapter(Activity activity, List listSpinner, Integer typeReward) {
		// The -1 layout id is not used by getView, which inflates its own row layout.
		super(activity, -1, listSpinner);
		
		this.activity = activity;
		this.context = activity.getApplicationContext();
		this.listSpinner = listSpinner;
		this.typeReward = typeReward;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		if (rowView == null) {  
			// A recycled row arrives with a non-null convertView, so inflation and the
			// findViewById lookups run only for new rows.
			LayoutInflater inflaterList = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflaterList.inflate(R.layout.reward_detail_listitem_spinner, parent, false);
			holder = new ViewHolder();

			holder.linearLayoutItem = (LinearLayout) rowView.findViewById(R.id.linearLayout_item);
			holder.imageItem = (ImageView) rowView.findViewById(R.id.img_item);
			holder.textItem = (TextView) rowView.findViewById(R.id.text_item);
			holder.imageExpand = (ImageView) rowView.findViewById(R.id.img_expand);

			// The holder stored as the tag is how the else branch gets the views back for a
			// recycled row.
			rowView.setTag(holder); 
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		
		// For example "Lunch (Cafe)" becomes "Lunch " for global rewards (text before the first
		// "(", trailing space kept), and "Lunch - Cafe" for every other type.
		if (typeReward == MyRewardSchema.REWARD_GLOBAL) {
            holder.imageItem.setVisibility(View.VISIBLE);
            holder.textItem.setText(listSpinner.get(position).toString().split("\\(")[0]);
        } else {
            holder.imageItem.setVisibility(View.GONE);
            holder.textItem.setText(listSpinner.get(position).toString().replace("(", "- ").replace(")", ""));
        }
		
		return rowView;
	}

	public static class ViewHolder {
		public LinearLayout linearLayoutItem;
		public ImageView imageItem;
		public TextView textItem;
		public ImageView imageExpand;
	}
}
