/*
 * Base screen for the wizard creator: it builds a CreateWizardHelper in onCreate, sets its date
 * from the calendar and starts a first reload, then passes activity results to it. The time
 * listener is a field initializer, so it exists before the helper's constructor copies it.
 */
package com.brivavik.page.creator.creatorwizard;

import android.content.Intent;
import android.os.Bundle;

import com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialogFragment;
import com.brivavik.extension.MyActivity;

public abstract class CreateWizardActivity extends MyActivity {
	public CreateWizardHelper wizardHelper;

	protected RadialTimePickerDialogFragment.OnTimeSetListener timeSetListener =
		new RadialTimePickerDialogFragment.OnTimeSetListener () {
			@Override
			public void onTimeSet(RadialTimePickerDialogFragment dialog, int hour, int minute) {
				// Times picked before any initWizardTrip method has bound views are dropped.
				if (wizardHelper.initialized()) {
					wizardHelper.setTime(hour, minute);
					// Only the dialog tagged TAG_TIMEPICKER_TV triggers a reload; other tags just
					// store the time.
					if (dialog.getTag().equals(CreateWizardHelper.TAG_TIMEPICKER_TV))
						wizardHelper.refreshData();
				}
			}
		};

	public abstract void setContentView();
	public abstract void refreshData();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView();
		wizardHelper = new CreateWizardHelper(this, getSupportFragmentManager()) {
            @Override
            public void refreshData() {
                CreateWizardActivity.this.refreshData();
            }
        };
		// The date fields must be filled before the first reload and before any setTime builds a
		// departure time from them.
		wizardHelper.initDateTime();
		wizardHelper.refreshData();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		wizardHelper.processPlacePicker(requestCode, resultCode, data);
	}
}
