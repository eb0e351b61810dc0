/*
 * Holds the labels, the completed index and three colours, set through chainable setters. drawView
 * then rebuilds the children: a 20 dp bar that paints dots and joining lines, and a row of
 * equal-weight labels. The bar reads the fields every time it draws, so it can follow later setter
 * calls when it redraws, while the label row changes only on another drawView.
 */
package com.brivavik.lib.stepsview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A step bar: one dot per label on a line, with the dots and line up to the completed position in
 * the progress colour, and the labels below. The setters only store; drawView shows them.
 */
public class StepsView extends LinearLayout {

    /**
     * Empty by default, so calling drawView before setLabels draws no dots and adds an empty label
     * row.
     */
    private String[] labels = new String[0];
    /**
     * Index of the last completed step. Dots up to and including it use progressColor, so -1 marks
     * none and the default 0 marks the first.
     */
    private int completedPosition;
    private int barColor;
    private int progressColor;
    /**
     * These are ARGB ints, not resource ids; until they are set they are 0, which draws as fully
     * transparent.
     */
    private int labelColor;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StepsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public StepsView setLabels(String[] labels) {
        this.labels = labels;
        return this;
    }

    public StepsView setCompletedPosition(int completedPosition) {
        this.completedPosition = completedPosition;
        return this;
    }

    public StepsView setBarColorIndicator(int barColor) {
        this.barColor = barColor;
        return this;
    }

    public StepsView setProgressColorIndicator(int progressColor) {
        this.progressColor = progressColor;
        return this;
    }

    public StepsView setLabelColorIndicator(int labelColor) {
        this.labelColor = labelColor;
        return this;
    }

    public void drawView() {
        removeAllViews();
        final float density = getResources().getDisplayMetrics().density;

        View bar = new View(getContext()) {
            @Override
            protected void onDraw(Canvas canvas) {
                // Dot i sits above the middle of label i, as the labels share the width evenly.
                float step = getWidth() / (float) labels.length;
                float y = getHeight() / 2f;
                paint.setStrokeWidth(2 * density);
                for (int i = 0; i < labels.length; i++) {
                    // Worked case: a width of 300 with three labels gives a step of 100, with dots
                    // at x 50, 150 and 250.
                    float x = step * (i + 0.5f);
                    paint.setColor(i <= completedPosition ? progressColor : barColor);
                    if (i > 0) {
                        // The segment leading into dot i takes dot i's colour, so the line is
                        // coloured up to the completed dot and no further.
                        canvas.drawLine(x - step, y, x, y, paint);
                    }
                    // The paint keeps its default fill style, so each dot is a solid disc of 6 dp
                    // radius.
                    canvas.drawCircle(x, y, 6 * density, paint);
                }
            }
        };
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, Math.round(20 * density)));

        LinearLayout labelRow = new LinearLayout(getContext());
        for (String label : labels) {
            TextView textView = new TextView(getContext());
            textView.setText(label);
            textView.setTextColor(labelColor);
            textView.setGravity(Gravity.CENTER);
            // Zero width with weight 1 gives each label the same share of the row, which matches
            // the dot spacing.
            labelRow.addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(labelRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
