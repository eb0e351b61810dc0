/*
 * Builds a row of outlined digit boxes plus a hidden one-pixel EditText that takes the numeric
 * typing. Each change to that EditText is copied into the boxes, and the listener gets the full
 * PIN whenever the length reaches the box count. Tapping the row focuses the EditText and asks for
 * the soft keyboard. getText and clearText both work on that same EditText, so the boxes follow
 * them too.
 */
package com.brivavik.lib.pinentry;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of digit boxes for a PIN. One EditText, kept out of sight, takes the typing; the boxes
 * show its digits. Once every box is filled the listener gets the whole PIN.
 */
public class PinEntryView extends LinearLayout {

    /**
     * Sets both the box count and the LengthFilter cap, so the typed length can never exceed the
     * number of boxes.
     */
    private static final int DIGITS = 4;

    private EditText editText;
    private TextView[] digitViews = new TextView[DIGITS];
    private OnPinEnteredListener onPinEnteredListener;

    public interface OnPinEnteredListener {
        void onPinEntered(String pin);
    }

    public PinEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        // Box side in pixels: at density 2.0, dp(48) gives 96 px square.
        int size = dp(48);
        for (int i = 0; i < DIGITS; i++) {
            TextView digit = new TextView(context);
            digit.setGravity(Gravity.CENTER);
            digit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            digit.setTextColor(Color.BLACK);
            GradientDrawable box = new GradientDrawable();
            box.setStroke(dp(1), Color.GRAY);
            box.setCornerRadius(dp(4));
            digit.setBackground(box);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(dp(4), 0, dp(4), 0);
            addView(digit, params);
            digitViews[i] = digit;
        }

        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The filter drops any character past the fourth, so afterTextChanged never sees more than
        // four digits.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(DIGITS)});
        editText.setBackground(null);
        editText.setTextColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        // A 1x1 pixel view with transparent text and no cursor can still take focus and input
        // while showing nothing.
        addView(editText, new LayoutParams(1, 1));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every box is redrawn, and boxes past the current length are blanked, so
                // deletions clear boxes too; e.g. text "37" fills boxes 0 and 1 and empties 2 and
                // 3.
                for (int i = 0; i < DIGITS; i++) {
                    digitViews[i].setText(i < s.length() ? String.valueOf(s.charAt(i)) : "");
                }
                // Fires on every edit that leaves exactly four digits, so deleting one digit and
                // typing it again calls the listener a second time.
                if (s.length() == DIGITS && onPinEnteredListener != null) {
                    onPinEnteredListener.onPinEntered(s.toString());
                }
            }
        });

        // A tap on the boxes gives the typing to the EditText and opens the keyboard.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    private int dp(int value) {
        // Converts dp to pixels with rounding, e.g. 4 dp at density 1.5 gives 6.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public void setOnPinEnteredListener(OnPinEnteredListener onPinEnteredListener) {
        this.onPinEnteredListener = onPinEnteredListener;
    }

    /**
     * Returns the EditText's live Editable, so edits made through it also update the boxes.
     */
    public Editable getText() {
        return editText.getText();
    }

    public void clearText() {
        // Empty text runs afterTextChanged, which blanks every box; the listener is not called
        // because the length is zero.
        editText.setText("");
    }
}
