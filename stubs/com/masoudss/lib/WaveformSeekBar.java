// Stand-in for WaveformSeekBar (JitPack only, not served): draws the sample as bars scaled to the
// loudest one, the part up to the progress (0..maxProgress) in the progress colour.
package com.masoudss.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws bars with fixed colours and passes its XML attributes only to View, unlike
 * WaveformSeekBar, which reads its wave colours and sizes from them.
 */
public class WaveformSeekBar extends View {
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] sample = new int[0];
    private float progress;
    private float maxProgress = 100f;

    public WaveformSeekBar(Context context) {
        this(context, null);
    }

    public WaveformSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setColor(Color.LTGRAY);
        progressPaint.setColor(Color.parseColor("#FFFF5722"));
    }

    public int[] getSample() {
        return sample;
    }

    public void setSample(int[] sample) {
        this.sample = sample != null ? sample : new int[0];
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(progress, maxProgress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sample.length == 0 || getWidth() == 0) return;
        int max = 1;
        for (int v : sample) max = Math.max(max, v);
        float barWidth = (float) getWidth() / sample.length;
        float progressX = getWidth() * progress / maxProgress;
        float middle = getHeight() / 2f;
        for (int i = 0; i < sample.length; i++) {
            float half = Math.max(1f, middle * sample[i] / max);
            float left = i * barWidth;
            canvas.drawRect(left, middle - half, left + Math.max(1f, barWidth * 0.6f), middle + half,
                    left < progressX ? progressPaint : barPaint);
        }
    }
}
