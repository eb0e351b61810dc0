/*
 * Holds the draft ride (hrs) for the simulator screen and keeps the from and to labels in step
 * with it. initTripSimulator binds the labels and makes the two rows open the place chooser with
 * request code 41 (from) or 42 (to). The host activity passes results back to processPlacePicker,
 * which parses the chosen location from JSON, stores it through setFrom or setTo and calls
 * refreshData once both ends are set. refreshData is abstract; the activity's anonymous subclass
 * forwards it to itself.
 */
package com.brivavik.page.creator.creatorsimulator;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brivavik.R;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.page.placechooser.PlaceChooserActivity;
import com.brivavik.schema.HuntRideSchema;
import com.brivavik.schema.LocationSchema;

public abstract class CreateSimulatorHelper {
	Activity act;
	FragmentManager fm;
	public HuntRideSchema hrs;
	boolean views_setted;

	//views
	TextView tv_from;
	TextView tv_to;

	/**
	 * The user id is read straight from the logged-in user, so a user must be signed in before
	 * this helper is built.
	 */
	public CreateSimulatorHelper(CreateSimulatorActivity act, FragmentManager fm) {
		this.act = act;
		this.fm = fm;
		if (hrs == null) {
			hrs = new HuntRideSchema();
			hrs.setUserId(AuthenticationPreference.getLoggedInUser(act).getId());
		}
		views_setted = false;
	}
	
	//
	//	TRIP
	//
	protected final static int PPTV_CODE_FROM_SIMULATOR = 41;
	/**
	 * These request codes come back in onActivityResult and tell which end of the trip was picked.
	 */
	protected final static int PPTV_CODE_TO_SIMULATOR = 42;

	public void initTripSimulator(
		TextView tv_from,
		TextView tv_to,
		LinearLayout ll_from,
		LinearLayout ll_to) {
		this.tv_from = tv_from;
		this.tv_to = tv_to;

		// A null row is skipped, so a layout may leave out either end.
		if (ll_from!=null) ll_from.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickLocation(PPTV_CODE_FROM_SIMULATOR);
			}
		});
		if (ll_to!=null) ll_to.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickLocation(PPTV_CODE_TO_SIMULATOR);
			}
		});

		views_setted = true;
	}

	public void setText(TextView tv, String text) {
		if (tv != null) {
			tv.setText(text);
			// Only the two request labels get the darker text colour; other labels keep their
			// layout colour.
			if (
				tv.getId() == R.id.textview_from_request ||
					tv.getId() == R.id.textview_to_request)
				tv.setTextColor(act.getResources().getColor(R.color.blueGrey900));
		}
	}

	/**
	 * A null location changes nothing, neither the label nor hrs.
	 */
	public void setFrom(LocationSchema loc) {
		if (loc != null) {
			if (tv_from != null)
				setText(tv_from, loc.getPlace());
			hrs.setFrom(loc);
		}
	}

	/**
	 * Delegates with swap set to false.
	 */
	public void setTo(LocationSchema loc) {
		setTo(loc, false);
	}

	public void setTo(LocationSchema loc, boolean swap) {
		if (loc != null) {
			if (tv_to != null)
				setText(tv_to, loc.getPlace());
			hrs.setTo(loc);
		}
	}

	public abstract void refreshData();

	public void pickLocation(int pptvCode) {
		try {
			Intent i = new Intent(act, PlaceChooserActivity.class);
			// A code other than 41 or 42 still starts the chooser, just without a title extra.
			if (pptvCode == PPTV_CODE_FROM_SIMULATOR) {
				i.putExtra("title", act.getString(R.string.placechooser_title_pickuppoint));
			} else if (pptvCode == PPTV_CODE_TO_SIMULATOR) {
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
		if (requestCode == PPTV_CODE_FROM_SIMULATOR ||
			requestCode == PPTV_CODE_TO_SIMULATOR) {
			if (resultCode == Activity.RESULT_OK) {
				if (requestCode == PPTV_CODE_FROM_SIMULATOR) {
					// The chooser's result must carry the location as JSON under the
					// "locationSchema" extra; Gson turns it into a LocationSchema.
					setFrom(new Gson().fromJson(
						data.getExtras().getString("locationSchema"),
						LocationSchema.class));

					// Reload only once both ends exist: picking from first leaves to null, so
					// nothing reloads until to is picked as well.
					if (hrs.getTo() != null)
						refreshData();
				} else if (requestCode == PPTV_CODE_TO_SIMULATOR) {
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
