/*
 * Feeds the update-profile pager: position 0 gets a new information tab and every other position a
 * password tab, while titles and tab count come from the constructor arguments.
 */
package com.brivavik.page.profile.update;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.brivavik.extension.MyFragment;

public class ProfilePagerAdapter extends FragmentStatePagerAdapter {

    CharSequence Titles[];
    int NumbOfTabs;
    UpdateProfileActivity activity;

    public ProfilePagerAdapter(FragmentManager fm, UpdateProfileActivity extras, CharSequence mTitles[], int mNumbOfTabswithExtra) {
        super(fm);
        activity = extras;
        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabswithExtra; // This is the number of tabs.

    }

    @Override
    public Fragment getItem(int position) {
        MyFragment fragment = null;

        // Only position 0 is special, so any position past 1 also gets a password tab.
        if (position == 0) {
                fragment = new ProfileInformationTab();
                fragment = ProfileInformationTab.newInstance();
        }
        else {
                fragment = new ProfilePasswordTab();
                fragment = ProfilePasswordTab.newInstance();
        }

        return fragment;

    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles needs at least NumbOfTabs entries, or this lookup throws.
        return Titles[position];
    }

    @Override
    public int getCount() {
        return NumbOfTabs;
    }
}
