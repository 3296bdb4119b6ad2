/*
 * Plain View subclass whose four constructors pass straight to View, so it can be built in code or
 * inflated from XML with attributes, a default style attribute or a default style resource.
 */
package com.cyvitix.audiopicker.AddingMusic;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class RecordingSliderView extends View
{
    public RecordingSliderView(Context context) {
        super(context);
    }

    public RecordingSliderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordingSliderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RecordingSliderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void startAnimation()
    {

    }

    /**
     * Draws only what View itself draws, and startAnimation above does nothing.
     */
    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

    }
}
