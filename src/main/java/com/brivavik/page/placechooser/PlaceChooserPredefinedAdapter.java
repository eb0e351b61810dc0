/*
 * Renders a user's saved locations as rows with place name, address and a favorite icon, reusing
 * row views through a holder kept in each row's tag. Tapping the icon flips it at once and sends a
 * PlaceReceiver update request carrying the location as JSON and its row position; the tab that
 * receives it makes the server call and refreshes the list. Tapping the row builds a location
 * through PlaceChooserActivity. It then puts that location as JSON under the "locationSchema"
 * extra of the host activity's own intent, returns RESULT_OK and finishes the activity.
 */
package com.brivavik.page.placechooser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.brivavik.lib.receiver.PlaceReceiver;
import com.brivavik.schema.LocationSchema;

import java.util.List;

public class PlaceChooserPredefinedAdapter extends ArrayAdapter<LocationSchema> {
	private Activity act;
	private List<LocationSchema> values;
	private ViewHolder holder;
	private LocationSchema locationSchema;

	public class ViewHolder {
		public LinearLayout linearLayoutItem;
		public TextView textAddress, textPlace;
		public ImageView  imageFavorite;
	}

	public PlaceChooserPredefinedAdapter(Activity act, List<LocationSchema> values) {
		// The resource id is -1 because getView inflates its own layout and never lets
		// ArrayAdapter create rows.
		super(act, -1, values);
		this.act = act;
		this.values = values;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = convertView;

		// Only a freshly inflated row needs its child views looked up; a recycled row already
		// carries its holder as its tag.
		if (rowView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = layoutInflater.inflate(R.layout.placechooser_listitem_default, parent, false);

			holder = new ViewHolder();
			holder.linearLayoutItem = (LinearLayout)rowView.findViewById(R.id.linearLayout_item_place);
			holder.textPlace = (TextView) rowView.findViewById(R.id.text_place_name);
			holder.textAddress = (TextView) rowView.findViewById(R.id.text_address);
			holder.imageFavorite = (ImageView) rowView.findViewById(R.id.favoriteIndicator);

			rowView.setTag(holder);
		}else {
			holder = (ViewHolder) rowView.getTag();
		}

		// The click listeners below read values at this position again on each click, so they see
		// any favorite change the tab has made since the row was drawn.
		locationSchema = values.get(position);
		holder.textPlace.setText(locationSchema.getPlace());
		holder.textAddress.setText(locationSchema.getAddress());

		// Change icon based on favorite status
		int favoriteIcon = locationSchema.isFavorite() ? R.drawable.icon_favorited : R.drawable.icon_unfavorited;
		Picasso.with(act)
				.load(favoriteIcon)
				.fit()
				.into(holder.imageFavorite);

		holder.imageFavorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Update the icon of the clicked row
				ImageView imageFavorite = (ImageView) v;
				// The icon is flipped from the current flag, but the flag itself is not changed
				// here. A later notifyDataSetChanged after a failed request redraws the row with
				// the old icon.
				if (values.get(position).isFavorite()) {
					imageFavorite.setImageDrawable(act.getResources().getDrawable(R.drawable.icon_unfavorited));
				} else {
					imageFavorite.setImageDrawable(act.getResources().getDrawable(R.drawable.icon_favorited));
				}

				Bundle config = new Bundle();
				config.putString(PlaceReceiver.KEY_ACTION_PLACE, PlaceReceiver.UPDATE_FAVORITE);
				config.putString(PlaceReceiver.KEY_LOCATION_SCHEMA, new Gson().toJson(values.get(position)));
				config.putString(PlaceReceiver.KEY_POSITION, String.valueOf(position));

				PlaceReceiver.updateFavoritePredefined(act.getApplicationContext(), config);
			}
		});

		holder.linearLayoutItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LocationSchema location = PlaceChooserActivity.saveLocationSchemaMap(
						values.get(position).getPlace(),
						values.get(position).getAddress(),
						values.get(position).getLatLng().latitude,
						values.get(position).getLatLng().longitude);

				Intent returnIntent = act.getIntent();
				returnIntent.putExtra("locationSchema", new Gson().toJson(location));
				act.setResult(Activity.RESULT_OK, returnIntent);
				act.finish();
			}
		});

		return rowView;
	}
}
