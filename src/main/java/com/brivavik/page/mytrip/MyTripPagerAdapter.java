/*
 * Supplies the two My Trip pages, active trips first and finished trips second, to a pager, and
 * adds a tab to the given TabLayout for each using the first two titles.
 */
package com.brivavik.page.mytrip;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyTripPagerAdapter extends FragmentPagerAdapter {

    CharSequence Titles[]; // Titles of the tabs, passed in when this adapter is created
    int NumbOfTabs; // Number of tabs, passed in when this adapter is created
    List<Fragment> fragments = new ArrayList<Fragment>();
    private TabLayout tabLayout;

    public MyTripPagerAdapter(FragmentManager fm, CharSequence mTitles[], int mNumbOfTabs, TabLayout tl) {
        super(fm);
        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabs;
        tabLayout = tl;
        // Both fragments are created once, here; getItem returns these same instances rather than
        // new ones.
        fragments.add(MyTripAktifFragment.newInstance());
        tabLayout.addTab(tabLayout.newTab().setText(this.Titles[0]));
        fragments.add(MyTripSelesaiFragment.newInstance());
        tabLayout.addTab(tabLayout.newTab().setText(this.Titles[1]));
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
        // The count comes from the caller and must not exceed two, the number of fragments built
        // in the constructor.
        return NumbOfTabs;
    }
}
