/*
 * Draws and drives a horizontal volume slider that runs from 0 to max, with 100 as the normal
 * level and values above it drawn as boost in the accent color. Touch and the public setters all
 * end in setProgressInternal, which clamps, skips unchanged values, refreshes the optional label,
 * redraws and notifies the listener. progressToX maps values to pixels and updateFromTouch inverts
 * that mapping, both mirrored in right-to-left layouts, and drags near 100 snap to it. The view
 * also copies its visibility, enabled state and alpha onto the attached buttons.
 */
package com.cyvitix.ui

import app.media2.MathUtils
import com.cyvitix.addmusictovideos.R

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import androidx.core.view.ViewCompat

import kotlin.math.abs
import kotlin.math.roundToInt

class BoostVolumeSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs, 0) {
    /**
     * Floored at 100 so the normal-level mark always lies on the track; lowering it re-clamps
     * progress without notifying, so going from 200 to 150 with progress 180 silently leaves 150.
     */
    var max: Int = 200
        set(max) {
            field = if (max < 100) 100 else max
            setProgressInternal(progress, false, false)
            invalidate()
        }
    private var progress: Int = 100
    private var accentColor: Int = Color.parseColor("#FF6A00")
    private var thumbFillColor: Int = Color.parseColor("#101010")

    /**
     * Sizes are given in dp and converted to pixels with the screen density.
     */
    private val trackStrokeWidth = 4f * resources.displayMetrics.density
    private val thumbRadius = 14f * resources.displayMetrics.density
    private val strokeWidth = 3f * resources.displayMetrics.density
    private val thumbWidth = 2f * resources.displayMetrics.density
    private val thumbHeight = 18f * resources.displayMetrics.density
    private val minSize = (44f * resources.displayMetrics.density).roundToInt()

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    var listener: VolumeChangeListener? = null
    var label: TextView? = null
    private var decreaseButton: View? = null
    private var increaseButton: View? = null
    private var dragging = false
    var snapRange: Int = 6
    private var snapped = false
    /**
     * The track is inset by thumbRadius at both ends so the thumb circle stays inside the padding
     * at 0 and at max; trackLength is floored at 1 pixel so updateFromTouch never divides by zero
     * on a very narrow view.
     */
    private val trackEnd get() = (width - paddingRight - thumbRadius)
    private val trackLength get() = (trackEnd - trackStart).coerceAtLeast(1f)
    var labelColor = Color.WHITE

    init {
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.BoostVolumeSeekBar, 0, 0
        )
        // Index 0 reads the first attribute of the styleable, falling back to the current thumb
        // fill; the array must be recycled afterwards.
        setThumbFillColor(typedArray.getColor(0, thumbFillColor))
        typedArray.recycle()
        isFocusable = true
        isClickable = true
        contentDescription = context.getString(R.string.volume)
        ViewCompat.setAccessibilityDelegate(this, SeekBarAccessibilityDelegate(this))
    }

    fun setButtons(decrease: View?, increase: View?) {
        decreaseButton = decrease
        increaseButton = increase
        decrease?.setOnClickListener(SeekBarClickListener(this, 0))
        increase?.setOnClickListener(SeekBarClickListener(this, 1))
        decrease?.contentDescription = context.getString(R.string.decrease_volume)
        increase?.contentDescription = context.getString(R.string.increase_volume)
        updateButtons()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        alpha = if (enabled) 1f else 0.3f
        updateButtons()
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        updateButtons()
    }

    public override fun onDraw(canvas: Canvas) {
        // Segments are drawn back to front: grey 0 to 100, the boost range in accent at alpha 77
        // of 255, white fill up to progress capped at 100, then accent fill from 100 to progress.
        val y = paddingTop + ((height - paddingTop - paddingBottom) / 2f)
        val start = progressToX(0)
        val mid = progressToX(100)
        val end = progressToX(max)
        val current = progressToX(progress)
        val radius = trackStrokeWidth / 2f
        val segmentTop = y - radius
        val segmentBottom = y + radius

        drawSegment(canvas, start, mid, segmentTop, segmentBottom, radius, DEFAULT_TRACK_COLOR)
        val boostTrackColor = Color.argb(77, Color.red(accentColor), Color.green(accentColor), Color.blue(accentColor))
        drawSegment(canvas, mid, end, segmentTop, segmentBottom, radius, boostTrackColor)
        drawSegment(canvas, start, progressToX(minOf(progress, 100)), segmentTop, segmentBottom, radius, Color.WHITE)
        if (progress > 100) {
            drawSegment(canvas, mid, current, segmentTop, segmentBottom, radius, accentColor)
        }

        paint.style = Paint.Style.FILL
        // The tick at 100 is white only when progress sits exactly there.
        paint.color = if (progress == 100) Color.WHITE else ACTIVE_TRACK_COLOR
        rect.set(mid - thumbWidth / 2f, y - thumbHeight / 2f, mid + thumbWidth / 2f, y + thumbHeight / 2f)
        canvas.drawRoundRect(rect, thumbWidth / 2f, thumbWidth / 2f, paint)

        paint.style = Paint.Style.FILL
        paint.color = if (progress > 100) accentColor else thumbFillColor
        // Fill and stroke share one radius, so the stroke's outer edge lands on thumbRadius.
        canvas.drawCircle(current, y, thumbRadius - strokeWidth / 2f, paint)

        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth
        paint.color = accentColor
        canvas.drawCircle(current, y, thumbRadius - strokeWidth / 2f, paint)
    }

    fun drawSegment(
        canvas: Canvas,
        left: Float,
        right: Float,
        top: Float,
        bottom: Float,
        radius: Float,
        color: Int
    ) {
        // Zero-length segments are skipped, for example the white fill at progress 0; min and max
        // accept the ends in either order, as right-to-left layouts pass them.
        if (left == right) {
            return
        }

        paint.style = Paint.Style.FILL
        paint.color = color
        rect.set(minOf(left, right), top, maxOf(left, right), bottom)
        canvas.drawRoundRect(rect, radius, radius, paint)
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Height is the larger of 44 dp and the 28 dp thumb diameter plus padding, so at these
        // sizes 44 dp wins.
        val height = thumbRadius.times(2).roundToInt()
        val desiredHeight = paddingTop + maxOf(minSize, height) + paddingBottom
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize(desiredHeight, heightMeasureSpec)
        )
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false while disabled lets the touch reach other views; otherwise true keeps
        // the rest of the gesture coming here.
        if (!isEnabled) {
            return false
        }

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                dragging = true
                // Keeps a scrolling parent from taking over the drag; snapped starts true at 100
                // so touching down there gives no haptic tick.
                parent?.requestDisallowInterceptTouchEvent(true)
                listener?.onStartTracking(this)
                snapped = progress == 100
                updateFromTouch(event.x)
            }

            MotionEvent.ACTION_MOVE -> if (dragging) {
                updateFromTouch(event.x)
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragging) {
                // UP applies the final position, while CANCEL keeps the last value from a move.
                if (event.actionMasked == MotionEvent.ACTION_UP) {
                    updateFromTouch(event.x)
                }

                dragging = false
                parent?.requestDisallowInterceptTouchEvent(false)
                listener?.onStopTracking(this)
            }
        }

        return true
    }

    /**
     * Example with trackStart 40 px, trackLength 400 px, max 200 and snapRange 6: touchX 250 gives
     * fraction 0.525 and value 105, within 6 of 100, so it becomes 100. The tick fires only on
     * entering the snap zone, and a snapRange of 0 or less turns snapping off.
     */
    fun updateFromTouch(touchX: Float) {
        val startEdge = trackStart
        val fraction = ((touchX - startEdge) / trackLength).coerceIn(0f, 1f)
        var value = ((if (layoutDirection == View.LAYOUT_DIRECTION_RTL) 1f - fraction else fraction) * max).roundToInt()

        val shouldSnap = snapRange > 0 && abs(value - 100) <= snapRange
        if (shouldSnap) {
            value = 100
        }

        if (shouldSnap && !snapped) {
            performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
        }

        snapped = shouldSnap
        setProgressInternal(value, fromUser = true, notifyListener = true)
    }

    // Applies a user-initiated change wrapped in start/stop tracking callbacks.
    fun setProgressFromUser(progress: Int) {
        listener?.onStartTracking(this)
        setProgressInternal(progress, true, true)
        listener?.onStopTracking(this)
    }

    fun getProgress(): Int = progress

    /**
     * A programmatic change: the listener is told, with fromUser false.
     */
    fun setProgress(progress: Int) {
        setProgressInternal(progress, false, true)
    }

    fun setProgress(progress: Float) {
        // roundToInt rounds halves up, so 99.5 becomes 100.
        setProgress(progress.roundToInt())
    }

    fun setOnVolumeChangeListener(listener: VolumeChangeListener?) {
        this.listener = listener
    }

    fun getAccentColor(): Int = accentColor

    fun setAccentColor(@androidx.annotation.ColorInt color: Int) {
        accentColor = color
        // The label is refreshed because its color above 100 follows the accent.
        updateLabel()
        invalidate()
    }

    fun getThumbFillColor(): Int = thumbFillColor

    fun setThumbFillColor(@androidx.annotation.ColorInt color: Int) {
        thumbFillColor = color
        invalidate()
    }

    fun setProgressInternal(progress: Int, fromUser: Boolean, notifyListener: Boolean) {
        // With the clamp and this early return, a drag held inside the snap zone reports 100 only
        // once.
        val clamped = progress.coerceIn(0, max)
        if (clamped == this.progress) {
            return
        }

        this.progress = clamped
        updateLabel()
        invalidate()
        if (notifyListener) {
            listener?.onProgressChanged(this, this.progress, fromUser)
        }
    }

    fun updateButtons() {
        // Buttons mirror this view's state, so a disabled slider shows them at alpha 0.3 too.
        for (view in listOfNotNull(decreaseButton, increaseButton)) {
            view.visibility = getVisibility()
            view.isEnabled = isEnabled
            view.alpha = alpha
        }
    }

    fun updateLabel() {
        // Does nothing until a label is assigned; above 100 the text takes the accent color,
        // otherwise labelColor.
        val label = this.label ?: return
        label.text = MathUtils.formatPercent(this.progress)
        label.setTextColor(if (this.progress > 100) accentColor else labelColor)
    }

    fun progressToX(progress: Int): Float {
        // Example: max 200 and progress 100 give fraction 0.5, the track midpoint; right-to-left
        // layouts measure back from trackEnd.
        val fraction = progress.toFloat() / max.toFloat()

        return if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            trackEnd - (trackLength * fraction)
        } else {
            trackStart + (trackLength * fraction)
        }
    }

    private val trackStart: Float
        get() = paddingLeft + thumbRadius

    companion object {
        val DEFAULT_TRACK_COLOR: Int = Color.parseColor("#3A3A3A")
        val ACTIVE_TRACK_COLOR: Int = Color.parseColor("#9A9A9A")
    }
}
