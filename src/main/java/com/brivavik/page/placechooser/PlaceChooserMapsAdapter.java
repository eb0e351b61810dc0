/*
 * Shows Google place-autocomplete predictions as list rows, each with a name, the full description
 * and a favorite star, and forwards taps to PlaceReceiver. getView inflates or recycles a row,
 * fills it from the prediction at that position, and attaches two click listeners. Both listeners
 * serialize a map of reference, sensor and key to JSON with Gson, put it in a Bundle and call a
 * PlaceReceiver method chosen by flag_fragment, so one adapter serves the list and map screens.
 * The star listener also passes the row position and flips the icon at once.
 */
package com.brivavik.page.placechooser;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.brivavik.R;
import com.brivavik.lib.receiver.PlaceReceiver;
import com.brivavik.schema.GoogleLocationAutoComplete;

import java.util.HashMap;
import java.util.Map;

public class PlaceChooserMapsAdapter extends BaseAdapter {

	private Activity act;
	private GoogleLocationAutoComplete data;
	/**
	 * Reassigned on every getView call, so it only holds the holder of the row bound last; the
	 * click listeners act on the clicked view they are given, not on this field.
	 */
	private ViewHolder holder;
	/**
	 * Compared with PlaceChooserActivity.FRAGMENT_LIST and FRAGMENT_MAP in both click handlers;
	 * any other value makes taps send nothing, though the star icon still flips.
	 */
	private int flag_fragment;

	public PlaceChooserMapsAdapter(Activity act,
			GoogleLocationAutoComplete data, int flag_fragment) {
		this.act = act;
		this.data = data;
		this.flag_fragment = flag_fragment;
	}

	@Override
	public int getCount() {
		// The row count comes straight from data.predictions, so data and its predictions list
		// must be non-null before the adapter is attached to a view.
		return data.predictions.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// A null convertView means no recycled row is available; the new row stores its ViewHolder
		// as its tag so later recycled passes skip the findViewById lookups.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) act
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			vi = inflater.inflate(R.layout.placechooser_listitem_default,
					parent, false);
			holder = new ViewHolder();
			holder.linearLayoutItem = (LinearLayout) vi
					.findViewById(R.id.linearLayout_item_place);
			holder.textPlace = (TextView) vi.findViewById(R.id.text_place_name);
			holder.textAddress = (TextView) vi.findViewById(R.id.text_address);
			holder.imageFavorite = (ImageView) vi
					.findViewById(R.id.favoriteIndicator);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}
		// The first comma-separated part becomes the place name, e.g. "Main Street, Springfield,
		// USA" gives "Main Street"; a description with no comma shows whole in both text views.
		String[] tmpAddress = data.predictions.get(position).description
				.split(",");
		holder.textPlace.setText(tmpAddress[0]);
		holder.textAddress.setText(data.predictions.get(position).description);
		int resource = (data.predictions.get(position).isFavorite()) ? R.drawable.icon_favorited
				: R.drawable.icon_unfavorited;
		// Picasso loads the local drawable resource, and fit() scales it to the bounds of the
		// ImageView.
		Picasso.with(act).load(resource).fit().into(holder.imageFavorite);
		// Listeners are set again on every bind so that a recycled row reports its current
		// position rather than the one it was first built for.
		holder.imageFavorite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Update the icon of the row that was actually clicked
				if (data.predictions.get(position).isFavorite()) {
					((ImageView) v).setImageDrawable(act.getResources()
							.getDrawable(R.drawable.icon_unfavorited));
				} else {
					((ImageView) v).setImageDrawable(act.getResources()
							.getDrawable(R.drawable.icon_favorited));
				}
				// The icon flip above uses the favorite state as it stood at the tap; isFavorite
				// itself is not changed here.
				if (flag_fragment == PlaceChooserActivity.FRAGMENT_LIST) {
					Map<String, String> tmpRequest = new HashMap<String, String>();
					tmpRequest.put("reference",
							data.predictions.get(position).reference);
					tmpRequest.put("sensor", "true");
					tmpRequest.put(
							"key",
							"YOUR_GOOGLE_PLACES_API_KEY");
					Bundle bundle = new Bundle();
					bundle.putString(PlaceReceiver.KEY_ACTION_PLACE,
							PlaceReceiver.UPDATE_FAVORITE_GOOGLE);
					Gson gson = new Gson();
					String json = gson.toJson(tmpRequest);
					bundle.putString(PlaceReceiver.KEY_GOOGLE_SCHEMA_DETAIL,
							json);
					// Position is sent as a string so that the receiver can tell which row to
					// update.
					bundle.putString(PlaceReceiver.KEY_POSITION,
							String.valueOf(position));
					PlaceReceiver.updateFavoriteGooglePredefined(
							act.getApplicationContext(), bundle);
				} else if (flag_fragment == PlaceChooserActivity.FRAGMENT_MAP) {
					Map<String, String> tmpRequest = new HashMap<String, String>();
					tmpRequest.put("reference",
							data.predictions.get(position).reference);
					tmpRequest.put("sensor", "true");
					tmpRequest.put(
							"key",
							"YOUR_GOOGLE_PLACES_API_KEY");
					Bundle bundle = new Bundle();
					bundle.putString(PlaceReceiver.KEY_ACTION_PLACE,
							PlaceReceiver.UPDATE_FAVORITE_GOOGLE);
					Gson gson = new Gson();
					String json = gson.toJson(tmpRequest);
					bundle.putString(PlaceReceiver.KEY_GOOGLE_SCHEMA_DETAIL,
							json);
					bundle.putString(PlaceReceiver.KEY_POSITION,
							String.valueOf(position));
					PlaceReceiver.updateFavoriteGoogleMap(
							act.getApplicationContext(), bundle);
				}
			}
		});
		// Tapping anywhere on the row sends the chosen prediction's reference, without a position,
		// to pick it as the location.
		holder.linearLayoutItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Map<String, String> tmpRequest = new HashMap<String, String>();
				tmpRequest.put("reference",
						data.predictions.get(position).reference);
				tmpRequest.put("sensor", "true");
				tmpRequest.put("key",
						"YOUR_GOOGLE_PLACES_API_KEY");
				// The two branches put identical content in the bundle and differ only in which
				// receiver method they call.
				if (flag_fragment == PlaceChooserActivity.FRAGMENT_LIST) {
					Bundle bundle = new Bundle();
					bundle.putString(PlaceReceiver.KEY_ACTION_PLACE,
							PlaceReceiver.CHOOSE_LOCATION);
					Gson gson = new Gson();
					String json = gson.toJson(tmpRequest);
					bundle.putString(PlaceReceiver.KEY_GOOGLE_SCHEMA_DETAIL,
							json);
					PlaceReceiver.chooseLocationPredefined(
							act.getApplicationContext(), bundle);
				} else if (flag_fragment == PlaceChooserActivity.FRAGMENT_MAP) {
					Bundle bundle = new Bundle();
					bundle.putString(PlaceReceiver.KEY_ACTION_PLACE,
							PlaceReceiver.CHOOSE_LOCATION);
					Gson gson = new Gson();
					String json = gson.toJson(tmpRequest);
					bundle.putString(PlaceReceiver.KEY_GOOGLE_SCHEMA_DETAIL,
							json);
					PlaceReceiver.chooseLocationMap(act.getApplicationContext(),
							bundle);
				}
			}
		});
		return vi;
	}

	public class ViewHolder {
		public LinearLayout linearLayoutItem;
		public TextView textPlace;
		public TextView textAddress;
		public ImageView imageFavorite;
	}

}
