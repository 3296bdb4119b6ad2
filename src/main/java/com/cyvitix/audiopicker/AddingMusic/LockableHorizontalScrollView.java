/*
 * HorizontalScrollView whose scrolling can be turned off at runtime with setScrollingEnabled.
 * While it is locked, it neither takes touches from its children nor scrolls on a drag that starts
 * on it.
 */
package com.cyvitix.audiopicker.AddingMusic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class LockableHorizontalScrollView extends HorizontalScrollView{

    private boolean mScrollable = true;

    public LockableHorizontalScrollView(Context context) {
        super(context);
    }

    public LockableHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockableHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LockableHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public boolean isScrollable() {
        return mScrollable;
    }

    public void setScrollingEnabled(boolean m_scroll) {
        mScrollable = m_scroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Always false while locked, so child views receive the whole gesture.
        return mScrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // Refusing ACTION_DOWN while locked means this view gets no later events of that
            // gesture. A gesture that began while unlocked still reaches the superclass for its
            // other actions.
            case MotionEvent.ACTION_DOWN: {
                if (mScrollable) return super.onTouchEvent(ev);
                else return false;
            }
            default:
                return super.onTouchEvent(ev);
        }
    }
}
