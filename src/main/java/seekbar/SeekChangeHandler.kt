package seekbar

import app.video.editor.SpeedSegment
import com.cyvitix.addmusictovideos.activities.slowmotion.SlowMotionActivity
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams
import slowmotion.SlowMotionTask
import util.Searches

/**
 * Kind 16: the slow-motion speed bar. Its ticks 0..4 are 0.25x, 0.5x, 0.75x, 1x and 2x; the chosen speed goes to the
 * selected part of the video (or the part under the playhead), and the players are rebuilt to play it when the
 * thumb is let go.
 */
class SeekChangeHandler(private val activity: SlowMotionActivity, private val kind: Int) : OnSeekChangeListener {
    override fun onSeeking(seekParams: SeekParams) {
        if (kind != 16 || !seekParams.fromUser) return
        val tick = seekParams.progress
        val speed = if (tick < 3) 0.25f + 0.25f * tick else tick - 2.0f
        val session = activity.editSession ?: return
        val ranges = session.speedRanges ?: return
        val selected = activity.selectedSegmentIndex
        val at = if (selected >= 0 && selected < ranges.size) {
            val segment = ranges[selected] as SpeedSegment
            (segment.endUs + segment.startUs) / 2L
        } else {
            session.toSourceTime(activity.currentPosition)
        }
        val index = Searches.findIndex(at, ranges)
        if (index >= 0 && index < ranges.size) (ranges[index] as SpeedSegment).speed = speed
    }

    override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {
        if (kind == 16) activity.showPlayButton()
    }

    override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {
        if (kind != 16) return
        activity.stopPlayers(true)
        activity.handler.postDelayed(SlowMotionTask(activity, 8), 100L)
    }
}
