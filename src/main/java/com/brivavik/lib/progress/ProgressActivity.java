/*
 * Builds a centred spinner and a centred vertical state panel in code: an icon, a bold title, a
 * message and a container for extra lines, all starting GONE. showLoading and the empty and error
 * paths pick one child through switchTo and then make this layout visible. Both state paths fill
 * the panel through showState, which clears old extra lines before showEmpty adds new ones.
 */
package com.brivavik.lib.progress;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivavik.R;

import java.util.List;

/**
 * A layout with loading, empty and error states: a loading spinner and a state view (icon, title,
 * message, extra lines), built here. Screens usually hide the whole view once their data is shown.
 */
public class ProgressActivity extends RelativeLayout {

    private ProgressBar loadingView;
    private LinearLayout stateView;
    private ImageView stateImage;
    private TextView stateTitle;
    private TextView stateMessage;
    private LinearLayout stateLines;

    public ProgressActivity(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutParams centered = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        centered.addRule(CENTER_IN_PARENT);
        loadingView = new ProgressBar(context);
        loadingView.setVisibility(GONE);
        addView(loadingView, centered);

        int padding = dp(16);
        stateView = new LinearLayout(context);
        stateView.setOrientation(LinearLayout.VERTICAL);
        stateView.setGravity(Gravity.CENTER_HORIZONTAL);
        stateView.setPadding(padding, padding, padding, padding);
        stateView.setVisibility(GONE);

        stateImage = new ImageView(context);
        stateView.addView(stateImage);
        // Title and message come from the same newText helper and differ only in size, colour and
        // the bold face.
        stateTitle = newText(18, R.color.textBodyColor);
        stateTitle.setTypeface(Typeface.DEFAULT_BOLD);
        stateView.addView(stateTitle);
        stateMessage = newText(14, R.color.blueGrey400);
        stateView.addView(stateMessage);
        stateLines = new LinearLayout(context);
        stateLines.setOrientation(LinearLayout.VERTICAL);
        stateView.addView(stateLines);

        LayoutParams stateParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        stateParams.addRule(CENTER_IN_PARENT);
        addView(stateView, stateParams);
    }

    /**
     * Returns a centred text view sized in sp, so it scales with the user's font setting. Its
     * colour is read from a resource id, and it has 8 dp of top spacing. Used for the title, the
     * message and each extra line.
     */
    private TextView newText(int sizeSp, int colorRes) {
        TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        textView.setTextColor(getResources().getColor(colorRes));
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, dp(8), 0, 0);
        return textView;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * Shows one of the two views and hides the other.
     */
    private void switchTo(View shown) {
        // Walks every child, so any other view added to this layout is set GONE along with the
        // unshown state view.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(child == shown ? VISIBLE : GONE);
        }
    }

    public void showLoading() {
        switchTo(loadingView);
        // A screen may have hidden the whole layout after its data arrived, so each state makes it
        // visible again.
        setVisibility(VISIBLE);
    }

    /**
     * lines must not be null; an empty list adds nothing below the message.
     */
    public void showEmpty(Drawable icon, String title, String message, List<String> lines) {
        showState(icon, title, message);
        // showState has already removed the previous lines, so repeated calls do not pile them up;
        // each line gets the message's 14 sp grey style.
        for (String line : lines) {
            TextView textView = newText(14, R.color.blueGrey400);
            textView.setText(line);
            stateLines.addView(textView);
        }
    }

    public void showError(Drawable icon, String title, String message) {
        showState(icon, title, message);
    }

    private void showState(Drawable icon, String title, String message) {
        stateImage.setImageDrawable(icon);
        // A null icon hides the image, so it leaves no gap above the title.
        stateImage.setVisibility(icon == null ? GONE : VISIBLE);
        setText(stateTitle, title);
        setText(stateMessage, message);
        // Clears lines left by an earlier showEmpty, so showError never shows stale hints.
        stateLines.removeAllViews();
        switchTo(stateView);
        setVisibility(VISIBLE);
    }

    private void setText(TextView textView, String text) {
        textView.setText(text);
        // Null or empty text hides the view, e.g. showError(null, null, msg) shows only the
        // message.
        textView.setVisibility(text == null || text.isEmpty() ? GONE : VISIBLE);
    }
}
