/*
 * Lets a touch pick a colour from a bitmap's middle row, reports it to pickListener and redraws a
 * round thumb over the bitmap at the touch position. bitmap, paint, pickListener, viewWidth and
 * viewHeight are never set in this class and must be assigned before the view draws or receives
 * touches.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import app.callbacks.CallbackDispatcher;

import app.util.ScreenUtils;

public final class ColorPickerView extends View {
    public Bitmap bitmap;
    public int pickedColor;
    public Paint paint;
    public CallbackDispatcher pickListener;

    public int viewHeight;
    public int viewWidth;
    public float touchX;

    public void handleTouch(float x, float y) {
        // Rejects touches within half the view height of either end, keeping the thumb inside:
        // with viewHeight 40 and viewWidth 400, only x strictly between 20 and 380 passes.
        if (x == -1.0f || y == -1.0f || x <= viewHeight / 2.0f || x >= viewWidth - (viewHeight / 2.0f)) {
            return;
        }
        touchX = x;

        if (x < bitmap.getWidth() && x >= 0.0f) {
            // Touches in the top corners pick white
            if (x <= 30.0f && y <= 30.0f) {
                pickListener.onColorPicked(Color.parseColor("#ffffff"), (int) x, (int) y);
            } else if (x >= viewWidth - 30.0f && y <= 30.0f) {
                pickListener.onColorPicked(Color.parseColor("#ffffff"), (int) x, (int) y);
            } else {
                // Picking white leaves pickedColor unchanged, so the thumb keeps its old colour;
                // otherwise the pixel comes from row viewHeight / 2, which the bitmap must
                // contain.
                pickedColor = bitmap.getPixel((int) x, viewHeight / 2);
                pickListener.onColorPicked(pickedColor, (int) x, viewHeight / 2);
            }

            invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(this.bitmap, 0.0f, 0.0f, null);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(this.pickedColor);
        canvas.drawCircle(this.touchX, this.viewHeight / 2.0f, (this.viewHeight / 2.0f) - ScreenUtils.dpToPx(1), this.paint);
        this.paint.setStyle(Paint.Style.STROKE);
        // -1 is opaque white, 0xFFFFFFFF, drawn as a ring over the filled circle.
        this.paint.setColor(-1);
        canvas.drawCircle(this.touchX, this.viewHeight / 2.0f, (this.viewHeight / 2.0f) - ScreenUtils.dpToPx(1), this.paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Action 0 is ACTION_DOWN and 2 is ACTION_MOVE; returning true for every event keeps the
        // whole gesture coming to this view.
        if (motionEvent.getAction() == 0 || motionEvent.getAction() == 2) {
            handleTouch(motionEvent.getX(), motionEvent.getY());
        }
        return true;
    }

    public ColorPickerView(Context context) {
        super(context);
    }
}
