/*
 * Animation that changes a view's layout width step by step from its width at construction to a
 * target width. It scrolls a HorizontalScrollView so the growing end stays in view once the width
 * passes a given visible width.
 */
package com.cyvitix.audiopicker.AddingMusic;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.HorizontalScrollView;

public class ResizeWidthWithAnimation extends Animation
{
    private int mWidth;
    private int mStartWidth;
    private View mView;
    private HorizontalScrollView scrollView;
    private int totalWidth;

    public ResizeWidthWithAnimation(View v, HorizontalScrollView scroller,int width,int totalWidth) {

        mView = v;
        mWidth = width;
        // Read at construction, so the view should already be laid out; an unmeasured view starts
        // from 0.
        mStartWidth = v.getWidth();
        scrollView = scroller;
        this.totalWidth = totalWidth;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear in interpolatedTime. Example: start 100, target 500 at time 0.5 gives 300, and
        // with totalWidth 250 the scroller moves to x 50.
        int newWidth = mStartWidth + (int) ((mWidth - mStartWidth) * interpolatedTime);
        mView.getLayoutParams().width = newWidth;
        mView.requestLayout();
        // keep the growing end in view once it passes the visible width
        if(newWidth > totalWidth)
        {
            scrollView.scrollTo(newWidth - totalWidth,0);
        }
    }


    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight)
    {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
