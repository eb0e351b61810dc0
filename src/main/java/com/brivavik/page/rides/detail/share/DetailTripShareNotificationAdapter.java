/*
 * Binds each lounge entry of a shared ride into a card row that shows the requesting user's
 * profile, rating, the request's schedule, fare and route, plus action buttons chosen by status.
 * getView inflates or recycles the row and caches its views in a ViewHolder kept in the shared
 * holder field. It then reads the entry's hunt ride and user into fields and calls
 * initViewHuntRide, which depends on those fields being set first. Buttons either pack the share
 * ride, hunt ride and access token as JSON into a Bundle for TripDetailReceiver.shareAction, or
 * build a chat payload for ChatActivity.openChatTrip, and the card opens the hunt ride's detail
 * screen.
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

public class DetailTripShareNotificationAdapter extends ArrayAdapter<ShareRideSchema.LoungeSchema>{
	/**
	 * Application context, used for inflation, colors, Picasso and the receiver broadcast; the
	 * Activity in act is kept for launching screens and reading strings.
	 */
	private final Context context;
	private final Activity act;
	/**
	 * Scratch state overwritten on every bind, so outside initViewHuntRide it holds whichever row
	 * was bound last.
	 */
	private HuntRideSchema huntRideSchema;
	/**
	 * The ride being offered; it is the same for every row and is serialized into each action and
	 * chat payload.
	 */
	private ShareRideSchema shareRideSchema;
	private UserSchema huntUserSchema;
	private List<ShareRideSchema.LoungeSchema> myRideSchemaOther;
	/**
	 * Shared across calls: getView sets it before initViewHuntRide reads it, so the two must run
	 * in that order within one call.
	 */
	private ViewHolder holder;
	private LayoutInflater inflater;
	/**
	 * Read once at construction; if the token changes later, the actions sent from this adapter
	 * still carry the old value.
	 */
	private String accessToken;

	public DetailTripShareNotificationAdapter(Activity activity, ShareRideSchema shareRideSchema, List<ShareRideSchema.LoungeSchema> myRideSchema){
		// The layout id of -1 is never used, because ArrayAdapter reads it only in its default
		// getView, which this class replaces.
		super(activity.getApplicationContext(), -1, myRideSchema);
		this.act = activity;
		this.context = activity.getApplicationContext();
		this.shareRideSchema = shareRideSchema;
		this.myRideSchemaOther = myRideSchema;
		this.accessToken = AuthenticationPreference.getAccessToken(context);
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Recycles convertView when possible, so any view property set for one status must be reset
	 * for the others; initViewHuntRide does this by hiding every child of the buttons container
	 * first.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent){
		if(convertView==null){
			convertView = inflater.inflate(R.layout.ridedetails_listitem_request, parent, false);

			// A holder is built once per inflated row and stored as the view's tag, which keeps
			// findViewById out of the recycled path.
			holder = new ViewHolder();

			holder.linearLayoutItem = (LinearLayout)convertView.findViewById(R.id.linearLayout_item);

			holder.cardView = (CardView)convertView.findViewById(R.id.card_view);

			holder.linearLayoutInfo = (LinearLayout) convertView.findViewById(R.id.linearLayout_info);
			holder.linearLayoutRating = (LinearLayout) convertView.findViewById(R.id.linearLayout_rating);

			holder.imageUser = (CircleImageView) convertView.findViewById(R.id.img_profpic);
			holder.imageVerify = (ImageView)convertView.findViewById(R.id.img_verification);

			holder.textName = (TextView)convertView.findViewById(R.id.text_name);
			holder.textInstitution= (TextView)convertView.findViewById(R.id.text_institution);
			holder.textCountRating = (TextView)convertView.findViewById(R.id.text_trip);
			holder.ratingBar = (RatingBar)convertView.findViewById(R.id.rating_user);

			holder.textDateTime = (TextView)convertView.findViewById(R.id.text_jadwal);
			holder.textVehicle = (TextView)convertView.findViewById(R.id.text_quota);

			holder.textOrigin = (TextView)convertView.findViewById(R.id.text_origin);
			holder.textDestination = (TextView)convertView.findViewById(R.id.text_destination);

			holder.buttonChat = (Button)convertView.findViewById(R.id.button_chat);
			holder.buttonAccept = (Button)convertView.findViewById(R.id.button_request);

			// A RatingBar progress drawable is a layer list: layer 2 fills the stars and layers 1
			// and 0 are the partial and background stars. Here layers 0 and 1 are tinted
			// blueGrey50 and layer 2 tjOrange.
			LayerDrawable stars = (LayerDrawable) holder.ratingBar.getProgressDrawable();
			int colorFilled = context.getResources().getColor(R.color.tjOrange);
			int colorSecondary = context.getResources().getColor(R.color.tjOrange);
			int colorTertiary = context.getResources().getColor(R.color.blueGrey50);
			stars.getDrawable(2).setColorFilter(colorFilled, PorterDuff.Mode.SRC_ATOP);
			stars.getDrawable(1).setColorFilter(colorTertiary, PorterDuff.Mode.SRC_ATOP);
			stars.getDrawable(0).setColorFilter(colorTertiary, PorterDuff.Mode.SRC_ATOP);

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}


		// An entry without a hunt ride keeps its row in the list but collapses it with GONE, and
		// nothing is bound to it.
		huntRideSchema = myRideSchemaOther.get(position).getHuntride();
		huntUserSchema = myRideSchemaOther.get(position).getUser();
		if(huntRideSchema!=null) {
			holder.linearLayoutItem.setVisibility(View.VISIBLE);
			initViewHuntRide(position, convertView);
		}else {
			holder.linearLayoutItem.setVisibility(View.GONE);
		}

		return convertView;

	}

	/**
	 * Runs only from getView after holder, huntRideSchema and huntUserSchema are set for this
	 * position. listItem is the row view, which is needed for the views the holder does not cache
	 * (buttons, button_reject, button_kick).
	 */
	@SuppressLint("SetTextI18n")
	private void initViewHuntRide(final int position, View listItem){
		// Clears info rows that addLayout appended during an earlier bind, so a recycled row does
		// not collect extra notices.
		holder.linearLayoutInfo.removeAllViews();

		// A fixed UTC+7 offset with no daylight rules, so the shown departure time does not depend
		// on the device's zone.
		DateTimeZone jktTimezone = DateTimeZone.forOffsetHours(7);
		DateTime dateTime = new DateTime(huntRideSchema.getDeptTime(), jktTimezone);
		MyDateTimeConverter dateTimeConverter = new MyDateTimeConverter(dateTime);

		// When there is no URL, cancelRequest stops a pending load for a previous row from later
		// landing on this recycled image.
		if(huntUserSchema.getPhotoURL() != null){
			Picasso.with(context).load(huntUserSchema.getPhotoURL())
					.error(R.drawable.ic_profpic)
					.into(holder.imageUser);
		}else{
			Picasso.with(context).cancelRequest(holder.imageUser);
			holder.imageUser.setImageResource(R.drawable.ic_profpic);
		}

		if(MyUserVerification.isInstitutionVerification(huntUserSchema) &&
				huntUserSchema.getInstitution().getType() == UpdateInstitutionActivity.USER_MAHASISWA) {
			holder.textInstitution.setText(huntUserSchema.getInstitutionName() + " | " + huntUserSchema.getInstitution().getDepartment());
		}else if(MyUserVerification.isInstitutionVerification(huntUserSchema) &&
				huntUserSchema.getInstitution().getType() == UpdateInstitutionActivity.USER_PEKERJA) {
			holder.textInstitution.setText(huntUserSchema.getInstitutionName());
		}

		holder.ratingBar.setRating(huntUserSchema.getUserRating().floatValue());
		holder.textCountRating.setText(act.getResources().getString(R.string.label_count_trip, huntUserSchema.getCountRide()));
		holder.imageVerify.setVisibility(huntUserSchema.visibleVerifyBadge(huntUserSchema));
		holder.textInstitution.setVisibility(huntUserSchema.visibleInstitution(huntUserSchema));
		holder.linearLayoutRating.setVisibility(huntUserSchema.visibleRating(huntUserSchema));

		int vehicleMode;
		// Vehicle 0 picks vehicle_mobil, and any other value picks vehicle_motor.
		if(shareRideSchema.getVehicle() == 0){
			vehicleMode = R.string.vehicle_mobil;
		}else{
			vehicleMode = R.string.vehicle_motor;
		}

		holder.textVehicle.setText(act.getResources().getString(R.string.trip_vehicle_seat, shareRideSchema.getQuota(), act.getResources().getString(vehicleMode)));
		// A non-null custom fare string is shown as it is; otherwise the numeric fare is formatted
		// into trip_detail_notification_coins. Either way this is the text textVehicle ends up
		// with.
		if(huntRideSchema.getCustomFare() != null){
			holder.textVehicle.setText(huntRideSchema.getCustomFare());
		}else{
			holder.textVehicle.setText(act.getString(R.string.trip_detail_notification_coins, huntRideSchema.getFare()));
		}

		holder.textDateTime.setText(dateTimeConverter.getDateWithShortMonthNameYear()+" - "+dateTimeConverter.getTimeWithoutRegion());
		holder.textName.setText(huntUserSchema.getName());

		// Each endpoint is shown as "place, address"; a null place or address would appear as the
		// word null through string concatenation.
		holder.textOrigin.setText(huntRideSchema.getFrom().getPlace() + ", " + huntRideSchema.getFrom().getAddress());
		holder.textDestination.setText(huntRideSchema.getTo().getPlace() + ", " + huntRideSchema.getTo().getAddress());

		// The click reads the ride back from the list by position rather than from the field,
		// which a later bind may have overwritten.
		holder.cardView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Bundle bundle = new Bundle();
				bundle.putString("uriId", myRideSchemaOther.get(position).getHuntride().getUri());
				ControllerDetail.open(act, myRideSchemaOther.get(position).getHuntride(), bundle);
			}
		});

		//init button
		LinearLayout buttons = (LinearLayout)listItem.findViewById(R.id.buttons);
		// Resets every action button first: child 0 becomes INVISIBLE so it still takes its space,
		// and the rest become GONE. With three children, child 0 is INVISIBLE and children 1 and 2
		// are GONE. The status switch below then shows only what applies.
		for(int i=0; i < buttons.getChildCount(); i++){
			if(i==0){
				View view = buttons.getChildAt(i);
				view.setVisibility(View.INVISIBLE);
			}else{
				View view = buttons.getChildAt(i);
				view.setVisibility(View.GONE);
			}
		}
		// Two levels of status: the hunt ride's own status picks the outer branch (0 or 5), and
		// the lounge entry's status picks the case. Any other outer value leaves all buttons
		// hidden and no info row.
		int status = myRideSchemaOther.get(position).getStatus();
		// Example: ride status 0 and entry status 1 show the info row, the chat button, and
		// button_kick labelled as cancel invitation.
		if((huntRideSchema.getStatus() == 0)){
			switch (status){
				case 0:
					//pending block
					holder.linearLayoutInfo.setVisibility(View.GONE);
					holder.buttonChat.setVisibility(View.VISIBLE);
					holder.buttonAccept.setVisibility(View.VISIBLE);

					ImageView buttonReject = (ImageView) listItem.findViewById(R.id.button_reject);

					buttonReject.setVisibility(View.VISIBLE);
					buttonReject.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Listeners re-read the row from the list because the fields hold
							// whichever row was bound last, not the clicked one.
							huntRideSchema = myRideSchemaOther.get(position).getHuntride();
							Bundle bundle = new Bundle();
							// Reject and accept differ only in the action constant; the receiver
							// gets the same three JSON and token extras.
							bundle.putString(TripDetailReceiver.KEY_ACTION_SHARE, DetailTripTabShare.OFFER_REJECT_REQUEST_TRIP);
							bundle.putString(TripDetailReceiver.KEY_SHARERIDE_SCHEMA, new Gson().toJson(shareRideSchema));
							bundle.putString(TripDetailReceiver.KEY_HUNTRIDE_SCHEMA, new Gson().toJson(huntRideSchema));
							bundle.putString(TripDetailReceiver.KEY_ACCESS_TOKEN, accessToken);
							TripDetailReceiver.shareAction(context, bundle);
						}
					});
					holder.buttonAccept.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							huntRideSchema = myRideSchemaOther.get(position).getHuntride();
							Bundle bundle = new Bundle();
							bundle.putString(TripDetailReceiver.KEY_ACTION_SHARE, DetailTripTabShare.OFFER_ACCEPT_REQUEST_TRIP);
							bundle.putString(TripDetailReceiver.KEY_SHARERIDE_SCHEMA, new Gson().toJson(shareRideSchema));
							bundle.putString(TripDetailReceiver.KEY_HUNTRIDE_SCHEMA, new Gson().toJson(huntRideSchema));
							bundle.putString(TripDetailReceiver.KEY_ACCESS_TOKEN, accessToken);
							TripDetailReceiver.shareAction(context, bundle);
						}
					});

					holder.buttonChat.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							huntRideSchema = myRideSchemaOther.get(position).getHuntride();
							huntUserSchema = myRideSchemaOther.get(position).getUser();

							// The chat partner is the requesting user, and their id is set both in
							// the user object and as the buddy's userId.
							BuddyMessageSchema buddy = new BuddyMessageSchema();
							buddy.setUser(huntUserSchema);
							buddy.setUserId(huntUserSchema.getId());
							ChatMessageSchema chatMessageSchema = new ChatMessageSchema();
							// The throwaway ChatMessageSchema exists only as the enclosing
							// instance the inner embedded-ride classes need; the payload is
							// chatSchema.
							ChatMessageSchema.FromUserEmbeddedRide fromUserEmbeddedRide = chatMessageSchema.new FromUserEmbeddedRide();
							// The offer side's uri is the label_offer string followed by the share
							// ride uri; the request side below uses label_request and the hunt
							// ride uri.
							fromUserEmbeddedRide.setUri(act.getResources().getString(R.string.label_offer)+shareRideSchema.getUri());
							fromUserEmbeddedRide.setFrom(shareRideSchema.getFrom().getPlace());
							fromUserEmbeddedRide.setTo(shareRideSchema.getTo().getPlace());
							ChatMessageSchema.ToUserEmbeddedRide toUserEmbeddedRide = chatMessageSchema.new ToUserEmbeddedRide();
							toUserEmbeddedRide.setUri(act.getResources().getString(R.string.label_request)+huntRideSchema.getUri());
							toUserEmbeddedRide.setFrom(huntRideSchema.getFrom().getPlace());
							toUserEmbeddedRide.setTo(huntRideSchema.getTo().getPlace());
							ChatMessageSchema chatSchema = new ChatMessageSchema();
							chatSchema.setFromUserEmbeddedRide(fromUserEmbeddedRide);
							chatSchema.setToUserEmbeddedRide(toUserEmbeddedRide);
							ChatActivity.openChatTrip(act, new Gson().toJson(buddy), new Gson().toJson(chatSchema));
						}
					});
					break;
				case 1:
					//accepted block
					holder.linearLayoutInfo.setVisibility(View.VISIBLE);
					holder.buttonChat.setVisibility(View.VISIBLE);

					// button_kick is not in the holder, so it is looked up on each bind; the text
					// is set every time because the view may be recycled.
					Button buttonKick = (Button) listItem.findViewById(R.id.button_kick);
					buttonKick.setText(R.string.trips_do_cancelinvitation);
					buttonKick.setVisibility(View.VISIBLE);
					buttonKick.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							huntRideSchema = myRideSchemaOther.get(position).getHuntride();
							Bundle bundle = new Bundle();
							// Sends the cancel-invitation action with the same extras as accept
							// and reject.
							bundle.putString(TripDetailReceiver.KEY_ACTION_SHARE, DetailTripTabShare.OFFER_CANCEL_UNDANG_TRIP);
							bundle.putString(TripDetailReceiver.KEY_SHARERIDE_SCHEMA, new Gson().toJson(shareRideSchema));
							bundle.putString(TripDetailReceiver.KEY_HUNTRIDE_SCHEMA, new Gson().toJson(huntRideSchema));
							bundle.putString(TripDetailReceiver.KEY_ACCESS_TOKEN, accessToken);
							TripDetailReceiver.shareAction(context, bundle);
						}
					});
					holder.buttonChat.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							huntRideSchema = myRideSchemaOther.get(position).getHuntride();
							huntUserSchema = myRideSchemaOther.get(position).getUser();

							BuddyMessageSchema buddy = new BuddyMessageSchema();
							buddy.setUser(huntUserSchema);
							buddy.setUserId(huntUserSchema.getId());
							ChatMessageSchema chatMessageSchema = new ChatMessageSchema();
							ChatMessageSchema.FromUserEmbeddedRide fromUserEmbeddedRide = chatMessageSchema.new FromUserEmbeddedRide();
							fromUserEmbeddedRide.setUri(act.getResources().getString(R.string.label_offer)+shareRideSchema.getUri());
							fromUserEmbeddedRide.setFrom(shareRideSchema.getFrom().getPlace());
							fromUserEmbeddedRide.setTo(shareRideSchema.getTo().getPlace());
							ChatMessageSchema.ToUserEmbeddedRide toUserEmbeddedRide = chatMessageSchema.new ToUserEmbeddedRide();
							toUserEmbeddedRide.setUri(act.getResources().getString(R.string.label_request)+huntRideSchema.getUri());
							toUserEmbeddedRide.setFrom(huntRideSchema.getFrom().getPlace());
							toUserEmbeddedRide.setTo(huntRideSchema.getTo().getPlace());
							ChatMessageSchema chatSchema = new ChatMessageSchema();
							chatSchema.setFromUserEmbeddedRide(fromUserEmbeddedRide);
							chatSchema.setToUserEmbeddedRide(toUserEmbeddedRide);
							ChatActivity.openChatTrip(act, new Gson().toJson(buddy), new Gson().toJson(chatSchema));
							//Crashlytics
							Answers.getInstance().logCustom(new CustomEvent("Chat")
									.putCustomAttribute("as Driver", "via Notifikasi"));
						}
					});
					// addLayout's return value replaces the holder's reference, and the visibility
					// is set on that returned layout.
					holder.linearLayoutInfo = DetailTripTabShare.addLayout(act, holder.linearLayoutInfo,
							act.getResources().getDrawable(R.drawable.notifbox_info),
							act.getResources().getDrawable(R.drawable.ic_icon_status_grey),
							act.getResources().getColor(R.color.white),
							act.getString(R.string.trip_detail_info_hunt_ride_lounge_pending_request, huntUserSchema.getUsername()));
					holder.linearLayoutInfo.setVisibility(View.VISIBLE);

					break;
				// Entry status 3 hides accept and chat and shows only the reject_offer notice,
				// which has no username.
				case 3:
					holder.linearLayoutInfo.setVisibility(View.VISIBLE);
					holder.buttonAccept.setVisibility(View.GONE);
					holder.buttonChat.setVisibility(View.GONE);
					holder.linearLayoutInfo = DetailTripTabShare.addLayout(act, holder.linearLayoutInfo,
							act.getResources().getDrawable(R.drawable.notifbox_info),
							act.getResources().getDrawable(R.drawable.ic_icon_status_grey),
							act.getResources().getColor(R.color.white),
							act.getString(R.string.trip_detail_info_hunt_ride_lounge_reject_offer));
					holder.linearLayoutInfo.setVisibility(View.VISIBLE);
					break;
				// Entry status 5 shows the leave notice with the user's username and hides chat;
				// accept stays as the reset left it.
				case 5:
					holder.linearLayoutInfo = DetailTripTabShare.addLayout(act, holder.linearLayoutInfo,
							act.getResources().getDrawable(R.drawable.notifbox_info),
							act.getResources().getDrawable(R.drawable.ic_icon_status_grey),
							act.getResources().getColor(R.color.white),
							act.getString(R.string.trip_detail_info_hunt_ride_leave, huntUserSchema.getUsername()));
					holder.linearLayoutInfo.setVisibility(View.VISIBLE);
					holder.buttonChat.setVisibility(View.GONE);
					break;
				default:
					break;
			}
		}else if((huntRideSchema.getStatus() == 5)){
			switch (status){
				case 6:
					holder.linearLayoutInfo.setVisibility(View.VISIBLE);
					holder.buttonAccept.setVisibility(View.GONE);
					holder.buttonChat.setVisibility(View.GONE);
					holder.linearLayoutInfo = DetailTripTabShare.addLayout(act, holder.linearLayoutInfo,
							act.getResources().getDrawable(R.drawable.notifbox_info),
							act.getResources().getDrawable(R.drawable.ic_icon_status_grey),
							act.getResources().getColor(R.color.white),
							act.getString(R.string.trio_detail_info_hunt_ride_removed, huntUserSchema.getUsername()));
					holder.linearLayoutInfo.setVisibility(View.VISIBLE);
					break;
				default:
					break;
			}
		}
	}

	private void chatTrip(int position){}

	/**
	 * View cache for one row, stored as the row's tag. The fields are filled once when the row is
	 * inflated and reused on every later bind of that view.
	 */
	public static class ViewHolder{
		public LinearLayout linearLayoutItem;
		public CardView cardView;
		public LinearLayout linearLayoutInfo;
		public LinearLayout linearLayoutRating;
		public CircleImageView imageUser;
		public ImageView imageVerify;
		public TextView textName;
		public TextView textVehicle;
		public TextView textInstitution;
		public TextView textCountRating;
		public RatingBar ratingBar;
		public TextView textOrigin;
		public TextView textDestination;
		public TextView textDateTime;
		public Button buttonChat;
		public Button buttonAccept;
	}
}
