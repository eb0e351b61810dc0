/*
 * Binds each hunt ride in a list to a card for a shared ride given at construction. The card shows
 * the rider's photo, institution, rating, trip count, fare, departure time and route. Each item is
 * cast to HuntRideSchema, and items without a user are hidden rather than removed. Tapping the
 * card opens ride details through ControllerDetail, the chat label opens a chat that carries both
 * rides, and the invite label sends the hunt ride, the shared ride and the access token to
 * TripDetailReceiver. Rows are recycled through a ViewHolder kept in each row's tag.
 */
package com.brivavik.page.rides.detail.share;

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

public class DetailTripShareSearahAdapter extends ArrayAdapter<MyRideSchema> {
    private Activity activity;
    private Context context;

    private HuntRideSchema huntRide;
    private List<MyRideSchema> huntRideSchemas;
    private ShareRideSchema shareRideSchema;

    public DetailTripShareSearahAdapter(Activity activity, ShareRideSchema shareRideSchema, List<MyRideSchema> huntRideSchemas) {
        // The resource id is -1 because getView inflates its own layout. The same list backs both
        // ArrayAdapter's count and the position lookups below.
        super(activity, -1, huntRideSchemas);
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.shareRideSchema = shareRideSchema;
        this.huntRideSchemas = huntRideSchemas;
    }

    /**
     * This field is reassigned on each getView call to the holder of the row being bound. The
     * click listeners do not read it.
     */
    private ViewHolder holder;

    @Override
    @SuppressLint("SetTextI18n")
    public View getView(final int position, View view, ViewGroup parent) {

        // A new row has its views looked up and its rating bar tinted once. A recycled row gets
        // both back through its tag.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.rides_detail_searah_listitem, parent, false);
            holder = new ViewHolder();
            holder.cardView = (CardView) view.findViewById(R.id.card_view);
            holder.linearLayoutRating = (LinearLayout) view.findViewById(R.id.linearLayout_rating);
            holder.imageUser = (CircleImageView) view.findViewById(R.id.img_profpic);
            holder.imageVerify = (ImageView) view.findViewById(R.id.img_verification);
            holder.textName = (TextView) view.findViewById(R.id.text_name);
            holder.textInstitution = (TextView) view.findViewById(R.id.text_institution);
            holder.textCountRating = (TextView) view.findViewById(R.id.text_trip);
            holder.ratingBar = (RatingBar) view.findViewById(R.id.rating_user);

            holder.textDateTime = (TextView) view.findViewById(R.id.text_jadwal);
            holder.textVehicle = (TextView) view.findViewById(R.id.text_quota);
            holder.textOrigin = (TextView) view.findViewById(R.id.text_origin);
            holder.textDestination = (TextView) view.findViewById(R.id.text_destination);

            holder.textChat = (TextView) view.findViewById(R.id.text_chat);
            holder.textIkutan = (TextView) view.findViewById(R.id.text_ikutan);

            // The rating bar's progress drawable is a layer list. Layer 2 (filled stars) is tinted
            // orange, and layers 1 and 0 (secondary progress and background) are tinted blue-grey.
            LayerDrawable stars = (LayerDrawable) holder.ratingBar.getProgressDrawable();
            int star50 = context.getResources().getColor(R.color.tjOrange);
            context.getResources().getColor(R.color.tjOrange);
            int star0 = context.getResources().getColor(R.color.blueGrey50);

            stars.getDrawable(2).setColorFilter(star50, PorterDuff.Mode.SRC_ATOP);
            stars.getDrawable(1).setColorFilter(star0, PorterDuff.Mode.SRC_ATOP);
            stars.getDrawable(0).setColorFilter(star0, PorterDuff.Mode.SRC_ATOP);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Every element must be a HuntRideSchema, or the cast fails. huntRide is a field
        // overwritten on each bind, which is why the listeners and helpers read the list again by
        // position.
        huntRide = (HuntRideSchema) huntRideSchemas.get(position);
        if (huntRide.getUser() != null) {
            holder.cardView.setVisibility(View.VISIBLE);
            // The departure time is expressed at a fixed UTC+7 offset, whatever the device's time
            // zone, before it is formatted for display.
            DateTime localTime = new DateTime(huntRideSchemas.get(position).getDeptTime(), DateTimeZone.forOffsetHours(7));
            MyDateTimeConverter dateTimeConverter=new MyDateTimeConverter(localTime);

            // Without a photo URL, the pending Picasso load is cancelled first, so an earlier load
            // for a recycled row cannot overwrite the placeholder.
            if (huntRide.getUser().getPhotoURL() != null) {
                Picasso.with(activity).load(huntRide.getUser().getPhotoURL()).into(holder.imageUser);
            } else {
                Picasso.with(activity).cancelRequest(holder.imageUser);
                holder.imageUser.setImageResource(R.drawable.ic_profpic);
            }
            // A verified student shows "institution | department", and a verified worker shows
            // only the institution name. For any other user the text is not set here, and
            // visibleInstitution below decides whether it is shown.
            if (MyUserVerification.isInstitutionVerification(huntRide.getUser()) && huntRide.getUser().getInstitution().getType().intValue() == UpdateInstitutionActivity.USER_MAHASISWA) {
                holder.textInstitution.setText(huntRide.getUser().getInstitutionName() + " | " + huntRide.getUser().getInstitution().getDepartment());
            } else if (MyUserVerification.isInstitutionVerification(huntRide.getUser()) && huntRide.getUser().getInstitution().getType().intValue() == UpdateInstitutionActivity.USER_PEKERJA) {
                holder.textInstitution.setText(huntRide.getUser().getInstitutionName());
            }

            // getUserRating and getCountRide must be non-null, since the rating is unboxed and the
            // count is formatted into label_count_trip.
            holder.ratingBar.setRating(huntRide.getUser().getUserRating().floatValue());
            holder.textCountRating.setText(activity.getResources().getString(R.string.label_count_trip,huntRide.getUser().getCountRide()));

            holder.imageVerify.setVisibility(huntRide.getUser().visibleVerifyBadge(huntRide.getUser()));
            holder.textInstitution.setVisibility(huntRide.getUser().visibleInstitution(huntRide.getUser()));
            holder.linearLayoutRating.setVisibility(huntRide.getUser().visibleRating(huntRide.getUser()));

            // A custom fare string takes precedence over the numeric fare formatted with
            // trip_fare.
            if(huntRide.getCustomFare()!=null){
                holder.textVehicle.setText(huntRide.getCustomFare());
            }else {
                holder.textVehicle.setText(activity.getResources().getString(R.string.trip_fare, huntRide.getFare()));
            }
            holder.textDateTime.setText(dateTimeConverter.getDateWithShortMonthNameYear() + " - " + dateTimeConverter.getTimeWithoutRegion());
            holder.textName.setText(huntRide.getUser().getName());
            holder.textOrigin.setText(huntRide.getFrom().getPlace() + ", " + huntRide.getFrom().getAddress());
            holder.textDestination.setText(huntRide.getTo().getPlace() + ", " + huntRide.getTo().getAddress());

            // Each listener captures position and reads the list again when clicked, instead of
            // using the huntRide field that later binds overwrite. The detail screen gets the ride
            // plus its uri under uriId.
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle=new Bundle();
                    bundle.putString("uriId",((HuntRideSchema) huntRideSchemas.get(position)).getUri());
                    ControllerDetail.open(
                            activity,
                            (HuntRideSchema) huntRideSchemas.get(position),
                            bundle
                    );
                }
            });

            holder.textChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chatTrip(position);
                }
            });

            // The invite label is reset on every bind, so recycled rows show it too.
            holder.textIkutan.setText(activity.getString(R.string.label_undang));
            holder.textIkutan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    undangTrip(position);
                }
            });
        } else {
            // Rows without a user are hidden but still take up their position in the adapter.
            holder.cardView.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Packs the OFFER_UNDANG_TRIP action, both rides as JSON and the stored access token into a
     * bundle, then hands it to TripDetailReceiver.shareAction, which handles the invite from
     * there.
     */
    private void undangTrip(int position) {
        Bundle bundle=new Bundle();
        bundle.putString(TripDetailReceiver.KEY_ACTION_SHARE,DetailTripTabShare.OFFER_UNDANG_TRIP);
        bundle.putString(TripDetailReceiver.KEY_HUNTRIDE_SCHEMA,new Gson().toJson((HuntRideSchema) huntRideSchemas.get(position)));
        bundle.putString(TripDetailReceiver.KEY_SHARERIDE_SCHEMA,new Gson().toJson(shareRideSchema));
        bundle.putString(TripDetailReceiver.KEY_ACCESS_TOKEN,AuthenticationPreference.getAccessToken(context));
        TripDetailReceiver.shareAction(activity.getApplicationContext(),bundle);
    }

    /**
     * Builds the chat payload. The buddy is the hunt ride's user. The "from" ride is the shared
     * ride with label_offer prefixed to its uri, and the "to" ride is the hunt ride with
     * label_request prefixed. Each ride carries only its origin and destination place names.
     */
    private void chatTrip(int position) {
        BuddyMessageSchema buddyMessageSchema=new BuddyMessageSchema();
        buddyMessageSchema.setUser(((HuntRideSchema) huntRideSchemas.get(position)).getUser());
        buddyMessageSchema.setUserId(((HuntRideSchema) huntRideSchemas.get(position)).getUserId());
        // FromUserEmbeddedRide and ToUserEmbeddedRide are inner classes, so each needs its own
        // enclosing ChatMessageSchema instance. Those instances are not otherwise used.
        ChatMessageSchema.FromUserEmbeddedRide fromUserEmbeddedRide=new ChatMessageSchema().new FromUserEmbeddedRide();
        fromUserEmbeddedRide.setUri(activity.getResources().getString(R.string.label_offer)+shareRideSchema.getUri());
        fromUserEmbeddedRide.setFrom(shareRideSchema.getFrom().getPlace());
        fromUserEmbeddedRide.setTo(shareRideSchema.getTo().getPlace());
        ChatMessageSchema.ToUserEmbeddedRide toUserEmbeddedRide=new ChatMessageSchema().new ToUserEmbeddedRide();
        toUserEmbeddedRide.setUri(activity.getResources().getString(R.string.label_request)+((HuntRideSchema) huntRideSchemas.get(position)).getUri());
        toUserEmbeddedRide.setFrom(((HuntRideSchema) huntRideSchemas.get(position)).getFrom().getPlace());
        toUserEmbeddedRide.setTo(((HuntRideSchema) huntRideSchemas.get(position)).getTo().getPlace());
        ChatMessageSchema chatMessageSchema=new ChatMessageSchema();
        chatMessageSchema.setFromUserEmbeddedRide(fromUserEmbeddedRide);
        chatMessageSchema.setToUserEmbeddedRide(toUserEmbeddedRide);
        ChatActivity.openChatTrip(
                activity,
                new Gson().toJson(buddyMessageSchema),
                new Gson().toJson(chatMessageSchema)
        );
        // Records an Answers custom event named Chat with the attribute "as Driver" set to "via
        // Searah" after the chat screen is opened.
        Answers.getInstance().logCustom(new CustomEvent("Chat").putCustomAttribute("as Driver", "via Searah"));
    }


    /**
     * Caches the row's view lookups so recycled rows skip findViewById. It is stored in the row's
     * tag.
     */
    public static class ViewHolder {
        public CircleImageView imageUser;
        public ImageView imageVerify;
        public RatingBar ratingBar;
        public TextView textChat, textCountRating, textInstitution, textName, textIkutan, textDateTime, textVehicle, textOrigin, textDestination;

        public CardView cardView;
        public LinearLayout linearLayoutRating;
    }
}
