/*
 * Holds the pinch and stylus zoom state that the scroll view's touch handler updates, and turns
 * span changes into a scale factor. A gesture detector is enabled above target SDK 18, and stylus
 * dragging above 22.
 */
package com.cyvitix.addmusictovideos.widget;

import app.exposure.AppComponent;

import android.content.Context;
import android.view.GestureDetector;
import android.view.ViewConfiguration;

public final class TouchScrollHelper {
    public final AppComponent touchListenerOwner;
    public final int touchSlop;
    public boolean multiTouchEnabled;
    public GestureDetector gestureDetector;
    public boolean smoothEnabled;
    public boolean gestureActive;
    public float referenceSpan;
    public float downY;
    public float spanOffset;
    public int pointerState = 0;
    public float downX;
    public boolean reversed;
    public float currentSpan;

    public TouchScrollHelper(Context context, AppComponent listener) {
        this.touchListenerOwner = listener;
        // Twice the platform slop. This is the span change needed before zooming starts.
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 2;
        int sdkVersion = context.getApplicationInfo().targetSdkVersion;
        if (sdkVersion > 18) {
            this.multiTouchEnabled = true;

            if (this.gestureDetector == null) {
                ReelGestureListener gestureListener = new ReelGestureListener(this, 0);
                this.gestureDetector = new GestureDetector(context, gestureListener, null);
            }
        }
        if (sdkVersion > 22) {
            this.smoothEnabled = true;
        }
    }

    public final float getScale() {
        float scale;
        if (this.isTracking()) {
            boolean growing = this.reversed && this.currentSpan < this.referenceSpan || !this.reversed && this.currentSpan > this.referenceSpan;
            // In stylus mode the scale is half the relative span change, with its direction set by
            // reversed. A reference of 200 and a current span of 240, not reversed, give 1.1. A
            // reference span at or below touchSlop gives 1.
            float scaleChange = Math.abs(1.0F - this.currentSpan / this.referenceSpan) * 0.5F;
            if (this.referenceSpan <= (float) this.touchSlop) {
                scale = 1.0F;
            } else if (growing) {
                scale = 1.0F + scaleChange;
            } else {
                scale = 1.0F - scaleChange;
            }
            return scale;
        } else {
            // In pinch mode the scale is the plain span ratio, or 1 when the reference is zero.
            return this.referenceSpan > 0.0F ? this.currentSpan / this.referenceSpan : 1.0F;
        }
    }

    /**
     * A non-zero pointerState means a stylus drag is being tracked.
     */
    public final boolean isTracking() {
        return this.pointerState != 0;
    }
}
