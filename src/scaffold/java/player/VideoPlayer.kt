// SCAFFOLD: stands for the editors' composition video player (the GL preview engine, app/app/playback/VideoEngine.kt
// and its pieces, still out of the build); the members the slow-motion screen calls. It never draws, so the screen
// stays on its loading state. The AI editor's trim panel (DelegateHolder) also asks whether it is busy and seeks it
// without the exact flag.
package player

import android.content.Context
import app.gl.EglSurface
import app.graphics.path.Composition

class VideoPlayer(context: Context?, surface: EglSurface?, composition: Composition?, listener: VideoPlayerListener?) {
    var positionUs = 0L

    fun prepare(paused: Boolean) {}

    fun play() {}

    fun pause() {}

    fun beginSeek() {}

    fun seekTo(position: Long, exact: Boolean) {
        positionUs = position
    }

    fun seekTo(position: Long) {
        positionUs = position
    }

    fun finishSeek() {}

    fun isBusy(): Boolean = false

    fun isIdle(): Boolean = true

    fun setOutputSurface(surface: EglSurface?) {}

    fun release() {}
}
