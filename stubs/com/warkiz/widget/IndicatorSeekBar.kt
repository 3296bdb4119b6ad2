// Stand-in for warkiz's IndicatorSeekBar (no registry serves it): a seek bar with a few ticks, each with its
// text; the progress is a tick index. Called members only.
package com.warkiz.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar

class IndicatorSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SeekBar(context, attrs) {

    /** The text of each tick, shown in the indicator. */
    var tickTexts: Array<String> = arrayOf("0.25x", "0.5x", "0.75x", "1x", "2x")
        set(value) {
            field = value
            max = value.size - 1
        }

    private var indicatorFormat = "\${TICK_TEXT}"
    private var listener: OnSeekChangeListener? = null

    init {
        max = tickTexts.size - 1
        super.setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                listener?.onSeeking(SeekParams(this@IndicatorSeekBar, progress, progress.toFloat(), fromUser, indicatorText()))
            }

            override fun onStartTrackingTouch(bar: SeekBar) {
                listener?.onStartTrackingTouch(this@IndicatorSeekBar)
            }

            override fun onStopTrackingTouch(bar: SeekBar) {
                listener?.onStopTrackingTouch(this@IndicatorSeekBar)
            }
        })
    }

    /** The indicator's text: the format with `${TICK_TEXT}` and `${PROGRESS}` filled in. */
    fun indicatorText(): String = indicatorFormat
        .replace("\${TICK_TEXT}", tickTexts.getOrElse(progress) { "" })
        .replace("\${PROGRESS}", progress.toString())

    fun setIndicatorTextFormat(format: String) {
        indicatorFormat = format
    }

    /** Moves to the tick nearest [progress]. */
    fun setProgress(progress: Float) {
        setProgress(Math.round(progress))
    }

    fun setOnSeekChangeListener(listener: OnSeekChangeListener?) {
        this.listener = listener
    }
}

/** A seek bar change: [progress] is the tick index, [tickText] its text. */
class SeekParams(
    @JvmField val seekBar: IndicatorSeekBar,
    @JvmField val progress: Int,
    @JvmField val progressFloat: Float,
    @JvmField val fromUser: Boolean,
    @JvmField val tickText: String,
)

interface OnSeekChangeListener {
    fun onSeeking(seekParams: SeekParams)

    fun onStartTrackingTouch(seekBar: IndicatorSeekBar)

    fun onStopTrackingTouch(seekBar: IndicatorSeekBar)
}
