// SCAFFOLD: kind 2 (splash) of src/main/java/app/listeners/MediaPreparedListener.kt until that file builds.
package app.listeners

import app.splash.SplashInfoListener
import com.cyvitix.splash.SplashActivity

class MediaPreparedListener(private val obj: Any, private val i: Int) : android.media.MediaPlayer.OnPreparedListener {
    override fun onPrepared(p0: android.media.MediaPlayer) {
        obj as SplashActivity
        val videoView = obj.videoView!!
        val videoRatio: Float = (p0.videoWidth.toFloat() / p0.videoHeight) / (videoView.width.toFloat() / videoView.height)
        if (videoRatio >= 1f) videoView.scaleX = videoRatio else videoView.scaleY = 1f / videoRatio
        p0.start()
        p0.setOnInfoListener(SplashInfoListener(obj))
    }
}
