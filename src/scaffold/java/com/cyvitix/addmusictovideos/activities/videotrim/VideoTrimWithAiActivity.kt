// SCAFFOLD: stands for src/main/java/com/cyvitix/addmusictovideos/activities/videotrim/VideoTrimWithAiActivity.kt until it builds.
// The members below are those that UiUpdateTask (kind 6), BackPressedHandler (kind 12), DispatchRunnable (kinds 20 to 24)
// and DialogAnimationListener use, and those DelegateHolder reaches through TrimEditorHost (trim range, volume bar) and
// TypedHolder (an unlock by an ad).
package com.cyvitix.addmusictovideos.activities.videotrim

import android.app.Dialog
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.export.VideoExporter
import app.ui.UnlockFeature

class VideoTrimWithAiActivity : AppCompatActivity() {
    lateinit var binding: Binding
    lateinit var progressDialog: Dialog
    @JvmField val handler = Handler(Looper.getMainLooper())
    @JvmField var isMaskGenerating = false
    @JvmField var isExporting = false
    var isReverting = false
    var isStarted = false
    var isSaveBlocked = false
    var isTrimmed = false
    val editorState = EditorState()
    var exportTask: VideoExporter? = null
    var playerReady = false
    var resumeAfterSeek = false
    var videoEngine: Engine? = null
    lateinit var playbackController: Controller
    val seekHistory = ArrayList<Long>()
    var trimStart = 0
    var trimEnd = 0
    var seekPosition = 0L
    val audioMixer: Mixer? = null
    var musicVolume = 1f
    val audioTracks = Tracks()

    class Binding(
        val progressLayout: ProgressLayout,
        @JvmField val loadingOverlay: View,
        val playButton: View,
        val loadingView: View,
        val durationText: TextView,
    )

    class Engine {
        fun pause() {}

        fun isBusy(): Boolean = false

        fun seekTo(positionMs: Long, exact: Boolean) {}
    }

    class Controller(val player: Any?) {
        fun pause() {}

        fun seekTo(positionMs: Long) {}
    }

    class Mixer {
        val tracks = ArrayList<Track>()

        fun getTrack(index: Int): Track = tracks[index]
    }

    class Track {
        fun setVolume(volume: Float) {}
    }

    class Tracks {
        fun trackCount(): Int = 0
    }

    class ProgressLayout(val progressView: Any, val progressText: Any)

    class EditorState {
        var isPlaying = false
    }

    fun showUpgradeDialog() {}

    fun closeEditor(fromNoTrim: Boolean) {}

    fun startAiMaskGeneration() {}

    fun showTrimFragment(isFirstTime: Boolean) {}

    fun initPlayback() {}

    fun releasePlayers(stopFirst: Boolean) {}

    fun cancelProgressUpdates() {}

    fun refreshTrimViews() {}

    companion object {
        @JvmStatic
        fun launchSave(activity: VideoTrimWithAiActivity, quality: Int) {}

        fun applyUnlock(activity: VideoTrimWithAiActivity, feature: UnlockFeature) {}
    }
}
