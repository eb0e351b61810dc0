/*
 * Supplies a view pager with two tabs, a profile fragment and a testimonial fragment, both built
 * when the adapter is constructed and handed back by getItem. One constructor serves the
 * own-profile screen; the other serves a trip profile screen for a given user. Titles and the tab
 * count come from the caller, and getCount reports that count rather than the list size, so the
 * count must not exceed two and Titles needs an entry for each tab.
 */
package com.brivavik.page.profile.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.brivavik.page.rides.newride.TripProfileActivity;
import com.brivavik.schema.UserSchema;

import java.util.ArrayList;
import java.util.List;

public class ProfilePagerAdapter extends FragmentStatePagerAdapter{

    List<Fragment> fragments = new ArrayList();

    CharSequence Titles[];
    int NumbOfTabs;

    public ProfilePagerAdapter(ProfileActivity contextActivity, FragmentManager fm, CharSequence mTitles[], int mNumbOfTabs) {
        super(fm);

        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabs;
        fragments.add(ProfileTabProfile.newInstance(contextActivity));
        fragments.add(ProfileTabTestimoni.newInstance(contextActivity));
    }

    public ProfilePagerAdapter(TripProfileActivity contextActivity, FragmentManager fm, CharSequence mTitles[],
                               int mNumbOfTabs, UserSchema userProfile) {
        super(fm);

        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabs;
        fragments.add(ProfileTabProfile.newInstanceTrip(contextActivity,userProfile));
        fragments.add(ProfileTabTestimoni.newInstanceTrip(contextActivity,userProfile));
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return Titles[position];
    }

    @Override
    public int getCount() {
        return NumbOfTabs;
    }
}
