/*
 * Image view that clips its drawing to a rounded rectangle with 18 px corners, rounding only the
 * sides chosen at construction.
 */
package com.cyvitix.addmusictovideos.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.ImageView;

public final class RoundedClipImageView extends ImageView {

    public final float cornerRadius;
    public final boolean roundLeft;
    public final boolean roundRight;
    public float clipLeft, clipRight, clipHeight;
    public final Path clipPath;

    public RoundedClipImageView(final Context context, final boolean roundLeft, final boolean roundRight) {
        super(context);
        cornerRadius = 18.0f;
        this.roundLeft = roundLeft;
        this.roundRight = roundRight;
        clipPath = new Path();
    }

    @Override
    public final void onDraw(final Canvas canvas) {
        if (roundLeft) {
            clipLeft = 0;
        } else {
            // For a side that isn't rounded, the rectangle reaches 18 past the view edge. Its
            // rounded corners then fall outside the view, and that side draws square.
            clipLeft = -cornerRadius;
        }
        if (roundRight) {
            clipRight = getWidth();
        } else {
            clipRight = getWidth() + cornerRadius;
        }
        clipHeight = getHeight();
        RectF canvasRect = new RectF(clipLeft, 0, clipRight, clipHeight);
        clipPath.reset();
        // The path is rebuilt on every draw from the view's current size.
        clipPath.addRoundRect(canvasRect, cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
