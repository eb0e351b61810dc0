/*
 * A RelativeLayout that inflates a frame with a header area and a content area, fills them from
 * the two layouts named in its XML attributes, and animates the content open and closed. show and
 * hide run the height animations built by expand and collapse, and a delayed Handler callback
 * clears isAnimationRunning after the duration, so calls made meanwhile are ignored. showNow and
 * hideNow change the content at once without animation. Touching the header while open collapses
 * the content, and closeByUser records whether the last close came from that touch.
 */
package com.brivavik.lib.expand;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.brivavik.R;

/**
 * Expandable Layout Class
 *
 */
public class ExpandableLayoutItem extends RelativeLayout {
    private FrameLayout headerLayout;
    private FrameLayout contentLayout;
    /**
     * Only init sets this; it is also the delay before isAnimationRunning clears.
     */
    private Integer duration; //in millisecond
    private Boolean isAnimationRunning = false;
    private Boolean isOpened = false;
    /**
     * True after a header-touch close, false after any other hide call; starts true.
     */
    private Boolean closeByUser = true;

    /**
     * Skips init, so the header and content frames stay null.
     */
    public ExpandableLayoutItem(Context context) {
        super(context);
    }

    public ExpandableLayoutItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ExpandableLayoutItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        View vg = View.inflate(context, R.layout.tj_expandable, this);
        headerLayout = (FrameLayout) vg.findViewById(R.id.view_expandable_headerlayout);
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.ExpandableLayout);
        // Indexes 0 and 1 are read as the header and content layout ids and index 2 as the
        // duration, with -1 meaning the attribute is absent.
        int headerLayoutId = arr.getResourceId(0, -1);
        int contentLayoutId = arr.getResourceId(1, -1);
        contentLayout = (FrameLayout) vg.findViewById(R.id.view_expandable_contentLayout);

        // Both layouts are required, and this check runs in the layout editor too.
        if (headerLayoutId == -1 || contentLayoutId == -1) {
            throw new IllegalArgumentException("HeaderLayout and ContentLayout cannot be null!");
        }

        // In the editor nothing is inflated into the frames and no touch listener is set.
        if (!isInEditMode()) {
            duration = arr.getInt(2, getContext().getResources().getInteger(android.R.integer.config_shortAnimTime));

            View headerView = View.inflate(context, headerLayoutId, null);
            headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            headerLayout.addView(headerView);
            setTag(ExpandableLayoutItem.class.getName());

            View contentView = View.inflate(context, contentLayoutId, null);
            contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            contentLayout.addView(contentView);
            // Content starts collapsed, matching isOpened's initial false.
            contentLayout.setVisibility(View.GONE);

            headerLayout.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only closes: a touch on a closed header does nothing here. closeByUser is
                    // set after hide because hide clears it.
                    if (isOpened() && event.getAction() == MotionEvent.ACTION_UP) {
                        hide();
                        closeByUser = true;
                    }

                    // Consuming ACTION_DOWN while open lets the header receive the later
                    // ACTION_UP.
                    if (isOpened() && event.getAction() == MotionEvent.ACTION_DOWN) {
                        return true;
                    }

                    return false;
                }
            });
        }
    }

    private void expand(final View view) {
        isOpened = true;
        // The full content height is measured before the height is forced to 0, giving the
        // animation its end point.
        view.measure(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        final int targetHeight = view.getMeasuredHeight();

        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Grows linearly, e.g. a 200px target at time 0.25 gives 50px, then switches to
                // WRAP_CONTENT on the last frame so the content keeps its natural size afterwards.
                view.getLayoutParams().height = interpolatedTime == 1 ? LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(duration);
        view.startAnimation(a);
    }

    private void collapse(final View view) {
        isOpened = false;
        // Starts from the last measured height; 200px at time 0.75 gives 200 - 150 = 50px, and on
        // the last frame the view is hidden instead.
        final int initialHeight = view.getMeasuredHeight();
        Animation a = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                    isOpened = false;
                } else {
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(duration);
        view.startAnimation(a);
    }

    /**
     * Closes at once without animation; isAnimationRunning and closeByUser are left unchanged.
     */
    public void hideNow() {
        contentLayout.getLayoutParams().height = 0;
        contentLayout.invalidate();
        contentLayout.setVisibility(View.GONE);
        isOpened = false;
    }

    /**
     * No effect when already open; otherwise shows the content at its natural height without
     * animation.
     */
    public void showNow() {
        if (!isOpened()) {
            contentLayout.setVisibility(View.VISIBLE);
            isOpened = true;
            contentLayout.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
            contentLayout.invalidate();
        }
    }

    public Boolean isOpened() {
        return isOpened;
    }

    /**
     * Ignored while an earlier show or hide is within its duration; isOpened is not checked, so
     * calling it while open replays the expand from height 0.
     */
    public void show() {
        if (!isAnimationRunning) {
            expand(contentLayout);
            isAnimationRunning = true;

            // The Handler binds to the calling thread's Looper, so show and hide must run on a
            // thread that has one, such as the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isAnimationRunning = false;
                }
            }, duration);
        }
    }

    public FrameLayout getHeaderLayout() {
        return headerLayout;
    }

    public FrameLayout getContentLayout() {
        return contentLayout;
    }

    public void hide() {
        if (!isAnimationRunning) {
            collapse(contentLayout);
            isAnimationRunning = true;

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isAnimationRunning = false;
                }
            }, duration);
        }

        // Runs even when the hide was ignored because an animation was still running.
        closeByUser = false;
    }

    public Boolean getCloseByUser() {
        return closeByUser;
    }
}
