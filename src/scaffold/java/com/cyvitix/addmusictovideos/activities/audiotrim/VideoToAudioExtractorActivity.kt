// SCAFFOLD: stands for the extract-audio / cut-video screen, a missing screen that a later job writes (app/audio/extract/*); the video picker opens it.
// Also the members that UiTaskRunnable (kind 3, its play position), TaggedAdapter (its range bar) and DelegateHolder (its
// leave prompt) use.
package com.cyvitix.addmusictovideos.activities.audiotrim

import android.media.MediaPlayer
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.cyvitix.addmusictovideos.widget.CustomVideoView
import io.apptik.widget.MultiSlider

class VideoToAudioExtractorActivity : AppCompatActivity() {
    // UiUpdateTask (kind 2) shows the export progress here.
    lateinit var binding: Binding
    var mediaPlayer: MediaPlayer? = null
    var reelController: ReelController? = null
    var mode = 0
    var durationMs = 1
    @JvmField var startPositionMs = 0
    @JvmField var endPositionMs = 0
    @JvmField var lastPosition = 0
    var fadeInOn = false
    var fadeOutOn = false
    var needsSeek = false

    class Binding(
        val progressLayout: ProgressLayout,
        @JvmField val seekSlider: MultiSlider,
        @JvmField val currentTimeText: TextView,
        @JvmField val playButton: View,
        val startTimeText: TextView,
        val endTimeText: TextView,
        val progressBar: MultiSlider,
        val rangeBar: MultiSlider,
        val fadeInButton: View,
        val fadeOutButton: View,
        val timelineContainer: View,
        val videoView: CustomVideoView,
    )

    class ProgressLayout(val progressView: Any, val progressText: Any)

    class ReelController {
        fun release() {}
    }

    // BackPressedHandler (kind 7): back asks before the edit is discarded.
    fun confirmDiscard() {}

    fun onVideoCompleted() {}

    fun isLongEnough(): Boolean = true

    fun pausePlayback() {}

    fun updateTimeLabels() {}

    fun releaseAudioEffect() {}

    companion object {
        @JvmStatic
        fun formatTime(ms: Int): String = ""
    }
}
