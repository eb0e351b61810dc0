/*
 * List adapter for the lounge entries of one hunt ride: each row shows another user and that
 * user's share ride, and the entry's status code decides which buttons and info box appear.
 * getView recycles rows through a ViewHolder. It stores the current row's holder, ride and user in
 * fields, which initViewShareRide then reads, so those fields hold only the row being bound.
 * Cancel, accept and reject actions do not call the server here: they pack JSON bundles with the
 * access token and hand them to TripDetailReceiver.huntAction. The chat button builds a chat
 * context from both rides and opens ChatActivity.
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
import android.widget.Button;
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
import com.brivavik.schema.ShareRideSchema;
import com.brivavik.schema.UserSchema;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class DetailTripHuntNotificationAdapter extends ArrayAdapter<HuntRideSchema.LoungeSchema> {

    /**
     * Application context, used for inflation, colours, Picasso and receiver calls.
     */
    private Context context;
    /**
     * The calling Activity, used for strings and drawables and to start ControllerDetail and
     * ChatActivity.
     */
    private Activity act;
    private LayoutInflater inflater;
    /**
     * Scratch value for the row being bound, set in getView or openChat and read by
     * initViewShareRide.
     */
    private ShareRideSchema shareRideSchema;
    /**
     * Scratch value for the row being bound, paired with shareRideSchema.
     */
    private UserSchema shareUserSchema;
    private LinearLayout buttons;
    /**
     * Holder of the row currently being bound; overwritten on every getView call.
     */
    ViewHolder holder;
    private HuntRideSchema huntRideSchema;
    /**
     * Same list given to super, so positions here match getItem.
     */
    private List<HuntRideSchema.LoungeSchema> myRideSchemaOther;
    /**
     * Read once at construction and copied into every action bundle.
     */
    private String accessToken;

    /**
     * Caches view lookups for one row; stored as the row's tag so recycled rows skip findViewById.
     */
    public static class ViewHolder {
        public LinearLayout linearLayoutItem;
        public LinearLayout linearLayoutInfo;
        public LinearLayout linearLayoutRating;
        public CardView cardView;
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
        public Button buttonChat;
    }

    public DetailTripHuntNotificationAdapter(Activity act, HuntRideSchema huntRideSchema, List<HuntRideSchema.LoungeSchema> myRideSchemaOther) {
        // Resource -1 is passed because getView inflates its own layout.
        super(act.getApplicationContext(), -1, myRideSchemaOther);
        this.act = act;
        this.context = act.getApplicationContext();
        this.huntRideSchema = huntRideSchema;
        this.myRideSchemaOther = myRideSchemaOther;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.accessToken = AuthenticationPreference.getAccessToken(context);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // Inflation and rating-bar tinting happen only for new rows; recycled rows reuse the
        // tagged holder.
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.ridedetails_listitem_request, parent, false);
            holder = new ViewHolder();

            holder.linearLayoutItem = (LinearLayout) rowView.findViewById(R.id.linearLayout_item);
            holder.cardView = (CardView) rowView.findViewById(R.id.card_view);
            holder.linearLayoutInfo = (LinearLayout) rowView.findViewById(R.id.linearLayout_info);
            holder.linearLayoutRating = (LinearLayout) rowView.findViewById(R.id.linearLayout_rating);
            holder.imageUser = (CircleImageView) rowView.findViewById(R.id.img_profpic);
            holder.imageVerify = (ImageView) rowView.findViewById(R.id.img_verification);
            holder.textName = (TextView) rowView.findViewById(R.id.text_name);
            holder.textInstitution = (TextView) rowView.findViewById(R.id.text_institution);
            holder.textCountRating = (TextView) rowView.findViewById(R.id.text_trip);
            holder.ratingBar = (RatingBar) rowView.findViewById(R.id.rating_user);
            holder.textDateTime = (TextView) rowView.findViewById(R.id.text_jadwal);
            holder.textVehicle = (TextView) rowView.findViewById(R.id.text_quota);
            holder.textOrigin = (TextView) rowView.findViewById(R.id.text_origin);
            holder.textDestination = (TextView) rowView.findViewById(R.id.text_destination);
            holder.buttonChat = (Button) rowView.findViewById(R.id.button_chat);

            // tint the rating bar layers: filled stars orange, background and partial grey
            LayerDrawable stars = (LayerDrawable) holder.ratingBar.getProgressDrawable();
            int orange = context.getResources().getColor(R.color.tjOrange);
            int stargrey = context.getResources().getColor(R.color.tjOrange);
            int grey = context.getResources().getColor(R.color.blueGrey50);
            // Layer 2 is the RatingBar progress layer, layer 1 the secondary progress and layer 0
            // the background.
            stars.getDrawable(2).setColorFilter(orange, PorterDuff.Mode.SRC_ATOP);
            stars.getDrawable(1).setColorFilter(grey, PorterDuff.Mode.SRC_ATOP);
            stars.getDrawable(0).setColorFilter(grey, PorterDuff.Mode.SRC_ATOP);

            rowView.setTag(holder);
        } else
            holder = (DetailTripHuntNotificationAdapter.ViewHolder) rowView.getTag();

        // Loads the per-row fields that initViewShareRide reads, so this must run before that
        // call.
        shareRideSchema = myRideSchemaOther.get(position).getShareride();
        shareUserSchema = myRideSchemaOther.get(position).getUser();

        // Both branches set visibility because a recycled row may arrive hidden by an earlier
        // entry that had no share ride.
        if (shareRideSchema != null) {
            LinearLayout linearLayoutItem = (LinearLayout) rowView.findViewById(R.id.linearLayout_item);
            linearLayoutItem.setVisibility(View.VISIBLE);
            initViewShareRide(position, rowView);
        } else {
            LinearLayout linearLayoutItem = (LinearLayout) rowView.findViewById(R.id.linearLayout_item);
            linearLayoutItem.setVisibility(View.GONE);
        }

        return rowView;
    }

    @SuppressLint("SetTextI18n")
    private void initViewShareRide(final int position, final View rowView) {
        buttons = (LinearLayout) rowView.findViewById(R.id.buttons);
        // Clears info views left in a recycled row by its previous entry before the status switch
        // adds any.
        holder.linearLayoutInfo.removeAllViews();

        // Departure time is read in a fixed UTC+7 offset, whatever the device's time zone.
        DateTime deptDateTime = new DateTime(shareRideSchema.getDeptTime(), DateTimeZone.forOffsetHours(7));

        MyDateTimeConverter converterD = new MyDateTimeConverter(deptDateTime);
        DateTime now = new DateTime();
        MyDateTimeConverter nows = new MyDateTimeConverter(now);

        // Cancelling matters for recycled rows: a load still pending for an earlier entry would
        // otherwise replace the default picture.
        if (shareUserSchema.getPhotoURL() != null) {
            Picasso.with(context).load(shareUserSchema.getPhotoURL()).into(holder.imageUser);
        } else {
            Picasso.with(context).cancelRequest(holder.imageUser);
            holder.imageUser.setImageResource(R.drawable.ic_profpic);
        }

        // Verified type USER_MAHASISWA shows "institution | department"; verified USER_PEKERJA
        // shows the institution name alone. In any other case the text is not set here, and
        // visibleInstitution below decides whether it shows.
        if (MyUserVerification.isInstitutionVerification(shareUserSchema) && shareUserSchema.getInstitution().getType().intValue() == UpdateInstitutionActivity.USER_MAHASISWA) {
            holder.textInstitution.setText(shareUserSchema.getInstitutionName() + " | " + shareUserSchema.getInstitution().getDepartment());
        } else if (MyUserVerification.isInstitutionVerification(shareUserSchema) && shareUserSchema.getInstitution().getType().intValue() == UpdateInstitutionActivity.USER_PEKERJA) {
            holder.textInstitution.setText(shareUserSchema.getInstitutionName());
        }

        holder.ratingBar.setRating(shareUserSchema.getUserRating().floatValue());
        holder.textCountRating.setText(act.getResources().getString(R.string.label_count_trip, shareUserSchema.getCountRide()));

        // Each visibility value comes from a method on the user schema that takes that same user.
        holder.imageVerify.setVisibility(shareUserSchema.visibleVerifyBadge(shareUserSchema));
        holder.textInstitution.setVisibility(shareUserSchema.visibleInstitution(shareUserSchema));
        holder.linearLayoutRating.setVisibility(shareUserSchema.visibleRating(shareUserSchema));

        // Vehicle 0 picks R.string.vehicle_mobil and any other value R.string.vehicle_motor. For
        // example, quota 3 with vehicle 0 formats trip_vehicle_seat with 3 and the vehicle_mobil
        // text.
        int drawableVehicle = (shareRideSchema.getVehicle() == 0) ? R.string.vehicle_mobil : R.string.vehicle_motor;
        holder.textVehicle.setText(act.getResources().getString(R.string.trip_vehicle_seat, shareRideSchema.getQuota(), act.getResources().getString(drawableVehicle)));

        holder.textDateTime.setText(converterD.getDateWithShortMonthNameYear() + " - " + converterD.getTimeWithoutRegion());

        holder.textName.setText(shareUserSchema.getName());
        holder.textOrigin.setText(shareRideSchema.getFrom().getPlace() + ", " + shareRideSchema.getFrom().getAddress());
        holder.textDestination.setText(shareRideSchema.getTo().getPlace() + ", " + shareRideSchema.getTo().getAddress());

        // Opens the share ride's detail with its uri as "uriId" and fare 0, reading the list by
        // position when clicked.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("uriId", myRideSchemaOther.get(position).getShareride().getUri());
                bundle.putInt("fare", 0);
                ControllerDetail.open(act,
                        myRideSchemaOther.get(position).getShareride(),
                        bundle);
            }
        });

        // Both buttons start hidden and the status switch reveals them. For a status without a
        // case they stay hidden, and the info box and chat button keep their previous visibility.
        Button buttonRequest = (Button) rowView.findViewById(R.id.button_request);
        ImageView imageBtnReject = (ImageView) rowView.findViewById(R.id.button_reject);
        buttonRequest.setVisibility(View.GONE);
        imageBtnReject.setVisibility(View.GONE);

        // Listeners are set again on every bind so they capture this row's position rather than
        // one from a recycled binding.
        buttonRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialogs(position);
            }
        });

        imageBtnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialogsReject(position);
            }
        });

        holder.buttonChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChat(position);
            }
        });

        switch (myRideSchemaOther.get(position).getStatus()) {
            // Status 0: the user's pending request, with a cancel button, chat, and an info line
            // naming the other user.
            case 0:
                holder.linearLayoutInfo.setVisibility(View.VISIBLE);
                holder.buttonChat.setVisibility(View.VISIBLE);
                buttonRequest.setVisibility(View.VISIBLE);
                buttonRequest.setText(R.string.trips_do_cancel);
                // addLayout's return value replaces the holder's info layout reference.
                holder.linearLayoutInfo = DetailTripTabHunt.addLayout(
                        act,
                        holder.linearLayoutInfo,
                        act.getResources().getDrawable(R.drawable.notifbox_info),
                        act.getResources().getDrawable(R.drawable.ic_icon_status_grey),
                        act.getResources().getColor(R.color.white),
                        act.getString(R.string.trip_detail_info_hunt_ride_lounge_pending_request, shareUserSchema.getUsername()));
                break;
            // Status 1: an offer awaiting an answer, with accept and reject buttons and chat but
            // no info box.
            case 1:
                holder.linearLayoutInfo.setVisibility(View.GONE);
                holder.buttonChat.setVisibility(View.VISIBLE);
                buttonRequest.setVisibility(View.VISIBLE);
                imageBtnReject.setVisibility(View.VISIBLE);
                buttonRequest.setText(R.string.trips_do_accept);
                buttonRequest.setEnabled(true);
                imageBtnReject.setVisibility(View.VISIBLE);
                break;
            // Status 2: rejected, showing info only; the reject icon is not touched here and stays
            // hidden from the reset above.
            case 2:
                holder.linearLayoutInfo.setVisibility(View.VISIBLE);
                buttonRequest.setVisibility(View.GONE);
                holder.buttonChat.setVisibility(View.GONE);
                holder.linearLayoutInfo = DetailTripTabHunt.addLayout(
                        act,
                        holder.linearLayoutInfo,
                        act.getResources().getDrawable(R.drawable.notifbox_info),
                        act.getResources().getDrawable(R.drawable.ic_icon_status_grey),
                        act.getResources().getColor(R.color.white),
                        act.getString(R.string.huntdetails_rejected_trips));
                break;
            // Status 4 shows the kick message naming the other user, with no buttons or chat.
            case 4:
                holder.linearLayoutInfo.setVisibility(View.VISIBLE);
                buttonRequest.setVisibility(View.GONE);
                imageBtnReject.setVisibility(View.GONE);
                holder.buttonChat.setVisibility(View.GONE);
                holder.linearLayoutInfo = DetailTripTabHunt.addLayout(
                        act,
                        holder.linearLayoutInfo,
                        act.getResources().getDrawable(R.drawable.notifbox_info),
                        act.getResources().getDrawable(R.drawable.ic_icon_status_grey),
                        act.getResources().getColor(R.color.white),
                        act.getString(R.string.trip_detail_rincian_share_ride_kick, shareUserSchema.getUsername()));
                break;
            // Status 6 shows the removed message naming the other user, with no buttons or chat.
            case 6:
                holder.linearLayoutInfo.setVisibility(View.VISIBLE);
                buttonRequest.setVisibility(View.GONE);
                imageBtnReject.setVisibility(View.GONE);
                holder.buttonChat.setVisibility(View.GONE);
                holder.linearLayoutInfo = DetailTripTabHunt.addLayout(
                        act,
                        holder.linearLayoutInfo,
                        act.getResources().getDrawable(R.drawable.notifbox_info),
                        act.getResources().getDrawable(R.drawable.ic_icon_status_grey),
                        act.getResources().getColor(R.color.white),
                        act.getString(R.string.trio_detail_info_share_ride_removed, shareUserSchema.getUsername()));
                break;
        }
    }

    /**
     * No dialog is shown here. The method builds a bundle with the action, both rides as JSON and
     * the token, then calls TripDetailReceiver.huntAction. Status 0 sends HUNT_CANCEL_REQUEST,
     * status 1 sends HUNT_ACCEPT_OFFER_TRIP, and any other status sends nothing.
     */
    public void openDialogs(int position) {
        switch (myRideSchemaOther.get(position).getStatus()) {
            case 0:
                Bundle bundleCancelRequest = new Bundle();
                bundleCancelRequest.putString(TripDetailReceiver.KEY_ACTION_HUNT, DetailTripTabHunt.HUNT_CANCEL_REQUEST);
                bundleCancelRequest.putString(TripDetailReceiver.KEY_SHARERIDE_SCHEMA, new Gson().toJson(myRideSchemaOther.get(position).getShareride()));
                bundleCancelRequest.putString(TripDetailReceiver.KEY_HUNTRIDE_SCHEMA, new Gson().toJson(huntRideSchema));
                bundleCancelRequest.putString(TripDetailReceiver.KEY_ACCESS_TOKEN, accessToken);
                TripDetailReceiver.huntAction(context, bundleCancelRequest);
                break;
            case 1:
                Bundle bundleAcceptOffer = new Bundle();
                bundleAcceptOffer.putString(TripDetailReceiver.KEY_ACTION_HUNT, DetailTripTabHunt.HUNT_ACCEPT_OFFER_TRIP);
                bundleAcceptOffer.putString(TripDetailReceiver.KEY_SHARERIDE_SCHEMA, new Gson().toJson(myRideSchemaOther.get(position).getShareride()));
                bundleAcceptOffer.putString(TripDetailReceiver.KEY_HUNTRIDE_SCHEMA, new Gson().toJson(huntRideSchema));
                bundleAcceptOffer.putString(TripDetailReceiver.KEY_ACCESS_TOKEN, accessToken);
                TripDetailReceiver.huntAction(context, bundleAcceptOffer);
                break;
        }
    }

    /**
     * Sends HUNT_REJECT_OFFER_TRIP only for status 1, with the same bundle layout as openDialogs.
     */
    public void openDialogsReject(int position) {
        switch (myRideSchemaOther.get(position).getStatus()) {
            case 1:
                Bundle bundleRejectOffer = new Bundle();
                bundleRejectOffer.putString(TripDetailReceiver.KEY_ACTION_HUNT, DetailTripTabHunt.HUNT_REJECT_OFFER_TRIP);
                bundleRejectOffer.putString(TripDetailReceiver.KEY_SHARERIDE_SCHEMA, new Gson().toJson(myRideSchemaOther.get(position).getShareride()));
                bundleRejectOffer.putString(TripDetailReceiver.KEY_HUNTRIDE_SCHEMA, new Gson().toJson(huntRideSchema));
                bundleRejectOffer.putString(TripDetailReceiver.KEY_ACCESS_TOKEN, accessToken);
                TripDetailReceiver.huntAction(context, bundleRejectOffer);
                break;
        }
    }

    /**
     * Overwrites the shared row fields, then builds the chat partner from the entry's user and a
     * chat context from both rides. Both are passed to ChatActivity as JSON.
     */
    public void openChat(int position) {
        shareRideSchema = myRideSchemaOther.get(position).getShareride();
        shareUserSchema = myRideSchemaOther.get(position).getUser();

        BuddyMessageSchema buddyMessageSchema = new BuddyMessageSchema();
        buddyMessageSchema.setUser(myRideSchemaOther.get(position).getUser());
        buddyMessageSchema.setUserId(myRideSchemaOther.get(position).getUserId());

        ChatMessageSchema chatMessageSchema;
        ChatMessageSchema.FromUserEmbeddedRide from;
        ChatMessageSchema.ToUserEmbeddedRide to;

        // FromUserEmbeddedRide is an inner class, so a throwaway ChatMessageSchema supplies the
        // enclosing instance it needs.
        from = new ChatMessageSchema().new FromUserEmbeddedRide();
        // The label and the hunt ride uri are joined with no separator.
        from.setUri(act.getResources().getString(R.string.label_request) + huntRideSchema.getUri());
        from.setFrom(huntRideSchema.getFrom().getPlace());
        from.setTo(huntRideSchema.getTo().getPlace());

        to = new ChatMessageSchema().new ToUserEmbeddedRide();
        // The share ride side uses the offer label in the same way, joined directly to its uri.
        to.setUri(act.getResources().getString(R.string.label_offer) + myRideSchemaOther.get(position).getShareride().getUri());
        to.setFrom(myRideSchemaOther.get(position).getShareride().getFrom().getPlace());
        to.setTo(myRideSchemaOther.get(position).getShareride().getTo().getPlace());

        chatMessageSchema = new ChatMessageSchema();
        chatMessageSchema.setFromUserEmbeddedRide(from);
        chatMessageSchema.setToUserEmbeddedRide(to);

        ChatActivity.openChatTrip(
                act,
                new Gson().toJson(buddyMessageSchema),
                new Gson().toJson(chatMessageSchema)
        );

        // Logs an Answers "Chat" event once the chat screen has been opened.
        Answers.getInstance().logCustom(new CustomEvent("Chat")
                .putCustomAttribute("as Passenger", "via Notifikasi"));
    }

}
