/*
 * Draws per-segment decorations over a strip in which segments sit end to end. Each segment is as
 * wide as its length in ms divided by ReelVideoInfo.msPerPixel and by its speed. onDraw first
 * places a split icon at each boundary between segments. For each segment it then draws a rounded
 * highlight if that segment is the selected one and, clipped to the segment, a duration badge plus
 * a speed badge when the speed is not 1. setSegmentInfosWithSelection supplies the data, onMeasure
 * scales the icons to the view height once, and init loads the speed icon and installs gesture and
 * touch handling.
 */
package kgs.com.videoreel.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.VectorDrawable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.View
import androidx.core.content.ContextCompat
import colorpicker.PickerTouchListener
import com.cyvitix.addmusictovideos.widget.ReelGestureListener
import kgs.com.videoreel.models.ReelVideoInfo
import kgs.com.videoreel.models.SegmentInfo
import overlay.ReelOverlayListener
import java.util.Locale

class VideoReelItemOverlay(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    /**
     * Decoded at its resource size; onMeasure replaces it with a copy scaled to the view height.
     */
    var splitIcon: Bitmap? = BitmapFactory.decodeResource(resources, 2131231625)
    var speedInfoIcon: Bitmap? = null
    var splitIconPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    var splitIconRect = Rect()
    /**
     * Set after the first scaling so later measures do not rescale the already scaled bitmaps.
     */
    var splitIconSetup = false
    var segmentInfos = ArrayList<SegmentInfo>()

    var selectionRect = RectF()
    var selectionPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    var segmentTimeBound = Rect()
    private val textPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val backgroundPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    var segmentInfoBackgroundRect = RectF()
    var clearRect = RectF()
    var selectedSegment: SegmentInfo? = null
    var callback: ReelOverlayListener? = null
    var detector: GestureDetector? = null

    /**
     * Copies the given elements into the view's own list, so later changes to the caller's list
     * are not seen until this is called again; a null list throws at the !! below.
     */
    fun setSegmentInfosWithSelection(segmentInfos: ArrayList<SegmentInfo>?, selected: SegmentInfo?) {
        this.segmentInfos.clear()
        this.segmentInfos.addAll(segmentInfos!!)
        // Matched against each segment with == during onDraw.
        selectedSegment = selected
        invalidate()
    }

    public override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (width <= 0
        ) {
            return
        }
        var absoluteWidth = 0
        for (index in 0 until segmentInfos.size) {
            val segmentInfo = segmentInfos[index]
            // Dividing by speed makes faster segments narrower: 2000 ms at speed 2 takes the same
            // width as 1000 ms at speed 1.
            val segmentPixelWidth =
                (segmentInfo.endTime - segmentInfo.startTime) / ReelVideoInfo.msPerPixel / segmentInfo.speed
            // No icon is drawn before the first segment; each later icon is centred on the
            // boundary x.
            if (0 != index) {
                var iconOffsetX = absoluteWidth - splitIcon!!.width / 2
                canvas.drawBitmap(splitIcon!!, iconOffsetX.toFloat(), 0f, splitIconPaint)
            }
            // Widths are truncated to Int here and in the second loop, so icons and badges line up
            // on the same boundaries.
            absoluteWidth += segmentPixelWidth.toInt()
        }

        var currentWidth =0
        for (index in 0 until segmentInfos.size) {
            val segmentInfo = segmentInfos[index]
            val end = segmentInfo.endTime
            val start = segmentInfo.startTime
            val segmentPixelWidth = (end - start) / ReelVideoInfo.msPerPixel / segmentInfo.speed
            // boundLeft holds the segment's right edge, and boundRight holds the view height.
            val boundLeft = currentWidth + segmentPixelWidth
            val boundRight = height
            if (selectedSegment == segmentInfo) {
                // Inset 3 px from the segment edges horizontally and 3 dp from the top and bottom.
                val x1 = currentWidth + 3
                val y1 = dpToPx(3)
                val x2 = boundLeft - 3
                val y2: Int = boundRight - dpToPx(3)
                selectionRect.set(x1.toFloat(), y1.toFloat(), x2.toFloat(), y2.toFloat())

                selectionPaint.setDither(true)

                selectionPaint.setColor(Color.parseColor("#000000"))
                // setColor also sets the alpha, so the alpha must be applied after it; 100 of 255
                // gives a translucent dark fill.
                selectionPaint.setAlpha(100)
                selectionPaint.style = Paint.Style.FILL
                canvas.drawRoundRect(selectionRect, dpToPx(5).toFloat(), dpToPx(5).toFloat(), selectionPaint)



                // The white 5 px outline is drawn over the fill, on the same rectangle.
                selectionPaint.setColor(Color.parseColor("#ffffff"))
                selectionPaint.setStrokeWidth(5f)
                selectionPaint.setAlpha(255)
                selectionPaint.style = Paint.Style.STROKE
                canvas.drawRoundRect(selectionRect, dpToPx(5).toFloat(), dpToPx(5).toFloat(), selectionPaint)
            }

            //draw time stamps
            run {
                // Saved so that restore at the end of each segment undoes the clip below and it
                // does not shrink later segments' drawing.
                canvas.save()
                val x = currentWidth - 5
                val y = dpToPx(3)
                val x2 = boundLeft - 5
                val y2: Int = boundRight - dpToPx(3)
                clearRect.toString()

                var cr = 15f
                var ch = 15f

                val tx: Float = x.toFloat()
                val ty = y.toFloat()
                val tw = (x2 - tx)
                val th = (y2 - ty)
                // Radii are capped at half the box size so the straight runs between corners never
                // go negative.
                if (cr > tw / 2) cr = tw / 2
                if (ch > th / 2) ch = th / 2

                // clip to a rounded rectangle, starting below the top right corner
                val path = Path()
                // Traced counter-clockwise from just below the top right corner using relative
                // moves; the box runs from 5 px left of the segment start to 5 px left of its end.
                path.moveTo(x2, ty + ch)

                // Top right
                path.rQuadTo(0F, -ch, -cr, -ch)

                // Top
                path.rLineTo(-(tw - 2 * cr), 0F)

                // Top left
                path.rQuadTo(-cr, 0F, -cr, ch)

                // Left
                path.rLineTo(0F, th - 2 * ch)

                // Bottom left
                path.rQuadTo(0F, ch, cr, ch)

                // Bottom
                path.rLineTo(tw - 2 * cr, 0F)

                // Bottom right
                path.rQuadTo(cr, 0F, cr, -ch)

                // Right
                path.rLineTo(0F, -(th - 2 * ch))

                path.close()

                canvas.clipPath(path)


                // Holds the speed-adjusted duration in ms, not seconds: 90500 ms at speed 2 gives
                // 45250, which the badge shows as "00:45".
                val seconds = ((segmentInfo.endTime - start) / segmentInfo.speed).toInt()
                val durationInSec = seconds / 1000
                val minutes = durationInSec / 60
                val sec = durationInSec % 60
                val text = String.format(Locale.ENGLISH, "%02d", minutes) + ":" + String.format(
                    Locale.ENGLISH,
                    "%02d",
                    sec
                )

                val speed = segmentInfo.speed.toString() + "x"
                // The text fills the bottom quarter band minus 10 px.
                textPaint.textSize = (height / 4 - 10).toFloat()
                textPaint.getTextBounds(text, 0, text.length, segmentTimeBound)
                // These locals shadow the view's width and height, which is why this.height is
                // used below.
                val width = segmentTimeBound.width()
                val height = segmentTimeBound.height()
                val x11 = currentWidth + 10
                // Example: with a height of 200 and 3 dp = 6 px, the badge spans y 134 to 184 and
                // textCenterY is 159.
                val y1: Int = this.height - (this.height / 4) - 10 - dpToPx(3)
                val x22 = x11 + width + 20
                val y22: Int = this.height - 10 - dpToPx(3)
                val textCenterY = this.height / 4 / 2 + y1
                backgroundPaint.color = Color.parseColor("#B3080000")
                segmentInfoBackgroundRect.set(x11.toFloat(), y1.toFloat(), x22.toFloat(), y22.toFloat())
                canvas.drawRoundRect(segmentInfoBackgroundRect, 5f, 5f, backgroundPaint)
                textPaint.color = context.resources.getColor(2131100807)
                // The baseline sits half the text height below the band centre, so the text is
                // centred vertically.
                canvas.drawText(text, (currentWidth + 20).toFloat(), (height / 2 + textCenterY).toFloat(), textPaint)
                // The speed badge sits to the right of the duration badge and holds the scaled
                // speed icon and the speed text.
                if (segmentInfo.speed != 1f) {
                    textPaint.getTextBounds(speed, 0, speed.length, segmentTimeBound)
                    val speedTextW = segmentTimeBound.width()
                    val speedTextH = segmentTimeBound.height()
                    val ix = currentWidth + 20 + width + 20
                    val speedW = ix + 25 + speedInfoIcon!!.getWidth() + speedTextW
                    backgroundPaint.color = Color.parseColor("#B3080000")
                    segmentInfoBackgroundRect.set(ix.toFloat(), y1.toFloat(), speedW.toFloat(), y22.toFloat())
                    canvas.drawRoundRect(segmentInfoBackgroundRect, 5f, 5f, backgroundPaint)
                    val ix2 = ix + 10
                    canvas.drawBitmap(
                        speedInfoIcon!!,
                        ix2.toFloat(),
                        (textCenterY - speedInfoIcon!!.getHeight() / 2).toFloat(),
                        splitIconPaint
                    )
                    textPaint.color = context.resources.getColor(2131100807)
                    canvas.drawText(
                        speed,
                        (speedInfoIcon!!.getWidth() + ix2 + 5).toFloat(),
                        (speedTextH / 2 + textCenterY).toFloat(),
                        textPaint
                    )
                }
                // Advanced inside run so the next segment starts at this segment's truncated right
                // edge.
                currentWidth += segmentPixelWidth.toInt()
                canvas.restore()
            }
        }
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        measuredWidth
        if (measuredWidth > 0
            && measuredHeight > 0 && !splitIconSetup
        ) {
            val height = measuredHeight
            val width = measuredWidth
            //setup icon size
            val size: Int = measuredHeight
            // Keeps the icon's aspect ratio at full height: an icon 40×80 at height 120 becomes
            // 60×120.
            val splitIconWidth: Int = (splitIcon!!.width.toFloat() / splitIcon!!.height * size).toInt()
            // The speed icon is a square that matches the text size; createScaledBitmap rejects
            // non-positive sizes, so this needs a measured height of at least 44 px.
            val speedIconSize: Int = measuredHeight / 4 - 10

            speedInfoIcon!!.width
            speedInfoIcon!!.height

            splitIcon = Bitmap.createScaledBitmap(splitIcon!!, splitIconWidth, size, false)

            speedInfoIcon!!.width
            speedInfoIcon!!.height

            speedInfoIcon = Bitmap.createScaledBitmap(speedInfoIcon!!, speedIconSize, speedIconSize, false)

            splitIconSetup = true
        }


        measuredWidth
        measuredHeight

    }

    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
    }

    fun setSelectionCallback(callback1: ReelOverlayListener?) {
        this.callback = callback1
    }

    init {
        // Bitmap drawables are decoded directly, vector drawables are rasterised at their
        // intrinsic size, and any other type throws.
        val d = ContextCompat.getDrawable(context, 2131231273)
        val bitmap: Bitmap
        if (d is BitmapDrawable) {
            bitmap = BitmapFactory.decodeResource(context.resources, 2131231273)!!
        } else if (d is VectorDrawable) {
            bitmap = Bitmap.createBitmap(d.intrinsicWidth, d.intrinsicHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            d.setBounds(0, 0, canvas.width, canvas.height)
            d.draw(canvas)
        } else {
            throw IllegalArgumentException("unsupported drawable type")
        }
        speedInfoIcon = bitmap
        detector = GestureDetector(context, ReelGestureListener(this, 1))
        setOnTouchListener(PickerTouchListener(this, 4))
        splitIcon.toString()
    }

    companion object {
        @JvmField
        val defaultValue = 0

        /**
         * Uses the system display density and truncates: 3 dp at density 2.75 gives 8 px.
         */
        fun dpToPx(dp: Int):
                Int =
            (dp * Resources.getSystem().getDisplayMetrics().density).toInt()
    }
}
