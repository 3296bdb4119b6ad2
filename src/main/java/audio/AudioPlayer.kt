package audio

import android.media.AudioFormat
import android.media.AudioTrack
import app.audio.AsyncAudioItem
import app.graphics.path.Composition
import app.mixer.AudioMixer
import app.video.editor.AppState

/**
 * The editors' composition audio player: mixes the composition's audio items, as the video export does, into an
 * AudioTrack at the composition's rate, from where the screen's video plays; it keeps no further ahead of the
 * screen's position than [AHEAD_US].
 */
class AudioPlayer(private val composition: Composition?, private val listener: AudioPlayerListener?) {
    private val lock = Any()
    private var track: AudioTrack? = null
    private var thread: Thread? = null
    @Volatile private var playing = false
    @Volatile private var seeking = false
    @Volatile private var released = false
    @Volatile private var positionUs = 0L

    private val items: List<AsyncAudioItem>
        get() = (composition?.sink as? ArrayList<*>)?.filterIsInstance<AsyncAudioItem>() ?: emptyList()

    fun prepare() {
        val rate = composition?.readPosition ?: return
        val minSize = AudioTrack.getMinBufferSize(rate, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT)
        track = AudioTrack.Builder()
            .setAudioFormat(
                AudioFormat.Builder().setSampleRate(rate).setChannelMask(AudioFormat.CHANNEL_OUT_STEREO)
                    .setEncoding(AudioFormat.ENCODING_PCM_16BIT).build(),
            )
            .setBufferSizeInBytes(maxOf(minSize, rate * 4 / 10))
            .setTransferMode(AudioTrack.MODE_STREAM)
            .build()
        thread = Thread({ mixLoop(rate) }, "AudioPlayer").apply { start() }
    }

    /** Plays from the screen's position. */
    fun play() {
        seekTo(listener?.currentPlaybackPosition() ?: positionUs)
        playing = true
        track?.play()
    }

    fun pause() {
        playing = false
        track?.pause()
    }

    /** Holds the sound while the screen drags its playhead. */
    fun beginSeek() {
        seeking = true
        track?.pause()
        track?.flush()
    }

    /** Moves every item to [position] (µs of the edit, as the screen shows it). */
    fun seekTo(position: Long) {
        val state = AppState.instance
        // The items' own timeline is the sources' time; their output is laid out at the parts' speeds.
        val itemTime = if (state.speedMapped) state.toSourceTime(position) else position
        synchronized(lock) {
            positionUs = position
            for (item in items) {
                item.reset(2)
                item.seek(itemTime)
                item.reset(0)
            }
        }
    }

    fun finishSeek() {
        seeking = false
        if (playing) track?.play()
    }

    fun release() {
        released = true
        playing = false
        thread?.interrupt()
        thread = null
        track?.release()
        track = null
        listener?.onAudioPlayerReleased()
    }

    private fun mixLoop(rate: Int) {
        // 25 ms of interleaved stereo a chunk, as the export mixes.
        val chunk = rate * 2 * CHUNK_MS / 1000
        val mixer = AudioMixer(rate)
        val out = ShortArray(chunk)
        try {
            while (!released) {
                val screenUs = listener?.currentPlaybackPosition() ?: positionUs
                if (!playing || seeking || positionUs - screenUs > AHEAD_US) {
                    Thread.sleep(5)
                    continue
                }
                synchronized(lock) {
                    mixer.prepare(chunk)
                    for (item in items) {
                        // Gives each item up to 40 x 5 ms to decode the chunk, as the export does.
                        var tries = 0
                        while (!item.isReady(chunk, positionUs) && tries++ < 40) Thread.sleep(5)
                        val part = item.read(chunk, positionUs)
                        // read() has applied the item's volume already.
                        mixer.mix(out, part.samples, part.size, 1.0f)
                    }
                    mixer.writeTo(out)
                    positionUs += AsyncAudioItem.bytesToUs(chunk, rate, 2).toLong()
                }
                track?.write(out, 0, chunk)
            }
        } catch (e: InterruptedException) {
            // released
        }
    }

    private companion object {
        const val CHUNK_MS = 25
        const val AHEAD_US = 200_000L
    }
}
