package app.waveform

import app.timeline.BaseTimelineAdapter
import com.cyvitix.CustomWaveFormSeekbar
import tasks.internal.DispatchRunnable

/**
 * A timeline row whose waveform could not be set up: [kind] 4 shows a flat wave on [target] (a
 * CustomWaveFormSeekbar) from the main thread of [owner]'s editor. [retry] is unused by that kind.
 */
class WaveformRetry(val kind: Int, val owner: Any, val retry: Boolean, val target: Any) : Runnable {
    override fun run() {
        (owner as BaseTimelineAdapter).activity.runOnUiThread(DispatchRunnable(target as CustomWaveFormSeekbar, 17))
    }
}
