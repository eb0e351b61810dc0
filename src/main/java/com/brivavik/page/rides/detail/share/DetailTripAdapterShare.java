/*
 * Builds the tab icons and their page fragments side by side for a shared ride's detail screen.
 * The constructor clears the TabLayout and always adds "Rincian" first. It then adds Diskusi,
 * Notification or Searah tabs depending on the exact class of the passed activity, the typeID,
 * whether the logged-in user owns the ride, the onboard list and the status. addTab appends a
 * fragment and a tab together, so page positions match tab positions.
 */
package com.brivavik.page.rides.detail.share;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.brivavik.R;
import com.brivavik.lib.preferences.AuthenticationPreference;
import com.brivavik.page.mytrip.MyTripActivity;
import com.brivavik.page.rides.detail.hunt.DetailTripTabHunt;
import com.brivavik.page.rides.newride.NewHuntRideActivity;
import com.brivavik.page.rides.newride.NewShareRideActivity;
import com.brivavik.page.rides.newride.UndangTripActivity;
import com.brivavik.schema.HuntRideSchema;
import com.brivavik.schema.MyRideSchema;
import com.brivavik.schema.ShareRideSchema;

import java.util.ArrayList;
import java.util.List;

public class DetailTripAdapterShare extends FragmentStatePagerAdapter{
    private TabLayout tabLayout;
    List Titles = new ArrayList<String>();
    List<Fragment> fragments = new ArrayList<Fragment>();
    private HuntRideSchema huntRideSchema;
    private ShareRideSchema shareRideSchema;
    private List<MyRideSchema> myRideSchema;
    int NumbOfTabs;
    private String _typeUser;
    private HuntRideSchema huntRideSchemaSearch;
    private int fare;

    public DetailTripAdapterShare(FragmentManager fm, Activity mcontext, DetailTripTabShare detailTripTabShare, TabLayout tabLayout, List<MyRideSchema> myRideSchema, HuntRideSchema myHuntRide, String typeID, int fare) {
        super(fm);
        fragments = new ArrayList<>();

        // Clearing first keeps icons from stacking up when a new adapter is built on the same
        // TabLayout.
        if(tabLayout.getTabCount() > 0) tabLayout.removeAllTabs();//remove all tabs before populate data

        this.tabLayout = tabLayout;
        this._typeUser = typeID;
        this.fare = fare;
        this.huntRideSchemaSearch = myHuntRide;
        // The first schema decides which field is set, leaving the other null; most branches below
        // dereference shareRideSchema.
        if(myRideSchema.get(0) instanceof  ShareRideSchema) {
            this.shareRideSchema = (ShareRideSchema) myRideSchema.get(0);
        }else{
            this.huntRideSchema = (HuntRideSchema)myRideSchema.get(0);
        }

        this.myRideSchema = myRideSchema;

        // Rincian is always at position 0.
        addTab("Rincian",NumbOfTabs);

        //check activity passing
        if(mcontext == null) {
            //check user as pemilik
            if(this.shareRideSchema.getUserId().equals(AuthenticationPreference.getLoggedInUser(detailTripTabShare.getApplicationContext()).getId())){
                //check onboard
                if(this.shareRideSchema.getOnboard().size() > 0)
                addTab("Diskusi",NumbOfTabs);
                //check STATUS
                if(this.shareRideSchema.getStatus() < 1) {
                    // With no activity passed, only the owner gets extra tabs. For example, an
                    // owner with 2 onboard and status 0 gets Rincian, Diskusi, Notification and
                    // Searah, which is 4 tabs.
                    addTab("Notification", NumbOfTabs);
                    addTab("Searah", NumbOfTabs);
                }
            }
        }else if(mcontext.getClass() == NewShareRideActivity.class){
            //check onboard
            if(this.shareRideSchema.getOnboard().size() > 0)
                addTab("Diskusi",NumbOfTabs);
            //check user as pengemudi and status
            if(Integer.parseInt(typeID) == 1 && this.shareRideSchema.getStatus() < 1) {
                // typeID must be numeric, or parseInt throws NumberFormatException.
                addTab("Notification",NumbOfTabs);
                addTab("Searah",NumbOfTabs);
            }
        }else if(mcontext.getClass() == NewHuntRideActivity.class || mcontext.getClass() == UndangTripActivity.class){
            //get user as driver and update tabs
            if(Integer.parseInt(typeID) == 1){
                //check user as pemilik
                if(this.shareRideSchema.getUserId().equals(AuthenticationPreference.getLoggedInUser(detailTripTabShare.getApplicationContext()).getId())){
                    // Drivers who are not the owner see only Rincian.
                    if(this.shareRideSchema.getOnboard().size() > 0)
                        addTab("Diskusi",NumbOfTabs);

                    addTab("Notification",NumbOfTabs);
                    addTab("Searah",NumbOfTabs);
                }
            }else if(Integer.parseInt(typeID) == 0){
                // For typeID 0 these tabs are added without checking status or onboard.
                addTab("Notification",NumbOfTabs);
                addTab("Searah",NumbOfTabs);
            }
        }else if(mcontext.getClass() == MyTripActivity.class){
            if(Integer.parseInt(typeID) == 1){
                if(this.shareRideSchema.getOnboard().size() > 0)
                    addTab("Diskusi",NumbOfTabs);
                //check STATUS
                if(this.shareRideSchema.getStatus() < 1) {
                    addTab("Notification", NumbOfTabs);
                    addTab("Searah", NumbOfTabs);
                }
            }else if(Integer.parseInt(typeID) == 0){
                // Here the first schema must be a HuntRideSchema. A non-null onboard gives only
                // Diskusi; otherwise Notification and Searah are added.
                if(huntRideSchema.getOnboard() != null){
                    addTab("Diskusi",NumbOfTabs);
                }else if(huntRideSchema.getOnboard() == null){
                    addTab("Notification", NumbOfTabs);
                    addTab("Searah", NumbOfTabs);
                }
            }
        }else if(mcontext.getClass() == DetailTripTabHunt.class){
        }
    }

    private void addTab(String title, int size) {

        if(title.equals("Rincian")) {
            // newInstance is called on a throwaway instance; every page receives the same
            // myRideSchema list.
            this.fragments.add(new DetailTripShareRincianFragment().newInstance(myRideSchema, huntRideSchemaSearch, fare));
            tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.ic_trip_tab_rincian));
        }else if(title.equals("Diskusi")){
            this.fragments.add(new DetailTripShareDiskusiFragment().newInstance(myRideSchema));
            tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.ic_trip_diskusi));
        }else if(title.equals("Notification")){
            this.fragments.add(new DetailTripShareNotificationFragment().newInstance(myRideSchema));
            tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.ic_trip_tab_notifikasi));
        }
        else if(title.equals("Searah")){
            this.fragments.add(new DetailTripShareSearahFragment().newInstance(myRideSchema));
            tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.ic_trip_tab_steer));
        }
        this.NumbOfTabs++;
    }


    @Override
    public Fragment getItem(int position) {
        // The fragment and the tab were appended together, so the same index selects both.
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The tabs carry icons only, so no page titles are given.
        return null;
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }
}
