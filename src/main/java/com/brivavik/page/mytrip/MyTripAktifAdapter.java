/*
 * Feeds a ListView of the user's trips, mixing section header rows with ride cards for rides the
 * user drives (ShareRideSchema) or joins (HuntRideSchema). Callers append rows in display order
 * through addSectionHeaderItem and addItem. sectionHeader holds the list indexes of header rows,
 * and getItemViewType reads it to pick the row type. getView inflates one shared layout for both
 * types, toggles its section pane or card, and hands ride rows to getShareRideView or
 * getHuntRideView, which fill the schedule, route, fare and status panes and wire the click
 * handlers. The overflow icon opens a popup whose delete entry goes through a confirmation dialog
 * built in deleteTrip.
 */
package com.brivavik.page.mytrip;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.PopupMenu.OnMenuItemClickListener;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import java.util.TreeSet;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;

public class MyTripAktifAdapter extends BaseAdapter {
	/**
	 * Activity used for inflation, resources, dialogs and popups, and as the context for opening
	 * the detail and share screens.
	 */
	private Activity act;
	private LayoutInflater inflater;
	/**
	 * Captured in the constructor and refreshed each time a ride row is bound. Day differences
	 * are counted from this date, while
	 * isAfterNow and isBeforeNow compare against the current instant.
	 */
	private DateTime dateTimeNow;

	private static final int TYPE_ITEM = 0;
	private static final int TYPE_SEPARATOR = 1;

	/**
	 * Indexes into myRideSchemas of the rows drawn as section headers, kept sorted by the TreeSet.
	 * It must stay aligned with the list, which is why removeItem renumbers it.
	 */
	public TreeSet<Integer> sectionHeader = new TreeSet<Integer>();
	/**
	 * Backing list for every row, headers included. Header rows are MyRideSchema entries whose
	 * getFlagTrip value selects the section title.
	 */
	private List<MyRideSchema> myRideSchemas = new ArrayList<MyRideSchema>();
	private UserSchema userSchema;
	/**
	 * Passed to both row builders as typeTab, where it is compared against
	 * MyTripActivity.TAB_AKTIF and TAB_SELESAI to decide which action and status panes show.
	 */
	private int flagClass;

	/**
	 * Kept as fields because the dialog buttons' listeners are created before the dialog exists
	 * and read dialogView only when clicked.
	 */
	AlertDialog.Builder alertDialogView;
	AlertDialog dialogView;

	/**
	 * Scratch value written by both row builders. It holds the whole calendar days between the
	 * departure date and today's date.
	 */
	private int differenceDays;

	/**
	 * Caches the inflater and takes a first reading of the current time; getView refreshes that
	 * reading before each ride row.
	 */
	public MyTripAktifAdapter(Activity act) {
		this.act = act;
		inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.dateTimeNow = new DateTime();
	}

	/**
	 * Removes the row at position and renumbers headers so they still point at the same entries.
	 * Headers before it keep their index, headers after it move down by one, and a header at the
	 * removed position is dropped. Example: with headers {0, 3, 7}, removing position 5 gives {0,
	 * 3, 6}, while removing position 3 gives {0, 6}.
	 */
	public void removeItem(int position) {
		myRideSchemas.remove(position);
		TreeSet<Integer> shifted = new TreeSet<Integer>();
		for (Integer index : sectionHeader) {
			if (index < position) {
				shifted.add(index);
			} else if (index > position) {
				shifted.add(index - 1);
			}
		}
		sectionHeader.clear();
		sectionHeader.addAll(shifted);
		notifyDataSetChanged();
	}

	/**
	 * Appends a ride row. Its type is TYPE_ITEM because its index is not in sectionHeader.
	 */
	public void addItem(MyRideSchema item) {
		myRideSchemas.add(item);
		notifyDataSetChanged();
	}
	
	@Override
	public int getItemViewType(int position) {
		return sectionHeader.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
	}

	/**
	 * Appends a header and records its index as size minus one, so headers must be added in the
	 * order they are to appear. Example: adding three rides and then a header stores index 3.
	 */
	public void addSectionHeaderItem(final MyRideSchema item) {
		myRideSchemas.add(item);
		sectionHeader.add(myRideSchemas.size() - 1);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return myRideSchemas.size();
	}

	@Override
	public Object getItem(int position) {
		return myRideSchemas.get(position);
	}
	
	/**
	 * Row ids are the positions themselves, so they shift whenever removeItem runs.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Two types, matching TYPE_ITEM and TYPE_SEPARATOR, so the ListView recycles a header view
	 * only into header rows and a ride view only into ride rows.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Holder of the row currently being bound. getView sets it before calling getShareRideView or
	 * getHuntRideView, which read textTypeRide from it, so those builders rely on running inside
	 * getView.
	 */
	ViewHolder holder;

	@Override
	public View getView(final int position, View elementView, ViewGroup parent) {
		final int type = getItemViewType(position);
		// A fresh view gets a new holder stored as its tag, and a recycled view returns its stored
		// holder. Only ride views cache the type label, because header rows never read it.
		if (elementView == null) {
			elementView = inflater.inflate(R.layout.profile_mytrip_listitem, parent, false);
			userSchema = AuthenticationPreference.getLoggedInUser(act.getApplicationContext());
			holder = new ViewHolder();
			switch (type) {
			case TYPE_SEPARATOR:
				break;
			case TYPE_ITEM:
				holder.textTypeRide = (TextView) elementView.findViewById(R.id.text_user);
				break;
			}
			elementView.setTag(holder);
		} else {
			holder = (ViewHolder) elementView.getTag();
		}
		// Both row types share one layout, so each bind sets the section pane and card visibility
		// explicitly rather than relying on what a recycled view held.
		if (type == TYPE_SEPARATOR) {
			((LinearLayout) elementView.findViewById(R.id.linearLayoutSection)).setVisibility(View.VISIBLE);
			((CardView) elementView.findViewById(R.id.cardViewItem)).setVisibility(View.GONE);
			// The header's flagTrip picks the section title and the matching static trip count
			// from MyTripAktifFragment. A flag matching none of the three sections leaves both
			// texts as they were.
			if (myRideSchemas.get(position).getFlagTrip() == MyTripActivity.TRIP_SECTION_SEDANG_BERJALAN) {
				((TextView) elementView.findViewById(R.id.text_section)).setText(act.getResources().getString(R.string.trip_sedang_berjalan));
				((TextView) elementView.findViewById(R.id.text_section_count_trip)).setText(act.getResources().getString(R.string.trip_aktif_section_count, MyTripAktifFragment.tripSedangBerjalan));
			} else if (myRideSchemas.get(position).getFlagTrip() == MyTripActivity.TRIP_SECTION_HARI_INI) {
				((TextView) elementView.findViewById(R.id.text_section)).setText(act.getResources().getString(R.string.trip_hari_ini));
				((TextView) elementView.findViewById(R.id.text_section_count_trip)).setText(act.getResources().getString(R.string.trip_aktif_section_count, MyTripAktifFragment.tripHariIni));
			} else if (myRideSchemas.get(position).getFlagTrip() == MyTripActivity.TRIP_SECTION_MENDATANG) {
				((TextView) elementView.findViewById(R.id.text_section)).setText(act.getResources().getString(R.string.trip_mendatang));
				((TextView) elementView.findViewById(R.id.text_section_count_trip)).setText(act.getResources().getString(R.string.trip_aktif_section_count, MyTripAktifFragment.tripMendatang));
			}
		} else if (type == TYPE_ITEM) {
			((LinearLayout) elementView.findViewById(R.id.linearLayoutSection)).setVisibility(View.GONE);
			((CardView) elementView.findViewById(R.id.cardViewItem)).setVisibility(View.VISIBLE);
			// Re-read for each ride row so the today, tomorrow and yesterday labels are measured
			// from the moment of binding, not from when the adapter was created.
			dateTimeNow = new DateTime();
			// Any entry that is not a ShareRideSchema is cast to HuntRideSchema, so every ride
			// entry must be one of the two.
			if (myRideSchemas.get(position) instanceof ShareRideSchema) {
				elementView = getShareRideView(position, elementView, parent, (ShareRideSchema) myRideSchemas.get(position), flagClass);
			} else {
				elementView = getHuntRideView(position, elementView, parent, (HuntRideSchema) myRideSchemas.get(position), flagClass);
			}
		}

		return elementView;
	}

	/**
	 * Builds a card for a ride the user drives, marked with the blue stripe.
	 */
	public View getShareRideView(final int position, View elementView, ViewGroup parent, final ShareRideSchema rideData, int typeTab) {
		elementView.findViewById(R.id.view_typeUser).setBackgroundColor(act.getResources().getColor(R.color.tjBlue));
		
		// A non-null recurring id switches the type label to its recurring variant.
		if (rideData.getRecurringId() != null){
			holder.textTypeRide.setText(act.getResources().getString(R.string.trip_saya_aktif_recurring_pengendara));
		} else {
			holder.textTypeRide.setText(act.getResources().getString(R.string.trip_saya_pengendara));
		}
		
		// The departure time is read at a fixed UTC+7 offset, so its calendar date is the date at
		// that offset, while today's date comes from dateTimeNow in the default zone.
		DateTime dTime = new DateTime(rideData.getDeptTime(), DateTimeZone.forOffsetHours(7));
		MyDateTimeConverter dateTimeConverter = new MyDateTimeConverter(dTime);
		// For a future departure, 0 days gives the today label, 1 gives the tomorrow label, and
		// anything else gives a short date plus time. Example: a departure two calendar days ahead
		// at 09:00 gives 2, so the short date form is used.
		if (dTime.isAfterNow()) {
			differenceDays = Days.daysBetween(dateTimeNow.toLocalDate(), dTime.toLocalDate()).getDays();
			if (differenceDays == 0) {
				((TextView) elementView.findViewById(R.id.textview_jadwal)).setText(act.getResources().getString(R.string.dif_mytrip_today, dateTimeConverter.getTime()));
			} else if (differenceDays == 1) {
				((TextView) elementView.findViewById(R.id.textview_jadwal)).setText(act.getResources().getString(R.string.dif_mytrip_tomorrow, dateTimeConverter.getTime()));
			} else {
				((TextView) elementView.findViewById(R.id.textview_jadwal)).setText(act.getResources().getString(R.string.dif_mytrip_tomorrows, dateTimeConverter.getShortDate(), dateTimeConverter.getTime()));
			}
		} else if (dTime.isBeforeNow()) {
			// For a past departure the count runs the other way: 0 is today, 1 is yesterday, 2 to
			// 7 uses the weekday name, and more than 7 uses the short date. Example: ten days ago
			// gives 10 and the short date form. A departure at exactly the current instant matches
			// neither branch and leaves the schedule text unchanged.
			differenceDays = Days.daysBetween(dTime.toLocalDate(), dateTimeNow.toLocalDate()).getDays();
			if (differenceDays == 0) {
				((TextView) elementView.findViewById(R.id.textview_jadwal)).setText(act.getResources().getString(R.string.dif_mytrip_today, dateTimeConverter.getTime()));
			} else if (differenceDays == 1) {
				((TextView) elementView.findViewById(R.id.textview_jadwal)).setText(act.getResources().getString(R.string.dif_mytrip_yesterday, dateTimeConverter.getTime()));
			} else if (differenceDays >= 2 && differenceDays <= 7) {
				((TextView) elementView.findViewById(R.id.textview_jadwal)).setText(act.getResources().getString(R.string.dif_mytrip_yesterdays, dateTimeConverter.getDateName(), dateTimeConverter.getTime()));
			} else {
				((TextView) elementView.findViewById(R.id.textview_jadwal)).setText(act.getResources().getString(R.string.dif_mytrip_yesterday_weeks, dateTimeConverter.getShortDate(), dateTimeConverter.getTime()));
			}
		}
		((TextView) elementView.findViewById(R.id.textview_origin)).setText(rideData.getFrom().getPlace());
		((TextView) elementView.findViewById(R.id.textview_destination)).setText(rideData.getTo().getPlace());

		//hide pane ongkos
		((RelativeLayout) elementView.findViewById(R.id.linearLayoutOngkos)).setVisibility(View.GONE);

		// Only the active tab shows the action row; any other tab value leaves it as it was.
		if (typeTab == MyTripActivity.TAB_AKTIF) {
			((LinearLayout) elementView.findViewById(R.id.linearLayoutAction)).setVisibility(View.VISIBLE);
		} else if (typeTab == MyTripActivity.TAB_SELESAI) {
			((LinearLayout) elementView.findViewById(R.id.linearLayoutAction)).setVisibility(View.GONE);
		}

		// The status pane is hidden first and shown again only when a label applies, so a recycled
		// card does not keep an earlier row's status.
		if (typeTab == MyTripActivity.TAB_AKTIF) {
			((LinearLayout) elementView.findViewById(R.id.linearLayoutStatus)).setVisibility(View.GONE);
			// Status 0 with nobody on board shows the searching label for drivers.
			if (rideData.getStatus() == 0) {
				((LinearLayout) elementView.findViewById(R.id.linearLayoutStatus)).setVisibility(View.VISIBLE);
				((TextView) elementView.findViewById(R.id.button_aktif)).setText(act.getString(R.string.button_share_mencari_penumpang));
			}
			// Once anyone is on board, these labels override the searching text set above.
			// Statuses outside 0 to 2 leave the pane as set above.
			if (rideData.getOnboard().size() > 0) {
				switch (rideData.getStatus()) {
				case 0:
					((LinearLayout) elementView.findViewById(R.id.linearLayoutStatus)).setVisibility(View.VISIBLE);
					((TextView) elementView.findViewById(R.id.button_aktif)).setText(act.getString(R.string.button_share_mulai_trip));
					break;
				case 1:
					((LinearLayout) elementView.findViewById(R.id.linearLayoutStatus)).setVisibility(View.VISIBLE);
					((TextView) elementView.findViewById(R.id.button_aktif)).setText(act.getString(R.string.button_share_selesai_trip));
					break;
				case 2:
					((LinearLayout) elementView.findViewById(R.id.linearLayoutStatus)).setVisibility(View.VISIBLE);
					((TextView) elementView.findViewById(R.id.button_aktif)).setText(act.getString(R.string.button_rating));
					break;
				default:
					break;
				}
			}
		} else if (typeTab == MyTripActivity.TAB_SELESAI) {
			((LinearLayout) elementView.findViewById(R.id.linearLayoutStatus)).setVisibility(View.VISIBLE);
			((TextView) elementView.findViewById(R.id.button_aktif)).setText(act.getString(R.string.button_selesai));
		}

		((CardView) elementView.findViewById(R.id.cardViewItem)).setOnClickListener(new OnClickListener() {
			// Tapping the card opens the detail screen for this ride.
			@Override
			public void onClick(View v) {
				ControllerDetail.open(act, rideData);
			}
		});
		
		((ImageView) elementView.findViewById(R.id.img_other)).setOnClickListener(new OnClickListener() {
			// Flag 0 marks a driven ride, so the popup receives this ride and null for the hunt
			// argument.
			@Override
			public void onClick(View v) {
				showFilterPopup(v, 0, position, rideData, null);
			}
		});
		return elementView;
	}

	/**
	 * Builds a card for a ride the user joins, marked with the orange stripe. The schedule text
	 * and tab handling follow getShareRideView.
	 */
	public View getHuntRideView(final int position, View elementView, ViewGroup parent, final HuntRideSchema rideData, int typeTab) {
		elementView.findViewById(R.id.view_typeUser).setBackgroundColor(act.getResources().getColor(R.color.tjOrange));
		
		if (rideData.getRecurringId() != null){
			holder.textTypeRide.setText(act.getResources().getString(R.string.trip_saya_aktif_recurring_penumpang));
		} else {
			holder.textTypeRide.setText(act.getResources().getString(R.string.trip_saya_penumpang));
		}
		
		// Uses the same UTC+7 reading and day-count rules as getShareRideView.
		DateTime dTime = new DateTime(rideData.getDeptTime(), DateTimeZone.forOffsetHours(7));
		MyDateTimeConverter dateTimeConverter = new MyDateTimeConverter(dTime);
		if (dTime.isAfterNow()) {
			differenceDays = Days.daysBetween(dateTimeNow.toLocalDate(), dTime.toLocalDate()).getDays();
			if (differenceDays == 0) {
				((TextView) elementView.findViewById(R.id.textview_jadwal)).setText(act.getResources().getString(R.string.dif_mytrip_today, dateTimeConverter.getTime()));
			} else if (differenceDays == 1) {
				((TextView) elementView.findViewById(R.id.textview_jadwal)).setText(act.getResources().getString(R.string.dif_mytrip_tomorrow, dateTimeConverter.getTime()));
			} else {
				((TextView) elementView.findViewById(R.id.textview_jadwal)).setText(act.getResources().getString(R.string.dif_mytrip_tomorrows, dateTimeConverter.getShortDate(), dateTimeConverter.getTime()));
			}
		} else if (dTime.isBeforeNow()) {
			differenceDays = Days.daysBetween(dTime.toLocalDate(), dateTimeNow.toLocalDate()).getDays();
			if (differenceDays == 0) {
				((TextView) elementView.findViewById(R.id.textview_jadwal)).setText(act.getResources().getString(R.string.dif_mytrip_today, dateTimeConverter.getTime()));
			} else if (differenceDays == 1) {
				((TextView) elementView.findViewById(R.id.textview_jadwal)).setText(act.getResources().getString(R.string.dif_mytrip_yesterday, dateTimeConverter.getTime()));
			} else if (differenceDays >= 2 && differenceDays <= 7) {
				((TextView) elementView.findViewById(R.id.textview_jadwal)).setText(act.getResources().getString(R.string.dif_mytrip_yesterdays, dateTimeConverter.getDateName(), dateTimeConverter.getTime()));
			} else {
				((TextView) elementView.findViewById(R.id.textview_jadwal)).setText(act.getResources().getString(R.string.dif_mytrip_yesterday_weeks, dateTimeConverter.getShortDate(), dateTimeConverter.getTime()));
			}
		}
		((TextView) elementView.findViewById(R.id.textview_origin)).setText(rideData.getFrom().getPlace());
		((TextView) elementView.findViewById(R.id.textview_destination)).setText(rideData.getTo().getPlace());

		if (typeTab == MyTripActivity.TAB_AKTIF) {
			((LinearLayout) elementView.findViewById(R.id.linearLayoutAction)).setVisibility(View.VISIBLE);
		} else if (typeTab == MyTripActivity.TAB_SELESAI) {
			((LinearLayout) elementView.findViewById(R.id.linearLayoutAction)).setVisibility(View.GONE);
		}

		if (typeTab == MyTripActivity.TAB_AKTIF) {
			((LinearLayout) elementView.findViewById(R.id.linearLayoutStatus)).setVisibility(View.GONE);
			// Status 0 shows the searching label for passengers.
			if (rideData.getStatus() == 0) {
				((LinearLayout) elementView.findViewById(R.id.linearLayoutStatus)).setVisibility(View.VISIBLE);
				((TextView) elementView.findViewById(R.id.button_aktif)).setText(act.getString(R.string.button_hunt_mencari_pengendara));
			}

			// Here the override needs only a non-null onboard value, not a non-empty one. It
			// covers four statuses, 0 to 3, each with its own label; any other value keeps the
			// label set above.
			if (rideData.getOnboard() != null) {
				switch (rideData.getStatus()) {
				case 0:
					((LinearLayout) elementView.findViewById(R.id.linearLayoutStatus)).setVisibility(View.VISIBLE);
					((TextView) elementView.findViewById(R.id.button_aktif)).setText(act.getString(R.string.button_hunt_menunggu_trip_dimulai));
					break;
				case 1:
					((LinearLayout) elementView.findViewById(R.id.linearLayoutStatus)).setVisibility(View.VISIBLE);
					((TextView) elementView.findViewById(R.id.button_aktif)).setText(act.getString(R.string.button_hunt_menunggu_pengendara_jemput));
					break;
				case 2:
					((LinearLayout) elementView.findViewById(R.id.linearLayoutStatus)).setVisibility(View.VISIBLE);
					((TextView) elementView.findViewById(R.id.button_aktif)).setText(act.getString(R.string.button_hunt_sampai_tujuan));
					break;
				case 3:
					((LinearLayout) elementView.findViewById(R.id.linearLayoutStatus)).setVisibility(View.VISIBLE);
					((TextView) elementView.findViewById(R.id.button_aktif)).setText(act.getString(R.string.button_rating));
					break;
				default:
					break;
				}
			}
		} else if (typeTab == MyTripActivity.TAB_SELESAI) {
			((LinearLayout) elementView.findViewById(R.id.linearLayoutStatus)).setVisibility(View.VISIBLE);
			((TextView) elementView.findViewById(R.id.button_aktif)).setText(act.getString(R.string.button_selesai));
		}

		((RelativeLayout) elementView.findViewById(R.id.linearLayoutOngkos)).setVisibility(View.VISIBLE);
		((TextView) elementView.findViewById(R.id.text_fare)).setVisibility(View.VISIBLE);
		((TextView) elementView.findViewById(R.id.text_fare)).setText(String.valueOf(rideData.getFare()));
		((ImageView) elementView.findViewById(R.id.img_fare)).setImageDrawable(act.getResources().getDrawable(R.drawable.icon_coin));
		// The fare number and coin icon are set on every bind. A non-null custom fare then hides
		// the number and swaps the icon, so a recycled card never keeps the other row's fare
		// state.
		if (rideData.getCustomFare ()!= null) {
			((TextView) elementView.findViewById(R.id.text_fare)).setVisibility(View.GONE);
			((ImageView) elementView.findViewById(R.id.img_fare)).setImageDrawable(act.getResources().getDrawable(R.drawable.ic_trip_imbalan));
		}
		((CardView) elementView.findViewById(R.id.cardViewItem)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ControllerDetail.open(act, rideData);
			}
		});
		
		((ImageView) elementView.findViewById(R.id.img_other)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flag 1 marks a joined ride, so the share argument is null.
				showFilterPopup(v, 1, position, null, rideData);
			}
		});

		return elementView;
	}
	
	/**
	 * Shows the overflow menu for one row. Share passes whichever schema matches flagTypeRide.
	 * Delete looks up the entry at the position captured when the row was bound and asks for
	 * confirmation. Returning true marks the item as handled; other ids return false.
	 */
	private void showFilterPopup(View v, final int flagTypeRide, final int position, final ShareRideSchema shareRideSchema, final HuntRideSchema huntRideSchema) {
		PopupMenu popup = new PopupMenu(act, v);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.menu_mytrip_popup, popup.getMenu());
		popup.setOnMenuItemClickListener(new OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
				case R.id.menu_share :
					if (flagTypeRide == 0) {
						ShareActivity.share(act, shareRideSchema);
					}  else if (flagTypeRide == 1) {
						ShareActivity.share(act, huntRideSchema);
					}
					return true;
				case R.id.menu_hapus :
					deleteTrip(myRideSchemas.get(position), position);
					return true; 
				default :
					return false;
				}
			}
		});

		popup.show();
	}
	
	/**
	 * Builds a non-cancelable confirmation dialog from its own layout, so only its two buttons
	 * close it.
	 */
	private void deleteTrip(final MyRideSchema myRideSchema, final int position) {
		LayoutInflater factory = LayoutInflater.from(act);
		final View view = factory.inflate(R.layout.profile_mytrip_dialog_delete, null);
		((Button) view.findViewById(R.id.button_yes)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirming hands the ride and its position to BroadcastReceiverDeleteTripActive
				// on a newly constructed MyTripActivity and then closes the dialog. The adapter's
				// own list is not changed here.
				new MyTripActivity().BroadcastReceiverDeleteTripActive(act, myRideSchema, position);
				dialogView.dismiss();
			}
		});
		((Button) view.findViewById(R.id.button_no)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogView.dismiss();
			}
		});
		alertDialogView = new AlertDialog.Builder(act);
		alertDialogView.setView(view);
		// The dialog is created after both listeners are attached and stored before show, so the
		// listeners find it in dialogView when clicked and dismiss this dialog.
		dialogView = alertDialogView.create();
		dialogView.setCancelable(false);
		dialogView.setTitle(R.string.confirm);
		dialogView.show();
	}

	/**
	 * Caches only the ride-type label; every other view is looked up by id on each bind.
	 */
	public static class ViewHolder {

		public TextView textTypeRide;
	}	
}
