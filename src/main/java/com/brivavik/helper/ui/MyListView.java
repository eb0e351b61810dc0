package com.brivavik.helper.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

public class MyListView {

    /**
     * The progress of the last footer made by addFooter; showProgressFooter and
     * hideProgressFooter act on it.
     */
    private static ProgressBar progressFooter;

    /**
     * A loading row for paged lists, shown with its progress visible. The caller adds it as a
     * footer (or header) while the next page loads.
     */
    public static View addFooter(Activity activity) {
        LinearLayout footer = new LinearLayout(activity);
        footer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footer.setGravity(Gravity.CENTER);
        int padding = MyDensity.densityHeight(activity, 8);
        footer.setPadding(padding, padding, padding, padding);

        progressFooter = new ProgressBar(activity);
        footer.addView(progressFooter, new LinearLayout.LayoutParams(MyDensity.densityHeight(activity, 32), MyDensity.densityHeight(activity, 32)));
        return footer;
    }

    public static void showProgressFooter() {
        progressFooter.setVisibility(View.VISIBLE);
    }

    public static void hideProgressFooter() {
        progressFooter.setVisibility(View.GONE);
    }

    /**
     * Sizes the list to show every row at once: the measured rows, one divider per row, and
     * extraHeight dp below the last row.
     */
    public static void setListViewHeightBasedOnChildren(Activity activity, ListView listView, int extraHeight) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return;

        // Rows wrap at the list's width; before the list is first laid out its width is 0, and
        // then they are measured unbounded.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                listView.getWidth() > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            view = listAdapter.getView(i, view, listView);
            if (i == 0)
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.MATCH_PARENT));

            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * listAdapter.getCount())
                + MyDensity.densityHeight(activity, extraHeight);
        listView.setLayoutParams(params);
        listView.requestLayout();
    }
}
