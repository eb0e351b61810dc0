package com.brivavik.lib.layout;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brivavik.helper.MyTypeFace;

/**
 * A TextView in the app's fonts from assets/font: the bold font for bold text
 * (android:textStyle="bold"), the regular font otherwise.
 */
public class TypefacedTextView extends TextView {

    public TypefacedTextView(Context context) {
        super(context);
        setAppFont(context);
    }

    public TypefacedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAppFont(context);
    }

    private void setAppFont(Context context) {
        if (isInEditMode()) {
            return;
        }
        Typeface current = getTypeface();
        boolean bold = current != null && current.isBold();
        setTypeface(MyTypeFace.getFont(context, bold ? "ProximaNovaSoftBold.ttf" : "Lato-Regular.ttf"));
    }
}
