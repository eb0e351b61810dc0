/*
 * Hosts the profile editing screen as two swipeable tabs, profile information and password, using
 * a ViewPager fed by ProfilePagerAdapter and a SlidingTabLayout header. The pager is static so
 * changePager can switch tabs from elsewhere, and an optional "tabNum" extra chooses the starting
 * tab. onBackPressed reads and clears the flag ProfileInformationTab.update to tell the caller
 * whether the profile changed.
 */
package com.brivavik.page.profile.update;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.brivavik.R;
import com.brivavik.extension.MyActivity;
import com.brivavik.extension.MyFragment;
import com.brivavik.lib.layout.SlidingTabLayout;

public class UpdateProfileActivity extends MyActivity implements MyFragment.BackHandlerInterface {
	
	/**
	 * Points at the running activity from onCreate until finish clears it, so other code can reach
	 * it without an instance.
	 */
	public static UpdateProfileActivity instance = null;
	private MyFragment selectedFragment;
	private ProfilePagerAdapter adapter;
	private SlidingTabLayout tabs;
	private CharSequence titles[];
	private int numOfTabs = 2;
	/**
	 * Static so changePager can work without an activity reference; it stays null until onCreate
	 * has run.
	 */
	private static ViewPager pager;

	@Override
	public void finish() {
	    super.finish();
	    instance = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_activity_update);
	    instance = this;
	    
	    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
	    toolbar.setTitleTextColor(getResources().getColor(R.color.tjOrange));
	    if (toolbar != null) {
	        toolbar.setTitle(getResources().getString(R.string.title_update_profile));
	        setSupportActionBar(toolbar);
	    }
	    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	    
	    titles = new CharSequence[]{getResources().getString(R.string.profile_tab_profile),getResources().getString(R.string.profile_tab_updatePassword)};
	    adapter = new ProfilePagerAdapter(getSupportFragmentManager(),this,titles,numOfTabs);

	    pager = (ViewPager) findViewById(R.id.pager);
	    pager.setAdapter(adapter);
	    
	    if(getIntent() != null) {
	    	// Opens on the tab in the "tabNum" extra, or the first tab when it is absent, without
	    	// a scroll animation.
	    	UpdateProfileActivity.changePager(getIntent().getIntExtra("tabNum", 0), false);  
	    }

	    tabs = (SlidingTabLayout) findViewById(R.id.tabs);
	    tabs.setDistributeEvenly(true);

	    tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
	        @Override
	        public int getIndicatorColor(int position) {
	            return getResources().getColor(R.color.accentColor1);
	        }

	    });

	    tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override public void onPageSelected(int position) {}
			@Override public void onPageScrolled(int position,float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
	    });

	    // The tab strip is bound after the adapter is set, so it can build one tab per page from
	    // the adapter's titles.
	    tabs.setViewPager(pager);
	    tabs.bringToFront();
	    
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onBackPressed() {
		// Leaving from the first tab with the update flag at 1 clears the flag and returns
		// RESULT_OK, so the opener knows the profile was edited.
		if ((pager.getCurrentItem() == 0) && (ProfileInformationTab.update == 1)) {
			ProfileInformationTab.update = 0;
			setResult(RESULT_OK, new Intent());
			finish();
		}
		super.onBackPressed();
	}
	
	@Override
	public void setSelectedFragment(MyFragment selectedFragment) {
		this.selectedFragment = selectedFragment;
	}
	
	public static void changePager(int position , boolean smoothScroll){
		// Does nothing if no UpdateProfileActivity has created the pager yet.
		if (pager != null) {
			pager.setCurrentItem(position, smoothScroll);
		}
	}
}
