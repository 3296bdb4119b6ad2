package audio

import android.media.AudioFormat
import android.media.AudioTrack
import app.audio.AsyncAudioItem
import app.graphics.path.Composition
import app.mixer.AudioMixer
import app.tasks.MultiTaskRunnable
import app.video.editor.AppState

/**
 * The editors' composition audio player: its loop ([MultiTaskRunnable] kind 12) mixes the composition's audio items
 * into an AudioTrack at the composition's rate, a quarter second a chunk, while [state] is not 3 (paused). A seek
 * interrupts the loop (which then pauses); [release] asks it to stop, and it tells the listener once it has let go.
 */
class AudioPlayer(composition: Composition?, listener: AudioPlayerListener?) {
    @JvmField val tracks = composition
    @JvmField val listener = listener
    // The composition's audio items (the add-music editor mutes them while it records).
    @JvmField val items = composition?.sink
    @JvmField val lock = Object()
    @JvmField var state = 3
    @JvmField var stopRequested = false
    @JvmField var audioTrack: AudioTrack? = null
    @JvmField var sampleRate = 0
    @JvmField var bufferSize = 0
    @JvmField var mixBuffer = ShortArray(0)
    @JvmField var mixer = AudioMixer(0)
    @JvmField var positionUs = 0L
    @JvmField var samplesSinceStart = 0L
    @JvmField var samplesWritten = 0L
    @JvmField var startTimeMillis = 0L
    private var thread: Thread? = null

    fun prepare() {
        val composition = tracks ?: return
        sampleRate = composition.readPosition
        bufferSize = AsyncAudioItem.usToBytes(sampleRate, CHUNK_US)
        mixBuffer = ShortArray(bufferSize)
        mixer = AudioMixer(sampleRate)
        val minSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT)
        audioTrack = AudioTrack.Builder()
            .setAudioFormat(
                AudioFormat.Builder().setSampleRate(sampleRate).setChannelMask(AudioFormat.CHANNEL_OUT_STEREO)
                    .setEncoding(AudioFormat.ENCODING_PCM_16BIT).build(),
            )
            .setBufferSizeInBytes(maxOf(minSize, bufferSize * 2))
            .setTransferMode(AudioTrack.MODE_STREAM)
            .build()
        thread = Thread(MultiTaskRunnable(this, 12), "AudioPlayer").apply { start() }
    }

    fun getItem(index: Int): AsyncAudioItem = tracks!!.getAudio(index)

    fun play() = setState(2)

    fun pause() = setState(3)

    private fun setState(value: Int) {
        synchronized(lock) {
            state = value
            lock.notifyAll()
        }
    }

    /** Stops the chunk being played; the loop pauses until [play]. */
    fun beginSeek() {
        thread?.interrupt()
    }

    /** Where the sound goes on from (µs of the edit, as the screen shows it); [finishSeek] moves the items there. */
    fun seekTo(position: Long) {
        synchronized(lock) {
            positionUs = position
        }
    }

    fun finishSeek() {
        val state = AppState.instance
        synchronized(lock) {
            // The items' own timeline is the sources' time from where the parts begin; their output is laid out at the parts' speeds.
            val itemTime = if (state.speedMapped) state.toSourceTime(positionUs) - state.toSourceTime(0) else positionUs
            val items = tracks?.sink as? ArrayList<*> ?: return
            for (item in items.filterIsInstance<AsyncAudioItem>()) {
                item.reset(2)
                item.seek(itemTime)
                item.reset(0)
            }
        }
    }

    fun release() {
        val loop = thread
        if (loop == null) {
            listener?.onAudioPlayerReleased()
            return
        }
        stopRequested = true
        thread = null
        loop.interrupt()
    }

    private companion object {
        const val CHUNK_US = 250_000L
    }
}
