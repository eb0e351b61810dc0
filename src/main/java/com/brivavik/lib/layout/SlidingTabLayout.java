/*
 * Builds one TextView tab per adapter page inside a TabStrip. The TabStrip is the single child of
 * this scroll view and also draws the bar. A PageListener added to the pager passes each scroll
 * position and offset to the strip, scrolls the row and marks the selected tab. It then forwards
 * each event to the optional outside listener. setDistributeEvenly and setTitleTextColor are only
 * read when tabs are built, so they should be set before setViewPager.
 */
package com.brivavik.lib.layout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs bound to a ViewPager: one tab per page, titled with the adapter's page title.
 * A tap selects the page; a bar under the tabs follows the pager as it scrolls.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Gives the colour of the bar under the tab at a position.
     */
    public interface TabColorizer {
        /**
         * This is asked on every draw, for the position of the tab the bar starts from. During a
         * scroll that is the left-hand page.
         */
        int getIndicatorColor(int position);
    }

    /**
     * The bar's height in dp, turned into pixels through dp when drawing. At density 2 it is 6 px.
     */
    private static final int INDICATOR_HEIGHT_DP = 3;

    private final TabStrip tabStrip;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * With no colorizer, no bar is drawn.
     */
    private TabColorizer tabColorizer;
    /**
     * The colour is kept so that tabs built later by populateTabs get it too.
     */
    private ColorStateList titleTextColor;
    /**
     * This is read only in populateTabs. When true, each tab gets weight 1, so tabs of any title
     * length share the width equally.
     */
    private boolean distributeEvenly;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill-viewport stretches the strip to at least the scroll view's width, which the
        // weighted tabs need to spread out.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        this.tabColorizer = tabColorizer;
        // The bar is drawn by the strip, so the strip is the view to redraw.
        tabStrip.invalidate();
    }

    public void setTitleTextColor(ColorStateList titleTextColor) {
        this.titleTextColor = titleTextColor;
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            ((TextView) tabStrip.getChildAt(i)).setTextColor(titleTextColor);
        }
    }

    /**
     * Gets the pager's page changes after this layout has followed them.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Tabs from an earlier call are dropped before the new pager's tabs are built.
        tabStrip.removeAllViews();
        viewPager.addOnPageChangeListener(new PageListener());
        populateTabs();
    }

    private void populateTabs() {
        // The pager must already have its adapter; the count and titles are read from it once
        // here.
        PagerAdapter adapter = viewPager.getAdapter();
        int padding = dp(12);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setAllCaps(true);
            tab.setPadding(padding, padding, padding, padding);
            tab.setText(adapter.getPageTitle(i));
            if (titleTextColor != null) {
                tab.setTextColor(titleTextColor);
            }
            // A final copy is needed so that each click listener keeps its own page index.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // With weight 1 and width 0, three tabs on a 360 px strip get 120 px each. Otherwise
            // each tab is as wide as its title and padding.
            LinearLayout.LayoutParams params = distributeEvenly
                    ? new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tabStrip.addView(tab, params);
        }
        // The tab of the pager's current page is marked, and the bar is put under it before any
        // scroll event arrives.
        selectTab(viewPager.getCurrentItem());
    }

    /**
     * Only the tab at position ends up selected, so a ColorStateList title colour shows the
     * selected state on that tab alone.
     */
    private void selectTab(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setSelected(i == position);
        }
        // An offset of 0 puts the bar exactly under this tab, with no slide toward the next one.
        tabStrip.onPageScrolled(position, 0);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Position is the page at the left, and positionOffset is how far, from 0 to 1, the
            // pager has moved toward the next page.
            tabStrip.onPageScrolled(position, positionOffset);
            View tab = tabStrip.getChildAt(position);
            if (tab != null) {
                // Keeps the tab being scrolled to in view.
                scrollTo(tab.getLeft() + Math.round(positionOffset * tab.getWidth()) - dp(24), 0);
            }
            // The outside listener is called after this layout has updated its own tabs and bar.
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    /**
     * The tabs in a row, with the selected-tab bar drawn along their bottom edge.
     */
    private class TabStrip extends LinearLayout {
        /**
         * The Paint is kept and reused, so no object is made on each draw; only its colour
         * changes.
         */
        private final Paint paint = new Paint();
        /**
         * These hold the last position and offset given by onPageScrolled, which onDraw reads.
         */
        private int position;
        private float offset;

        TabStrip(Context context) {
            super(context);
            // A LinearLayout without a background skips onDraw by default, so without this line
            // the bar would never be painted.
            setWillNotDraw(false);
        }

        void onPageScrolled(int position, float offset) {
            this.position = position;
            this.offset = offset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View tab = getChildAt(position);
            // There is nothing to draw under when the adapter had no pages, or when no colorizer
            // was given.
            if (tab == null || tabColorizer == null) {
                return;
            }
            int left = tab.getLeft();
            int right = tab.getRight();
            View next = getChildAt(position + 1);
            // Example: at offset 0.25, a tab at left 0 and a next tab at left 200 give a bar left
            // edge of 50. The right edge moves the same way.
            if (next != null && offset > 0) {
                // Slides between this tab and the next one as the pager scrolls.
                left = Math.round(offset * next.getLeft() + (1 - offset) * left);
                right = Math.round(offset * next.getRight() + (1 - offset) * right);
            }
            paint.setColor(tabColorizer.getIndicatorColor(position));
            canvas.drawRect(left, getHeight() - dp(INDICATOR_HEIGHT_DP), right, getHeight(), paint);
        }
    }
}
