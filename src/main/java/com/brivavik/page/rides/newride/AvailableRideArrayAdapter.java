/*
 * Binds a list of ShareRideSchema ride offers to ListView rows for NewHuntRideActivity, recycling
 * each row's views through a ViewHolder kept in the view's tag. getView inflates the row layout
 * only when no recycled view is given, tints the rating stars once per inflated row, and then
 * fills in the driver photo, institution, rating, trip count, vehicle and seats, departure time
 * and route for that position. Tapping the photo opens the driver's profile. Tapping the card or
 * the item layout opens the ride detail with the activity's fare and its serialized search state.
 * A schema without a user gets a blank row with no click listeners, so a recycled view cannot keep
 * showing or acting on an earlier ride.
 */
package com.brivavik.page.rides.newride;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.brivavik.R;
import com.brivavik.helper.MyDateTimeConverter;
import com.brivavik.helper.MyUserVerification;
import com.brivavik.page.profile.update.UpdateInstitutionActivity;
import com.brivavik.page.rides.detail.ControllerDetail;
import com.brivavik.schema.ShareRideSchema;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class AvailableRideArrayAdapter extends ArrayAdapter<ShareRideSchema> {

    /**
     * The same list reference is passed to the ArrayAdapter superclass, and getCount, getItem,
     * getItemId and getView all read it directly by position.
     */
    private ArrayList<ShareRideSchema> shareRideSchemas;

    //inflater of this adapter
    private LayoutInflater inflater;
    /**
     * The application context is used for the inflater, the colors and Picasso, while the string
     * resources come from the activity.
     */
    private Context context;
    /**
     * The hosting activity supplies fareTrip and huntHelper for the detail screen and is the
     * launcher for the profile and detail screens.
     */
    private NewHuntRideActivity act;
    /**
     * Reassigned on every getView call, so it only ever refers to the row being bound at that
     * moment.
     */
    private ViewHolder holder;
    /**
     * Overwritten on each getView call, so it holds the schema of the last row bound, not of any
     * particular row.
     */
    private ShareRideSchema shareRideSchema;



    public AvailableRideArrayAdapter(NewHuntRideActivity activity, ArrayList<ShareRideSchema> shareRideSchemas) {
        // The -1 resource id is never used, because getView inflates its own layout instead of
        // relying on ArrayAdapter's default view creation.
        super(activity.getApplicationContext(), -1, shareRideSchemas);

        this.context = activity.getApplicationContext();
        this.act = activity;
        this.shareRideSchemas = shareRideSchemas ;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    // holds the views of one list item
    public static class ViewHolder {
        public CardView cardView;
        public LinearLayout linearLayoutItem;
        public LinearLayout linearLayoutRating;

        public CircleImageView imageUser;
        public ImageView imageVerify;

        public TextView textName;
        public TextView textInstitution;

        public TextView textCountRating;
        public RatingBar ratingBar;

        public TextView textDateTime;
        public TextView textVehicle;

        public TextView textOrigin;
        public TextView textDestination;
    }

    @Override
    public int getCount() {
        return shareRideSchemas.size();
    }

    @Override
    public ShareRideSchema getItem(int position) {
        return shareRideSchemas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the schema's hashCode, so it depends entirely on how ShareRideSchema
        // implements hashCode and is not tied to the position.
        return shareRideSchemas.get(position).hashCode();
    }


    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            // The third argument is false, so the inflater uses the parent only for layout params
            // and leaves attaching the row to the ListView.
            view = inflater.inflate(R.layout.rides_listitem_availableride, parent, false);
            holder = new ViewHolder();

            holder.linearLayoutItem = (LinearLayout) view.findViewById(R.id.linearLayout_item);
            holder.cardView = (CardView) view.findViewById(R.id.card_view);
            holder.linearLayoutRating = (LinearLayout)  view.findViewById(R.id.linearLayout_rating);
            holder.imageUser = (CircleImageView) view.findViewById(R.id.img_profpic);
            holder.imageVerify = (ImageView) view.findViewById(R.id.img_verification);

            holder.textName  = (TextView) view.findViewById(R.id.text_name);
            holder.textInstitution  = (TextView) view.findViewById(R.id.text_institution);

            holder.textCountRating  = (TextView) view.findViewById(R.id.text_trip);
            holder.ratingBar = (RatingBar) view.findViewById(R.id.rating_user);
            holder.textDateTime  = (TextView) view.findViewById(R.id.text_jadwal);
            holder.textVehicle  = (TextView) view.findViewById(R.id.text_quota);

            holder.textOrigin = (TextView) view.findViewById(R.id.text_origin);
            holder.textDestination = (TextView) view.findViewById(R.id.text_destination);

            // The rating bar's progress drawable is a LayerDrawable: layer 0 is the background, 1
            // the secondary progress and 2 the progress. This step paints filled stars orange and
            // the other two layers grey, and it runs only at inflation because the filter stays on
            // the recycled view.
            LayerDrawable stars = (LayerDrawable) holder.ratingBar.getProgressDrawable();
            int oren = context.getResources().getColor(R.color.tjOrange);
            int orenMuda = context.getResources().getColor(R.color.tjOrange);
            int grey = context.getResources().getColor(R.color.blueGrey50);
            stars.getDrawable(2).setColorFilter(oren, PorterDuff.Mode.SRC_ATOP);
            stars.getDrawable(1).setColorFilter(grey, PorterDuff.Mode.SRC_ATOP);
            stars.getDrawable(0).setColorFilter(grey, PorterDuff.Mode.SRC_ATOP);

            // Stores the holder in the tag so the else branch can reuse the lookups without
            // calling findViewById again.
            view.setTag(holder);
        }
        else {
            holder = (ViewHolder) view.getTag();
        }

        shareRideSchema = shareRideSchemas.get(position);
        // A schema with no user gets a blank row.
        if (shareRideSchemas.get(position).getUser() !=null) {

            // The departure time is read with a fixed UTC+7 offset, so the time shown does not
            // depend on the device's time zone.
            DateTime dateTime = new DateTime(shareRideSchema.getDeptTime(), DateTimeZone.forOffsetHours(7));
            MyDateTimeConverter converter = new MyDateTimeConverter(dateTime);

            // With no photo URL, the pending Picasso request for this ImageView is cancelled
            // first, so a slow load started for an earlier row cannot land in the recycled view
            // after it is cleared.
            if (shareRideSchemas.get(position).getUser().getPhotoURL() != null) {
                Picasso.with(context).load(shareRideSchemas.get(position).getUser().getPhotoURL()).into(holder.imageUser);
            } else {
                Picasso.with(context).cancelRequest(holder.imageUser);
                holder.imageUser.setImageDrawable(null);
            }

            // Only verified users get institution text: type USER_MAHASISWA shows "institution |
            // department", and type USER_PEKERJA shows the institution name alone. Whether the
            // text is visible is decided afterwards by visibleInstitution.
            if (
                    MyUserVerification.isInstitutionVerification(shareRideSchemas.get(position).getUser()) &&
                            shareRideSchemas.get(position).getUser().getInstitution().getType() == UpdateInstitutionActivity.USER_MAHASISWA
                    ) {

                holder.textInstitution.setText(
                        shareRideSchemas.get(position).getUser().getInstitutionName() + " | " +
                        shareRideSchemas.get(position).getUser().getInstitution().getDepartment()
                );
            }
            else if (
                    MyUserVerification.isInstitutionVerification(shareRideSchemas.get(position).getUser()) &&
                            shareRideSchemas.get(position).getUser().getInstitution().getType() == UpdateInstitutionActivity.USER_PEKERJA
                    ) {

                holder.textInstitution.setText(
                        shareRideSchemas.get(position).getUser().getInstitutionName()
                );
            }

            // getUserRating returns a boxed number, and it is unboxed to a float here for the
            // RatingBar.
            holder.ratingBar.setRating(shareRideSchemas.get(position).getUser().getUserRating().floatValue());
            holder.textCountRating.setText(act.getResources().getString(R.string.label_count_trip, shareRideSchemas.get(position).getUser().getCountRide()));

            // The user object decides the visibility constant for the badge, the institution text
            // and the rating row, so these three views can be hidden per driver.
            holder.imageVerify.setVisibility(shareRideSchemas.get(position).getUser().visibleVerifyBadge(shareRideSchemas.get(position).getUser()));
            holder.textInstitution.setVisibility(shareRideSchemas.get(position).getUser().visibleInstitution(shareRideSchemas.get(position).getUser()));
            holder.linearLayoutRating.setVisibility(shareRideSchemas.get(position).getUser().visibleRating(shareRideSchemas.get(position).getUser()));


            // A vehicle value of 0 picks the car label and any other value the motorcycle label.
            // For example, quota 3 with vehicle 0 formats trip_vehicle_seat with 3 and the car
            // label.
            int idStringVehicle= (shareRideSchemas.get(position).getVehicle()) == 0
                    ? R.string.vehicle_mobil : R.string.vehicle_motor;
            String vehicle = act.getResources().getString(R.string.trip_vehicle_seat, shareRideSchemas.get(position).getQuota(),act.getResources().getString(idStringVehicle));
            holder.textVehicle.setText(vehicle);

            // The row shows the date with a short month name and year, then " - ", then the time
            // without a region suffix, both taken from the +7 DateTime.
            holder.textDateTime.setText(converter.getDateWithShortMonthNameYear() + " - " + converter.getTimeWithoutRegion());

            holder.textName.setText(shareRideSchemas.get(position).getUser().getName());

            holder.textOrigin.setText(shareRideSchemas.get(position).getFrom().getPlace()+ ", "+shareRideSchemas.get(position).getFrom().getAddress());
            holder.textDestination.setText(shareRideSchemas.get(position).getTo().getPlace()+ ", "+shareRideSchemas.get(position).getTo().getAddress());


            // The listener captures the final position and reads the list again at click time, so
            // it opens the profile of whatever schema is at that index when it is tapped.
            holder.imageUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    TripProfileActivity.openProfile(act, shareRideSchemas.get(position).getUserId(), shareRideSchemas.get(position).getUser().getUsername());

                }
            });

            // One listener is shared by the card and the inner item layout, so a tap on either one
            // opens the same detail screen.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Bundle args = new Bundle();
                    args.putString("uriId", shareRideSchemas.get(position).getUri());
                    args.putInt("fare", act.fareTrip);
                    // The activity's current search state is serialized to JSON with Gson so it
                    // can travel as a string in the Bundle.
                    args.putString("search", new Gson().toJson(act.huntHelper.hrs));

                    ControllerDetail.open(act, shareRideSchemas.get(position), args);
                }
            };

            holder.cardView.setOnClickListener(onClickListener);
            holder.linearLayoutItem.setOnClickListener(onClickListener);
        } else {
            // Clears every view that a recycled row may still hold from an earlier ride, and
            // removes all three click listeners so a blank row opens nothing.
            Picasso.with(context).cancelRequest(holder.imageUser);
            holder.imageUser.setImageDrawable(null);
            holder.textName.setText(null);
            holder.textInstitution.setVisibility(View.GONE);
            holder.imageVerify.setVisibility(View.GONE);
            holder.linearLayoutRating.setVisibility(View.GONE);
            holder.textDateTime.setText(null);
            holder.textVehicle.setText(null);
            holder.textOrigin.setText(null);
            holder.textDestination.setText(null);
            holder.imageUser.setOnClickListener(null);
            holder.cardView.setOnClickListener(null);
            holder.linearLayoutItem.setOnClickListener(null);
        }

        return view;

    }



}
