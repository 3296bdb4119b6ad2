/*
 * Hosts the media picker for the denoise feature and manages media permissions around it. onCreate
 * sets the title from the intent and runs a forced refresh, and onResume refreshes again without
 * forcing. refresh either requests permissions once or passes the current access to
 * SearchViewModel. requestPermissions stores a PermissionRequest in lastRequest before launching
 * the system dialog, whose result goes to PermissionResultHandler. A picked item reaches
 * onMediaPicked, which logs it and starts DenoiseProcessingActivity. The preview player is paused
 * and released whenever the activity pauses or hands off to the external picker.
 */
package com.cyvitix.mediapicker

import analytics.EventDispatcher
import analytics.EventParameter
import analytics.FeatureTracker
import android.content.ComponentCallbacks2
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.lifecycle.ViewModelProvider
import com.cyvitix.denoiseprocessing.DenoiseProcessingActivity
import app.media2.MathUtils
import permission.MediaPermissions
import picker.MediaSelection
import picker.PermissionRequest
import picker.PermissionResultHandler
import app.media.ScanMode
import app.media.SearchViewModel
import picker.ThumbnailCache
import app.video.editor.AppState

class MediaPickerActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate; onPause and refresh read it.
     */
    lateinit var viewModel: SearchViewModel

    /**
     * Describes the most recent permission launch and is replaced on every launch; it stays
     * unchanged when no permission is needed.
     */
    var lastRequest: PermissionRequest? = null

    /**
     * Registered in a field initializer so that registration happens before the activity is
     * started, as the Activity Result API requires.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
        PermissionResultHandler(this),
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge(SystemBarStyle.dark(Color.TRANSPARENT), SystemBarStyle.dark(Color.TRANSPARENT))
        super.onCreate(savedInstanceState)

        val vm = ViewModelProvider(this)[SearchViewModel::class.java]
        viewModel = vm
        // A missing title becomes an empty string.
        vm.setTitle(intent.getStringExtra(EXTRA_TITLE).orEmpty())

        setContent {
            PickerContent(activity = this)
        }

        // On first launch onResume follows directly and calls refresh(false), so refresh runs
        // twice.
        refresh(forceFullScan = true)
    }

    override fun onPause() {
        super.onPause()
        val playerHolder = viewModel.playerHolder
        // The player is paused before the holder is released.
        playerHolder.player?.pause()
        playerHolder.release()
    }

    override fun onResume() {
        super.onResume()
        refresh(forceFullScan = false)
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Covers TRIM_MEMORY_UI_HIDDEN and every higher level, and clears both shared thumbnail
        // caches.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            ThumbnailCache.lruCache.evictAll()
            ThumbnailCache.legacyMemoryCache.clear()
        }
    }

    fun requestPermissions(selection: MediaSelection, forceFullScan: Boolean) {
        val audio = selection.audio
        val video = selection.video
        val permissions = MediaPermissions.requiredPermissions(audio.needsPermission(), video.needsPermission())
        // With nothing to ask for, nothing is recorded and permissionRequested stays unset.
        if (permissions.isEmpty()) return

        // refresh always passes false here, so requests started from refresh are labelled
        // picker_open.
        val source = if (forceFullScan) "picker_button" else "picker_open"
        // Builds one prompt event per media type that needs permission, each listing only that
        // type's permissions; the list has zero to two entries.
        val promptEvents = buildList {
            if (audio.needsPermission()) {
                add(
                    FeatureTracker.askPermission(
                        this@MediaPickerActivity,
                        "audio",
                        MediaPermissions.requiredPermissions(true, false),
                        0,
                        source,
                    )
                )
            }
            if (video.needsPermission()) {
                add(
                    FeatureTracker.askPermission(
                        this@MediaPickerActivity,
                        "video",
                        MediaPermissions.requiredPermissions(false, true),
                        0,
                        source,
                    )
                )
            }
        }
        // True if Android would show a rationale for any requested permission, which happens after
        // the user has denied it once.
        val previouslyDenied = permissions.any {
            ActivityCompat.shouldShowRequestPermissionRationale(this, it)
        }

        // elapsedRealtime is monotonic, so the timestamp is not affected by changes to the wall
        // clock.
        lastRequest = PermissionRequest(
            permissions,
            forceFullScan,
            previouslyDenied,
            SystemClock.elapsedRealtime(),
            promptEvents,
        )

        // Marked before launch, so later forced refreshes pass the selection to the view model
        // instead of prompting again.
        viewModel.markPermissionRequested()
        permissionLauncher.launch(permissions)
    }

    fun refresh(forceFullScan: Boolean) {
        val selection = MediaPermissions.selectionFor(this)
        // Asks only on a forced refresh where neither audio nor video has full access. For
        // example, audio FULL with video limited goes straight to onAccessChanged.
        if (forceFullScan && selection.audio != ScanMode.FULL && selection.video != ScanMode.FULL) {
            if (!viewModel.uiState.value.permissionRequested) {
                // Returning here skips onAccessChanged for this call.
                requestPermissions(selection, forceFullScan = false)
                return
            }
        }
        viewModel.onAccessChanged(selection, false)
    }

    fun openMediaPicker() {
        val playerHolder = viewModel.playerHolder
        playerHolder.player?.pause()
        playerHolder.release()
        // A fresh PermissionResultHandler is passed here, and the completion callback is empty.
        MathUtils.launchVideoPicker(
            this,
            "denoise",
            true,
            true,
            PermissionResultHandler(this),
            {},
            false,
        )
    }

    fun onMediaPicked(uri: Uri, isVideo: Boolean, path: String) {
        val appState = AppState.instance
        // Clears the shared picker flag before anything else runs.
        appState.isPickerInProgress = false
        EventDispatcher.notifyEventProperties(
            "picker_completed",
            listOf(
                EventParameter("feature", "de_noise"),
                EventParameter("picker_type", if (isVideo) "video" else "audio"),
                EventParameter(
                    if (isVideo) "video_type" else "audio_type",
                    path.substringAfterLast(".").lowercase().ifEmpty { "unknown" },
                ),
                EventParameter("session_id", appState.sessionId),
            ).associate { it.parameterName to it.value as Any },
        )
        // The selection is cleared before leaving, so the list does not keep it on return.
        viewModel.clearSelection()
        // The Uri goes in as a Parcelable, matching how DenoiseProcessingActivity reads EXTRA_URI.
        startActivity(
            Intent(this, DenoiseProcessingActivity::class.java)
                .putExtra(DenoiseProcessingActivity.EXTRA_URI, uri)
                .putExtra(DenoiseProcessingActivity.EXTRA_IS_VIDEO, isVideo),
        )
    }

    companion object {
        const val EXTRA_TITLE = "com.cyvitix.mediapicker.EXTRA_TITLE"
    }
}
