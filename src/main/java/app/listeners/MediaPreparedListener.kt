/*
 * Reacts to a MediaPlayer becoming prepared for one of five owners selected by i, casting obj to
 * that owner's type: a tutorial fragment, the save screen, the splash screen, a preview player,
 * or, for any other value, an audio player. Each mode must be paired with a matching obj, or the
 * cast throws.
 */
package app.listeners

import android.widget.FrameLayout
import app.player.PlaybackListener
import app.player.PreviewPlayer
import app.progress.ProgressTicker
import app.splash.SplashInfoListener
import com.cyvitix.audiopicker.AudioPlayer
import com.cyvitix.save.SaveActivity
import com.cyvitix.splash.SplashActivity

class MediaPreparedListener(private val obj: Any, private val i: Int) : android.media.MediaPlayer.OnPreparedListener {
    override fun onPrepared(p0: android.media.MediaPlayer) {
        val mode = i
        val obj = obj
        when(mode)
        {
            0->
            {
                obj as TutorialFragment
                (obj.requireBinding().videoFrame as FrameLayout).animate().alpha(1f).setDuration(1000L).start()
                p0.start()
                p0.isLooping=true
                p0.setOnInfoListener(VideoInfoListener(obj))
            }
            1->{
                obj as SaveActivity
                obj.uiState=obj.uiState.copy(audioPositionMs = 0, audioDurationMs = p0.duration)
            }
            2->{
                obj as SplashActivity
                // Scale the video so that it fills the view without distortion
                val videoRatio: Float = (p0.videoWidth.toFloat() / p0.videoHeight) / (obj.videoView!!.width.toFloat() / obj.videoView!!.height)
                if (videoRatio >= 1f) {
                    obj.videoView!!.scaleX = videoRatio
                }else{
                    obj.videoView!!.scaleY = 1f/videoRatio
                }
                p0.start()
                p0.setOnInfoListener(SplashInfoListener(obj))
            }
            3->{
                obj as PreviewPlayer
                p0.start()
                p0.duration
                (obj.listener as PlaybackListener).onPlayStarted()
                ProgressTicker(obj, 2).also { obj.progressTicker = it }.start()
            }
            else->{
                AudioPlayer.onMediaPrepared(obj as AudioPlayer, p0)
            }

        }
    }
}
