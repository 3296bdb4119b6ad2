// SCAFFOLD: stands for src/main/java/tasks/internal/DispatchRunnable.java until it builds (SaveActivity keeps its
// playback tick in one); kinds 4 (the landing screen's double back press), 10 and 11 (the audio cutter's
// waveform fallback) copied from it.
package tasks.internal

import app.audio.extract.PlaybackTickRunnable
import app.util.WaveformUpdateTask
import com.cyvitix.addmusictovideos.activities.audiotrim.AndroidCutterAudioTrimActivity

class DispatchRunnable(val target: Any?, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            4 -> ((target as app.listeners.BackPressedHandler).activity as com.cyvitix.addmusictovideos.activities.MainActivity).isWaitingForResult = false
            10 -> ((target as WaveformUpdateTask).target as AndroidCutterAudioTrimActivity).waveformBar!!.setSample(intArrayOf(0, 0, 0, 0, 0, 1))
            11 -> (target as PlaybackTickRunnable).activity.waveformBar!!.setSample(intArrayOf(0, 0, 0, 0, 0, 1))
        }
    }
}
