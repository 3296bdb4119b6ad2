package app.listeners

import android.graphics.Color
import android.media.MediaPlayer
import android.widget.VideoView

class VideoInfoListener(private val obj: TutorialFragment):android.media.MediaPlayer.OnInfoListener
{
    // Only the rendering-start event is consumed; every other info code returns false and is left
    // to default handling.
    override fun onInfo(p0: MediaPlayer?, p1: Int, p2: Int): Boolean {
        // Check if the video has started to play
        if (p1 == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            // Video has started to play, reset the background color to transparent
            (obj.requireBinding().videoView as VideoView).setBackgroundColor(Color.TRANSPARENT)
            return true // Return true to indicate that you have handled the event
        }
        return false // Return false if you did not handle the event
    }
}
