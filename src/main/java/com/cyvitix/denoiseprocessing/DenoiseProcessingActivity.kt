/*
 * Runs the denoise job for one picked media item and exposes its state to Compose. onCreate reads
 * the input Uri and finishes if it is absent. Otherwise it builds a DenoiseEngine with three
 * callback objects, sets the content, and posts the Uri string back to the main thread as
 * outputPath before calling startDenoising. startDenoising resets the shared AppState, adds the
 * source as a clip, derives the clips to denoise and starts an AudioExporter that writes an mp3
 * under filesDir. The engine keeps that exporter so onDestroy can cancel it, and
 * logDenoiseFinished sends at most one outcome per run.
 */
package com.cyvitix.denoiseprocessing

import analytics.EventDispatcher
import analytics.EventParameter
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.mutableStateOf
import app.compose.ProcessingCallback
import app.compose.ProcessingEventHandler
import app.onboarding.ContentLambda
import denoise.DenoiseEngine
import app.export.AudioExporter
import java.io.File
import app.probe.AudioInfoProvider
import app.video.editor.AppState

class DenoiseProcessingActivity : AppCompatActivity() {

    /**
     * Compose state read by the content; progress restarts at 0 on each run.
     */
    val progress = mutableStateOf(0)
    val isFailed = mutableStateOf(false)
    /**
     * Despite its name, this holds the input Uri as a string; startDenoising reads it and returns
     * early while it is null.
     */
    val outputPath = mutableStateOf<String?>(null)

    /**
     * Makes logDenoiseFinished report once. startDenoising clears it, so a retry can report again.
     */
    private var isReported = false
    var isVideo = false
    /**
     * Assigned only after the input check passes; onDestroy tests isInitialized because finish()
     * may run before this assignment.
     */
    lateinit var engine: DenoiseEngine

    private var inputUri: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge(SystemBarStyle.dark(Color.TRANSPARENT), SystemBarStyle.dark(Color.TRANSPARENT))
        super.onCreate(savedInstanceState)

        inputUri = intent.getParcelableExtra(EXTRA_URI)
        if (inputUri == null) {
            finish()
            return
        }
        isVideo = intent.getBooleanExtra(EXTRA_IS_VIDEO, false)

        // Back simply finishes; onDestroy then cancels any running export.
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    finish()
                }
            }
        )

        engine = DenoiseEngine(
            this,
            ProcessingCallback(this, 1),
            ProcessingEventHandler(this, 0),
            ProcessingCallback(this, 0),
        )

        setContent {
            ContentLambda(this, 1)()
        }

        // Start denoise process
        val uri = inputUri
        if (uri != null) {
            // The background thread only converts the Uri to a string. runOnUiThread puts the
            // state writes and startDenoising on the main thread.
            Thread {
                val path = uri.toString()
                runOnUiThread {
                    outputPath.value = path
                    startDenoising()
                }
            }.start()
        }
    }

    fun startDenoising() {
        val value = outputPath.value ?: return
        // Clearing the failure flag, progress and report guard lets a retry start from a clean
        // state.
        isFailed.value = false
        progress.value = 0
        isReported = false

        val denoiseEngine = engine
        val appState = AppState.instance
        // The shared state is reset before the new clip is added; createDenoisedClip below refers
        // to clip index 0.
        appState.reset()
        val audioInfo = AudioInfoProvider.instance
        val context: Context = denoiseEngine.activity
        // The audio is prepared first and then queried; a null info sends control to the failure
        // path below.
        audioInfo.prepareAudio(context, value)
        if (audioInfo.getAudioInfo(value) != null) {
            val clip = appState.addClip(context, Uri.parse(value), 0L, "denoise_source", false)
            if (clip != null) {
                val clips = appState.createDenoisedClip(context, 0)
                // The millisecond timestamp gives each run its own file name, for example
                // denoisedAudio_<millis>.mp3, so a retry does not overwrite an earlier output.
                val outputPath = File(
                    context.filesDir,
                    "denoisedAudio_${System.currentTimeMillis()}.mp3",
                ).absolutePath
                denoiseEngine.outputPath = outputPath

                // Runs when the engine calls onExported. It reads the engine's outputPath at that
                // moment and stores it on the source clip as denoisedUri.
                val listener = {
                    denoiseEngine.outputPath?.let { clip.denoisedUri = Uri.parse(it) }
                }

                denoiseEngine.onExported = listener
                val newExporter = AudioExporter(context, clips, outputPath, denoiseEngine, outputPath)
                // The exporter is prepared, switched to denoise mode and started, and only then
                // stored on the engine, which is where onDestroy looks for it.
                newExporter.prepare()
                newExporter.denoise = true
                newExporter.start()
                denoiseEngine.exporter = newExporter
                // Returning here skips the failure report that follows.
                return
            }
        }
        // Reached when the audio info is null or addClip returns null; both cases are reported as
        // start_failed.
        logDenoiseFinished("failed", "start_failed")
        isFailed.value = true
    }

    /**
     * Only the first call after startDenoising is sent; later calls return silently.
     */
    fun logDenoiseFinished(outcome: String, reason: String) {
        if (isReported) return
        isReported = true

        EventDispatcher.notifyEventProperties(
            "denoise_processing_finished",
            listOf(
                EventParameter("feature", "de_noise"),
                EventParameter("outcome", outcome),
                EventParameter("reason", reason),
                EventParameter("source_type", if (isVideo) "video" else "audio"),
                EventParameter("session_id", AppState.instance.sessionId),
            ).associate { it.parameterName to it.value as Any },
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels an export still in progress when the screen goes away, including after back or
        // finish().
        if (::engine.isInitialized) {
            engine.exporter?.cancel()
        }
    }

    companion object {
        const val EXTRA_URI = "com.cyvitix.denoiseprocessing.EXTRA_URI"
        const val EXTRA_IS_VIDEO = "com.cyvitix.denoiseprocessing.EXTRA_IS_VIDEO"
    }
}
