/*
 * Binds a list of ShareRideSchema ride offers to a RecyclerView using the same row layout as the
 * ListView adapter. onCreateViewHolder inflates a row and MyViewHolder looks up its views once.
 * onBindViewHolder then fills them from the schema at that position: contact or institution text,
 * name, route, schedule, free seats, ride count, rating, photo, verification badge and vehicle
 * icon. This adapter reads the user of every schema without a null check and sets no click
 * listeners.
 */
package com.brivavik.page.rides.newride;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.brivavik.R;
import com.brivavik.helper.MyDateTimeConverter;
import com.brivavik.helper.MyUserVerification;
import com.brivavik.page.profile.update.UpdateInstitutionActivity;
import com.brivavik.schema.ShareRideSchema;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class AvailableRideRecyclerAdapter extends RecyclerView.Adapter<AvailableRideRecyclerAdapter.MyViewHolder> {

    /**
     * The list is held by reference, so getItemCount and onBindViewHolder read whatever it
     * contains at that moment.
     */
    private List<ShareRideSchema> values;
    private Context context;
    /**
     * Overwritten on each bind, so it only refers to the schema of the row currently being bound.
     */
    private ShareRideSchema shareRideSchema;

    /**
     * This is a non-static inner class, so each holder keeps a reference to the adapter instance.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewUserInfo;
        public TextView textViewUserName;
        public TextView textViewUserRating;
        public TextView textViewUserCountRide;

        public TextView textViewPlaceOrigin;
        public TextView textViewPlaceDestination;

        public TextView textViewJadwal;
        public TextView textViewQuota;
        private CircleImageView imageViewUser;
        private ImageView imageViewUserVerify;
        private ImageView imageViewVehicle;

        CircleImageView imgShareRide;
        LinearLayout linearLayoutTripItem;


        /**
         * The row's views are looked up once here, so each later bind only sets values.
         */
        public MyViewHolder(View view) {
            super(view);
            textViewUserInfo = (TextView) view.findViewById(R.id.text_institution);
            textViewUserName = (TextView) view.findViewById(R.id.text_name);
            textViewUserRating = (TextView) view.findViewById(R.id.text_rating);
            textViewUserCountRide = (TextView) view.findViewById(R.id.text_trip);
            textViewPlaceOrigin = (TextView) view.findViewById(R.id.text_origin);
            textViewPlaceDestination = (TextView) view.findViewById(R.id.text_destination);
            textViewJadwal = (TextView) view.findViewById(R.id.text_jadwal);
            textViewQuota = (TextView) view.findViewById(R.id.text_quota);
            imageViewUser = (CircleImageView) view.findViewById(R.id.img_profpic);
            imageViewUserVerify = (ImageView) view.findViewById(R.id.img_verification);
            imageViewVehicle = (ImageView) view.findViewById(R.id.img_vehicle);
            linearLayoutTripItem = (LinearLayout) view.findViewById(R.id.linearLayout_item);
        }
    }



    public AvailableRideRecyclerAdapter(Context context, List<ShareRideSchema> myDataSet) {
        this.context = context;
        this.values = myDataSet;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rides_listitem_availableride, parent, false);

        return new MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        shareRideSchema = values.get(position);

        // The departure time is read with a fixed UTC+7 offset, whatever the device's time zone.
        DateTime dateTime = new DateTime(shareRideSchema.getDeptTime(), DateTimeZone.forOffsetHours(7));
        MyDateTimeConverter converter = new MyDateTimeConverter(dateTime);

        // The default info line is "phone / email", or the email alone when the phone is null. For
        // example, phone P and email E give "P / E".
        String info = (shareRideSchema.getUser().getPhone() == null )
                ? "" : shareRideSchema.getUser().getPhone() + " / ";
        info += shareRideSchema.getUser().getEmail();
        holder.textViewUserInfo.setText(info);

        // For a verified institution, the text is replaced by "institution | department" for
        // USER_MAHASISWA or by the institution name for USER_PEKERJA. For any other type, the
        // contact info stays.
        if (MyUserVerification.isInstitutionVerification(shareRideSchema.getUser())) {

            if (shareRideSchema.getUser().getInstitution().getType() == UpdateInstitutionActivity.USER_MAHASISWA) {

                holder.textViewUserInfo.setText(
                        shareRideSchema.getUser().getInstitutionName() + " | " +
                        shareRideSchema.getUser().getInstitution().getDepartment()
                );
            }
            else if (shareRideSchema.getUser().getInstitution().getType() == UpdateInstitutionActivity.USER_PEKERJA)  {

                holder.textViewUserInfo.setText(
                        shareRideSchema.getUser().getInstitutionName()
                );
            }

        }

        holder.textViewUserName.setText(shareRideSchema.getUser().getName());

        holder.textViewPlaceOrigin.setText(shareRideSchema.getFrom().getPlace() + ", " + shareRideSchema.getFrom().getAddress());
        holder.textViewPlaceDestination.setText(shareRideSchema.getTo().getPlace() + ", " + shareRideSchema.getTo().getAddress());


        // Unlike the list adapter, the schedule uses the full month name and the time with region,
        // joined by " | ".
        holder.textViewJadwal.setText(converter.getDateWithMonthName() + " | " + converter.getTime());
        // The quota is formatted into the trip_list_kursi_tersedia template string.
        holder.textViewQuota.setText(String.format(context.getString(R.string.trip_list_kursi_tersedia), shareRideSchema.getQuota()));

        holder.textViewUserCountRide.setText(String.valueOf(shareRideSchema.getUser().getCountRide()));
        // The rating is shown with one decimal in the default locale. For example, 3.76 becomes
        // "3.8", and some locales use a comma as the separator.
        holder.textViewUserRating.setText(String.format("%.1f", shareRideSchema.getUser().getUserRating()));


        // With no photo URL, the pending Picasso request for this ImageView is cancelled before
        // clearing it, so an earlier row's image cannot appear in the recycled holder.
        if (shareRideSchema.getUser().getPhotoURL() != null) {
            Picasso.with(context).load(shareRideSchema.getUser().getPhotoURL()).into(holder.imageViewUser);
        } else {
            Picasso.with(context).cancelRequest(holder.imageViewUser);
            holder.imageViewUser.setImageDrawable(null);
        }

        holder.imageViewUserVerify.setVisibility(shareRideSchema.getUser().visibleVerifyBadge(shareRideSchema.getUser()));

        // A vehicle value of 0 shows the car icon, and any other value shows the motorcycle icon.
        int res = (shareRideSchema.getVehicle()) == 0
                ? R.drawable.ic_icon_car_yellow
                : R.drawable.ic_icon_motor_yellow;
        holder.imageViewVehicle.setImageDrawable(context.getResources().getDrawable(res));
    }

    @Override
    public int getItemCount() {
        return values.size();
    }

}
