/*
 * Renders a trip's discussion list by choosing, for each message, one of three row layouts:
 * system, own message, or another user's message. All three layouts live in a single inflated item
 * view. getView inflates or reuses that view and caches its child views in a ViewHolder, kept both
 * as the view's tag and in the shared holder field. It then passes control to one of the three row
 * methods, which read the holder field and so depend on getView having set it for the same row
 * just before. Pending own messages use the listener from setRetrySendMessageBtnClickListener, and
 * a listener installed later only reaches rows bound after that call.
 */
package com.brivavik.page.rides.detail;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.brivavik.R;
import com.brivavik.helper.MyDateTimeConverter;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.schema.HuntRideSchema;
import com.brivavik.schema.TripMessageSchema;
import com.brivavik.schema.UserSchema;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Custom adapter for list diskusi on detail trip.
 * 
 */
public class ChatArrayAdapter extends ArrayAdapter<TripMessageSchema> {

	/**
	 * Click listener attached to pending own-message rows; it stays null until
	 * setRetrySendMessageBtnClickListener is called, and until then those rows get no click
	 * handling.
	 */
	private View.OnClickListener retrySendMessage;

	private Activity act;
	private List<TripMessageSchema> values;
	/**
	 * Scratch fields overwritten during binding; userSchema holds the logged-in user, loaded only
	 * when a new row is inflated and reused as is for recycled rows.
	 */
	private TripMessageSchema message;
	private UserSchema userSchema;

	private LayoutInflater inflater;

	/**
	 * Holder of the row currently being bound, set in getView and read by the three row methods.
	 */
	ViewHolder holder;

	/**
	 * Optional ride from the second constructor; when present it supplies the name and photo for
	 * own messages and decides the colour of other senders' names.
	 */
	private HuntRideSchema huntRideSchema;

	public ChatArrayAdapter(Activity act, List<TripMessageSchema> values) {
		// -1 is passed as the resource ID because getView inflates its own layout and never uses
		// ArrayAdapter's default view creation.
		super(act.getApplicationContext(), -1, values);
		this.act = act;
		this.values = values;
	}

	public ChatArrayAdapter(Activity act, List<TripMessageSchema> values, HuntRideSchema huntRideSchema) {
		super(act.getApplicationContext(), -1, values);
		this.act = act;
		this.values = values;
		this.huntRideSchema = huntRideSchema;
	}

	/**
	 * Caches the three sibling sub-layouts of one inflated row and their children, so a recycled
	 * row skips findViewById; children are looked up inside their own sub-layout because
	 * text_message, text_time and text_name repeat across the groups.
	 */
	public static class ViewHolder {
		public View listitemSystemChat;
		public TextView textMessageSystemChat;
		public TextView textTimeSystemChat;
		public CircleImageView imgSystemChat; 

		public View listitemSelfChat;
		public TextView textMessageSelfChat;
		public TextView textTimeSelfChat;
		public ImageView imgPendingSelfChat;
		public TextView textNameSelfChat;
		public CircleImageView imgProfpicSelfChat;

		public View listitemOtherChat;
		public TextView textMessageOtherChat;
		public TextView textTimeOtherChat;
		public TextView textNameOtherChat;
		public CircleImageView imgProfpicOtherChat;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if(values.size() > 0) {
			message = values.get(position);

			if (convertView == null) {
				userSchema = AuthenticationPreference.getLoggedInUser(act.getApplicationContext());

				inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(
						R.layout.ridedetails_listitem_chat, parent,
						false);

				holder = new ViewHolder();

				holder.listitemSystemChat = (View) convertView.findViewById(R.id.listitem_systemchat);
				holder.listitemSelfChat = (View) convertView.findViewById(R.id.listitem_selfchat);
				holder.listitemOtherChat = (View) convertView.findViewById(R.id.listitem_otherchat);

				holder.textMessageSystemChat = (TextView) holder.listitemSystemChat.findViewById(R.id.text_message);
				holder.textTimeSystemChat = (TextView) holder.listitemSystemChat.findViewById(R.id.text_time);
				holder.imgSystemChat = (CircleImageView) holder.listitemSystemChat.findViewById(R.id.img_system);

				holder.textMessageSelfChat = (TextView) holder.listitemSelfChat.findViewById(R.id.text_message);
				holder.textTimeSelfChat = (TextView) holder.listitemSelfChat.findViewById(R.id.text_time);
				holder.imgPendingSelfChat = (ImageView) holder.listitemSelfChat.findViewById(R.id.img_pending);
				holder.textNameSelfChat = (TextView) holder.listitemSelfChat.findViewById(R.id.text_name);
				holder.imgProfpicSelfChat = (CircleImageView) holder.listitemSelfChat.findViewById(R.id.img_profpicSelf);

				holder.textMessageOtherChat = (TextView) holder.listitemOtherChat.findViewById(R.id.text_message);
				holder.textTimeOtherChat = (TextView) holder.listitemOtherChat.findViewById(R.id.text_time);
				holder.textNameOtherChat = (TextView) holder.listitemOtherChat.findViewById(R.id.text_name);
				holder.imgProfpicOtherChat = (CircleImageView) holder.listitemOtherChat.findViewById(R.id.img_profpic);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}




			// Picks the layout by checking the system flag first, then own versus other by
			// comparing user IDs; with no logged-in user or no message author, the row falls back
			// to the system layout, which needs neither.
			if(userSchema!=null && message.getUser() != null){
				if(message.isSystemMessage()){
					convertView = getSystemMessageView(position, convertView, parent);
				}else if(userSchema.getId().equals(message.getUser().getId())){
					convertView = getSelfChatView(position, convertView, parent);
				}else{
					convertView = getOtherChatView(position, convertView, parent);
				}
			}else{
				convertView = getSystemMessageView(position, convertView, parent);
			}
		}else{
			convertView = null;
		}

		return convertView;
	}

	/**
	 * Shows only the system sub-layout and bolds the text before the last " has "; for "Ana has
	 * joined", lastIndexOf gives 3, so "Ana" is bold, while -1 (not found) or 0 leaves the text
	 * plain.
	 */
	public View getSystemMessageView(int position, View convertView, ViewGroup parent){

		holder.listitemSystemChat.setVisibility(View.VISIBLE);
		holder.listitemSelfChat.setVisibility(View.GONE);
		holder.listitemOtherChat.setVisibility(View.GONE);

		message = values.get(position);

		int bold = message.getContent().lastIndexOf(" has ");

		SpannableStringBuilder text = new SpannableStringBuilder(message.getContent());

		if(bold > 0){
			text.setSpan(new StyleSpan(Typeface.BOLD), 0, bold, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		}

		// Creation time is shown at a fixed +7 hour offset regardless of the device time zone,
		// then formatted for the row by MyDateTimeConverter.
		DateTime time = new DateTime(message.getCreatedAt(), DateTimeZone.forOffsetHours(7));
		MyDateTimeConverter converter = new MyDateTimeConverter(time);

		holder.textMessageSystemChat.setText(text);
		holder.textTimeSystemChat.setText(converter.getTimeDiskusi());
		holder.imgSystemChat.setImageResource(R.drawable.ic_diskusi_system);

		return convertView;
	}

	/**
	 * Shows only the own-message sub-layout; with a ride present, the name and photo come from the
	 * ride's user, otherwise from the message author, whose name is also coloured tjBlue.
	 */
	public View getSelfChatView(int position, View convertView, ViewGroup parent){

		holder.listitemSystemChat.setVisibility(View.GONE);
		holder.listitemSelfChat.setVisibility(View.VISIBLE);
		holder.listitemOtherChat.setVisibility(View.GONE);

		message = values.get(position);

		DateTime time = new DateTime(message.getCreatedAt(), DateTimeZone.forOffsetHours(7));
		MyDateTimeConverter converter = new MyDateTimeConverter(time);

		if(huntRideSchema != null){
			Picasso.with(act).load(huntRideSchema.getUser().getPhotoURL()).into(holder.imgProfpicSelfChat);
			holder.textNameSelfChat.setText(huntRideSchema.getUser().getName());
		}else{
			Picasso.with(act).load(message.getUser().getPhotoURL()).into(holder.imgProfpicSelfChat);
			holder.textNameSelfChat.setText(message.getUser().getName());
			holder.textNameSelfChat.setTextColor(act.getResources().getColor(R.color.tjBlue));
		}
		holder.textMessageSelfChat.setText(message.getContent());
		holder.textTimeSelfChat.setText(converter.getTimeDiskusi());

		// Pending messages show the pending icon and get the retry listener; otherwise the
		// listener is cleared so a row recycled from a pending message keeps no click handler.
		int visibility = (message.isPending()) ? View.VISIBLE : View.GONE;
		holder.imgPendingSelfChat.setVisibility(visibility);
		
		// The row position is stored in the view's tag, so the retry listener, which receives this
		// view on click, can read which position was tapped.
		holder.listitemSelfChat.setTag(position);
		
		if(message.isPending()){
			holder.listitemSelfChat.setOnClickListener(retrySendMessage);
		}else{
			holder.listitemSelfChat.setOnClickListener(null);
		}

		return convertView;
	}

	/**
	 * Shows only the other-user sub-layout, with the author's name and a Picasso-loaded photo.
	 */
	public View getOtherChatView(int position, View convertView, ViewGroup parent){

		holder.listitemSystemChat.setVisibility(View.GONE);
		holder.listitemSelfChat.setVisibility(View.GONE);
		holder.listitemOtherChat.setVisibility(View.VISIBLE);

		message = values.get(position);

		DateTime time = new DateTime(message.getCreatedAt(), DateTimeZone.forOffsetHours(7));
		MyDateTimeConverter converter = new MyDateTimeConverter(time);

		holder.textMessageOtherChat.setText(message.getContent());
		holder.textTimeOtherChat.setText(converter.getTimeDiskusi());
		holder.textNameOtherChat.setText(message.getUser().getName());
		Picasso.with(act).load(message.getUser().getPhotoURL()).into(holder.imgProfpicOtherChat);
		
		// With a ride present, the name is tjBlue when the sender equals the onboard user's ID and
		// black otherwise; without a ride the colour is not set here.
		if(huntRideSchema != null){
			if(message.getFrom().equals(huntRideSchema.getOnboard().getUserId())){
				holder.textNameOtherChat.setTextColor(act.getResources().getColor(R.color.tjBlue));
			}else{
				holder.textNameOtherChat.setTextColor(act.getResources().getColor(R.color.black));
			}
		}

		return convertView;
	}

	public void setRetrySendMessageBtnClickListener(View.OnClickListener retrySendMessage) {
		this.retrySendMessage = retrySendMessage;
	}


}
