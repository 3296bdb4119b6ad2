// SCAFFOLD: stands for src/main/java/com/cyvitix/addmusictovideos/activities/videotrim/VideoTrimWithAiActivity.kt until it builds.
// The members below are those that UiUpdateTask (kind 6), BackPressedHandler (kind 12), DispatchRunnable (kinds 20 to 24)
// and DialogAnimationListener use.
package com.cyvitix.addmusictovideos.activities.videotrim

import android.app.Dialog
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.export.VideoExporter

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

    class Binding(val progressLayout: ProgressLayout, @JvmField val loadingOverlay: View)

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

    companion object {
        @JvmStatic
        fun launchSave(activity: VideoTrimWithAiActivity, quality: Int) {}
    }
}
