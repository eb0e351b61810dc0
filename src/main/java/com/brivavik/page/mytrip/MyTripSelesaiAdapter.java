/*
 * Binds a list of MyRideSchema items to list rows, filling one row layout in one of two ways
 * depending on whether the item is a ShareRideSchema or a HuntRideSchema. getView inflates or
 * reuses the row and dispatches by runtime type to getShareRideView or getHuntRideView. Those
 * builders set the role label, a relative departure label, origin and destination, the fare area
 * and a status text chosen by the flagClass tab constant. Each row's card opens ControllerDetail,
 * and its overflow icon opens showFilterPopup, whose delete entry runs deleteTrip; the
 * confirmation dialog is kept in shared fields so its button listeners can dismiss it.
 */
package com.brivavik.page.mytrip;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v7.widget.CardView;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivavik.R;
import com.brivavik.helper.MyDateTimeConverter;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.page.rides.detail.ControllerDetail;
import com.brivavik.page.tj.ShareActivity;
import com.brivavik.schema.HuntRideSchema;
import com.brivavik.schema.MyRideSchema;
import com.brivavik.schema.ShareRideSchema;
import com.brivavik.schema.UserSchema;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;

public class MyTripSelesaiAdapter extends ArrayAdapter<MyRideSchema> {
	/**
	 * Same list handed to the ArrayAdapter superclass, indexed by row position; it must hold only
	 * ShareRideSchema or HuntRideSchema items, since any other MyRideSchema type reaches the
	 * HuntRideSchema cast in getView and throws ClassCastException.
	 */
	private List<MyRideSchema> shareRideSchemaList = new ArrayList<>();
	private Activity act;
	/**
	 * differenceDays is scratch state overwritten by each row's date labelling; flagClass is the
	 * tab constant fixed at construction and passed on to both row builders.
	 */
	private int differenceDays, flagClass;
	private LayoutInflater inflater;
	private UserSchema userSchema;
	/**
	 * Reference instant captured once in the constructor; day differences are counted from its
	 * date, while the isAfterNow and isBeforeNow checks compare against the live clock.
	 */
	private DateTime dateTimeNow;

	/**
	 * Builder and dialog for the delete confirmation, kept in fields so the yes and no listeners
	 * created in deleteTrip can reach the dialog once it is created; each deleteTrip call replaces
	 * both.
	 */
	AlertDialog.Builder alertDialogView;
	AlertDialog dialogView;

	public MyTripSelesaiAdapter(Activity act, List<MyRideSchema> shareRideSchemaList, int flagClass) {
		// The resource id of -1 is passed because getView is overridden and inflates its own row
		// layout, so ArrayAdapter's default view creation is never used.
		super(act, -1, shareRideSchemaList);
		this.act = act;
		this.shareRideSchemaList = shareRideSchemaList;
		this.flagClass = flagClass;

		inflater = (LayoutInflater) getContext().getSystemService(act.LAYOUT_INFLATER_SERVICE);

		dateTimeNow = new DateTime();
	}

	/**
	 * Reuses convertView when given, otherwise inflates the row layout; the logged-in user is read
	 * only on fresh inflation. The item's runtime type picks the builder: ShareRideSchema goes to
	 * getShareRideView, and anything else is cast to HuntRideSchema.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		if (convertView == null) {
			v = inflater.inflate(R.layout.profile_mytrip_listitem, parent, false);
			userSchema = AuthenticationPreference.getLoggedInUser(act.getApplicationContext());
		} else {
			v = convertView;
		}

		if (shareRideSchemaList.get(position) instanceof ShareRideSchema) {
			return getShareRideView(position, v, parent, (ShareRideSchema) shareRideSchemaList.get(position), flagClass);
		} else {
			return getHuntRideView(position, v, parent, (HuntRideSchema) shareRideSchemaList.get(position), flagClass);
		}
	}

	/**
	 * Fills a row for a ShareRideSchema in blue. The fare area is hidden explicitly because the
	 * same row view may earlier have shown a hunt item with a visible fare.
	 */
	public View getShareRideView(int position, View v, ViewGroup parent, final ShareRideSchema shareRideSchema, int flagClass) {
		// Set flag pada tipe trip ini (share atau hunt)
		v.findViewById(R.id.view_typeUser).setBackgroundColor(act.getResources().getColor(R.color.tjBlue));


		// A non-null recurring id selects the recurring variant of the role label.
		if(shareRideSchema.getRecurringId() != null) {
			((TextView) v.findViewById(R.id.text_user)).setText(act.getString(R.string.trip_saya_aktif_recurring_pengendara));
		} else {
			((TextView) v.findViewById(R.id.text_user)).setText(act.getString(R.string.trip_saya_pengendara));
		}


		// *** DATE LABELING ***
		DateTime dateTime = new DateTime(shareRideSchema.getDeptTime(), DateTimeZone.forOffsetHours(7));
		// The converter supplies the time, short date and day-name pieces used in the labels
		// below.
		MyDateTimeConverter myDateTimeConverter = new MyDateTimeConverter(dateTime);

		// Future and past trips count days in opposite directions, so differenceDays is never
		// negative. Example: a departure 3 days ahead gives 3 and the short-date-plus-time label;
		// 5 days back gives 5 and the day-name label; 10 days back falls through to the weeks
		// label.
		if (dateTime.isAfterNow()) {
			// Counts calendar dates rather than 24-hour spans, each taken in its own DateTime's
			// zone. For example, viewing at 23:50 a departure at 00:30 the next day gives 1, the
			// tomorrow label.
			differenceDays = Days.daysBetween(dateTimeNow.toLocalDate(), dateTime.toLocalDate()).getDays();
			if (differenceDays == 0) // today
			{
				((TextView) v.findViewById(R.id.textview_jadwal)).setText(act.getResources().getString(R.string.dif_mytrip_today, myDateTimeConverter.getTime()));
			} else if (differenceDays == 1) // tomorrow
			{
				((TextView) v.findViewById(R.id.textview_jadwal)).setText(act.getResources().getString(R.string.dif_mytrip_tomorrow, myDateTimeConverter.getTime()));
			} else // 2 days and onward
			{
				((TextView) v.findViewById(R.id.textview_jadwal)).setText(act.getResources().getString(R.string.dif_mytrip_tomorrows, myDateTimeConverter.getShortDate(), myDateTimeConverter.getTime()));
			}
		} else if (dateTime.isBeforeNow()) {
			// In the past branch a result of 0 means the departure was earlier on the same date.
			differenceDays = Days.daysBetween(dateTime.toLocalDate(), dateTimeNow.toLocalDate()).getDays();
			if (differenceDays == 0) // today
			{
				((TextView) v.findViewById(R.id.textview_jadwal)).setText(act.getResources().getString(R.string.dif_mytrip_today, myDateTimeConverter.getTime()));
			} else if (differenceDays == 1) // yesterday
			{
				((TextView) v.findViewById(R.id.textview_jadwal)).setText(act.getResources().getString(R.string.dif_mytrip_yesterday, myDateTimeConverter.getTime()));
			} else if (differenceDays >= 2 && differenceDays <= 7) // 2-7 days ago
			{
				((TextView) v.findViewById(R.id.textview_jadwal)).setText(act.getResources().getString(R.string.dif_mytrip_yesterdays, myDateTimeConverter.getDateName(), myDateTimeConverter.getTime()));
			} else // [1-n] weeks ago
			{
				((TextView) v.findViewById(R.id.textview_jadwal)).setText(act.getResources().getString(R.string.dif_mytrip_yesterday_weeks, myDateTimeConverter.getShortDate(), myDateTimeConverter.getTime()));
			}
		}

		((TextView) v.findViewById(R.id.textview_origin)).setText(shareRideSchema.getFrom().getPlace());
		((TextView) v.findViewById(R.id.textview_destination)).setText(shareRideSchema.getTo().getPlace());

		// set fare =========
		((RelativeLayout) v.findViewById(R.id.linearLayoutOngkos)).setVisibility(View.GONE);
		// end =======

		// set button action -----------------------------------
		if (flagClass == MyTripActivity.TAB_AKTIF) {
			((LinearLayout) v.findViewById(R.id.linearLayoutAction)).setVisibility(View.VISIBLE);
		} else if (flagClass == MyTripActivity.TAB_SELESAI) {
			((LinearLayout) v.findViewById(R.id.linearLayoutAction)).setVisibility(View.GONE);
		}
		// end of set button action ----------------------------

		// Untuk list item ----------------------
		if (flagClass == MyTripActivity.TAB_AKTIF) {
			// Sets the searching text first; if onboard is non-empty, the switch below overwrites
			// it with the start-trip text, so this order matters.
			if (shareRideSchema.getStatus() == 0)   // 0 = Mencari penumpang (belum ada onboard)
			{
				((LinearLayout) v.findViewById(R.id.linearLayoutStatus)).setVisibility(View.VISIBLE);
				((TextView) v.findViewById(R.id.button_aktif)).setText(act.getString(R.string.button_share_mencari_penumpang));
			}
			if (shareRideSchema.getOnboard().size() > 0) // menandakan ada hunt ke share ini, maka ingin memulai trip
			{
				// Only statuses 0, 1 and 2 change the status text here; any other value leaves it
				// as set earlier.
				switch (shareRideSchema.getStatus()) {
					case 0: // 0 = Menunggu driver memulai trip
						((LinearLayout) v.findViewById(R.id.linearLayoutStatus)).setVisibility(View.VISIBLE);
						((TextView) v.findViewById(R.id.button_aktif)).setText(act.getString(R.string.button_share_mulai_trip));
						break;
					case 1: // 1 = Menunggu driver menyelesaikan trip
						((LinearLayout) v.findViewById(R.id.linearLayoutStatus)).setVisibility(View.VISIBLE);
						((TextView) v.findViewById(R.id.button_aktif)).setText(act.getString(R.string.button_share_selesai_trip));
						break;
					case 2: // 2 = Menunggu rating
						((LinearLayout) v.findViewById(R.id.linearLayoutStatus)).setVisibility(View.VISIBLE);
						((TextView) v.findViewById(R.id.button_aktif)).setText(act.getString(R.string.button_rating));
						break;
				}
			}
		} else if (flagClass == MyTripActivity.TAB_SELESAI) {
			((LinearLayout) v.findViewById(R.id.linearLayoutStatus)).setVisibility(View.VISIBLE);
			((TextView) v.findViewById(R.id.button_aktif)).setText(act.getString(R.string.button_selesai));
		}


		//Logic detail share dan hunt activiy =======
		((CardView) v.findViewById(R.id.cardViewItem)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The detail screen receives the whole schema object captured by this listener.
				ControllerDetail.open(act, shareRideSchema);
			}
		});
		//end detail =======

		//Logic popup menu =======
		((ImageView) v.findViewById(R.id.img_other)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// flagTypeRide 0 marks a share item, so only the share schema is passed and the
				// hunt argument is null.
				showFilterPopup(view, 0, position, shareRideSchema, null);
			}
		});
		//end popup menu =======

		return v;
	}

	/**
	 * Fills a row for a HuntRideSchema in orange, using the same layout. It differs in its labels,
	 * its onboard check, its four status cases and its visible fare.
	 */
	public View getHuntRideView(int position, View v, ViewGroup parent, final HuntRideSchema huntRideSchema, int flagClass) {
		// Set flag pada tipe trip ini (share atau hunt)
		v.findViewById(R.id.view_typeUser).setBackgroundColor(act.getResources().getColor(R.color.tjOrange));


		if(huntRideSchema.getRecurringId() != null) {
			((TextView) v.findViewById(R.id.text_user)).setText(act.getString(R.string.trip_saya_aktif_recurring_penumpang));
		} else {
			((TextView) v.findViewById(R.id.text_user)).setText(act.getString(R.string.trip_saya_penumpang));
		}


		// *** DATE LABELING ***
		DateTime dateTime = new DateTime(huntRideSchema.getDeptTime(), DateTimeZone.forOffsetHours(7));
		MyDateTimeConverter myDateTimeConverter = new MyDateTimeConverter(dateTime);

		if (dateTime.isAfterNow()) {
			differenceDays = Days.daysBetween(dateTimeNow.toLocalDate(), dateTime.toLocalDate()).getDays();
			if (differenceDays == 0) // today
			{
				((TextView) v.findViewById(R.id.textview_jadwal)).setText(act.getResources().getString(R.string.dif_mytrip_today, myDateTimeConverter.getTime()));
			} else if (differenceDays == 1) // tomorrow
			{
				((TextView) v.findViewById(R.id.textview_jadwal)).setText(act.getResources().getString(R.string.dif_mytrip_tomorrow, myDateTimeConverter.getTime()));
			} else // 2 days and onward
			{
				((TextView) v.findViewById(R.id.textview_jadwal)).setText(act.getResources().getString(R.string.dif_mytrip_tomorrows, myDateTimeConverter.getShortDate(), myDateTimeConverter.getTime()));
			}
		} else if (dateTime.isBeforeNow()) {
			differenceDays = Days.daysBetween(dateTime.toLocalDate(), dateTimeNow.toLocalDate()).getDays();
			if (differenceDays == 0) // today
			{
				((TextView) v.findViewById(R.id.textview_jadwal)).setText(act.getResources().getString(R.string.dif_mytrip_today, myDateTimeConverter.getTime()));
			} else if (differenceDays == 1) // yesterday
			{
				((TextView) v.findViewById(R.id.textview_jadwal)).setText(act.getResources().getString(R.string.dif_mytrip_yesterday, myDateTimeConverter.getTime()));
			} else if (differenceDays >= 2 && differenceDays <= 7) // 2-7 days ago
			{
				((TextView) v.findViewById(R.id.textview_jadwal)).setText(act.getResources().getString(R.string.dif_mytrip_yesterdays, myDateTimeConverter.getDateName(), myDateTimeConverter.getTime()));
			} else // [1-n] weeks ago
			{
				((TextView) v.findViewById(R.id.textview_jadwal)).setText(act.getResources().getString(R.string.dif_mytrip_yesterday_weeks, myDateTimeConverter.getShortDate(), myDateTimeConverter.getTime()));
			}
		}

		// set from and to address name
		((TextView) v.findViewById(R.id.textview_origin)).setText(huntRideSchema.getFrom().getPlace());
		((TextView) v.findViewById(R.id.textview_destination)).setText(huntRideSchema.getTo().getPlace());
		// end of set from and to

		// set button action -----------------------------------
		if (flagClass == MyTripActivity.TAB_AKTIF) {
			((LinearLayout) v.findViewById(R.id.linearLayoutAction)).setVisibility(View.VISIBLE);
		} else if (flagClass == MyTripActivity.TAB_SELESAI) {
			((LinearLayout) v.findViewById(R.id.linearLayoutAction)).setVisibility(View.GONE);
		}
		// end of set button action ----------------------------

		//Logic button Aktif dan Selesai  ------------------------------
		if (flagClass == MyTripActivity.TAB_AKTIF) {
			// As in the share row, status 0 sets the searching text first, and a non-null onboard
			// lets the switch below replace it.
			if (huntRideSchema.getStatus() == 0) {
				((LinearLayout) v.findViewById(R.id.linearLayoutStatus)).setVisibility(View.VISIBLE);
				((TextView) v.findViewById(R.id.button_aktif)).setText(act.getString(R.string.button_hunt_mencari_pengendara)); //Mencari pengendara
			}
			/**============================== LOGIC WHEN ONBOARD HAVE BEEN DISPATCHING ==============================*/
			if (huntRideSchema.getOnboard() != null) {
				// Any non-null onboard enables this switch, even an empty one, unlike the share
				// row's size check. Statuses 0 to 3 each map to their own text.
				switch (huntRideSchema.getStatus()) {
					case 0:
						((LinearLayout) v.findViewById(R.id.linearLayoutStatus)).setVisibility(View.VISIBLE);
						((TextView) v.findViewById(R.id.button_aktif)).setText(act.getString(R.string.button_hunt_menunggu_trip_dimulai)); //Menunggu trip dimulai
						break;
					case 1:
						((LinearLayout) v.findViewById(R.id.linearLayoutStatus)).setVisibility(View.VISIBLE);
						((TextView) v.findViewById(R.id.button_aktif)).setText(act.getString(R.string.button_hunt_menunggu_pengendara_jemput)); //Menunggu pengendara datang jemput
						break;
					case 2:
						((LinearLayout) v.findViewById(R.id.linearLayoutStatus)).setVisibility(View.VISIBLE);
						((TextView) v.findViewById(R.id.button_aktif)).setText(act.getString(R.string.button_hunt_sampai_tujuan)); //Sampai tujuan
						break;
					case 3:
						((LinearLayout) v.findViewById(R.id.linearLayoutStatus)).setVisibility(View.VISIBLE);
						((TextView) v.findViewById(R.id.button_aktif)).setText(act.getString(R.string.button_rating)); //Rating
						break;
				}
			}
		} else if (flagClass == MyTripActivity.TAB_SELESAI) {
			((LinearLayout) v.findViewById(R.id.linearLayoutStatus)).setVisibility(View.VISIBLE);
			((TextView) v.findViewById(R.id.button_aktif)).setText(act.getString(R.string.button_selesai));
		}
		//end of Aktif dan Selesai ----------------------------------

		// set fare =========
		((RelativeLayout) v.findViewById(R.id.linearLayoutOngkos)).setVisibility(View.VISIBLE);
		((TextView) v.findViewById(R.id.text_fare)).setVisibility(View.VISIBLE);
		((TextView) v.findViewById(R.id.text_fare)).setText(String.valueOf(huntRideSchema.getFare()));
		((ImageView) v.findViewById(R.id.img_fare)).setImageDrawable(act.getResources().getDrawable(R.drawable.icon_coin));

		// A non-null custom fare hides the numeric fare from getFare and swaps the coin icon for
		// the trip icon; otherwise the number and coin shown just above remain.
		if (huntRideSchema.getCustomFare() != null) {
			((TextView) v.findViewById(R.id.text_fare)).setVisibility(View.GONE);
			((ImageView) v.findViewById(R.id.img_fare)).setImageDrawable(act.getResources().getDrawable(R.drawable.ic_trip_imbalan));
		}
		// end =======


		//Logic pindah ke detail hunt atau share =======
		((CardView) v.findViewById(R.id.cardViewItem)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ControllerDetail.open(act, huntRideSchema);
			}
		});
		//end =======

		//Logic popup menu =======
		((ImageView) v.findViewById(R.id.img_other)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// flagTypeRide 1 marks a hunt item, so only the hunt schema is passed.
				showFilterPopup(view, 1, position, null, huntRideSchema);
			}
		});
		//end =======

		return v;
	}

	/**
	 * Builds the overflow menu from its menu resource. flagTypeRide tells the listener which of
	 * the two schema arguments to share. Handled items return true, and unknown ids return false
	 * so the menu passes them on.
	 */
	private void showFilterPopup(View view, final int flagTypeRide, final int position, final ShareRideSchema shareRideSchema, final HuntRideSchema huntRideSchema) {
		PopupMenu popup = new PopupMenu(act, view);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.menu_mytrip_popup, popup.getMenu());
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
					case R.id.menu_share:
						if (flagTypeRide == 0) {
							ShareActivity.share(act, shareRideSchema);
						} else if (flagTypeRide == 1) {
							ShareActivity.share(act, huntRideSchema);
						}
						break;
					case R.id.menu_hapus:
						// Deletion is not immediate: it first opens the confirmation dialog with
						// the row position.
						deleteTrip(position);
						break;
					default:
						return false;
				}
				return true;
			}
		});
		popup.show();
	}

	/**
	 * Shows a non-cancelable confirmation dialog that only its yes and no buttons can close. Yes
	 * passes the activity, the currently selected tab position and the row position on for
	 * deletion, then dismisses.
	 */
	private void deleteTrip(final int position) {
		LayoutInflater layout = LayoutInflater.from(act);
		View view = layout.inflate(R.layout.profile_mytrip_dialog_delete, null);

		((Button) view.findViewById(R.id.button_yes)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// RUN BROADCAST RECEIVER
				MyTripActivity myTripActivity = new MyTripActivity();
				// BroadcastReceiverDeleteTrip is called on a new MyTripActivity object, with act
				// supplying the context and the static tabs field supplying the selected tab.
				myTripActivity.BroadcastReceiverDeleteTrip(act, MyTripActivity.tabs.getSelectedTabPosition(), position);

				// dialogView is read only when the button is clicked, by which time the create
				// call below has assigned it.
				dialogView.dismiss();
			}
		});

		((Button) view.findViewById(R.id.button_no)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogView.dismiss();
			}
		});

		// The listeners are attached before the dialog exists and refer to it through the
		// dialogView field, so the field must be assigned here before show.
		alertDialogView = new AlertDialog.Builder(act);
		alertDialogView.setView(view);
		dialogView = alertDialogView.create();
		// With cancel disabled, back presses and outside touches leave the dialog open, so the
		// choice has to be made through one of the two buttons.
		dialogView.setCancelable(false);
		dialogView.setTitle(R.string.confirm);
		dialogView.show();
	}
}
