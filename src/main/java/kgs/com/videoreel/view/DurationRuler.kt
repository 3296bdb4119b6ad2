/*
 * Draws a row of "MM:SS" labels, with dots between them, covering the trimmed playback length of
 * reelVideoInfo. onDraw first adds up how long each segment lasts inside the trim range at its
 * speed. It then picks a whole-second step so the labels fit the timeline width, and places each
 * label at its time converted to pixels through ReelVideoInfo.msPerPixel. Nothing is drawn until
 * reelVideoInfo is set and the view has a size.
 */
package kgs.com.videoreel.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import kgs.com.videoreel.models.ReelVideoInfo
import app.reel.ReelAttrs
import java.util.Locale
import kotlin.math.max
import kotlin.math.min

class DurationRuler(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var reelVideoInfo: ReelVideoInfo? = null
    var bounds = Rect()
    var timeLinePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var leftOffset = 0

    public override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val reelInfo = reelVideoInfo
        if (width <= 0 || height <= 0 || reelInfo == null) {
            return
        }
        var speedInfo = reelInfo.splitSegments
        timeLinePaint.color = Color.WHITE
        // Ten dp, truncated to whole pixels.
        timeLinePaint.textSize = (10 * Resources.getSystem().displayMetrics.density).toInt().toFloat()
        // trimmed duration of all segments, each scaled by its speed
        var speedAffectedDuration = 0.0
        for ((_, info) in speedInfo.withIndex()) {
            // Segments that end before the trim start or start after the trim end are skipped.
            if (info.endTime <= reelInfo.trimRange().startTime || info.startTime >= reelInfo.trimRange().endTime) {
                continue
            }
            val segmentSpeed = info.speed
            val start = max(reelInfo.trimRange().startTime, info.startTime)
            val end = min(reelInfo.trimRange().endTime, info.endTime)
            // Example: a segment from 0 to 4000 ms at speed 2, with a trim of 1000 to 5000 ms,
            // counts (4000 - 1000) / 2 = 1500 ms.
            speedAffectedDuration += (end - start).toFloat() / segmentSpeed
        }
        speedAffectedDuration = Math.rint(speedAffectedDuration)
        // Integer division drops partial seconds, so 1500 ms gives 1 and the last label is at 1 s.
        val durationInSec = (speedAffectedDuration.toLong() / 1000)
        timeLinePaint.getTextBounds("XX:XX", 0, 5, bounds)
        // Each label slot is twice the width of a sample label, so the label count is the timeline
        // width divided by this.
        var textPadding = bounds.width() * 2
        var durationIndicatorTextsCount = reelInfo.timelineWidth() / textPadding
        var absWidth = width
        // Shadows the view's width from here on; the dot check below compares against this
        // timeline width, allowing 20 px past its end.
        var width = reelInfo.timelineWidth()
        // Example: 65 s over 10 slots gives ceil(6.5) = 7, so labels fall at 0, 7, 14 … 63 s.
        var timeStep = Math.ceil(durationInSec.toDouble() / durationIndicatorTextsCount).toLong()
        // A zero duration gives a zero step, which a step range would reject, so nothing is drawn.
        if (timeStep <= 0) return

        val yPos = height / 2

        for (time in 0..durationInSec step timeStep) {
            val msTime = time * 1000
            val x = (msTime / ReelVideoInfo.msPerPixel + leftOffset)
            // Midpoint between this label's x and the next label's x.
            val nextX = x + ((timeStep * 1000) / ReelVideoInfo.msPerPixel) / 2

            val minutes = time / 60
            val seconds = time % 60
            val text = String.format(Locale.ENGLISH, "%02d:%02d", minutes, seconds)
            timeLinePaint.getTextBounds(text, 0, text.length, bounds)
            val textWidth = bounds.width()
            val textHeight = bounds.height()
            val textX = x - textWidth / 2
            val textY = yPos + (textHeight / 2)
            canvas.drawText(text, Math.rint(textX.toDouble()).toFloat(), textY.toFloat(), timeLinePaint)

            // draw a dot between labels if there is space for it
            if (nextX > (textX + textWidth) && nextX <= (leftOffset + width + 20)) {
                canvas.drawCircle(Math.rint(nextX.toDouble()).toFloat(), yPos.toFloat(), 2f, timeLinePaint)
            }
        }
    }

    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
    }

    fun setIsForSlowMotion(isForSlowMotion: Boolean) {
        invalidate()
        requestLayout()
    }

    init {
        val a = context.theme.obtainStyledAttributes(attrs, ReelAttrs.themeAttrs, 0, 0)
        try {
            // recycle runs in finally so the TypedArray is released even if reading throws.
            a.getBoolean(0, false)
        } finally {
            a.recycle()
        }
    }
}
