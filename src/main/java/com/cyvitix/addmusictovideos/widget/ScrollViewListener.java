/*
 * Callbacks from the horizontal scroll view for touch, scroll, zoom and idle phases, plus a
 * duration it reads.
 */
package com.cyvitix.addmusictovideos.widget;

public interface ScrollViewListener {

    void onGestureEnd();

    void onScaleBegin();

    void onScaleUpdate();

    void onScrollPrepare();

    void onScrollProgress();

    void onIdle();

    void onTouchDown();

    long getDuration();

}
