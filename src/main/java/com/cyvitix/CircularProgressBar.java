/*
 * setProgress stores the value and turns it into sweepAngle, which onDraw draws as an arc from the
 * top inside the view's bounds; a colour or stroke width from the other setters shows on the next
 * draw.
 */
package com.cyvitix;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise with the progress (0-100), the canvas patterns' download progress; showText adds the
 * percentage in its middle. sweepAngle is the arc drawn.
 */
public class CircularProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;
    public boolean showText = true;
    public float sweepAngle;

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // Maps 0-100 onto 0-360 degrees: progress 25 gives a 90-degree arc.
        sweepAngle = progress * 3.6f;
        invalidate();
    }

    public void setProgressColor(int color) {
        paint.setColor(color);
    }

    public void setProgressWidth(int width) {
        paint.setStrokeWidth(width);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the stroke width keeps the stroke inside the view instead of being clipped at its
        // edges.
        float inset = paint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // -90 degrees starts the arc at twelve o'clock.
        canvas.drawArc(bounds, -90f, sweepAngle, false, paint);
        if (showText) {
            // The view's centre is the text baseline, so the text sits slightly above the middle.
            canvas.drawText(progress + "%", getWidth() / 2f, getHeight() / 2f, textPaint);
        }
    }
}
