/*
 * Array adapter that renders each bank as a padded ImageView showing its icon resource. The last
 * entry in the list is drawn without a background and cannot be clicked.
 */
package com.brivavik.page.coins;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.brivavik.helper.MyBank;

import java.util.List;

public class BankArrayAdapter extends ArrayAdapter<MyBank>{

    private final Context context;
    private final Activity act;
    private final List<MyBank> values;

    public BankArrayAdapter(Activity act, List<MyBank> values){
        // The resource id is -1 because getView builds its own views and never inflates a layout
        // from this id.
        super(act.getApplicationContext(), -1, values);

        this.context = act.getApplicationContext();
        this.act     = act;
        this.values  = values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh ImageView is created on every call; convertView is not reused.
        ImageView icon = new ImageView(context);
        icon.setPadding(20, 20, 20, 20);
        // getIcon supplies a drawable resource id, which is resolved through the activity's
        // resources.
        icon.setImageDrawable(act.getResources().getDrawable(values.get(position).getIcon()));

        // Only the final position is affected; with five banks, position 4 loses its background
        // and click handling.
        if( position == values.size()-1 ){
            icon.setBackground(null);
            icon.setClickable(false);
        }

        return icon;
    }
}
