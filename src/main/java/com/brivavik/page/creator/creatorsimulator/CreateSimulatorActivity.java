/*
 * Base screen for the simulator creator: subclasses supply the layout, the views and the reload,
 * and a CreateSimulatorHelper built in onCreate holds the drafted ride and takes place-picker
 * results.
 */
package com.brivavik.page.creator.creatorsimulator;

import android.content.Intent;
import android.os.Bundle;

import com.brivavik.extension.MyActivity;

public abstract class CreateSimulatorActivity extends MyActivity {
	public CreateSimulatorHelper simulatorHelper;
	
	public abstract void setContentView();
	public abstract void refreshData();
	public abstract void initViews(CreateSimulatorHelper simulatorHelper);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must exist before the helper is built and initViews is called, so subclasses
		// can find their views.
		setContentView();
		// The anonymous helper forwards its refreshData to this activity's abstract one, so
		// reloads started by the helper reach the subclass.
		simulatorHelper = new CreateSimulatorHelper(this, getSupportFragmentManager()) {
			
			@Override
			public void refreshData() {
				CreateSimulatorActivity.this.refreshData();
			}
			
		};
		initViews(simulatorHelper);
		simulatorHelper.refreshData();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is passed on; the helper acts only on its own two request codes.
		simulatorHelper.processPlacePicker(requestCode, resultCode, data);
	}
	
}
