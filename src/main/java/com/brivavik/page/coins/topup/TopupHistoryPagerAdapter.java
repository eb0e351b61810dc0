/*
 * Supplies the two pages and tab titles for the top-up history pager. The constructor creates the
 * in-process page and then the completed page, adding a tab for each with titles[0] and titles[1].
 * getItem returns those same instances, while the page count comes from the tabCount passed in.
 */
package com.brivavik.page.coins.topup;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TopupHistoryPagerAdapter extends FragmentPagerAdapter {
    CharSequence[] titles;
    int tabCount;
    private TabLayout tabLayout;
    List<Fragment> fragments = new ArrayList<>();

    public TopupHistoryPagerAdapter(FragmentManager mgr, CharSequence[] titles, int tabCount, TabLayout tabLayout) {
        super(mgr);
        this.titles = titles;
        this.tabCount= tabCount;
        this.tabLayout = tabLayout;

        this.fragments.add(TopupHistoryOnProcessTab.newInstance(true));
        // Tabs are added in the same order as the fragments, so tab index and page index match.
        this.tabLayout.addTab(this.tabLayout.newTab().setText(titles[0]));
        this.fragments.add(TopupHistoryCompletedTab.newInstance(false));
        this.tabLayout.addTab(this.tabLayout.newTab().setText(titles[1]));
    }

    @Override
    public int getCount(){
        return this.tabCount;
    }

    @Override
    public Fragment getItem(int pos){
        return this.fragments.get(pos);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
