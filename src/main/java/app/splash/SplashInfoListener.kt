package app.splash

import android.media.MediaPlayer
import com.cyvitix.splash.SplashActivity

/** Clears the splash's white cover once the video's first frame is drawn. */
class SplashInfoListener(private val activity: SplashActivity) : MediaPlayer.OnInfoListener {
    override fun onInfo(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            activity.videoPrepared = true
            activity.videoView!!.setBackgroundColor(0)
        }
        return false
    }
}
