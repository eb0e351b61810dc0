package com.brivavik.page.wizard;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the wizard pages in the order added below; they are created once here and getItem returns
 * the same instances.
 */
public class WizardPagerAdapter extends FragmentStatePagerAdapter {
    private CharSequence Titles[];
    private int NumofTabs; // Store the number of tabs, passed when the WizardPagerAdapter is created
    private List<Fragment> fragments = new ArrayList<>();
    private WizardActivity parent;

    // Build a Constructor and assign the passed Values to appropriate values in the class
    public WizardPagerAdapter(FragmentManager fm, WizardActivity parent, int mNumOfTabs) {
        super(fm);

        this.NumofTabs = mNumOfTabs;
        this.parent = parent;

        PersonalInstitutionFragment personalInstitutionFragment = new PersonalInstitutionFragment();
        // The order of these adds is the page position in the pager.
        fragments.add(PersonalInstitutionFragment.newInstance(this.parent));

        PersonalRoleFragment personalRoleFragment = new PersonalRoleFragment();
        fragments.add(PersonalRoleFragment.newInstance(this.parent));

        PersonalVehicleFragment personalVehicleFragment = new PersonalVehicleFragment();
        fragments.add(PersonalVehicleFragment.newInstance(this.parent));

        RutePergiFragment rutePergiFragment = new RutePergiFragment();
        fragments.add(RutePergiFragment.newInstance(this.parent));

        RutePergiJadwalFragment rutePergiJadwalFragment = new RutePergiJadwalFragment();
        fragments.add(RutePergiJadwalFragment.newInstance(this.parent));

        RutePulangFragment rutePulangFragment = new RutePulangFragment();
        fragments.add(RutePulangFragment.newInstance(this.parent));

        RutePulangJadwalFragment rutePulangJadwalFragment = new RutePulangJadwalFragment();
        fragments.add(RutePulangJadwalFragment.newInstance(this.parent));

        CekKembali cekKembali = new CekKembali();
        fragments.add(CekKembali.newInstance(this.parent));
    }

    // This method return the fragment for the every position in the View Pager
    @Override
    public android.support.v4.app.Fragment getItem(int position) {
        // Throws IndexOutOfBoundsException for a position of 8 or more.
        return fragments.get(position);
    }

    // This method return the Number of tabs for the tabs Strip
    @Override
    public int getCount() {
        // Must not exceed the eight fragments built in the constructor, or getItem fails.
        return NumofTabs;
    }
}
