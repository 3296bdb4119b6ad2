@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.cyvitix.videopicker

import android.content.ContentResolver
import android.content.Context
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.provider.OpenableColumns
import android.view.View
import android.webkit.MimeTypeMap
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.listeners.BackPressedHandler
import app.media2.MathUtils
import com.cyvitix.addmusictovideos.R
import java.io.File
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible
import picker.coroutines.AmplitudaCallback
import picker.coroutines.Callback
import picker.coroutines.ImportResult
import picker.coroutines.PickCoroutine
import picker.coroutines.PickResultCoroutine
import picker.coroutines.ShowProgressCoroutine
import picker.coroutines.VideoMetadata

/**
 * Lets the user pick one video with the system picker (the Photo Picker, or the document picker
 * where it is missing), copies it into noBackupFilesDir/picked_videos and hands the path to the
 * VideoPickListener that MathUtils.launchVideoPicker keeps. Extras: EXTRA_REQUIRE_AUDIO turns down
 * videos without an audio track, EXTRA_CLEAR_EARLIER_PICKS deletes earlier copies first,
 * EXTRA_INSTANT_OPEN hands a local file on without copying it.
 */
class SystemVideoPickerActivity : AppCompatActivity() {

    lateinit var progress: View

    /** The running import; back cancels it (BackPressedHandler kind 10). */
    var importJob: Job? = null

    /** Set once the earlier copies are deleted, so later picks of this screen keep theirs. */
    var cacheCleared = false

    var requireAudio = false
    var clearEarlierPicks = false
    var instantOpen = false

    val pickVideo = registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri == null) {
            // Leaving the system picker without a video leaves this screen the way back does.
            onBackPressedDispatcher.onBackPressed()
        } else {
            startImport(uri)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_system_video_picker)
        progress = findViewById(R.id.picker_progress)
        requireAudio = intent.getBooleanExtra(MathUtils.EXTRA_REQUIRE_AUDIO, false)
        clearEarlierPicks = intent.getBooleanExtra(MathUtils.EXTRA_CLEAR_EARLIER_PICKS, false)
        instantOpen = intent.getBooleanExtra(MathUtils.EXTRA_INSTANT_OPEN, false)
        onBackPressedDispatcher.addCallback(this, BackPressedHandler(10, this))
        // After a recreation the system picker is still open and its result comes to pickVideo.
        if (savedInstanceState == null) launchPicker()
    }

    fun launchPicker() {
        pickVideo.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.VideoOnly))
    }

    fun startImport(uri: Uri) {
        val startTime = SystemClock.elapsedRealtime()
        val showProgress = lifecycleScope.launch(block = ShowProgressCoroutine(this))
        // Only a video that must keep its audio for extraction is always copied.
        importJob = lifecycleScope.launch(
            block = PickResultCoroutine(this, showProgress, startTime, clearEarlierPicks, uri, instantOpen, requireAudio)
        )
    }

    companion object {
        const val FOLDER = "picked_videos"

        /**
         * Imports [uri] for [activity]: the result is a Callback with the file to open, or an
         * AmplitudaCallback saying why the video is turned down. With [direct] a local file is
         * handed on as it is, unless [forceCopy]; otherwise the video is copied into
         * noBackupFilesDir/picked_videos. Written in continuation-passing form: the copy suspends
         * in a PickCoroutine frame, which calls this again (with context and uri null) to finish.
         * A failed read or copy throws.
         */
        @JvmStatic
        fun importVideo(
            activity: SystemVideoPickerActivity,
            context: Context?,
            uri: Uri?,
            direct: Boolean,
            forceCopy: Boolean,
            continuation: Continuation<ImportResult>
        ): Any? {
            val frame = continuation as? PickCoroutine
            if (frame != null && frame.state and Int.MIN_VALUE != 0) {
                frame.state -= Int.MIN_VALUE
                // Resumed after the copy: its failure is rethrown, else the result it left is ready.
                (frame.result as? Result.Failure)?.let { throw it.exception }
                @Suppress("UNCHECKED_CAST")
                return (frame.resultRef as Ref.ObjectRef<ImportResult>).element
            }
            val resolver = context!!.contentResolver
            val source = uri!!

            var name: String? = null
            var sizeBytes: Long? = null
            // Providers differ in the columns they keep; a missing name or size is left unknown.
            resolver.query(source, null, null, null, null)?.use {
                if (it.moveToFirst()) {
                    val nameColumn = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    val sizeColumn = it.getColumnIndex(OpenableColumns.SIZE)
                    if (nameColumn >= 0) name = it.getString(nameColumn)
                    if (sizeColumn >= 0 && !it.isNull(sizeColumn)) sizeBytes = it.getLong(sizeColumn)
                }
            }
            val baseName = (name ?: source.lastPathSegment ?: "video").replace('/', '_')
            val format = baseName.substringAfterLast('.', "").lowercase().ifEmpty {
                MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(source)) ?: "mp4"
            }

            if (activity.requireAudio && !hasAudioTrack(context, source)) {
                return AmplitudaCallback(R.string.video_without_audio, "no_audio", VideoMetadata(format, sizeBytes))
            }

            var fallbackReason: String? = null
            if (direct && !forceCopy) {
                val path = source.path
                if (source.scheme == ContentResolver.SCHEME_FILE && path != null && File(path).canRead()) {
                    return Callback(File(path), true, VideoMetadata(format, sizeBytes), null)
                }
                fallbackReason = "not_a_file"
            }

            val folder = File(context.noBackupFilesDir, FOLDER)
            folder.mkdirs()
            val target = File(folder, if (baseName.endsWith(".$format", true)) baseName else "$baseName.$format")
            val pending = Ref.ObjectRef<ImportResult>()
            val resumeFrame = frame ?: PickCoroutine(activity, @Suppress("UNCHECKED_CAST") (continuation as Continuation<Any?>))
            resumeFrame.resultRef = pending
            // runInterruptible lets a cancelled import (back pressed) stop the copy mid-way.
            val copy: suspend () -> Unit = {
                runInterruptible {
                    val copied = resolver.openInputStream(source)!!.use { input ->
                        target.outputStream().use { input.copyTo(it) }
                    }
                    pending.element = Callback(target, false, VideoMetadata(format, sizeBytes ?: copied), fallbackReason)
                }
            }
            val outcome = copy.startCoroutineUninterceptedOrReturn(resumeFrame)
            if (outcome === COROUTINE_SUSPENDED) return outcome
            return pending.element
        }

        /** Whether the video at [uri] has an audio track; an unreadable one throws. */
        @JvmStatic
        fun hasAudioTrack(context: Context, uri: Uri): Boolean {
            val extractor = MediaExtractor()
            try {
                extractor.setDataSource(context, uri, null)
                for (i in 0 until extractor.trackCount) {
                    if (extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true) {
                        return true
                    }
                }
                return false
            } finally {
                extractor.release()
            }
        }
    }
}
