package com.brivavik.page.wizard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.brivavik.R;
import com.brivavik.extension.MyFragment;
import com.brivavik.helper.ui.MyDensity;
import com.brivavik.lib.receiver.WizardReceiver;
import com.brivavik.page.wizard.cek_kembali.CekKembaliPagerAdapter;

public class CekKembali extends MyFragment implements MyFragment.BackHandlerInterface {

    /**
     * parent and pager are static, shared by every instance. newInstance must run before
     * onCreateView, which dereferences parent.
     */
    static WizardActivity parent;
    private View view;
    private CekKembaliPagerAdapter adapter;
    private int maxAdapter;
    public static ViewPager pager;
    public TabLayout tabs;
    public boolean hasEnableKeretaPergi = false;
    public boolean hasEnableKeretaPulang = true;
    private int UPDATE_VIEW_DISPLAY = 1;

    private int TAB_PERGI = 0;
    private int TAB_PULANG = 1;

    public static CekKembali newInstance(WizardActivity activity) {
        CekKembali fragment = new CekKembali();
        parent = activity;
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        parent.openedPageCekKembali = false;
        // Unregister only when the flag says registered. If unregistering throws, the error is
        // swallowed and the flag stays set.
        if (broadcastReceiver != null && broadcastReceiver.getDebugUnregister()){
            try {
                parent.unregisterReceiver(broadcastReceiver);
                broadcastReceiver.setDebugUnregister(false);
            }catch (Exception e){
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.wizard_cek_kembali_fragment, container, false);
        parent.openedPageCekKembali = true;
        IntentFilter intentFilter = new IntentFilter("TJFragmentCekKembali");
        // The receiver's flag records whether it is registered. Registering only when the flag is
        // clear keeps a recreated view from registering it twice.
        if (!broadcastReceiver.getDebugUnregister()) {
            parent.registerReceiver(broadcastReceiver, intentFilter);
            broadcastReceiver.setDebugUnregister(true);
        }
        initView();
        return view;
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Save the current tab before showDataView rebuilds the adapter, so the rebuild can
            // restore it.
            parent.tabPositionCurrentPage = pager.getCurrentItem();
            showDataView(UPDATE_VIEW_DISPLAY);
        }
    };

    private void initView() {
        pager = (ViewPager) view.findViewById(R.id.pager_cek_kembali);
        tabs = (TabLayout) view.findViewById(R.id.tabs);
        showDataView(null);


        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));

        tabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int tabposition = tab.getPosition();
                // Every tab switch recomputes the pager height from a base of 350 for the newly
                // selected tab.
                int height = MyDensity.densityHeight(parent, 350);
                addHeight(height);
                pager.setCurrentItem(tabposition);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        NestedScrollView nestedScrollView = (NestedScrollView) view.findViewById(R.id.nestedScrollView);
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // mirror the inner scroll position onto the activity's scroll view
                WizardActivity.nestedScrollView.scrollTo(0, scrollY);
                WizardActivity.nestedScrollView.setNestedScrollingEnabled(true);

            }
        });
    }

    public void addHeight(int height) {
        int plus = MyDensity.densityHeight(parent, 80);
        int plusTab = MyDensity.densityHeight(parent, 50);
        int plusOptional = MyDensity.densityHeight(parent, 60);
        // type 0 is the pengendara role set in PersonalRoleFragment; it adds a row of height 60.
        if (Integer.valueOf(0).equals(parent.recurringSchema.getType())) {
            height = height + plusOptional;
        }
        if (tabs.getTabCount() == TAB_PERGI && hasEnableKeretaPergi) {
            height = height + plusTab;
        }
        if (tabs.getTabCount() == TAB_PULANG && hasEnableKeretaPulang) {
            height = height + plusTab;
        }
        // Example: base 350, type 0 adds 60, Pergi tab with 3 enabled days adds 3 * 80, giving
        // 650. updateViews then adds 200 for 850, all through densityHeight.
        if (pager.getCurrentItem() == TAB_PERGI) {
            int countDay = parent.countDayEnablePergi;
            height = height + (plus * countDay);
        } else if (pager.getCurrentItem() == TAB_PULANG) {
            int countDay = parent.countDayEnablePulang;
            height = height + (plus * countDay);
        }
        updateViews(height);
    }

    public void updateViews(int height) {
        ViewTreeObserver viewTreeObserver = pager.getViewTreeObserver();
        // resize the pager once after the next layout pass
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // create the layout parameters
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                // keep the current width of the pager
                int viewGroupWidth = pager.getWidth();
                // The computed height gets a further 200 through densityHeight before it is
                // applied.
                float extraHeight = height + MyDensity.densityHeight(parent, 200);
                // set the size of the pager
                lp.width = viewGroupWidth;
                lp.height = (int) extraHeight;
                pager.setLayoutParams(lp);
                // setLayoutParams triggers another layout pass, so the listener must remove itself
                // here or it would fire again on every pass.
                pager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * Both skip flags decide the page count: one skipped leg gives 1 page and clears that leg's
     * schema, none skipped gives 2. With both skipped no branch runs, so maxAdapter keeps its
     * previous value (0 on first build).
     */
    private void showDataView(Integer type) {
        if (parent.enableSkipPergi && !parent.enableSkipPulang) {
            maxAdapter = 1;
            removeRecurringSchemaPergi();
        } else if (!parent.enableSkipPergi && parent.enableSkipPulang) {
            maxAdapter = 1;
            removeRecurringSchemaPulang();
        } else if (!parent.enableSkipPergi && !parent.enableSkipPulang) {
            maxAdapter = 2;
        }
        if (adapter != null) {
            adapter = null;
        }
        if (pager.getAdapter() != null) {
            // adapter is already null here, so this detaches the old adapter before the new one is
            // installed.
            pager.setAdapter(adapter);
        }
        //initialize adapter
        adapter = new CekKembaliPagerAdapter(
                getChildFragmentManager(),
                parent,
                this, maxAdapter, tabs);

        adapter.notifyDataSetChanged();
        pager.setAdapter(adapter);
        if (parent.tabPositionCurrentPage != null) {
            pager.setCurrentItem(parent.tabPositionCurrentPage);
        }
        // Only the broadcast path passes UPDATE_VIEW_DISPLAY. The first build from initView passes
        // null, so it sends no display updates.
        if (type != null && type == UPDATE_VIEW_DISPLAY) {
            if (parent.enableSkipPergi) {
                WizardReceiver.updateDisplayDataCekKembaliPulang(getContext(), null);
            }
            if (parent.enableSkipPulang) {
                WizardReceiver.updateDisplayDataCekKembaliPergi(getContext(), null);
            }
        }
    }

    /**
     * Skipping the outbound leg clears its schedule fields, then broadcasts so the Jadwal Pergi
     * display refreshes.
     */
    private void removeRecurringSchemaPergi() {
        if (parent.recurringSchema.getDeptTime() != null) {
            parent.recurringSchema.setDeptTime(null);
        }
        if (parent.recurringSchema.getEndDate() != null) {
            parent.recurringSchema.setEndDate(null);
        }
        if (parent.recurringSchema.getDays() != null) {
            parent.recurringSchema.setDays(null);
        }
        if (parent.recurringSchema.getDaysDeptTime() != null) {
            parent.recurringSchema.setDaysDeptTime(null);
        }
        WizardReceiver.updateDisplayDataJadwalPergi(getContext(), null);
    }

    /**
     * Skipping the return leg clears its route endpoints as well as its schedule fields.
     */
    private void removeRecurringSchemaPulang() {
        if (parent.recurringSchemaRutePulang.getFrom() != null) {
            parent.recurringSchemaRutePulang.setFrom(null);
        }
        if (parent.recurringSchemaRutePulang.getTo() != null) {
            parent.recurringSchemaRutePulang.setTo(null);
        }
        if (parent.recurringSchemaRutePulang.getDeptTime() != null) {
            parent.recurringSchemaRutePulang.setDeptTime(null);
        }
        if (parent.recurringSchemaRutePulang.getEndDate() != null) {
            parent.recurringSchemaRutePulang.setEndDate(null);
        }
        if (parent.recurringSchemaRutePulang.getDays() != null) {
            parent.recurringSchemaRutePulang.setDays(null);
        }
        if (parent.recurringSchemaRutePulang.getDaysDeptTime() != null) {
            parent.recurringSchemaRutePulang.setDaysDeptTime(null);
        }
        WizardReceiver.updateDisplayDataJadwalPulang(getContext(), null);
    }

    @Override
    public String getTagText() {
        return null;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void setSelectedFragment(MyFragment selectedFragment) {

    }
}
