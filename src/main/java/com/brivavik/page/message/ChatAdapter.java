/*
 * Renders a chat conversation in a ListView, picking one of four row styles for each message
 * depending on whether the logged-in user sent or received it and whether it carries an embedded
 * ride. getView inflates or recycles a single layout holding all six sub-sections, caches their
 * views in the shared holder field, then calls one of the four view methods, which show the
 * sections they need and hide the rest. Those methods read the holder and messageSchema fields
 * that getView set just before, so they only work when called from getView. A row for a pending
 * outgoing message carries its position as a tag and uses the listener given to
 * setRetrySendMessageBtnClickListener.
 */
package com.brivavik.page.message;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.squareup.picasso.Picasso;
import com.brivavik.R;
import com.brivavik.helper.MyDateTimeConverter;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.page.rides.detail.hunt.DetailTripTabHunt;
import com.brivavik.page.rides.detail.share.DetailTripTabShare;
import com.brivavik.schema.ChatMessageSchema;
import com.brivavik.schema.UserSchema;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;

/**
 * Adapter list view chat of detail message
 */
public class ChatAdapter extends ArrayAdapter {
	/**
	 * Kept for inflating, resources, image loading and as the context passed when opening trip
	 * details from an embedded ride card.
	 */
	private Activity activity;
	private Context context;
	/**
	 * Reference point for "today" and "yesterday" labels; it is fixed when the adapter is built,
	 * so labels are computed against that moment, not against each redraw.
	 */
	private DateTime dateTimeNow;
	private List<ChatMessageSchema> messageSchemas;
	/**
	 * Message currently being bound; set by getView and again by timeChat, then read by the four
	 * view methods.
	 */
	private ChatMessageSchema messageSchema;
	/**
	 * Logged-in user, read once in the constructor; its id decides whether each message is drawn
	 * as sent or received.
	 */
	private UserSchema userSchema;
	/**
	 * Holder of the row being bound, shared with the four view methods rather than passed to them.
	 */
	private ViewHolder holder;
	/**
	 * Stays null until setRetrySendMessageBtnClickListener is called; pending rows then get this
	 * listener.
	 */
	private View.OnClickListener retrySendMessage;
	
	/**
	 * Binds the adapter to the given message list.
	 */
	public ChatAdapter(Activity activity, List<ChatMessageSchema> messageSchemas) {
		// The resource id of -1 is not used to build rows, because getView inflates its own
		// layout.
		super(activity, -1, messageSchemas);
		this.activity = activity;
		this.context = activity.getApplicationContext();
		this.messageSchemas = messageSchemas;
		userSchema = AuthenticationPreference.getLoggedInUser(context);
		dateTimeNow = new DateTime();
	}
	
	/**
	 * Reuses a recycled row when given one, otherwise inflates the combined layout once and caches
	 * every sub-view in a new ViewHolder stored as the row's tag.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.message_chat_adapter, parent, false);
			
			holder = new ViewHolder();
			
			holder.listitemSystemSelfEmbedRide = convertView.findViewById(R.id.listitem_system_self_embedride);
			holder.listitemSystemOtherEmbedRide = convertView.findViewById(R.id.listitem_system_other_embedride);
			holder.listitemSystemSelfChat = convertView.findViewById(R.id.listitem_system_selfchat);
			holder.listitemSystemOtherChat = convertView.findViewById(R.id.listitem_system_otherchat);
			holder.listitemSelfChat = convertView.findViewById(R.id.listitem_selfchat);
			holder.listitemOtherChat = convertView.findViewById(R.id.listitem_otherchat);
			
			// The self and other embedded-ride sections share child ids, so each lookup is scoped
			// to its own section to avoid picking up the wrong card.
			holder.cardViewTripSelf = (CardView) holder.listitemSystemSelfEmbedRide.findViewById(R.id.cardViewItem);
			holder.textTripOriginSelf = (TextView) holder.listitemSystemSelfEmbedRide.findViewById(R.id.text_from);
			holder.textTripDestinationSelf = (TextView) holder.listitemSystemSelfEmbedRide.findViewById(R.id.text_to);
			
			holder.textSystemMessageSelfChat = (TextView) holder.listitemSystemSelfChat.findViewById(R.id.text_message);
			holder.textSystemTimeSelfChat = (TextView) holder.listitemSystemSelfChat.findViewById(R.id.text_time);
			holder.textSystemStatusSelfChat = (TextView) holder.listitemSystemSelfChat.findViewById(R.id.text_status);
			holder.imgSystemPendingSelfChat = (ImageView) holder.listitemSystemSelfChat.findViewById(R.id.img_pending);
			
			holder.cardViewTripOther = (CardView) holder.listitemSystemOtherEmbedRide.findViewById(R.id.cardViewItem);
			holder.textTripOriginOther = (TextView) holder.listitemSystemOtherEmbedRide.findViewById(R.id.text_from);
			holder.textTripDestinationOther = (TextView) holder.listitemSystemOtherEmbedRide.findViewById(R.id.text_to);
			
			holder.textSystemMessageOtherChat = (TextView) holder.listitemSystemOtherChat.findViewById(R.id.text_message);
			holder.textSystemTimeOtherChat = (TextView) holder.listitemSystemOtherChat.findViewById(R.id.text_time);
			holder.imgSystemProfpicOtherChat = (CircleImageView) holder.listitemSystemOtherChat.findViewById(R.id.img_profpic);
			
			holder.textMessageSelfChat = (TextView) holder.listitemSelfChat.findViewById(R.id.text_message);
			holder.textTimeSelfChat = (TextView) holder.listitemSelfChat.findViewById(R.id.text_time);
			holder.textStatusSelfChat = (TextView) holder.listitemSelfChat.findViewById(R.id.text_status);
			holder.imgPendingSelfChat = (ImageView) holder.listitemSelfChat.findViewById(R.id.img_pending);
			
			holder.textMessageOtherChat = (TextView) holder.listitemOtherChat.findViewById(R.id.text_message);
			holder.textTimeOtherChat = (TextView) holder.listitemOtherChat.findViewById(R.id.text_time);
			holder.imgProfpicOtherChat = (CircleImageView) holder.listitemOtherChat.findViewById(R.id.img_profpic);
			
			convertView.setTag(holder);
		} else {
			// Recycled rows already carry their holder, so no findViewById calls are repeated.
			holder = (ViewHolder) convertView.getTag();
		}
		
		messageSchema = messageSchemas.get(position);
		
		// Checks run in order: sent with ride, received with ride, sent plain, received plain. A
		// message neither from nor to the logged-in user matches none, and the row keeps whatever
		// sections it showed when last bound.
		if (
			messageSchema.getFrom().equals(userSchema.getId()) &&
			messageSchema.getFromUserEmbeddedRide() != null
		) {
			getSystemSelfMessageView(position, convertView, parent);
		} else if (
			messageSchema.getTo().equals(userSchema.getId()) &&
			messageSchema.getToUserEmbeddedRide() != null
		) {
			getSystemOtherMessageView(position, convertView, parent);
		} else if (
			messageSchema.getFrom().equals(userSchema.getId()) &&
			messageSchema.getFromUserEmbeddedRide() == null
		) {
			getSelfChatView(position, convertView, parent);
		} else if (
			messageSchema.getTo().equals(userSchema.getId()) &&
			messageSchema.getToUserEmbeddedRide() == null
		) {
			getOtherChatView(position, convertView, parent);
		}

		return convertView;
	}
	
	/**
	 * Shows the sent-ride section plus the sent text bubble and hides the other four, so a
	 * recycled row never shows leftover sections from another message type.
	 */
	public View getSystemSelfMessageView(final int position, View convertView, ViewGroup parent) {
		holder.listitemSystemSelfEmbedRide.setVisibility(View.VISIBLE);
		holder.listitemSystemOtherEmbedRide.setVisibility(View.GONE);
		holder.listitemSystemSelfChat.setVisibility(View.VISIBLE);
		holder.listitemSystemOtherChat.setVisibility(View.GONE);
		holder.listitemSelfChat.setVisibility(View.GONE);
		holder.listitemOtherChat.setVisibility(View.GONE);
		
		// The ride card is hidden for positions at or after ChatActivity.indexHideEmbedRide, but
		// only once more than one ride has been added; for example with index 5 and count 2,
		// position 7 hides the card and position 3 shows it.
		if (
			ChatActivity.indexHideEmbedRide != null &&
			position >= ChatActivity.indexHideEmbedRide &&
			ChatActivity.countAddEmbedRide > 1
		) {
			holder.cardViewTripSelf.setVisibility(View.GONE);
		} else {
			holder.cardViewTripSelf.setVisibility(View.VISIBLE);
		}
		
		holder.textTripOriginSelf.setText(messageSchema.getFromUserEmbeddedRide().getFrom());
		holder.textTripDestinationSelf.setText(messageSchema.getFromUserEmbeddedRide().getTo());
		
		String time = timeChat(position);
		holder.textSystemMessageSelfChat.setText(messageSchema.getContent());
		holder.textSystemTimeSelfChat.setText(time);
		holder.textSystemStatusSelfChat.setText(activity.getResources().getString(R.string.label_read));
		// A null pending flag counts as not pending, so the clock icon is shown only when the flag
		// is true.
		if (messageSchema.getPending() == null) {
			holder.imgSystemPendingSelfChat.setVisibility(View.GONE);
		} else {
			holder.imgSystemPendingSelfChat.setVisibility(
				messageSchema.getPending() ? View.VISIBLE : View.GONE
			);
		}
		
		// The listener reads from the list by position at click time rather than from
		// messageSchema, which by then may point to a different message.
		holder.cardViewTripSelf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first URI segment picks the screen: "request/abc" opens the hunt detail with
				// tab "0", anything else opens the share detail with tab "1"; both prefix the URI
				// with the app trip pattern string.
				if (
					messageSchemas.get(position).getFromUserEmbeddedRide().getUri().split("/")[0]
					.equals("request")
				) {
					Answers.getInstance().logCustom(new CustomEvent("Chat")
						.putCustomAttribute("Embedded trip", "huntride")
					);
					DetailTripTabHunt.openDetailByURI(
						activity,
						activity.getResources().getString(R.string.social_pattern_app_trip) +
						messageSchemas.get(position).getFromUserEmbeddedRide().getUri(),
						String.valueOf(0),
						null
					);
				} else {
					Answers.getInstance().logCustom(new CustomEvent("Chat")
						.putCustomAttribute("Embedded trip", "shareride")
					);
					DetailTripTabShare.openDetailByURI(
						activity,
						activity.getResources().getString(R.string.social_pattern_app_trip) +
						messageSchemas.get(position).getFromUserEmbeddedRide().getUri(),
						String.valueOf(1),
						null
					);
				}
			}
		});
		
		// The tag gives the retry listener the position of the message to resend.
		holder.listitemSystemSelfChat.setTag(position);
		if (
			messageSchemas.get(position).getPending() != null &&
			messageSchemas.get(position).getPending()
		) {
			// The listener is set or cleared on every bind, so a recycled row does not keep a
			// retry action from a message that is no longer pending.
			holder.listitemSystemSelfChat.setOnClickListener(retrySendMessage);
		} else {
			holder.listitemSystemSelfChat.setOnClickListener(null);
		}
		
		return convertView;
	}

	/**
	 * Received-ride variant: shows the received ride card and the received text bubble, reading
	 * the ride from the recipient's embedded ride, and hides the other four sections.
	 */
	public View getSystemOtherMessageView(final int position, View convertView, ViewGroup parent) {
		holder.listitemSystemSelfEmbedRide.setVisibility(View.GONE);
		holder.listitemSystemOtherEmbedRide.setVisibility(View.VISIBLE);
		holder.listitemSystemSelfChat.setVisibility(View.GONE);
		holder.listitemSystemOtherChat.setVisibility(View.VISIBLE);
		holder.listitemSelfChat.setVisibility(View.GONE);
		holder.listitemOtherChat.setVisibility(View.GONE);
		
		if (
			ChatActivity.indexHideEmbedRide != null &&
			position >= ChatActivity.indexHideEmbedRide &&
			ChatActivity.countAddEmbedRide > 1
		) {
			holder.cardViewTripOther.setVisibility(View.GONE);
		} else {
			holder.cardViewTripOther.setVisibility(View.VISIBLE);
		}
		
		holder.textTripOriginOther.setText(messageSchema.getToUserEmbeddedRide().getFrom());
		holder.textTripDestinationOther.setText(messageSchema.getToUserEmbeddedRide().getTo());
		
		// Without a photo URL the avatar is hidden, not left with an image from a previously bound
		// message.
		if (messageSchema.getFromUser().getPhotoURL() == null) {
			holder.imgSystemProfpicOtherChat.setVisibility(View.GONE);
		} else {
			holder.imgSystemProfpicOtherChat.setVisibility(View.VISIBLE);
			Picasso.with(activity)
				.load(messageSchema.getFromUser().getPhotoURL())
				.into(holder.imgSystemProfpicOtherChat);
		}
		String time = timeChat(position);
		holder.textSystemMessageOtherChat.setText(messageSchema.getContent());
		holder.textSystemTimeOtherChat.setText(time);
		
		// Same routing as the sent-ride card, but it reads the recipient's embedded ride URI.
		holder.cardViewTripOther.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (
					messageSchemas.get(position).getToUserEmbeddedRide().getUri().split("/")[0]
					.equals("request")
				) {
					Answers.getInstance().logCustom(new CustomEvent("Chat")
						.putCustomAttribute("Embedded trip", "huntride")
					);
					DetailTripTabHunt.openDetailByURI(
						activity,
						activity.getResources().getString(R.string.social_pattern_app_trip) +
						messageSchemas.get(position).getToUserEmbeddedRide().getUri(),
						String.valueOf(0),
						null
					);
				} else {
					Answers.getInstance().logCustom(new CustomEvent("Chat")
						.putCustomAttribute("Embedded trip", "shareride")
					);
					DetailTripTabShare.openDetailByURI(
						activity,
						activity.getResources().getString(R.string.social_pattern_app_trip) +
						messageSchemas.get(position).getToUserEmbeddedRide().getUri(),
						String.valueOf(1),
						null
					);
				}
			}
		});
		
		return convertView;
	}
	
	/**
	 * Plain sent message: only the self chat bubble is shown, with time, read label and pending
	 * icon.
	 */
	public View getSelfChatView(int position, View convertView, ViewGroup parent) {
		holder.listitemSystemSelfEmbedRide.setVisibility(View.GONE);
		holder.listitemSystemOtherEmbedRide.setVisibility(View.GONE);
		holder.listitemSystemSelfChat.setVisibility(View.GONE);
		holder.listitemSystemOtherChat.setVisibility(View.GONE);
		holder.listitemSelfChat.setVisibility(View.VISIBLE);
		holder.listitemOtherChat.setVisibility(View.GONE);
		
		String time = timeChat(position);
		holder.textMessageSelfChat.setText(messageSchema.getContent());
		holder.textTimeSelfChat.setText(time);
		holder.textStatusSelfChat.setText(activity.getResources().getString(R.string.label_read));
		if (messageSchema.getPending() == null) {
			holder.imgPendingSelfChat.setVisibility(View.GONE);
		} else {
			holder.imgPendingSelfChat.setVisibility(
				messageSchema.getPending() ? View.VISIBLE : View.GONE
			);
		}
		// Tag and retry listener follow the same rule as the sent-ride bubble.
		holder.listitemSelfChat.setTag(position);
		if (
			messageSchemas.get(position).getPending() != null &&
			messageSchemas.get(position).getPending()
		) {
			holder.listitemSelfChat.setOnClickListener(retrySendMessage);
		} else {
			holder.listitemSelfChat.setOnClickListener(null);
		}
		
		return convertView;
	}
	
	/**
	 * Plain received message: only the other chat bubble is shown, with sender avatar, text and
	 * time.
	 */
	public View getOtherChatView(int position, View convertView, ViewGroup parent) {
		holder.listitemSystemSelfEmbedRide.setVisibility(View.GONE);
		holder.listitemSystemOtherEmbedRide.setVisibility(View.GONE);
		holder.listitemSystemSelfChat.setVisibility(View.GONE);
		holder.listitemSystemOtherChat.setVisibility(View.GONE);
		holder.listitemSelfChat.setVisibility(View.GONE);
		holder.listitemOtherChat.setVisibility(View.VISIBLE);
		
		if (messageSchema.getFromUser().getPhotoURL() == null) {
			holder.imgProfpicOtherChat.setVisibility(View.GONE);
		} else {
			holder.imgProfpicOtherChat.setVisibility(View.VISIBLE);
			Picasso.with(activity).load(messageSchema.getFromUser().getPhotoURL()).into(holder.imgProfpicOtherChat);
		}
		
		String time = timeChat(position);
		holder.textMessageOtherChat.setText(messageSchema.getContent());
		holder.textTimeOtherChat.setText(time);

		return convertView;
	}
	
	/**
	 * Builds the time label for the message at position and, as a side effect, resets
	 * messageSchema to that message.
	 */
	private String timeChat(int position) {
		messageSchema = messageSchemas.get(position);
		// The creation time is shown in a fixed UTC+7 offset, independent of the device time zone.
		DateTime date = new DateTime(messageSchema.getCreatedAt(), DateTimeZone.forOffsetHours(7));
		MyDateTimeConverter dateTimeConverter = new MyDateTimeConverter(date);
		String time;
		// Counts calendar days, not 24-hour spans: a message from 23:00 the previous day with now
		// at 08:00 gives 1 and shows the yesterday label; the same day gives 0 and shows hours and
		// minutes joined by ":".
		switch (Days.daysBetween(date.toLocalDate(), dateTimeNow.toLocalDate()).getDays()) {
			case 0:
				time = dateTimeConverter.getTime(":");
				break;
			case 1:
				time = activity.getResources().getString(R.string.label_yesterday);
				break;
			default:
				// Two or more days back, and also a creation date later than dateTimeNow (a
				// negative count), fall here and show the date with a short month name.
				time = dateTimeConverter.getDateWithShortMonthName();
				break;
		}
		return time;
	}
	
	/**
	 * Call before rows are bound, because each bind copies the current listener onto pending rows.
	 */
	public void setRetrySendMessageBtnClickListener(View.OnClickListener listener) {
		this.retrySendMessage = listener;
	}
	
	/**
	 * Holds the six sections of the combined row layout and their child views so each bind only
	 * toggles visibility and sets values.
	 */
	public class ViewHolder {
		public View listitemSystemSelfEmbedRide;
		public View listitemSystemOtherEmbedRide;
		public View listitemSystemSelfChat;
		public View listitemSystemOtherChat;
		public View listitemSelfChat;
		public View listitemOtherChat;
		
		public CardView cardViewTripSelf;
		public TextView textTripOriginSelf;
		public TextView textTripDestinationSelf;
		
		public TextView textSystemMessageSelfChat;
		public TextView textSystemTimeSelfChat;
		public TextView textSystemStatusSelfChat;
		public ImageView imgSystemPendingSelfChat;
		
		public CardView cardViewTripOther;
		public TextView textTripOriginOther;
		public TextView textTripDestinationOther;
		
		public TextView textSystemMessageOtherChat;
		public TextView textSystemTimeOtherChat;
		public CircleImageView imgSystemProfpicOtherChat;
		
		public TextView textMessageSelfChat;
		public TextView textTimeSelfChat;
		public TextView textStatusSelfChat;
		public ImageView imgPendingSelfChat;
		
		public TextView textMessageOtherChat;
		public TextView textTimeOtherChat;
		public CircleImageView imgProfpicOtherChat;
	}
}
