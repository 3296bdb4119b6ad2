/*
 * Horizontal timeline scroller that reports touch, scroll and idle phases to a listener and turns
 * pinch or stylus gestures into a zoom level. Each touch event first feeds the helper's span
 * tracking. A span change updates currentScale and, from it, the static msPerPixel held in two
 * classes. The usual scroll handling then updates the drag flags. onScrollChanged keeps the side
 * views placed and starts a DelayedTask poll that later reports idle. The static scale fields are
 * shared by every instance.
 */
package com.cyvitix.addmusictovideos.widget;

import app.exposure.AppComponent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.Iterator;

import kgs.com.videoreel.models.ReelVideoInfo;
import kgs.com.videoreel.thumbnail.VideoInfo;

public class KGSHorizontalScrollView extends HorizontalScrollView {
    /**
     * Zoom factor relative to initialScale. The update step only applies while the value is inside
     * 0.5 to 5, so one step can overshoot a limit.
     */
    public static float currentScale = 1.0f;
    /**
     * -1 means not yet captured. The first scale gesture stores the msPerPixel in effect at
     * that moment.
     */
    public static float initialScale = -1.0f;
    /**
     * Pinch and stylus state that onTouchEvent reads and writes directly.
     */
    public final TouchScrollHelper gestureHelper;
    /**
     * Base x offset added to the scroll position for leftViews. rightViews use twice this value.
     */
    public float contentOffset;
    /**
     * True while a drag is in progress. DelayedTask also reads and clears it from a posted
     * callback.
     */
    public volatile boolean dragging = false;
    /**
     * When false, both touch handlers return false without handling the event.
     */
    public boolean enabled;
    /**
     * Views repositioned on every scroll change so they keep their place in the visible area.
     */
    public ArrayList<View> leftViews;
    /**
     * Starts at -1, so the first layout that has a listener always sets the scroll position.
     */
    public int lastScrollRange;
    /**
     * Time of the last MOVE that refreshed dragging. The refresh happens at most once per 200 ms.
     */
    public long lastMoveTime;
    public ScrollViewListener scrollViewListener;
    /**
     * Cleared when a second pointer goes down. It is set again on DOWN, or 100 ms after a pointer
     * lifts.
     */
    public boolean scrollEnabled;
    /**
     * -1 means no scroll is being tracked. Otherwise it holds the time of the last drag scroll,
     * which DelayedTask compares against 200 ms.
     */
    public volatile long scrollTimestamp = -1;
    /**
     * Set when onScrollChanged starts the idle poll. It also lets UP skip the immediate reset.
     */
    public volatile boolean scrollStarted = false;
    public volatile boolean touchDown = false;
    public ArrayList<View> rightViews;

    public KGSHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollEnabled = true;
        leftViews = new ArrayList<>();
        rightViews = new ArrayList<>();
        enabled = true;
        lastMoveTime = 0;
        lastScrollRange = -1;
        // The helper gets a component wrapping this view. The touch code later casts it back to
        // this view to reach its listener.
        this.gestureHelper = new TouchScrollHelper(context, new AppComponent(this, 17));
    }

    /**
     * Calls onScrollPrepare only for true. Both callers pass true on ACTION_DOWN.
     */
    public final void notifyScrollStart(boolean z) {
        if (z) {
            ScrollViewListener scrollViewListener = this.scrollViewListener;
            if (scrollViewListener != null) {
                scrollViewListener.onScrollPrepare();
            }
        }
    }

    @Override
    public final boolean canScrollHorizontally(int direction) {
        // While scrollEnabled is false, no scrollability is reported in either direction, whatever
        // the content size.
        return this.scrollEnabled && super.canScrollHorizontally(direction);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (!this.enabled) {
            return false;
        }
        // ANDing the action with its masked form leaves the masked action and drops the pointer
        // index bits.
        int actionMasked = event.getAction() & event.getActionMasked();
        if (actionMasked != 0) {
            if (actionMasked != 5) {
                return super.onInterceptTouchEvent(event);
            }
            // A second pointer going down (POINTER_DOWN) stops the drag and scrolling. Returning
            // true claims the following events, so the pinch reaches onTouchEvent.
            this.dragging = false;
            this.scrollEnabled = false;
            return true;
        }
        // ACTION_DOWN marks a finger as down and notifies the listener before the platform decides
        // whether to intercept.
        this.touchDown = true;
        notifyScrollStart(true);
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public final void onLayout(boolean z, int i, int top, int i3, int i4) {
        super.onLayout(z, i, top, i3, i4);
        // Runs only when the scroll range changed. The listener's duration in ms becomes pixels:
        // 5000 ms at 10 ms/px gives 500 px.
        if (this.lastScrollRange != computeHorizontalScrollRange() && this.scrollViewListener != null) {
            this.lastScrollRange = computeHorizontalScrollRange();
            float duration = (float) this.scrollViewListener.getDuration();
            setScrollX(Math.round(duration / ReelVideoInfo.msPerPixel));
        }
    }

    @Override
    public final void onScrollChanged(int i, int i2, int i3, int i4) {
        super.onScrollChanged(i, i2, i3, i4);
        // Each left view sits at contentOffset plus the new scroll x, so it moves along with the
        // scrolled content and stays put on screen.
        Iterator it = this.leftViews.iterator();
        while (it.hasNext()) {
            ((View) it.next()).setX(this.contentOffset + ((float) i));
        }
        // Each right view sits at double the offset, minus a dimension resource, plus the scroll
        // x.
        Iterator it2 = this.rightViews.iterator();
        while (it2.hasNext()) {
            ((View) it2.next()).setX(this.contentOffset * 2.0f - getResources().getDimension(2131166228) + i);
        }
        // The first scroll of a drag, with a finger down and no poll running, starts a poll.
        // onTouchDown fires, and a kind 1 DelayedTask checks for idle after 100 ms and then every
        // 200 ms.
        if (this.scrollTimestamp == -1 && this.touchDown && this.dragging) {
            ScrollViewListener scrollViewListener = this.scrollViewListener;
            if (scrollViewListener != null) {
                scrollViewListener.onTouchDown();
            }
            postDelayed(new DelayedTask(this, 1), 100);
            this.scrollStarted = true;
        }
        // Every later drag scroll reports progress and refreshes the timestamp, which keeps the
        // idle poll waiting.
        if (this.dragging && this.scrollStarted) {
            ScrollViewListener scrollViewListener2 = this.scrollViewListener;
            if (scrollViewListener2 != null) {
                scrollViewListener2.onScrollProgress();
            }
            this.scrollTimestamp = System.currentTimeMillis();
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        if (!this.enabled) {
            return false;
        }
        motionEvent.getAction();
        TouchScrollHelper touchScrollHelper = this.gestureHelper;
        motionEvent.getEventTime();
        int actionMasked = motionEvent.getActionMasked();
        // The gesture detector is fed only when the helper enabled it, which needs a target SDK
        // above 18.
        if (touchScrollHelper.multiTouchEnabled) {
            touchScrollHelper.gestureDetector.onTouchEvent(motionEvent);
        }
        int pointerCount = motionEvent.getPointerCount();
        // Bit 32 of the button state is the stylus primary button. Pressing it with one pointer
        // zooms by dragging vertically instead of pinching.
        boolean buttonPressed = (motionEvent.getButtonState() & 32) != 0;
        // pointerState 2 means a stylus drag is being tracked, so releasing the button ends the
        // gesture just as UP or CANCEL does.
        boolean buttonReleased = touchScrollHelper.pointerState == 2 && !buttonPressed;
        boolean endOfGesture = actionMasked == 1 || actionMasked == 3 || buttonReleased;
        AppComponent appComponent = touchScrollHelper.touchListenerOwner;
        // Pinch (or stylus drag) zoom detection
        gesture:
        {
            // DOWN, UP, CANCEL or a button release ends any active zoom: the listener gets
            // onGestureEnd and the state is reset. For the ending events the rest of the zoom code
            // is then skipped.
            if (actionMasked == 0 || endOfGesture) {
                if (touchScrollHelper.gestureActive) {
                    KGSHorizontalScrollView view = (KGSHorizontalScrollView) appComponent.getProvider();
                    ScrollViewListener scrollViewListener = view.scrollViewListener;
                    if (scrollViewListener != null) {
                        scrollViewListener.onGestureEnd();
                    }
                    touchScrollHelper.gestureActive = false;
                    touchScrollHelper.spanOffset = 0.0f;
                    touchScrollHelper.pointerState = 0;
                } else {
                    // A tracked stylus drag that never became an active zoom is still reset when
                    // it ends.
                    if (touchScrollHelper.isTracking() && endOfGesture) {
                        touchScrollHelper.gestureActive = false;
                        touchScrollHelper.spanOffset = 0.0f;
                        touchScrollHelper.pointerState = 0;
                    }
                }
                if (endOfGesture) {
                    break gesture;
                }
            }
            // Starts a stylus drag by storing the press point as the fixed focus and setting
            // pointerState to 2.
            if (!touchScrollHelper.gestureActive && touchScrollHelper.smoothEnabled && !touchScrollHelper.isTracking() && !endOfGesture && buttonPressed) {
                touchScrollHelper.downX = motionEvent.getX();
                touchScrollHelper.downY = motionEvent.getY();
                touchScrollHelper.pointerState = 2;
                touchScrollHelper.spanOffset = 0.0f;
            }
            // A change in the pointer set resets the reference span, so the scale doesn't jump.
            boolean pointersChanged = actionMasked == 0 || actionMasked == 6 || actionMasked == 5 || buttonReleased;
            boolean pointerUp = actionMasked == 6;
            // On POINTER_UP the lifting pointer is left out of the focus and the spread. For
            // example, with 3 pointers and one lifting, the average is taken over 2.
            int actionIndex = pointerUp ? motionEvent.getActionIndex() : -1;
            float activePointers = (float) (pointerUp ? pointerCount - 1 : pointerCount);
            float focusX;
            float focusY;
            // In stylus mode the focus stays at the press point. reversed records whether the
            // pointer is now above that point, and getScale uses it to flip the zoom direction.
            if (touchScrollHelper.isTracking()) {
                focusX = touchScrollHelper.downX;
                focusY = touchScrollHelper.downY;
                if (motionEvent.getY() < focusY) {
                    touchScrollHelper.reversed = true;
                } else {
                    touchScrollHelper.reversed = false;
                }
            } else {
                float x = 0.0f;
                float y = 0.0f;
                for (int i2 = 0; i2 < pointerCount; i2++) {
                    if (actionIndex != i2) {
                        x += motionEvent.getX(i2);
                        y += motionEvent.getY(i2);
                    }
                }
                focusX = x / activePointers;
                focusY = y / activePointers;
            }
            float deviationX = 0.0f;
            float deviationY = 0.0f;
            for (int i3 = 0; i3 < pointerCount; i3++) {
                if (actionIndex != i3) {
                    deviationX += Math.abs(motionEvent.getX(i3) - focusX);
                    deviationY += Math.abs(motionEvent.getY(i3) - focusY);
                }
            }
            // Span is twice the mean distance from the focus on each axis. Two fingers at x=100
            // and x=300 on the same y give a focus of 200, spanX 200, and 200 after hypot. In
            // stylus mode only the vertical part is kept.
            float spanX = deviationX / activePointers * 2.0f;
            float span = 2.0f * (deviationY / activePointers);
            if (!touchScrollHelper.isTracking()) {
                span = (float) Math.hypot(spanX, span);
            }
            boolean wasActive = touchScrollHelper.gestureActive;
            // An active pinch ends when pointers are added or removed. spanOffset keeps the span
            // at that moment.
            if (!touchScrollHelper.isTracking() && touchScrollHelper.gestureActive && (span < 0.0f || pointersChanged)) {
                ScrollViewListener scrollViewListener2 = ((KGSHorizontalScrollView) appComponent.getProvider()).scrollViewListener;
                if (scrollViewListener2 != null) {
                    scrollViewListener2.onGestureEnd();
                }
                touchScrollHelper.gestureActive = false;
                touchScrollHelper.spanOffset = span;
            }
            if (pointersChanged) {
                touchScrollHelper.currentSpan = span;
                touchScrollHelper.referenceSpan = span;
                touchScrollHelper.spanOffset = span;
            }
            // A pinch starts once the span moves more than touchSlop away from spanOffset. A
            // stylus drag also needs a span of at least touchSlop. wasActive lets a pinch that
            // just ended on a pointer change start again at once.
            int minSpan = touchScrollHelper.isTracking() ? touchScrollHelper.touchSlop : 0;
            if (!touchScrollHelper.gestureActive && span >= ((float) minSpan) && (wasActive || Math.abs(span - touchScrollHelper.spanOffset) > ((float) touchScrollHelper.touchSlop))) {
                touchScrollHelper.currentSpan = span;
                touchScrollHelper.referenceSpan = span;
                ScrollViewListener scrollViewListener3 = ((KGSHorizontalScrollView) appComponent.getProvider()).scrollViewListener;
                if (scrollViewListener3 != null) {
                    scrollViewListener3.onScaleBegin();
                }
                // initialScale is captured once, on the first zoom ever begun, and is the base
                // that currentScale divides.
                if (KGSHorizontalScrollView.initialScale == -1.0f) {
                    KGSHorizontalScrollView.initialScale = ReelVideoInfo.msPerPixel;
                }
                touchScrollHelper.gestureActive = true;
            }
            // On MOVE, the step uses the ratio to the span at the previous move, so steps add up.
            // A scale of 1.1 gives a step of 0.08.
            if (actionMasked == 2) {
                touchScrollHelper.currentSpan = span;
                if (touchScrollHelper.gestureActive) {
                    if (touchScrollHelper.getScale() != 1.0f) {
                        float scaleDelta = (touchScrollHelper.getScale() - 1.0f) * 0.8f;
                        float scale = KGSHorizontalScrollView.currentScale;
                        // A change is blocked only when already at or below 0.5 and shrinking, or
                        // at or above 5 and growing. At 4.98, a step of 0.08 still applies and
                        // gives 5.06.
                        if ((!(scale <= 0.5f) || !(scaleDelta <= 0.0f)) && (!(scale >= 5.0f) || !(scaleDelta >= 0.0f))) {
                            KGSHorizontalScrollView.currentScale = scale + scaleDelta;
                            // Doubling currentScale halves msPerPixel. Both static copies
                            // must stay equal.
                            float f6 = KGSHorizontalScrollView.initialScale / KGSHorizontalScrollView.currentScale;
                            ReelVideoInfo.msPerPixel = f6;
                            VideoInfo.msPerPixel = f6;
                            ScrollViewListener scrollViewListener4 = ((KGSHorizontalScrollView) appComponent.getProvider()).scrollViewListener;
                            if (scrollViewListener4 != null) {
                                scrollViewListener4.onScaleUpdate();
                            }
                        }
                        // The reference moves to the current span after each step, so the next
                        // MOVE again measures only the new change.
                        touchScrollHelper.referenceSpan = touchScrollHelper.currentSpan;
                    }
                } else {
                    // While no zoom is active, the reference follows the span, so a later start
                    // carries no stored change.
                    touchScrollHelper.referenceSpan = touchScrollHelper.currentSpan;
                }
            }
        }
        boolean onTouchEvent;
        int action = motionEvent.getAction() & motionEvent.getActionMasked();
        if (action != 0) {
            if (action != 2) {
                if (action != 5) {
                    if (action != 6) {
                        // UP, CANCEL and other actions clear touchDown. If no scroll started, all
                        // drag state is cleared here; otherwise the idle poll clears it.
                        this.touchDown = false;
                        if (!this.scrollStarted) {
                            this.scrollTimestamp = -1;
                            this.touchDown = false;
                            this.dragging = false;
                            this.scrollStarted = false;
                        }
                        onTouchEvent = super.onTouchEvent(motionEvent);
                    } else {
                        // When one finger of several lifts, a kind 0 task turns scrolling back on
                        // 100 ms later.
                        postDelayed(new DelayedTask(this, 0), 100);
                        onTouchEvent = super.onTouchEvent(motionEvent);
                    }
                } else {
                    // A second finger going down stops the drag and scrolling, so the pinch
                    // doesn't also scroll the content.
                    this.dragging = false;
                    this.scrollEnabled = false;
                    onTouchEvent = super.onTouchEvent(motionEvent);
                }
            } else {
                this.touchDown = true;
                // dragging is refreshed from scrollEnabled at most once every 200 ms of MOVE
                // events.
                if (System.currentTimeMillis() - this.lastMoveTime >= 200) {
                    this.dragging = this.scrollEnabled;
                    this.lastMoveTime = System.currentTimeMillis();
                }
                // With scrolling off, MOVE is not passed on and the event is reported as
                // unhandled.
                onTouchEvent = this.scrollEnabled ? super.onTouchEvent(motionEvent) : false;
            }
        } else {
            // DOWN starts a new drag and turns scrolling back on.
            this.touchDown = true;
            this.dragging = true;
            this.scrollEnabled = true;
            onTouchEvent = super.onTouchEvent(motionEvent);
            notifyScrollStart(true);
        }
        motionEvent.getAction();
        return onTouchEvent;
    }

    @Override
    public void setEnabled(boolean z) {
        // Only stores the flag that both touch handlers read.
        this.enabled = z;
    }

    public void setScrollEnabled(boolean z) {
        this.scrollEnabled = z;
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }
}
