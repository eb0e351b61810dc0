package com.brivavik.lib.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A LinearLayout that keeps the cells of a horizontal row square: the row is as high as its
 * width divided by the number of children (e.g. the seven day circles). A vertical one measures
 * like a LinearLayout.
 */
public class AspectRationedLinearLayout extends LinearLayout {

    public AspectRationedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getOrientation() == HORIZONTAL && getChildCount() > 0
                && View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
            int cellWidth = (View.MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight()) / getChildCount();
            int height = cellWidth + getPaddingTop() + getPaddingBottom();
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
