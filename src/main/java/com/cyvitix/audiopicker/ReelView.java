/*
 * A RelativeLayout that claims every touch event for itself, so touches reach its own onTouchEvent
 * instead of its children.
 */
package com.cyvitix.audiopicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ReelView extends RelativeLayout {

    public ReelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ReelView(@NonNull Context context) {
        super(context);
    }

    public ReelView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true for every event, including ACTION_DOWN, means child views never receive
        // touches; they stay visible but cannot be interacted with.
        return true;
    }
}
