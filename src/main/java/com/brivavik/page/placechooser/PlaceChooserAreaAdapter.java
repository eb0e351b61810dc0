/*
 * Binds AreaSchema rows to recycled list-item views, each showing an area's name, its address and
 * a favorite icon. Tapping the icon flips the image from the row's current flag. It then reports
 * that row's location and position through PlaceReceiver.updateFavoriteArea. Tapping the row
 * builds a LocationSchema with PlaceChooserActivity.saveLocationSchemaMap, puts it as JSON under
 * the locationSchema extra and finishes the hosting activity with RESULT_OK.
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
import com.brivavik.schema.AreaSchema;
import com.brivavik.schema.LocationSchema;

import java.util.List;

public class PlaceChooserAreaAdapter extends ArrayAdapter<AreaSchema> {
    /**
     * Holds the row being bound; getView reassigns it on every call.
     */
    private ViewHolder holder;

    public class ViewHolder {
        public TextView textPlace;
        public TextView textAddress;
        public ImageView imageFavorite;
        public LinearLayout linearLayoutItem;
    }

    private Activity act;
    private List<AreaSchema> values;
    /**
     * Scratch field, overwritten on every getView call.
     */
    private AreaSchema areaSchema;

    public PlaceChooserAreaAdapter(Activity context, List<AreaSchema> values) {
        // The resource id is -1 because getView inflates its own layout, so the ArrayAdapter's
        // default view creation is never used.
        super(context, -1, values);
        this.act = context;
        this.values = values;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // A recycled view already carries its holder as its tag, so the findViewById lookups
        // happen only on inflation.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) act
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.placechooser_listitem_default, parent, false);
            holder = new ViewHolder();
            holder.linearLayoutItem = (LinearLayout) view.findViewById(R.id.linearLayout_item_place);
            holder.textPlace = (TextView) view.findViewById(R.id.text_place_name);
            holder.textAddress = (TextView) view.findViewById(R.id.text_address);
            holder.imageFavorite = (ImageView) view.findViewById(R.id.favoriteIndicator);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        areaSchema = values.get(position);
        holder.textPlace.setText(areaSchema.getName());
        holder.textAddress.setText(areaSchema.getLocation().getAddress());

        final int imageResource;
        // The icon reflects the favorite flag at bind time.
        if (areaSchema.getLocation().isFavorite()) {
            imageResource = R.drawable.icon_favorited;
        } else {
            imageResource = R.drawable.icon_unfavorited;
        }
        Picasso.with(act).load(imageResource).fit().into(holder.imageFavorite);
        // Listeners are replaced on every bind and capture the current position, so a recycled
        // view acts on its new row.
        holder.imageFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // update the icon of the clicked row
                if (values.get(position).getLocation().isFavorite()) {
                    ((ImageView) v).setImageDrawable(act.getResources().getDrawable(R.drawable.icon_unfavorited));
                } else {
                    ((ImageView) v).setImageDrawable(act.getResources().getDrawable(R.drawable.icon_favorited));
                }

                // The position is sent as a string so the receiver knows which row changed. The
                // flag itself is not changed here.
                Bundle bundle = new Bundle();
                bundle.putString(PlaceReceiver.KEY_ACTION_PLACE, PlaceReceiver.UPDATE_FAVORITE);
                bundle.putString(PlaceReceiver.KEY_LOCATION_SCHEMA, new Gson().toJson(values.get(position).getLocation()));
                bundle.putString(PlaceReceiver.KEY_POSITION, String.valueOf(position));
                PlaceReceiver.updateFavoriteArea(act.getApplicationContext(), bundle);
            }
        });

        holder.linearLayoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Latitude and longitude are passed in the parameter order of
                // saveLocationSchemaMap, which stores them longitude first.
                LocationSchema locationSchema = PlaceChooserActivity.saveLocationSchemaMap(values.get(position).getLocation().getPlace(),
                        values.get(position).getLocation().getAddress(),
                        values.get(position).getLocation().getLatLng().latitude,
                        values.get(position).getLocation().getLatLng().longitude);

                // Reuses the launching intent, so the caller gets its own extras back plus
                // locationSchema.
                Intent intent = act.getIntent();
                intent.putExtra("locationSchema", new Gson().toJson(locationSchema));
                act.setResult(Activity.RESULT_OK, intent);
                act.finish();
            }
        });

        return view;
    }
}
