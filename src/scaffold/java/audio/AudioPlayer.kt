// SCAFFOLD: stands for the editors' composition audio player (still out of the build, with the GL preview engine);
// the members the slow-motion screen calls. It plays nothing.
package audio

import app.graphics.path.Composition

class AudioPlayer(composition: Composition?, listener: AudioPlayerListener?) {
    fun prepare() {}

    fun play() {}

    fun pause() {}

    fun beginSeek() {}

    fun seekTo(position: Long) {}

    fun finishSeek() {}

    fun release() {}
}
