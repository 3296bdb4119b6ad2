/*
 * Keeps a SeekbarIndicator in step with its SeekBar: each progress change recomputes the
 * indicator's x position from the thumb bounds, stores the progress, forwards it as a float to the
 * indicator's callback and redraws it, while touch start and stop show and hide the label.
 */
package app.filter.ui

import android.widget.SeekBar
import com.cyvitix.addmusictovideos.activities.videoplayer.Filter.SeekbarIndicator

class SeekbarChangeListener(
    private val indicator: SeekbarIndicator
) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

        seekBar?.thumbOffset
        seekBar?.progress
        seekBar?.thumb?.bounds.toString()
        seekBar?.thumbOffset
        // Thumb centre, later shifted left by half the indicator width plus 5, the same formula
        // the fragment uses for the first placement.
        val globalThumbX = seekBar?.thumb?.bounds!!.left + seekBar.thumb.bounds.width() / 2
        val seekbarLocation =
            globalThumbX - indicator.indicatorWidth / 2 + 5
        indicator.globalPosX = seekbarLocation

        indicator.progressPercent = progress
        indicator.progressChangeCallback?.invoke(progress.toFloat())
        indicator.invalidate()
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        indicator.showLabel = true
        indicator.invalidate()
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        indicator.showLabel = false
        indicator.invalidate()
    }
}
