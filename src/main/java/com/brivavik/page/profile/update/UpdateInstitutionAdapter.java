/*
 * Backs a single-choice list of institutions in which each row is a map holding an "institution"
 * display name and a "selected" flag stored as "true" or "false". getView binds the name and flag
 * and makes both the row and its radio button select that position. Selecting rewrites the flags
 * in the caller's list in place and records the position in the public indexSelected.
 */
package com.brivavik.page.profile.update;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivavik.R;

import java.util.ArrayList;
import java.util.Map;

public class UpdateInstitutionAdapter extends BaseAdapter {

    private UpdateInstitutionActivity activity;
    private Context context;
    /**
     * Scratch field reassigned on every getView call, so it only refers to the row currently being
     * bound.
     */
    private ViewHolder holder;
    private ArrayList<Map<String, String>> listInstitutions;
    private Map<String, String> institution;
    private String institutionName;
    /**
     * Null until a row is tapped; rows already flagged "true" in the data do not set it.
     */
    public Integer indexSelected;

    public UpdateInstitutionAdapter(UpdateInstitutionActivity activity, ArrayList<Map<String, String>> listInstitutions) {
        this.activity = activity;
        this.context = this.activity.getApplicationContext();
        this.listInstitutions = listInstitutions;
    }

    @Override
    public int getCount() {
        return listInstitutions.size();
    }

    @Override
    public Object getItem(int position) {
        return listInstitutions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {

        // ROOT VIEW
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.update_institution_adapter, parent, false);

            // VIEW HOLDER
            holder = new ViewHolder();
            holder.relativeLayoutItem = (RelativeLayout) v.findViewById(R.id.relativeLayout_item);
            holder.textInstitutionName = (TextView) v.findViewById(R.id.text_institution_name);
            holder.radioButtonSelected = (RadioButton) v.findViewById(R.id.radioButton_selected);

            // Storing the holder lets recycled rows skip the findViewById lookups.
            v.setTag(holder);
        }
        else{
            holder = (ViewHolder) v.getTag();
        }

        institution = listInstitutions.get(position);

        institutionName = institution.get("institution");
        holder.textInstitutionName.setText(institutionName);

        // Only the exact string "true" counts as selected.
        Boolean selected = institution.get("selected").equals("true");
        holder.radioButtonSelected.setChecked(selected);
        // Listeners are replaced on every bind, so a recycled row reports its current position,
        // not the one it was first built for.
        holder.radioButtonSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSelectedInstitution(position);
            }
        });

        holder.relativeLayoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSelectedInstitution(position);
            }
        });

        return v;
    }

    /**
     * Sets the tapped row to "true" and every other row to "false", then redraws. For three rows
     * and position 1, the flags become false, true, false and indexSelected becomes 1.
     */
    private void updateSelectedInstitution(int position){
        for(int i=0;i<listInstitutions.size();i++){
            if(i == position){
                indexSelected = position;
                institution = listInstitutions.get(position);
                if(!institution.get("selected").equals("true")){
                    // set item on map
                    Map<String, String> item = listInstitutions.get(position);
                    item.put("selected", "true");
                    // The map was changed in place, so set() writes back the same object.
                    listInstitutions.set(position, item);
                }
            }
            else{
                // set item on map
                Map<String, String> item = listInstitutions.get(i);
                item.put("selected", "false");
                listInstitutions.set(i, item);

            }
            notifyDataSetChanged();
        }
    }

    public class ViewHolder {
        public RelativeLayout relativeLayoutItem;
        public TextView textInstitutionName;
        public RadioButton radioButtonSelected;
    }

}
