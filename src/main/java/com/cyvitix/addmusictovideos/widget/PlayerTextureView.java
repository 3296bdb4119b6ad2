/*
 * Texture view that, once given a positive aspect ratio, measures itself to the largest size of
 * that ratio that fits in the offered space, with even outer sizes. A ratio of -1, or any value
 * that isn't positive, leaves measuring to the platform.
 */
package com.cyvitix.addmusictovideos.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class PlayerTextureView extends TextureView {

    public double aspectRatio;

    public PlayerTextureView(final Context context, final AttributeSet attrs) {
        super(context, attrs, 0);
        aspectRatio = -1;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspectRatio > 0) {
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            int horizontalPadding = super.getPaddingLeft() + super.getPaddingRight();
            int verticalPadding = super.getPaddingTop() + super.getPaddingBottom();
            int availableWidth = widthSize - horizontalPadding;
            int availableHeight = heightSize - verticalPadding;
            // Ratio of the wanted aspect to the available aspect, minus one. Within 1% the offered
            // size is kept. A ratio of 16/9 in a 1000x1000 space gives about 0.78, so the height
            // shrinks to 562.
            double aspectDiff = aspectRatio / (((double) availableWidth) / ((double) availableHeight)) - 1;
            if (Math.abs(aspectDiff) > 0.01) {
                int newWidth = availableWidth;
                int newHeight = availableHeight;
                // A positive value means the content is wider than the space, so the width is kept
                // and the height reduced. Otherwise the height is kept and the width reduced.
                if (aspectDiff > 0) {
                    newHeight = (int) (((double) availableWidth) / aspectRatio);
                } else {
                    newWidth = (int) (((double) availableHeight) * aspectRatio);
                }
                int widthWithPadding = newWidth + horizontalPadding;
                int heightWithPadding = newHeight + verticalPadding;
                // Odd sizes are rounded down to even, so 563 becomes 562.
                if (widthWithPadding % 2 != 0) {
                    widthWithPadding--;
                }
                if (heightWithPadding % 2 != 0) {
                    heightWithPadding--;
                }
                // Both axes are then measured as an exact size.
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthWithPadding, 1073741824);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightWithPadding, 1073741824);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setAspectRatio(final double aspectRatio) {
        // Stores the ratio and asks for a new layout, so onMeasure applies it.
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            this.requestLayout();
        }
        this.aspectRatio = aspectRatio;
        this.requestLayout();
    }
}
