/*
 * Pager adapter for the three place-chooser tabs, in the fixed order favorite list, map, then
 * area. The constructor builds all three fragments and adds an icon tab for each to the given
 * TabLayout in that same order, so tab indexes match page positions.
 */
package com.brivavik.page.placechooser;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brivavik.R;

import java.util.ArrayList;
import java.util.List;

public class PlaceChooserPagerAdapter extends FragmentPagerAdapter {

    private CharSequence Titles[];
    private int NumbOfTabs;
    private PlaceChooserActivity act;
    private TabLayout tabLayout;
    private List<Fragment> fragments = new ArrayList<Fragment>();

    public PlaceChooserPagerAdapter(FragmentManager fm, PlaceChooserActivity act, TabLayout mtabLayout) {
        super(fm);
        // Get the Output from Passed Parameters
        this.Titles = new CharSequence[]{act.getString(R.string.placechooser_tab_choose_favorite), act.getString(R.string.placechooser_tab_choose_location), act.getString(R.string.placechooser_tab_choose_area)};
        this.NumbOfTabs = Titles.length;
        this.act = act;
        tabLayout = mtabLayout;
        PlaceChooserPredefinedTab placeChooserPredefinedTab = new PlaceChooserPredefinedTab();
        fragments.add(placeChooserPredefinedTab.newInstance());
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.icon_tab_text));
        PlaceChooserMapsTab placeChooserMapsTab = new PlaceChooserMapsTab();
        fragments.add(placeChooserMapsTab.newInstance());
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.icon_tab_maps));
        PlaceChooserAreaTab placeChooserAreaTab = new PlaceChooserAreaTab();
        fragments.add(placeChooserAreaTab.newInstance());
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.icon_tab_area));
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the instance built in the constructor, so each position always maps to the same
        // fragment; valid positions are 0 to 2.
        return fragments.get(position);
    }

    // This method return the titles for the Tabs in the Tab Strip
    @Override
    public CharSequence getPageTitle(int position) {
        return Titles[position];
    }

    // This method return the Number of tabs for the tabs Strip
    @Override
    public int getCount() {
        // Three, the number of titles, which matches the three fragments in the list.
        return NumbOfTabs;
    }
}
