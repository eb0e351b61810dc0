/*
 * Builds the tab pages for a ride's detail screen. The constructor decides which tabs exist, and
 * each addTab call appends one fragment to the pager's list and one icon tab to the given
 * TabLayout, so page i and tab i always match. Which tabs appear depends on the class of the
 * calling activity, on typeUser, on whether the first ride is a ShareRideSchema or a
 * HuntRideSchema, and on its onboard or status fields. The pager then serves pages straight from
 * that list, in the order they were added.
 */
package com.brivavik.page.rides.detail.hunt;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.brivavik.R;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.page.mytrip.MyTripActivity;
import com.brivavik.page.rides.newride.IkutanTripFragment;
import com.brivavik.page.rides.newride.NewHuntRideActivity;
import com.brivavik.page.rides.newride.NewShareRideActivity;
import com.brivavik.schema.HuntRideSchema;
import com.brivavik.schema.MyRideSchema;
import com.brivavik.schema.ShareRideSchema;

import java.util.ArrayList;
import java.util.List;

public class DetailTripAdapterHunt extends FragmentStatePagerAdapter {
    /**
     * Pages in tab order. Only addTab fills this list, during construction, and getItem and
     * getCount read it.
     */
    List<Fragment> fragments = new ArrayList<>();
    private TabLayout tabLayout;
    private int fare;
    private List<MyRideSchema> myRideSchema;
    private ShareRideSchema shareRideSchema;
    private HuntRideSchema huntRideSchema;
    /**
     * Counts addTab calls, including titles that addTab does not recognise. It starts at 0 and is
     * passed as the position argument.
     */
    int NumbOfTabs;
    private String _typeUser;

    public DetailTripAdapterHunt(FragmentManager fm, Activity parentActivity, Activity thisActivity, TabLayout tabLayout, List<MyRideSchema> rides, String typeUser) {
        super(fm);
        // Removes tabs left by an earlier adapter on the same TabLayout, so the icon tabs keep
        // matching this adapter's fragments one to one.
        if (tabLayout.getTabCount() > 0) {
            tabLayout.removeAllTabs();
        }
        this.tabLayout = tabLayout;

        this._typeUser = typeUser;

        this.fare = 0;

        // Only the first ride decides the schema type, so rides must not be empty or get(0)
        // throws. The field of the other type stays null.
        if (rides.get(0) instanceof ShareRideSchema) {
            shareRideSchema = (ShareRideSchema) rides.get(0);
        } else {
            huntRideSchema = (HuntRideSchema) rides.get(0);
        }

        this.myRideSchema = rides;


        // Rincian is always page 0, whichever branch follows.
        addTab("Rincian", NumbOfTabs);

        if (parentActivity == null) {
            if (huntRideSchema.getUserId().equals(AuthenticationPreference.getLoggedInUser(thisActivity.getApplicationContext()).getId())) {
                // This runs only when the hunt ride belongs to the logged-in user. For anyone
                // else, Rincian stays the only page.
                if (huntRideSchema.getOnboard() != null) {
                    addTab("Diskusi", NumbOfTabs);
                } else if (huntRideSchema.getOnboard() == null) {
                    addTab("Notification", NumbOfTabs);
                    addTab("Searah", NumbOfTabs);
                }

            }
        } else if (parentActivity.getClass() == NewShareRideActivity.class) {
            addTab("Diskusi", NumbOfTabs);
            // typeUser must hold integer text, or Integer.parseInt throws NumberFormatException.
            // With "1" the pages are Rincian, Diskusi, Notification and Searah; with "0" they are
            // only Rincian and Diskusi.
            if (Integer.parseInt(typeUser) == 1) {
                addTab("Notification", NumbOfTabs);
                addTab("Searah", NumbOfTabs);
            }
        } else if (parentActivity.getClass() == NewHuntRideActivity.class || parentActivity.getClass() == IkutanTripFragment.class) {
            if (Integer.parseInt(typeUser) == 1) {
                addTab("Diskusi", NumbOfTabs);
                if (shareRideSchema.getUserId().equals(AuthenticationPreference.getLoggedInUser(thisActivity.getApplicationContext()).getId())) {
                    addTab("Notification", NumbOfTabs);
                    addTab("Searah", NumbOfTabs);
                }
            } else if (Integer.parseInt(typeUser) == 0) {

                // A hunt ride with an onboard value gets Diskusi. Without one, it gets
                // Notification and Searah instead, so three pages in all.
                if (huntRideSchema.getOnboard() != null) {
                    addTab("Diskusi", NumbOfTabs);
                } else if (huntRideSchema.getOnboard() == null) {
                    addTab("Notification", NumbOfTabs);
                    addTab("Searah", NumbOfTabs);
                }
            }
        } else if (parentActivity.getClass() == MyTripActivity.class) {
            if (Integer.parseInt(typeUser) == 1) {
                addTab("Diskusi", NumbOfTabs);
                // For example, a share ride with status 0 gives four pages (Rincian, Diskusi,
                // Notification, Searah). Status 1 or more stops at Rincian and Diskusi.
                if (shareRideSchema.getStatus() < 1) {
                    addTab("Notification", NumbOfTabs);
                    addTab("Searah", NumbOfTabs);
                }
            } else if (Integer.parseInt(typeUser) == 0) {
                if (huntRideSchema.getOnboard() != null) {
                    addTab("Diskusi", NumbOfTabs);
                } else if (huntRideSchema.getOnboard() == null) {
                    addTab("Notification", NumbOfTabs);
                    addTab("Searah", NumbOfTabs);
                }
            }
        }
    }

    /**
     * Appends the fragment and the icon tab as a pair. The title only selects which pair and is
     * never displayed. Every fragment receives the whole rides list.
     */
    private void addTab(String title, int position) {
        if (title.equals("Rincian")) {
            fragments.add(DetailTripHuntRincianFragment.newInstance(myRideSchema));
            tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.ic_trip_tab_rincian));
        } else if (title.equals("Diskusi")) {
            fragments.add(DetailTripHuntDiskusiFragment.newInstance(myRideSchema));
            tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.ic_trip_diskusi));
        } else if (title.equals("Notification")) {
            fragments.add(DetailTripHuntNotificationFragment.newInstance(myRideSchema));
            tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.ic_trip_tab_notifikasi));
        } else if (title.equals("Searah")) {
            fragments.add(DetailTripHuntSearahFragment.newInstance(myRideSchema));
            tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.ic_trip_tab_seat));
        }
        // This increments even when the title matches none of the four, so it can exceed
        // fragments.size().
        NumbOfTabs++;

    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Returns null, so the tabs show only the icons set in addTab.
        return null;
    }

    @Override
    public int getCount() {
        // Equals the number of recognised addTab calls, from one (Rincian only) up to four.
        return fragments.size();
    }
}
