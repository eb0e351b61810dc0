/*
 * Adapts the station list for the picker and keeps two references: the original list and the list
 * currently shown. Count, items and rows are read from the shown list. The filter swaps that list
 * for a match list, and resetData points it back at the original. A row tap builds a station
 * through PlaceKeretaActivity.saveStasiunSchemaMap, puts it as JSON under "stasiunSchema" in the
 * activity's own intent, sets RESULT_OK and finishes.
 */
package com.brivavik.page.wizard.kereta;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brivavik.R;
import com.brivavik.schema.StasiunSchema;

import java.util.ArrayList;
import java.util.List;

public class PlaceKeretaAdapter extends ArrayAdapter<StasiunSchema> {

    private PlaceKeretaActivity act;
    private CustomFilterStasiun customFilterStasiun;
    private List<StasiunSchema> origStasiunSchemas, StasiunSchemas;

    public PlaceKeretaAdapter(final PlaceKeretaActivity act, List<StasiunSchema> StasiunSchemas) {
        // Resource id -1 is passed because getView inflates its own row layout; count and items
        // come from the overrides below.
        super(act,  -1, StasiunSchemas);
        this.act = act;
        this.StasiunSchemas = StasiunSchemas;
        // Both fields start on the same list, and filtering only reassigns StasiunSchemas, so the
        // original stays whole for resetData.
        this.origStasiunSchemas = StasiunSchemas;
    }

    @Override
    public int getCount() {
        return StasiunSchemas.size();
    }

    @Override
    public StasiunSchema getItem(int position) {
        return StasiunSchemas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids come from the station's hashCode, not its position, so they follow the station
        // when the filter moves it.
        return StasiunSchemas.get(position).hashCode();
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A recycled row view is reused; otherwise a new one is inflated without attaching it to
        // the parent.
        if (view == null) view = ((LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.wizard_kereta_listitem, parent, false);
        StasiunSchema s = StasiunSchemas.get(position);

        ((TextView) view.findViewById(R.id.text_place_name)).setText(s.getPlace());
        ((TextView) view.findViewById(R.id.text_address)).setText(s.getAddress());

        ((LinearLayout) view.findViewById(R.id.linearLayout_item_place)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Latitude and longitude come from getLatLng, and saveStasiunSchemaMap stores them
                // longitude first. It also sets the static pickedPlace.
                StasiunSchema m = PlaceKeretaActivity.saveStasiunSchemaMap(StasiunSchemas.get(position).getPlace(), StasiunSchemas.get(position).getCodeName(),  StasiunSchemas.get(position).getAddress(), StasiunSchemas.get(position).getLatLng().latitude, StasiunSchemas.get(position).getLatLng().longitude);

                // The activity's launching intent, with the JSON extra added, is sent back as the
                // result data.
                Intent returnIntent = act.getIntent();
                returnIntent.putExtra("stasiunSchema", new Gson().toJson(m));
                act.setResult(Activity.RESULT_OK, returnIntent);
                act.finish();

            }
        });


        return view;
    }

    public void resetData(){
        // No notifyDataSetChanged here, so the ListView shows the restored list at the next
        // notify, e.g. from a filter publish.
        StasiunSchemas = origStasiunSchemas;
    }

    @Override
    public Filter getFilter() {
        // One filter instance is made lazily and reused for every query.
        if(customFilterStasiun == null) {
            customFilterStasiun = new CustomFilterStasiun();
        }
        return customFilterStasiun;
    }

    private class CustomFilterStasiun extends Filter{
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // The match is a case-insensitive substring test on the place name, e.g. "ka" matches
            // a place containing "KA". It scans the list currently shown, not the original.
            if(constraint != null && constraint.length() != 0) {
                List<StasiunSchema> filterList = new ArrayList<>();
                for(StasiunSchema s: StasiunSchemas) {
                    if(s.getPlace().toUpperCase().contains(constraint.toString().toUpperCase())) {
                        filterList.add(s);
                    }
                }
                results.values = filterList;
                results.count = filterList.size();
            } else {
                // A null or empty query brings back the original list.
                results.values = origStasiunSchemas;
                results.count = origStasiunSchemas.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint,  FilterResults results) {
            // When nothing matches, the shown list is emptied.
            if (results.count == 0) {
                StasiunSchemas = (List<StasiunSchema>) results.values;
                notifyDataSetChanged();
            } else {
                // In both branches the result list becomes the shown list and the view is redrawn.
                StasiunSchemas = (List<StasiunSchema>) results.values;
                notifyDataSetChanged();
            }
        }
    }
}
