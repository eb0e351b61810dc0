/*
 * ArrayAdapter that renders event places as rows with an icon, name and address, and turns a tap
 * into the host activity's result. getView reuses recycled rows through a ViewHolder stored in the
 * row tag. Each bind installs a click listener that packs the tapped event into a LocationSchema
 * JSON extra, sets RESULT_OK and finishes the activity.
 */
package com.brivavik.page.placechooser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.brivavik.schema.EventSchema;
import com.brivavik.schema.LocationSchema;

import java.util.List;

public class PlaceChooserEventAdapter extends ArrayAdapter<EventSchema> {
    private Activity act;
    private List<EventSchema> values;
    private EventSchema eventSchema;
    private ViewHolder holder;

    public class ViewHolder {
        public LinearLayout linearLayoutItem;
        public TextView textPlace,textAddress;
        public ImageView imageEvent;
    }

    public PlaceChooserEventAdapter(Activity act, List<EventSchema> values) {
        // -1 is passed as the resource because getView inflates its own layout and never calls the
        // superclass view code.
        super(act, -1, values);
        this.act = act;
        this.values = values;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // Only a new row inflates and looks up its child views; a recycled row gets them back from
        // its tag, so each row keeps exactly one holder.
        if(rowView==null) {
            LayoutInflater layoutInflater = (LayoutInflater)act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = layoutInflater.inflate(R.layout.placechooser_listitem_event, parent, false);

            holder = new ViewHolder();

            holder.linearLayoutItem = (LinearLayout)rowView.findViewById(R.id.linearLayout_item_place);
            holder.textPlace = (TextView)rowView.findViewById(R.id.text_place_name);
            holder.textAddress = (TextView)rowView.findViewById(R.id.text_address);
            holder.imageEvent = (ImageView)rowView.findViewById(R.id.imgEvent);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        eventSchema = values.get(position);
        Picasso.with(act.getApplicationContext()).load(eventSchema.getIconUrl()).into(holder.imageEvent);

        holder.textPlace.setText(eventSchema.getName());
        holder.textAddress.setText(eventSchema.getAddress());

        // The listener is replaced on every bind, so a recycled row always reads the position it
        // currently shows.
        holder.linearLayoutItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                LocationSchema locationSchema = PlaceChooserActivity.saveLocationSchemaMap(
                        values.get(position).getName(),
                        values.get(position).getAddress(),
                        values.get(position).getLatLng().latitude,
                        values.get(position).getLatLng().longitude);

                // The picked place goes back through the launching intent under the
                // "locationSchema" key, as Gson JSON built from the event's name, address,
                // latitude and longitude.
                Intent host = act.getIntent();
                Gson gson = new Gson();
                String json = gson.toJson(locationSchema);
                host.putExtra("locationSchema",json);
                act.setResult(Activity.RESULT_OK,host);
                act.finish();
            }
        });

        return rowView;
    }
}
