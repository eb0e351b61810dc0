/*
 * Renders each recurring trip as a list row with a type badge, the departure time at a fixed +7
 * hour offset, origin, destination and the repeating days, and gives each row a popup whose delete
 * entry opens a confirmation dialog. It keeps the caller's list as its backing data, so the
 * activity's changes to that list appear after notifyDataSetChanged. Confirming a delete does not
 * touch the list itself; it hands the row position to MyTripActivity.BroadcastReceiverDeleteTrip.
 */
package com.brivavik.page.mytrip;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivavik.R;
import com.brivavik.helper.MyDateTimeConverter;
import com.brivavik.helper.MyDayConverter;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.schema.RecurringSchema;
import com.brivavik.schema.UserSchema;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class MyTripRutinAdapter extends ArrayAdapter<RecurringSchema> {
    private Activity act;
    AlertDialog dialogView;
    AlertDialog.Builder alertDialogView;
    private LayoutInflater inflater;
    private List<RecurringSchema> shareRideSchemaList = new ArrayList<>();
    private UserSchema userSchema;
    private int flagClass;

    public MyTripRutinAdapter(Activity act, List<RecurringSchema> shareRideSchemaList, int flagClass) {
        // ArrayAdapter never inflates resource id -1 because getView is overridden. The same list
        // reference is passed to super and stored here, so both read the same data.
        super(act, -1, shareRideSchemaList);
        this.act = act;
        this.shareRideSchemaList = shareRideSchemaList;
        this.flagClass = flagClass;
        this.inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a new view is inflated only when none is supplied, and the texts
        // below are rewritten for each trip.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.profile_mytrip_listitem, parent, false);
            userSchema = AuthenticationPreference.getLoggedInUser(act.getApplicationContext());
        }

        // The departure time is read at a fixed +7 hour offset, so the shown time does not follow
        // the device's time zone.
        DateTime dateTime = new DateTime(shareRideSchemaList.get(position).getDeptTime(), DateTimeZone.forOffsetHours(7));
        MyDateTimeConverter myDateTimeConverter = new MyDateTimeConverter(dateTime);
        DateTime datetime = new DateTime(shareRideSchemaList.get(position).getDeptTime(), DateTimeZone.forOffsetHours(7));
        MyDateTimeConverter myDateTime = new MyDateTimeConverter(datetime);

        // Type 0 gets the blue colour and the pengendara label, and type 1 gets orange and
        // penumpang. Any other value leaves whatever colour and label the recycled view already
        // had.
        if (shareRideSchemaList.get(position).getType() == 0) {
            convertView.findViewById(R.id.view_typeUser).setBackgroundColor(act.getResources().getColor(R.color.tjBlue));
            TextView text_tipe_usserr = (TextView) convertView.findViewById(R.id.text_user);
            text_tipe_usserr.setText(act.getString(R.string.trip_saya_rutin_pengendara));
        } else if (shareRideSchemaList.get(position).getType() == 1) {
            convertView.findViewById(R.id.view_typeUser).setBackgroundColor(act.getResources().getColor(R.color.tjOrange));
            TextView text_tipe_usserr = (TextView) convertView.findViewById(R.id.text_user);
            text_tipe_usserr.setText(act.getString(R.string.trip_saya_rutin_penumpang));
        }

        // Recurring rows hide the status row and show the repeating-days row.
        LinearLayout linearLayout_status = (LinearLayout) convertView.findViewById(R.id.linearLayoutStatus);
        linearLayout_status.setVisibility(View.GONE);

        TextView tvJadwal = (TextView) convertView.findViewById(R.id.textview_jadwal);
        tvJadwal.setText(myDateTimeConverter.getTime());

        TextView place_from = (TextView) convertView.findViewById(R.id.textview_origin);
        place_from.setText(shareRideSchemaList.get(position).getFrom().getPlace());

        TextView place_to = (TextView) convertView.findViewById(R.id.textview_destination);
        place_to.setText(shareRideSchemaList.get(position).getTo().getPlace());

        LinearLayout linearLayout_setiap = (LinearLayout) convertView.findViewById(R.id.linearLayout_setiap);
        linearLayout_setiap.setVisibility(View.VISIBLE);

        TextView tvSetiap = (TextView) convertView.findViewById(R.id.textview_setiap);
        // The day names from MyDayConverter fill the form_cari_trip_text_rutin_date format.
        tvSetiap.setText(act.getString(R.string.form_cari_trip_text_rutin_date, String.valueOf(MyDayConverter.getDayNameByRecurringSchema(act, shareRideSchemaList.get(position)))));

        ImageView img_other = (ImageView) convertView.findViewById(R.id.img_other);
        // The final position is captured, so each row's menu acts on its own trip.
        img_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterPopup(v, 0, position);
            }
        });

        return convertView;
    }

    /**
     * Share is hidden, so only the delete entry can be picked, and it returns true as handled;
     * unknown items return false.
     */
    private void showFilterPopup(View v, int flag, final int position) {
        final PopupMenu popup = new PopupMenu(act, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_mytrip_popup, popup.getMenu());
        popup.getMenu().findItem(R.id.menu_share).setVisible(false);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_share:
                        break;
                    case R.id.menu_hapus:
                        deleteTrip(position);
                        return true;
                    default:
                        return false;
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * Builds a confirmation dialog that cannot be cancelled, so only its buttons close it. Yes
     * passes the row position to MyTripActivity.BroadcastReceiverDeleteTrip, with the selected tab
     * index when MyTripActivity.tabs is set or null otherwise, and then closes the dialog.
     */
    private void deleteTrip(final int position) {
        LayoutInflater inflater = LayoutInflater.from(act);
        View view = inflater.inflate(R.layout.profile_mytrip_dialog_delete, null);

        Button button_yes = (Button) view.findViewById(R.id.button_yes);
        button_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyTripActivity instance = new MyTripActivity();
                if (MyTripActivity.tabs != null)
                    instance.BroadcastReceiverDeleteTrip(act, MyTripActivity.tabs.getSelectedTabPosition(), position);
                else
                    instance.BroadcastReceiverDeleteTrip(act, null, position);
                // dialogView is read when the button is clicked; it was assigned before show, so
                // it refers to this dialog.
                dialogView.dismiss();
            }
        });
        Button button_no = (Button) view.findViewById(R.id.button_no);
        button_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogView.dismiss();
            }
        });

        alertDialogView = new AlertDialog.Builder(act);
        alertDialogView.setView(view);

        dialogView = alertDialogView.create();
        dialogView.setCancelable(false);
        dialogView.setTitle(R.string.confirm);
        dialogView.show();
    }
}
