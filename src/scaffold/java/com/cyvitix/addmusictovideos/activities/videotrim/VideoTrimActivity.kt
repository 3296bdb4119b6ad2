// SCAFFOLD: stands for src/main/java/com/cyvitix/addmusictovideos/activities/videotrim/VideoTrimActivity.java (the
// slow-motion trimmer) until it builds; what BackPressedHandler (kind 11) calls and UiTaskRunnable (kind 6, its play
// position) reads, and the prepared player's gain and volume slider that PreparedListener (kind 1) sets.
package com.cyvitix.addmusictovideos.activities.videotrim

import android.media.MediaPlayer
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.audio.AudioGainController
import io.apptik.widget.MultiSlider

class VideoTrimActivity : AppCompatActivity() {
    lateinit var binding: Binding
    lateinit var startTimeText: TextView
    lateinit var playIcon: View
    @JvmField var seekPosition = 0
    @JvmField var endPosition = 0
    @JvmField var mediaPlayer: MediaPlayer? = null
    @JvmField var backgroundTask: AudioGainController? = null
    @JvmField var seekBarOffset = 100
    @JvmField var precision = 100
    lateinit var thumbSlider: MultiSlider
    lateinit var timelineLayout: android.widget.LinearLayout
    lateinit var bottomLayout: View
    @JvmField var tempList: ArrayList<android.graphics.Bitmap>? = null
    @JvmField var totalDurationSec = 0

    class Binding(@JvmField val trimSlider: Any)

    fun stopAndRelease(finishActivity: Boolean) {}

    fun onVideoCompleted() {}

    companion object {
        @JvmStatic
        fun formatTime(ms: Int): String = ""
    }
}
