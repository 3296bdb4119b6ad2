/*
 * Paints a coloured rectangle over the full height for each entry in aiSegmentInfos. Each
 * rectangle spans the entry's start to end time, converted to pixels through
 * ReelVideoInfo.msPerPixel and shifted left by pixelOffset. All rectangles go into one layer that
 * is blended back with a shared alpha.
 */
package kgs.com.videoreel.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import kgs.com.videoreel.models.ReelVideoInfo
import kgs.com.videoreel.models.SegmentInfo

class VideoReelItemOverlayAi(context: Context?, attrs: AttributeSet?) :
    ConstraintLayout(context!!, attrs) {
    var aiSegmentInfos = ArrayList<SegmentInfo>()
    var selectionRect = RectF()
    var selectionPaint: Paint = Paint()
    var clearPaint: Paint = Paint()
    var porterDuffXfermode: PorterDuffXfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    var bitmap: Bitmap? = null
    private var pixelOffset = 0

    /**
     * Does not invalidate, so the new offset shows only on the next draw.
     */
    fun setPixelOffset(offset: Int) {
        pixelOffset = offset
    }

    public override fun onDraw(canvas: Canvas) {
        width
        if (width <= 0) {
            return
        }
        // Everything drawn until restore goes into an offscreen layer, which is composited at
        // alpha 200 of 255.
        canvas.saveLayerAlpha(
            0f,
            0f,
            width.toFloat(),
            height.toFloat(),
            200
        )
        for (segmentInfo in aiSegmentInfos) {
            val boundLeft = segmentInfo.startTime.toDouble() / ReelVideoInfo.msPerPixel - pixelOffset
            val boundRight: Int = height
            val boundRight2 = segmentInfo.endTime.toDouble() / ReelVideoInfo.msPerPixel - pixelOffset
            // The indexed assignment calls RectF.set(left, top, right, bottom), with the bottom at
            // the view height.
            selectionRect[boundLeft.toFloat(), 0f, boundRight2.toFloat()] = boundRight.toFloat()
            selectionPaint.color = segmentInfo.color
            // The CLEAR pass erases earlier rectangles where this one overlaps, so colours replace
            // each other rather than blend.
            canvas.drawRect(selectionRect, clearPaint)
            canvas.drawRect(selectionRect, selectionPaint)
        }
        canvas.restore()
    }

    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (h > 0 && w > 0) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        }
    }

    init {
        // A ViewGroup skips onDraw unless this flag is cleared.
        setWillNotDraw(false)
        setLayerType(LAYER_TYPE_HARDWARE, null)
        selectionPaint.style = Paint.Style.FILL
        selectionPaint.isAntiAlias = true
        selectionPaint.isDither = true
        clearPaint.xfermode = porterDuffXfermode
        clearPaint.isAntiAlias = true
        clearPaint.isDither = true
        clearPaint.maskFilter = null
    }
}
