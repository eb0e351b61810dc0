/*
 * Holds the draft ride for the wizard screens and mirrors the chosen places and departure time
 * into whichever labels are bound. Three init methods bind different label pairs and make their
 * rows open the place chooser with request code 41 (from) or 42 (to); the pergi and pulang
 * variants also record selectedTab, so setFrom and setTo know which page's labels to update.
 * processPlacePicker parses the result, stores it in hrs and calls refreshData once both ends are
 * set. initDateTime captures the date that setTime later joins with the picked hour and minute
 * into the departure time.
 */
package com.brivavik.page.creator.creatorwizard;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialogFragment;
import com.google.gson.Gson;
import com.brivavik.R;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.page.placechooser.PlaceChooserActivity;
import com.brivavik.page.rides.newride.IkutanTripFragment;
import com.brivavik.page.rides.newride.NewHuntRideActivity;
import com.brivavik.page.wizard.WizardActivity;
import com.brivavik.schema.HuntRideSchema;
import com.brivavik.schema.LocationSchema;

import java.util.Calendar;

public abstract class CreateWizardHelper {
	Activity act;
	FragmentManager fm;
	/**
	 * Copied from the activity in the constructor.
	 */
	RadialTimePickerDialogFragment.OnTimeSetListener timeSetListener;
	public HuntRideSchema hrs;
	boolean views_setted;

	protected final static int HUNT_PPTV_CODE_FROM_WIZARD = 41;
	protected final static int HUNT_PPTV_CODE_TO_WIZARD = 42;

	//views
	TextView tv_from;
	TextView tv_to;
	TextView tv_from_pergi_wizard;
	TextView tv_to_pergi_wizard;
	TextView tv_from_pulang_wizard;
	TextView tv_to_pulang_wizard;
	TextView tv_from_ubah_rute;
	TextView tv_to_ubah_rute;
	TextView tv_date;
	TextView tv_time;
	/**
	 * Stays null until a pergi or pulang row is tapped, then keeps the last tapped page.
	 */
	private Integer selectedTab;

	public CreateWizardHelper(CreateWizardActivity act, FragmentManager fm) {
		this.act = act;
		this.fm = fm;
		timeSetListener = act.timeSetListener;
		if (hrs == null) {
			hrs = new HuntRideSchema();
			hrs.setUserId(AuthenticationPreference.getLoggedInUser(act).getId());
		}
		views_setted = false;
	}
	
	//
	//	TRIP
	//
	public void initWizardTrip(
		TextView tv_from,
		TextView tv_to,
		LinearLayout ll_from,
		LinearLayout ll_to
		) {
		this.tv_from = tv_from;
		this.tv_to = tv_to;

		if (ll_from!=null) ll_from.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickLocation(HUNT_PPTV_CODE_FROM_WIZARD);
			}
		});
		if (ll_to!=null) ll_to.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickLocation(HUNT_PPTV_CODE_TO_WIZARD);
			}
		});

		views_setted = true;
	}

	public void initWizardTripPergi(
		TextView tv_from_pergi_wizard,
		TextView tv_to_pergi_wizard,
		LinearLayout ll_from,
		LinearLayout ll_to) {
		this.tv_from_pergi_wizard = tv_from_pergi_wizard;
		this.tv_to_pergi_wizard = tv_to_pergi_wizard;

		if (ll_from!=null) ll_from.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The page is recorded before the chooser opens, because the result arrives later
				// through processPlacePicker and setFrom reads selectedTab then.
				selectedTab = WizardActivity.PAGE_PERGI_CEK_KEMBALI;
				pickLocation(HUNT_PPTV_CODE_FROM_WIZARD);
			}
		});
		if (ll_to!=null) ll_to.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedTab = WizardActivity.PAGE_PERGI_CEK_KEMBALI;
				pickLocation(HUNT_PPTV_CODE_TO_WIZARD);
			}
		});

		views_setted = true;
	}

	public void initWizardTripPulang(
		TextView tv_from_pulang_wizard,
		TextView tv_to_pulang_wizard,
		LinearLayout ll_from,
		LinearLayout ll_to
		) {
		this.tv_from_pulang_wizard = tv_from_pulang_wizard;
		this.tv_to_pulang_wizard = tv_to_pulang_wizard;

		if (ll_from!=null) ll_from.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedTab = WizardActivity.PAGE_PULANG_CEK_KEMBALI;
				pickLocation(HUNT_PPTV_CODE_FROM_WIZARD);
			}
		});
		if (ll_to!=null) ll_to.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedTab = WizardActivity.PAGE_PULANG_CEK_KEMBALI;
				pickLocation(HUNT_PPTV_CODE_TO_WIZARD);
			}
		});

		views_setted = true;
	}

	/**
	 * True once any of the three init methods has run; the activity uses it to ignore early time
	 * picks.
	 */
	boolean initialized() {
		if (views_setted) {
			
		} else {
			
		}

		return views_setted;
	}
	
	//
	//	TIME
	//

	protected final static String TAG_TIMEPICKER_TV = "timepicker-tag-tv";
	/**
	 * Calendar.DAY_OF_WEEK runs 1 to 7 starting on Sunday, hence the index minus one;
	 * Calendar.MONTH is 0-based and indexes the month names directly.
	 */
	protected final static String[] CALENDAR_DAYS = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
	protected final static String[] CALENDAR_MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

	protected int cDayWeek;
	protected int cDayMonth;
	protected int cMonth;
	protected int cYear;

	/**
	 * Captured when the helper is built; initDateTime reads the date from this instance, not from
	 * a fresh one.
	 */
	protected Calendar calendar = Calendar.getInstance();
	protected int cHour, cMinute;
	protected boolean hasSetTime = false;

	public abstract void refreshData();


	public void initDateTime() {
		// For example DAY_OF_WEEK 4, DAY_OF_MONTH 5 and MONTH 2 give "Wed, 5 Mar " followed by the
		// year.
		cDayWeek = calendar.get(Calendar.DAY_OF_WEEK);
		cDayMonth = calendar.get(Calendar.DAY_OF_MONTH);
		cMonth = calendar.get(Calendar.MONTH);
		cYear = calendar.get(Calendar.YEAR);

		cHour = 0;
		hasSetTime = false;

		// set DateTime to textviews
		if (act.getClass() != IkutanTripFragment.class) {
			String date_text =
				CALENDAR_DAYS[cDayWeek-1] + ", " +
					(cDayMonth) + " " + CALENDAR_MONTHS[cMonth] + " " + (cYear);
			// setText does nothing while tv_date is null.
			setText(tv_date, date_text);
		}


		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.YEAR, 1);
	}
	
	public void setText(TextView tv, String text) {
		if (tv != null) {
			tv.setText(text);
			// Only the two request labels get the darker text colour.
			if (
				(tv.getId() == R.id.textview_from_request) ||
					(tv.getId() == R.id.textview_to_request))
			tv.setTextColor(act.getResources().getColor(R.color.blueGrey900));
		}
	}

	public void setFrom(LocationSchema loc) {
		// A null location changes neither labels nor hrs.
		if (loc != null) {
			if(tv_from != null)
			setText(tv_from, loc.getPlace());

			if (tv_from_ubah_rute != null)
				setText(tv_from_ubah_rute, loc.getPlace());

			// The plain and route-change labels are updated whenever bound; selectedTab decides
			// which page's label also gets the place.
			if (selectedTab != null) {
				if (selectedTab == (WizardActivity.PAGE_PERGI_CEK_KEMBALI)) {
					if (tv_from_pergi_wizard != null)
						setText(tv_from_pergi_wizard, loc.getPlace());
				} else if (selectedTab == WizardActivity.PAGE_PULANG_CEK_KEMBALI) {
					if (tv_from_pulang_wizard != null)
						setText(tv_from_pulang_wizard, loc.getPlace());
				}
			}
			hrs.setFrom(loc);
		}
	}

	public void setTo(LocationSchema loc) {
		// Delegates with swap set to false.
		setTo(loc, false);
	}

	public void setTo(LocationSchema loc, boolean swap) {
		if (loc != null) {
			if (tv_to != null)
				setText(tv_to, loc.getPlace());

			if (tv_to_ubah_rute != null)
				setText(tv_to_ubah_rute, loc.getPlace());

			if (selectedTab != null) {
				if (selectedTab == (WizardActivity.PAGE_PERGI_CEK_KEMBALI)) {
					if (tv_to_pergi_wizard != null)
						setText(tv_to_pergi_wizard, loc.getPlace());
				} else if (selectedTab == WizardActivity.PAGE_PULANG_CEK_KEMBALI) {
					if (tv_to_pulang_wizard != null)
						setText(tv_to_pulang_wizard, loc.getPlace());
				}
			}

			hrs.setTo(loc);
		}
	}

	public void setTime(int hour, int minute) {

		this.cHour = hour;
		this.cMinute = minute;

		// for post object
		if (act.getClass() == NewHuntRideActivity.class) {
			hrs.setDeptTime(
				String.format("%04d-%02d-%02dT%02d:%02d:00+07:00",
					cYear, cMonth +1, cDayMonth, cHour, cMinute));
			hasSetTime = true;
		} else if (act.getClass() == IkutanTripFragment.class ||
			act.getClass() == IkutanTripFragment.class) {
			hrs.setDeptTime(
				String.format("%04d-%02d-%02dT%02d:%02d:00+07:00",
					cYear, cMonth +1, cDayMonth, cHour, cMinute));
			hasSetTime = true;
		}
				// for display
		String time_text =
			String.format("%02d : %02d", cHour, cMinute);

		setText(tv_time, time_text);
	}

	public void pickLocation(int pptvCode) {
		try {
			Intent i = new Intent(act, PlaceChooserActivity.class);
			// A code other than 41 or 42 still starts the chooser, just without a title extra.
			if (pptvCode == HUNT_PPTV_CODE_FROM_WIZARD) {
				i.putExtra("title", act.getString(R.string.placechooser_title_pickuppoint));
			} else if (pptvCode == HUNT_PPTV_CODE_TO_WIZARD) {
				i.putExtra("title", act.getString(R.string.placechooser_title_dropoffpoint));
			}

			act.startActivityForResult(i, pptvCode);

		} catch (Exception e) {
			// Any failure while launching the chooser shows a short toast instead of crashing.
			Toast.makeText(act.getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
		}
	}

	public void processPlacePicker(int requestCode, int resultCode,
		Intent data) {
		// Other request codes are left alone, so the activity can forward every result here.
		if (requestCode == HUNT_PPTV_CODE_FROM_WIZARD ||
			requestCode == HUNT_PPTV_CODE_TO_WIZARD) {

			if (resultCode == Activity.RESULT_OK) {
				if (requestCode == HUNT_PPTV_CODE_FROM_WIZARD) {
					// The result must carry the location as JSON under the "locationSchema" extra.
					setFrom(new Gson().fromJson(
						data.getExtras().getString("locationSchema"),
						LocationSchema.class));

					// Reload only once both ends exist; the first of the two picks does not
					// reload.
					if (hrs.getTo() != null)
						refreshData();
				} else if (requestCode == HUNT_PPTV_CODE_TO_WIZARD) {
					setTo(new Gson().fromJson(
						data.getExtras().getString("locationSchema"),
						LocationSchema.class));
					if (hrs.getFrom() != null)
						refreshData();
				}
			} else {
				// A cancelled or failed pick still reloads, so the screen redraws from the current
				// hrs.
				refreshData();
			}
		}

	}
}
