/*
 * Renders each share ride in the list as a card showing the driver's photo, institution, rating,
 * trip count, departure time, vehicle and seats, and route. Each list item is cast to
 * ShareRideSchema, so the list must hold only those; an item without a user is bound as a GONE
 * card. Tapping the card opens ride detail through ControllerDetail. The chat action opens a chat
 * that carries this hunt ride as the request and the share ride as the offer. The ikutan action
 * packs both rides and the access token into a bundle for TripDetailReceiver.huntAction.
 */
package com.brivavik.page.rides.detail.hunt;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.brivavik.R;
import com.brivavik.helper.MyDateTimeConverter;
import com.brivavik.helper.MyUserVerification;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.lib.receiver.TripDetailReceiver;
import com.brivavik.page.message.ChatActivity;
import com.brivavik.page.profile.update.UpdateInstitutionActivity;
import com.brivavik.page.rides.detail.ControllerDetail;
import com.brivavik.schema.BuddyMessageSchema;
import com.brivavik.schema.ChatMessageSchema;
import com.brivavik.schema.HuntRideSchema;
import com.brivavik.schema.MyRideSchema;
import com.brivavik.schema.ShareRideSchema;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class DetailTripHuntSearahAdapter extends ArrayAdapter<MyRideSchema> {

    private List<MyRideSchema> shareRideSchemas;
    /**
     * Overwritten on every getView call, so the click listeners look their ride up by position and
     * never read this field.
     */
    private ShareRideSchema shareRideSchema;
    private Context context;
    /**
     * Also overwritten per getView call; each row keeps its own holder in its view tag.
     */
    private ViewHolder holder;
    private HuntRideSchema huntRideSchema;
    private Activity activity;

    public DetailTripHuntSearahAdapter(Activity activity,HuntRideSchema huntRideSchema, List<MyRideSchema> shareRideSchemas) {
        super(activity, -1, shareRideSchemas);
        this.activity=activity;
        this.context = activity.getApplicationContext();
        this.huntRideSchema=huntRideSchema;
        this.shareRideSchemas = shareRideSchemas;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Inflation, view lookups and star tinting happen only for new rows. Recycled rows keep
        // their tint and only get rebound below.
        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.rides_detail_searah_listitem, parent, false);
            holder = new ViewHolder();
            holder.cardView=(CardView)convertView.findViewById(R.id.card_view);
            holder.linearLayoutRating = (LinearLayout) convertView.findViewById(R.id.linearLayout_rating);
            holder.imageUser = (CircleImageView) convertView.findViewById(R.id.img_profpic);
            holder.imageVerify = (ImageView) convertView.findViewById(R.id.img_verification);
            holder.textName = (TextView) convertView.findViewById(R.id.text_name);
            holder.textInstitution = (TextView) convertView.findViewById(R.id.text_institution);
            holder.textCountRating = (TextView) convertView.findViewById(R.id.text_trip);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.rating_user);
            holder.textDateTime = (TextView) convertView.findViewById(R.id.text_jadwal);
            holder.textVehicle = (TextView) convertView.findViewById(R.id.text_quota);
            holder.textOrigin = (TextView) convertView.findViewById(R.id.text_origin);
            holder.textDestination = (TextView) convertView.findViewById(R.id.text_destination);
            holder.textChat=(TextView) convertView.findViewById(R.id.text_chat);
            holder.textIkutan = (TextView) convertView.findViewById(R.id.text_ikutan);

            LayerDrawable starRatings = (LayerDrawable) holder.ratingBar.getProgressDrawable();
            int color = context.getResources().getColor(R.color.tjOrange);
            int colorDefault = context.getResources().getColor(R.color.tjOrange);
            int colorEmpty = context.getResources().getColor(R.color.blueGrey50);
            // On the rating bar's layer drawable, the filled stars (layer 2) get tjOrange, and the
            // background and secondary layers (0 and 1) get blueGrey50.
            starRatings.getDrawable(2).setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            starRatings.getDrawable(1).setColorFilter(colorEmpty, PorterDuff.Mode.SRC_ATOP);
            starRatings.getDrawable(0).setColorFilter(colorEmpty, PorterDuff.Mode.SRC_ATOP);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        shareRideSchema = (ShareRideSchema) shareRideSchemas.get(position);
        if (shareRideSchema.getUser()!=null) {
            holder.cardView.setVisibility(View.VISIBLE);
            // The departure time is read with a fixed UTC+7 offset, whatever the device's time
            // zone is.
            DateTime dateTimeUTC = new DateTime(shareRideSchemas.get(position).getDeptTime(), DateTimeZone.forOffsetHours(7));
            MyDateTimeConverter myDate = new MyDateTimeConverter(dateTimeUTC);

            if (shareRideSchema.getUser().getPhotoURL() != null) {
                Picasso.with(activity).load(shareRideSchema.getUser().getPhotoURL()).into(holder.imageUser);
            } else {
                // Cancels any Picasso load still pending for this recycled image view, so an
                // earlier user's photo cannot replace the placeholder.
                Picasso.with(activity).cancelRequest(holder.imageUser);
                holder.imageUser.setImageResource(R.drawable.ic_profpic);
            }

            // A verified student shows institution and department, and a verified worker shows
            // only the institution name. Whether the line is visible is decided separately by
            // visibleInstitution below.
            if (MyUserVerification.isInstitutionVerification(shareRideSchema.getUser()) &&
                    shareRideSchema.getUser().getInstitution().getType() == UpdateInstitutionActivity.USER_MAHASISWA) {
                holder.textInstitution.setText(shareRideSchema.getUser().getInstitutionName() + " | " + shareRideSchema.getUser().getInstitution().getDepartment());
            } else if (MyUserVerification.isInstitutionVerification((shareRideSchema.getUser())) &&
                    shareRideSchema.getUser().getInstitution().getType() == UpdateInstitutionActivity.USER_PEKERJA) {
                holder.textInstitution.setText(shareRideSchema.getUser().getInstitutionName());
            }

            // The verify badge, institution line and rating row take their visibility values from
            // the user schema's own helpers.
            holder.ratingBar.setRating(shareRideSchema.getUser().getUserRating().floatValue());
            holder.textCountRating.setText(activity.getResources().getString(R.string.label_count_trip,shareRideSchema.getUser().getCountRide()));
            holder.imageVerify.setVisibility(shareRideSchema.getUser().visibleVerifyBadge(shareRideSchema.getUser()));
            holder.textInstitution.setVisibility(shareRideSchema.getUser().visibleInstitution(shareRideSchema.getUser()));
            holder.linearLayoutRating.setVisibility(shareRideSchema.getUser().visibleRating(shareRideSchema.getUser()));

            // A vehicle value of 0 means car; any other value means motorbike. The label goes into
            // trip_vehicle_seat together with the seat quota.
            int vehiclesText = shareRideSchema.getVehicle().intValue() == 0 ? R.string.vehicle_mobil : R.string.vehicle_motor;
            holder.textVehicle.setText(activity.getResources().getString(R.string.trip_vehicle_seat,Integer.valueOf(shareRideSchema.getQuota()),activity.getResources().getString(vehiclesText)));
            holder.textDateTime.setText(myDate.getDateWithShortMonthNameYear()+" - "+myDate.getTimeWithoutRegion());
            holder.textName.setText(shareRideSchema.getUser().getName());
            holder.textOrigin.setText(shareRideSchema.getFrom().getPlace()+", "+shareRideSchema.getFrom().getAddress());
            holder.textDestination.setText(shareRideSchema.getTo().getPlace()+", "+shareRideSchema.getTo().getAddress());

            // Listeners are replaced on each bind and capture the current position, so a recycled
            // card acts on the ride it now shows. The detail screen receives the ride's uri and a
            // fare of 0.
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle mBundle = new Bundle();
                    mBundle.putString("uriId", ((ShareRideSchema) shareRideSchemas.get(position)).getUri());
                    mBundle.putInt("fare", 0);
                    ControllerDetail.open(activity, (ShareRideSchema) shareRideSchemas.get(position), mBundle);
                }
            });

            holder.textChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    chatTrip(position);
                }
            });

            holder.textIkutan.setText(activity.getString(R.string.label_ikutan));
            holder.textIkutan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ikutanTrip(position);

                }
            });
        } else {
            // An item without a user keeps its row but hides the card, so list positions still
            // match the data list.
            holder.cardView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Builds the HUNT_IKUTAN_TRIP action for TripDetailReceiver. It carries the chosen share ride
     * and this adapter's hunt ride as JSON, plus the token read from preferences at click time.
     */
    private void ikutanTrip(int position){
        Bundle bundle= new Bundle();
        bundle.putString(TripDetailReceiver.KEY_ACTION_HUNT,DetailTripTabHunt.HUNT_IKUTAN_TRIP);
        bundle.putString(TripDetailReceiver.KEY_SHARERIDE_SCHEMA,
                new Gson().toJson(shareRideSchemas.get(position)));
        bundle.putString(TripDetailReceiver.KEY_HUNTRIDE_SCHEMA,
                new Gson().toJson(huntRideSchema));
        bundle.putString(TripDetailReceiver.KEY_ACCESS_TOKEN, AuthenticationPreference.getAccessToken(context));
        TripDetailReceiver.huntAction(context,bundle);
    }

    /**
     * Creates the chat buddy from the share ride's user and id. The embedded ride pairs the hunt
     * ride, with its uri prefixed by label_request, against the share ride, with its uri prefixed
     * by label_offer, using only place names for from and to. Both objects go to ChatActivity as
     * JSON, and an Answers "Chat" event is logged.
     */
    private void chatTrip(int position){
        BuddyMessageSchema user = new BuddyMessageSchema();
        user.setUser(((ShareRideSchema) shareRideSchemas.get(position)).getUser());
        user.setUserId(((ShareRideSchema) shareRideSchemas.get(position)).getUserId());

        ChatMessageSchema.FromUserEmbeddedRide fromUserEmbeddedRide = new ChatMessageSchema().new FromUserEmbeddedRide();
        fromUserEmbeddedRide.setUri(activity.getResources().getString(R.string.label_request)+huntRideSchema.getUri());
        fromUserEmbeddedRide.setFrom(huntRideSchema.getFrom().getPlace());
        fromUserEmbeddedRide.setTo(huntRideSchema.getTo().getPlace());

        ChatMessageSchema.ToUserEmbeddedRide toUserEmbeddedRide = new ChatMessageSchema().new ToUserEmbeddedRide();
        toUserEmbeddedRide.setUri(activity.getResources().getString(R.string.label_offer)+((ShareRideSchema) shareRideSchemas.get(position)).getUri());
        toUserEmbeddedRide.setFrom(((ShareRideSchema) shareRideSchemas.get(position)).getFrom().getPlace());
        toUserEmbeddedRide.setTo(((ShareRideSchema) shareRideSchemas.get(position)).getTo().getPlace());

        ChatMessageSchema embeddedRide = new ChatMessageSchema();
        embeddedRide.setFromUserEmbeddedRide(fromUserEmbeddedRide);
        embeddedRide.setToUserEmbeddedRide(toUserEmbeddedRide);

        ChatActivity.openChatTrip(activity,new Gson().toJson(user),new Gson().toJson(embeddedRide));
        Answers.getInstance().logCustom(new CustomEvent("Chat")
                .putCustomAttribute("as Passenger", "via Searah"));
    }

    /**
     * Holds each row's looked-up views; it is stored as the row's tag so recycled rows skip
     * findViewById.
     */
    public static class ViewHolder{
        public CardView cardView;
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
        public TextView textIkutan;
        public TextView textChat;
    }
}
