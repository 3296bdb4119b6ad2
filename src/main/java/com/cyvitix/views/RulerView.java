/*
 * Draws a horizontal scale whose scroll position, offset, counts pixels from minValue, with ticks
 * tickSpacing apart and a fixed mark in the middle. recalculate turns the range and current value
 * into offset and maxOffset. Drags and flings then move offset through moveTo, which clamps it,
 * snaps it to a whole step and tells the listener when the value changes. Flings run on the
 * OverScroller and advance one frame at a time through computeScroll. The setters only store
 * values, so recalculate must be called after them.
 */
package com.cyvitix.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.OverScroller;

/**
 * A horizontal ruler from minValue to maxValue: a tick each step, a long one each divisions steps, the
 * current value under the middle line. Dragging or flinging it moves the value (by whole steps) and tells
 * the listener of each new value.
 */
public class RulerView extends View {
    /** Hears each value the ruler is moved to. */
    public interface OnValueChangedListener {
        void onValueChanged(float value);
    }

    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    /**
     * Eight density-independent pixels between neighbouring ticks.
     */
    private final float tickSpacing;
    private OnValueChangedListener valueChangedListener;
    private VelocityTracker velocityTracker;
    private float minValue;
    private float maxValue = 100f;
    private float currentValue;
    private float step = 1f;
    private int divisions = 10;
    /**
     * Pixels scrolled from minValue, kept between 0 and maxOffset by moveTo.
     */
    private int offset;
    private int maxOffset;
    private float lastX;

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        tickSpacing = 8 * getResources().getDisplayMetrics().density;
        tickPaint.setColor(Color.parseColor("#8C8C8C"));
        tickPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        markPaint.setColor(Color.parseColor("#FD6802"));
        markPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public OverScroller getScroller() {
        return scroller;
    }

    public OnValueChangedListener getValueChangedListener() {
        return valueChangedListener;
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        valueChangedListener = listener;
    }

    public float getMinValue() {
        return minValue;
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public float getCurrentValue() {
        return currentValue;
    }

    public void setCurrentValue(float currentValue) {
        this.currentValue = currentValue;
    }

    public float getStep() {
        return step;
    }

    public void setStep(float step) {
        this.step = step;
    }

    public int getDivisions() {
        return divisions;
    }

    public void setDivisions(int divisions) {
        this.divisions = divisions;
    }

    /** Places the ruler at the current value after its range or value was set. */
    public void recalculate() {
        // Example: min 0, max 100, step 1 and density 2 give a tickSpacing of 16, so maxOffset is
        // 1600. A current value of 25 then gives an offset of 400.
        maxOffset = Math.round((maxValue - minValue) / step * tickSpacing);
        offset = Math.round((currentValue - minValue) / step * tickSpacing);
        invalidate();
    }

    private void moveTo(int newOffset) {
        // The offset is clamped first. The value then snaps to the nearest step: an offset of 410
        // over a spacing of 16 is 25.625, which rounds to 26, so the value becomes min plus 26
        // steps.
        offset = Math.max(0, Math.min(maxOffset, newOffset));
        float value = minValue + Math.round(offset / tickSpacing) * step;
        // The listener hears only real changes, so a drag within one step calls nothing.
        if (value != currentValue) {
            currentValue = value;
            if (valueChangedListener != null) {
                valueChangedListener.onValueChanged(value);
            }
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any running fling, so the drag starts from where the ruler
                // stands.
                scroller.forceFinished(true);
                lastX = event.getX();
                // This keeps a scrolling parent from taking over the horizontal drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left raises the offset and so the value, and moving it right
                // lowers both.
                moveTo(offset + Math.round(lastX - event.getX()));
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                // The velocity is negated for the same reason, so a leftward fling scrolls toward
                // higher values.
                int velocity = (int) -velocityTracker.getXVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // Releases slower than 50 pixels per second stop at the spot already reached by
                // moveTo.
                if (Math.abs(velocity) > 50) {
                    // The fling is bounded to 0 through maxOffset, and computeScroll then feeds
                    // each frame's position through moveTo.
                    scroller.fling(offset, 0, velocity, 0, 0, maxOffset, 0, 0);
                    postInvalidateOnAnimation();
                }
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // While the fling runs, each frame moves to the scroller's x position and asks for another
        // frame.
        if (scroller.computeScrollOffset()) {
            moveTo(scroller.getCurrX());
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float middle = getWidth() / 2f;
        int height = getHeight();
        int ticks = Math.round((maxValue - minValue) / step);
        for (int i = 0; i <= ticks; i++) {
            // Tick i sits i spacings right of the middle minus the offset, so the tick for the
            // current value lies under the mark. Ticks off screen are skipped.
            float x = middle + i * tickSpacing - offset;
            if (x < 0 || x > getWidth()) {
                continue;
            }
            // Every divisions-th tick, counted from minValue, is drawn long at 60 percent of the
            // height, and the others at 30 percent. divisions must not be zero for the remainder.
            float length = i % divisions == 0 ? height * 0.6f : height * 0.3f;
            canvas.drawLine(x, height - length, x, height, tickPaint);
        }
        // The mark is drawn last, so it lies on top of the ticks.
        canvas.drawLine(middle, 0, middle, height, markPaint);
    }
}
