// SCAFFOLD: stands for src/main/java/app/adapter/TaggedAdapter.kt until it builds (its other kinds need
// classes not in the build yet); kind 23 (the audio cutter's range bar) copied from it.
package app.adapter

import com.cyvitix.addmusictovideos.activities.audiotrim.AndroidCutterAudioTrimActivity
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar

class TaggedAdapter(@JvmField var target: Any?, @JvmField val kind: Int) : OnRangeChangedListener {
    override fun onRangeChanged(bar: RangeSeekBar, f: Float, f2: Float) {
        when (kind) {
            23 -> {
                val androidCutterAudioTrimActivity = target as AndroidCutterAudioTrimActivity
                androidCutterAudioTrimActivity.playbackController?.pause()
                androidCutterAudioTrimActivity.mediaPlayer?.pause()
                androidCutterAudioTrimActivity.isPlaying = false
                androidCutterAudioTrimActivity.showPlayIcon()
                // A selection of 2000 ms or less turns both fades off. On this screen that happens
                // whether or not the fades were on.
                if (androidCutterAudioTrimActivity.endPos - androidCutterAudioTrimActivity.startPos <= 2000) {
                    androidCutterAudioTrimActivity.fadeInEnabled = false
                    androidCutterAudioTrimActivity.fadeOutEnabled = false
                    androidCutterAudioTrimActivity.fadeInToggle!!.setBackground(androidCutterAudioTrimActivity.resources.getDrawable(2131231151))
                    androidCutterAudioTrimActivity.fadeOutToggle!!.setBackground(androidCutterAudioTrimActivity.resources.getDrawable(2131231151))
                }
                androidCutterAudioTrimActivity.playbackController?.seekTo(f.toInt())
                androidCutterAudioTrimActivity.mediaPlayer?.seekTo(f.toInt())
                // The seek above uses f even when startPos is unchanged, so the player always
                // lands on the handle position.
                if (androidCutterAudioTrimActivity.startPos.toFloat() != f) {
                    androidCutterAudioTrimActivity.startPos = f.toInt()
                }
                androidCutterAudioTrimActivity.startTimeText!!.text = androidCutterAudioTrimActivity.formatTime(androidCutterAudioTrimActivity.startPos)
                androidCutterAudioTrimActivity.endPos = f2.toInt()
                androidCutterAudioTrimActivity.endTimeText!!.text = androidCutterAudioTrimActivity.formatTime(androidCutterAudioTrimActivity.endPos)
                androidCutterAudioTrimActivity.durationText!!.text = androidCutterAudioTrimActivity.formatTime(androidCutterAudioTrimActivity.endPos - androidCutterAudioTrimActivity.startPos)
                // Progress is the start as a percentage of the full length. Example: start 15000
                // of 60000 gives 25.
                androidCutterAudioTrimActivity.waveformBar!!.setProgress(
                    (androidCutterAudioTrimActivity.startPos.toFloat() / androidCutterAudioTrimActivity.maxDurationMs.toFloat()) * 100f
                )
            }
        }
    }
}
