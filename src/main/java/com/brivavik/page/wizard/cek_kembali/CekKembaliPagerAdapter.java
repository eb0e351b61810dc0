/*
 * Builds the tab headers and fragment pages for the check-again step from the parent
 * WizardActivity's two skip flags. With enableSkipPergi set, only the Pulang page is built; with
 * enableSkipPulang set, only the Pergi page is built; with neither set, Pergi comes first and
 * Pulang second. When both flags are set, no page or tab is added. Each page gets the parent and
 * the CekKembali fragment through newInstance.
 */
package com.brivavik.page.wizard.cek_kembali;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.brivavik.R;
import com.brivavik.page.wizard.CekKembali;
import com.brivavik.page.wizard.WizardActivity;

import java.util.ArrayList;
import java.util.List;

public class CekKembaliPagerAdapter  extends FragmentStatePagerAdapter {

    private CharSequence Titles[];
    private int NumofTabs;
    private TabLayout tabLayout;
    private WizardActivity parent;
    private CekKembali cekKembaliFragment;

    private List<Fragment> fragments = new ArrayList<>();

    public CekKembaliPagerAdapter(FragmentManager fm, WizardActivity parent, CekKembali cekKembaliFragment, int NumofTabs, TabLayout tabLayout) {
        super(fm);

        this.fragments = new ArrayList<>();
        // Existing tabs are cleared so that building a new adapter on the same TabLayout does not
        // stack duplicate headers.
        if (tabLayout.getTabCount() > 0) tabLayout.removeAllTabs();
        this.NumofTabs = NumofTabs;
        this.parent = parent;
        this.tabLayout = tabLayout;
        this.cekKembaliFragment = cekKembaliFragment;

        if (this.parent.enableSkipPergi && !this.parent.enableSkipPulang){
            PulangFragment pulang = new PulangFragment();
            // The page is made through newInstance, which takes the parent activity and the
            // CekKembali fragment.
            fragments.add(PulangFragment.newInstance(this.parent, this.cekKembaliFragment));
            tabLayout.addTab(tabLayout.newTab().setText(this.parent.getString(R.string.trips_label_pulang)));
        }else if (!this.parent.enableSkipPergi && this.parent.enableSkipPulang){
            PergiFragment pergi = new PergiFragment();
            fragments.add(PergiFragment.newInstance(this.parent, this.cekKembaliFragment));
            tabLayout.addTab(tabLayout.newTab().setText(this.parent.getString(R.string.trips_label_pergi)));
        }else if (!this.parent.enableSkipPergi && !this.parent.enableSkipPulang){
            PergiFragment pergi = new PergiFragment();
            fragments.add(PergiFragment.newInstance(this.parent, this.cekKembaliFragment));
            tabLayout.addTab(tabLayout.newTab().setText(this.parent.getString(R.string.trips_label_pergi)));

            PulangFragment pulang = new PulangFragment();
            fragments.add(PulangFragment.newInstance(this.parent, this.cekKembaliFragment));
            tabLayout.addTab(tabLayout.newTab().setText(this.parent.getString(R.string.trips_label_pulang)));
        }
    }

    @Override
    public Fragment getItem(int position) {
       // Position indexes straight into the list built in the constructor, because tabs and
       // fragments are added in the same order.
       return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The count is the value passed in, not fragments.size(), so the caller must pass the
        // number of pages the flags produce, e.g. 1 when one skip flag is set and 2 when neither
        // is.
        return NumofTabs;
    }
}
