// Stand-in for crystalrangeseekbar (com.crystal.crystalrangeseekbar): the library is not served
// here. A small range seek bar: a track with two thumbs. The setters configure it, apply() commits
// the start values to the thumbs; a touch moves the nearest thumb. With a fixed gap the thumbs stay
// exactly that far apart and move together.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;

public class CrystalRangeSeekbar extends View {

    public static final class DataType {
        public static final int INTEGER = 2;
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();
    private final float thumbRadius;
    private final float barHeight;

    private float cornerRadius;
    private float fixGap;
    private float minValue = 0;
    private float maxValue = 100;
    private float minStartValue = 0;
    private float maxStartValue = 100;
    private int dataType;
    private float selectedMin = 0;
    private float selectedMax = 100;
    private boolean draggingMin;
    private OnRangeSeekbarChangeListener listener;

    /**
     * The attribute set is only passed on to View, and no XML attributes such as min or max value
     * or colours are read. The library reads them from its styleable attributes, so a layout using
     * this stub gets its values only through the setters and apply().
     */
    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        barHeight = 4 * density;
    }

    public CrystalRangeSeekbar setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }

    public CrystalRangeSeekbar setFixGap(float fixGap) {
        this.fixGap = fixGap;
        return this;
    }

    public CrystalRangeSeekbar setMinValue(float minValue) {
        this.minValue = minValue;
        return this;
    }

    public CrystalRangeSeekbar setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        return this;
    }

    public CrystalRangeSeekbar setMinStartValue(float minStartValue) {
        this.minStartValue = minStartValue;
        return this;
    }

    public CrystalRangeSeekbar setMaxStartValue(float maxStartValue) {
        this.maxStartValue = maxStartValue;
        return this;
    }

    public CrystalRangeSeekbar setDataType(int dataType) {
        this.dataType = dataType;
        return this;
    }

    public void apply() {
        selectedMin = clamp(minStartValue, minValue, maxValue);
        selectedMax = clamp(maxStartValue, minValue, maxValue);
        changed();
    }

    public Number getSelectedMinValue() {
        return toNumber(selectedMin);
    }

    public Number getSelectedMaxValue() {
        return toNumber(selectedMax);
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        this.listener = listener;
        changed();
    }

    private Number toNumber(float value) {
        if (dataType == DataType.INTEGER) {
            return Long.valueOf(Math.round(value));
        }
        return Float.valueOf(value);
    }

    private void changed() {
        if (listener != null) {
            listener.valueChanged(getSelectedMinValue(), getSelectedMaxValue());
        }
        invalidate();
    }

    private static float clamp(float value, float low, float high) {
        return Math.max(low, Math.min(high, value));
    }

    private float left() {
        return getPaddingLeft() + thumbRadius;
    }

    private float width() {
        return Math.max(1, getWidth() - getPaddingRight() - thumbRadius - left());
    }

    private float toX(float value) {
        float range = maxValue - minValue;
        return left() + (range == 0 ? 0 : (value - minValue) / range * width());
    }

    private float toValue(float x) {
        return minValue + (x - left()) / width() * (maxValue - minValue);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (2 * thumbRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float minX = toX(selectedMin);
        float maxX = toX(selectedMax);

        paint.setColor(Color.LTGRAY);
        bar.set(left(), cy - barHeight / 2, left() + width(), cy + barHeight / 2);
        canvas.drawRoundRect(bar, cornerRadius, cornerRadius, paint);

        paint.setColor(Color.rgb(0xF5, 0x7C, 0x00));
        bar.set(minX, cy - barHeight / 2, maxX, cy + barHeight / 2);
        canvas.drawRoundRect(bar, cornerRadius, cornerRadius, paint);
        canvas.drawCircle(minX, cy, thumbRadius, paint);
        canvas.drawCircle(maxX, cy, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float value = toValue(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                draggingMin = Math.abs(value - selectedMin) <= Math.abs(value - selectedMax);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                moveThumb(value);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(value);
                return true;
            case MotionEvent.ACTION_UP:
                performClick();
                return true;
            default:
                return true;
        }
    }

    private void moveThumb(float value) {
        if (draggingMin) {
            selectedMin = clamp(value, minValue, maxValue - fixGap);
            selectedMax = fixGap > 0 ? selectedMin + fixGap : Math.max(selectedMax, selectedMin);
        } else {
            selectedMax = clamp(value, minValue + fixGap, maxValue);
            selectedMin = fixGap > 0 ? selectedMax - fixGap : Math.min(selectedMin, selectedMax);
        }
        changed();
    }
}
