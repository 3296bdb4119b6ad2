// Stand-in for jaygoo's RangeSeekBar (not served): a track from min to max with a left and a right
// thumb. A touch takes the nearer thumb and drags it; the thumbs keep at least minInterval apart
// and inside the range, and each change by the user is reported to the listener.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar extends View {
    private final SeekBar leftSeekBar = new SeekBar(this);
    private final SeekBar rightSeekBar = new SeekBar(this);
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbSize;
    private float min = 0f;
    private float max = 100f;
    private float minInterval = 0f;
    private float leftValue = 0f;
    private float rightValue = 100f;
    private SeekBar dragged;
    private float touchDownX;
    private OnRangeChangedListener listener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        // No rsb_ XML attributes are read here, so range, colors and thumb size stay fixed;
        // jaygoo's bar takes them from the layout.
        super(context, attrs);
        thumbSize = 24f * getResources().getDisplayMetrics().density;
        trackPaint.setColor(Color.DKGRAY);
        rangePaint.setColor(Color.parseColor("#FFFF6A00"));
    }

    public SeekBar getLeftSeekBar() {
        return leftSeekBar;
    }

    public SeekBar getRightSeekBar() {
        return rightSeekBar;
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    /** The range and the least distance between the thumbs; the thumbs are brought inside it. */
    public void setRange(float min, float max, float minInterval) {
        this.min = min;
        // This stub quietly clamps a max at or below min and a minInterval that is negative or not
        // under max minus min; jaygoo's setRange throws IllegalArgumentException for each.
        this.max = Math.max(min, max);
        this.minInterval = Math.min(minInterval, this.max - min);
        setProgress(leftValue, rightValue);
    }

    public void setProgress(float leftValue, float rightValue) {
        float left = Math.max(min, Math.min(leftValue, max - minInterval));
        this.leftValue = left;
        this.rightValue = Math.min(max, Math.max(rightValue, left + minInterval));
        invalidate();
    }

    public float getLeftValue() {
        return leftValue;
    }

    public float getRightValue() {
        return rightValue;
    }

    /** Where the last touch went down, in the bar's coordinates. */
    public float getTouchDownX() {
        return touchDownX;
    }

    /** The length of the track the thumbs travel, in pixels. */
    public int getProgressWidth() {
        return (int) trackLength();
    }

    private float trackLength() {
        return Math.max(1f, getWidth() - getPaddingLeft() - getPaddingRight() - thumbSize);
    }

    private float toX(float value) {
        float fraction = max > min ? (value - min) / (max - min) : 0f;
        return getPaddingLeft() + thumbSize / 2f + fraction * trackLength();
    }

    private float toValue(float x) {
        float fraction = (x - getPaddingLeft() - thumbSize / 2f) / trackLength();
        return min + Math.max(0f, Math.min(1f, fraction)) * (max - min);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                dragged = Math.abs(event.getX() - toX(leftValue)) <= Math.abs(event.getX() - toX(rightValue))
                        ? leftSeekBar : rightSeekBar;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (dragged == null) {
                    return false;
                }
                float value = toValue(event.getX());
                if (dragged == leftSeekBar) {
                    leftValue = Math.max(min, Math.min(value, rightValue - minInterval));
                } else {
                    rightValue = Math.min(max, Math.max(value, leftValue + minInterval));
                }
                invalidate();
                if (listener != null) {
                    listener.onRangeChanged(this, leftValue, rightValue);
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    dragged = null;
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragged = null;
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float middle = getHeight() / 2f;
        float half = 2f * getResources().getDisplayMetrics().density;
        canvas.drawRect(toX(min), middle - half, toX(max), middle + half, trackPaint);
        canvas.drawRect(toX(leftValue), middle - half, toX(rightValue), middle + half, rangePaint);
        drawThumb(canvas, leftSeekBar, toX(leftValue));
        drawThumb(canvas, rightSeekBar, toX(rightValue));
    }

    private void drawThumb(Canvas canvas, SeekBar seekBar, float x) {
        // A SeekBar with no thumb drawable set gets no thumb at all here, where jaygoo's bar draws
        // its default thumb.
        if (seekBar.thumbDrawableId == 0) {
            return;
        }
        Drawable thumb = getContext().getDrawable(seekBar.thumbDrawableId);
        if (thumb == null) {
            return;
        }
        int half = (int) (thumbSize / 2f);
        int middle = getHeight() / 2;
        thumb.setBounds((int) x - half, middle - half, (int) x + half, middle + half);
        thumb.draw(canvas);
    }
}
