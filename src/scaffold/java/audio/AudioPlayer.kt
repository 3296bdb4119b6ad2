// SCAFFOLD: stands for the editors' composition audio player (still out of the build, with the GL preview engine);
// the members the slow-motion screen calls. It plays nothing. The fields are what its playback loop reads
// (app/tasks/MultiTaskRunnable kind 12, which nothing starts yet).
package audio

import android.media.AudioTrack
import app.graphics.path.Composition
import app.mixer.AudioMixer

class AudioPlayer(composition: Composition?, listener: AudioPlayerListener?) {
    @JvmField val tracks = composition
    @JvmField val listener = listener
    @JvmField val lock = Object()
    @JvmField var state = 0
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

    fun prepare() {}

    fun play() {}

    fun pause() {}

    fun beginSeek() {}

    fun seekTo(position: Long) {}

    fun finishSeek() {}

    fun release() {}
}
