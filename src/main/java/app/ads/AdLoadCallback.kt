package app.ads

import app.audio.AudioGainController
import com.cyvitix.addmusictovideos.activities.audiotrim.AndroidCutterAudioTrimActivity
import com.cyvitix.addmusictovideos.activities.audiotrim.AudioTrimActivity
import com.cyvitix.addmusictovideos.activities.slowmotion.SlowMotionActivity
import com.cyvitix.addmusictovideos.activities.videotrim.VideoTrimActivity
import com.cyvitix.ui.BoostVolumeSeekBar
import com.cyvitix.ui.VolumeChangeListener
import io.apptik.widget.MultiSlider
import ui.dialog.Actions

/**
 * A callback whose work [kind] picks; [target] is the screen it acts on. Kind 19: the audio
 * cutter's volume bar, whose progress (0..200) becomes the cutter's volume (progress / 100) and
 * is heard at once through its player. Kind 20: the same for the track trimmer's volume bar. Kind 22: the answer to the slow-motion screen's leave prompt; confirming
 * releases its players and leaves, cancelling stays. Kind 29: the video trimmer's volume slider, whose value (0..200)
 * becomes the video's sound volume (value / 100), heard at once through the prepared player.
 */
class AdLoadCallback(private val target: Any, private val kind: Int) : VolumeChangeListener, Actions,
    MultiSlider.OnThumbValueChangeListener {
    override fun onProgressChanged(bar: BoostVolumeSeekBar, progress: Int, fromUser: Boolean) {
        when (kind) {
            19 -> {
                val activity = target as AndroidCutterAudioTrimActivity
                activity.volumeLevel = progress
                activity.volume = progress.toFloat() / activity.progressScale
                activity.mediaPlayer?.let { AudioGainController.applyGain(it, activity.volumeEffect, activity.volume, 1f) }
            }
            20 -> {
                val activity = target as AudioTrimActivity
                activity.volumeProgress = progress
                activity.maxVolume = progress.toFloat() / activity.progressScale
                activity.mediaPlayer?.let { AudioGainController.applyGain(it, activity.visualizer, activity.maxVolume, 1f) }
            }
        }
    }

    override fun onValueChanged(slider: MultiSlider, thumb: MultiSlider.Thumb, thumbIndex: Int, value: Int) {
        val activity = target as VideoTrimActivity
        activity.seekBarOffset = value
        activity.mediaPlayer?.let {
            AudioGainController.applyGain(it, activity.backgroundTask, value.toFloat() / activity.precision, 1f)
        }
    }

    override fun onStartTracking(bar: BoostVolumeSeekBar) {}

    override fun onStopTracking(bar: BoostVolumeSeekBar) {}

    override fun onConfirm() {
        when (kind) {
            22 -> {
                val activity = target as SlowMotionActivity
                activity.releasePlayers()
                activity.finish()
            }
        }
    }

    override fun onCancel() {}
}
