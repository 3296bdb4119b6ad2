package app.adapter

import com.cyvitix.CustomWaveFormSeekbar
import com.linc.amplituda.Amplituda
import com.linc.amplituda.callback.AmplitudaSuccessListener
import app.timeline.BaseTimelineAdapter
import app.timeline.WaveformLoadListener
import java.io.File

/**
 * Works out the waveform of a timeline row's [file] on the waveform thread; [WaveformLoadListener] hands the
 * amplitudes (or a flat wave on failure) to the row's [seekbar] on the main thread. [kind] 16 is the editor's
 * timeline.
 */
class WaveformTask(
    @JvmField val adapter: BaseTimelineAdapter,
    val file: File,
    val seekbar: CustomWaveFormSeekbar,
    val kind: Int,
) : Runnable {
    override fun run() {
        val listener = WaveformLoadListener(this, seekbar)
        @Suppress("UNCHECKED_CAST")
        Amplituda(adapter.activity).processAudio(file).get(listener as AmplitudaSuccessListener<File>, listener)
    }
}
