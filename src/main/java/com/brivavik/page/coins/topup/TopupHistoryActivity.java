/*
 * Shows the top-up history as a pager of two tabs, in process and finished, kept in step with a
 * TabLayout. openTopupHistory starts it with the "tab" extra, and onCreate wires the pager and
 * tabs together before turning to that page. The toolbar's up arrow goes back.
 */
package com.brivavik.page.coins.topup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.brivavik.R;
import com.brivavik.extension.MyActivity;

/**
 * Top-up history in two tabs, in process and finished. The int extra "tab" picks the first tab
 * shown.
 */
public class TopupHistoryActivity extends MyActivity {

    /**
     * These follow the order of the titles array in onCreate: position 0 is the in-process page
     * and 1 the finished page.
     */
    public static final int TAB_PROSES = 0;
    public static final int TAB_SELESAI = 1;

    private static final String KEY_TAB = "tab";

    public static void openTopupHistory(Activity activity, int tab) {
        Intent intent = new Intent(activity, TopupHistoryActivity.class);
        intent.putExtra(KEY_TAB, tab);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topup_history_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar's own title is blanked so that only the layout's title TextView shows a
        // title.
        toolbar.setTitle("");
        ((TextView) findViewById(R.id.textview_title)).setText(R.string.topup_history_activity_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        CharSequence[] titles = {
                getResources().getString(R.string.topup_history_activity_tab_proses),
                getResources().getString(R.string.topup_history_activity_tab_selesai)
        };
        final ViewPager pager = (ViewPager) findViewById(R.id.pager);
        TabLayout tabs = (TabLayout) findViewById(R.id.tabs);

        // The adapter gets both titles, their count (two) and the TabLayout itself.
        pager.setAdapter(new TopupHistoryPagerAdapter(getSupportFragmentManager(), titles, titles.length, tabs));
        // Swiping the pager moves the tab indicator here, and tapping a tab moves the pager in the
        // listener below, so the two stay in step either way.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));
        tabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                pager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // This runs after the adapter is set, so the page exists. With no extra it opens on
        // TAB_PROSES.
        pager.setCurrentItem(getIntent().getIntExtra(KEY_TAB, TAB_PROSES));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts as Back, and the super call still runs for every item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
