/*
 * Extracts the sound of a video into an mp3 file in the app's files directory and hands the file's
 * path back to the screen that asked for it. onCreate builds a Composition from the last track and
 * the last clip segment of the shared AppState session, then starts an AudioExporter. The exporter
 * reports back through this activity as its WatermarkCallback. Those progress, success and failure
 * callbacks are moved onto the main thread through lifecycleScope. Both outcomes end in
 * finishExtraction, which passes a path to MathUtils.pickerListener and closes the screen.
 */
package com.cyvitix.addmusictovideos.activities.audiotrim

import ads.AdHelper
import app.audio.AudioDefaults
import app.audio.extract.ExtractBinding
import ads.AdLoader
import app.video.editor.AppState
import app.export.AudioExporter
import app.export.WatermarkCallback
import app.listeners.BackPressedHandler
import app.listeners.ClickDispatcher
import app.playback.AsyncVideoDecoder
import app.graphics.path.Composition
import app.media2.MathUtils
import app.video.editor.ClipSegment
import app.video.editor.MediaClip
import app.ui.BillingViewModel
import app.ui.BillingViewModelFactory
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings

import com.github.guilhe.circularprogressview.CircularProgressView
import com.google.android.gms.ads.AdView
import com.cyvitix.AddMusicApplication

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import java.io.File

class VideoToAudioInternalExtractorActivity : AppCompatActivity(), WatermarkCallback {
    private var viewModel: BillingViewModel? = null
    var binding: ExtractBinding? = null

    /**
     * Holds the last percentage written to the progress views. Because it starts at 0, a first
     * report of 0% causes no redraw.
     */
    var selectedIndex = DEFAULT_INDEX

    lateinit var outputPath: String

    /**
     * Despite the name, this is the time of the last progress report that was accepted.
     * clickIntervalMillis is the 200 ms throttle applied to those reports.
     */
    private var lastClickTime: Long = 0
    private val clickIntervalMillis = 200

    var extractionTask: AudioExporter? = null
    var extractionSession: AppState? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflated without a parent, so the root view itself becomes the content view.
        val view = layoutInflater.inflate(2131558452, null, false)

        // Looks up a required child view and fails with its resource name when it is absent
        fun <T : View> requireView(id: Int): T =
            ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val adView = requireView<AdView>(2131361890)
        val actionButton = requireView<TextView>(2131361983)
        val progressView = requireView<CircularProgressView>(2131362054)
        // These views are only checked for presence. No reference to them is kept.
        requireView<Guideline>(2131362399)
        requireView<ConstraintLayout>(2131362850)
        requireView<ConstraintLayout>(2131362851)
        requireView<TextView>(2131363109)
        val progressText = requireView<TextView>(2131363119)
        val rootLayout = view as ConstraintLayout
        binding = ExtractBinding(rootLayout, progressView, progressText, adView, actionButton)

        setContentView(rootLayout)

        val app = application as AddMusicApplication
        val billingViewModelFactory = BillingViewModelFactory(app.appContainer.appComponent)
        viewModel = ViewModelProvider(this, billingViewModelFactory)[BillingViewModel::class.java]

        Uri.parse(intent.getStringExtra("path"))
        extractionSession = AppState.instance

        (binding!!.actionButton as TextView).setOnClickListener(ClickDispatcher(this, 3))
        onBackPressedDispatcher.addCallback(this, BackPressedHandler(8, this))

        // Keeps the screen awake while the export runs. Every exit path clears the flag again.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // The file name is fixed, so each extraction overwrites the file left by the previous one.
        outputPath = File(filesDir, "add_music_extracted_audio.mp3").absolutePath

        // Build a composition from the session's last clip and last segment
        val internalExtractionSession = extractionSession!!
        val filteredClips = internalExtractionSession.tracks
        // A composition is built only when the session has at least one track and at least one
        // clip. Otherwise the null branch below reports failure.
        val assembledComposition = if (filteredClips.isNotEmpty() && internalExtractionSession.clips.isNotEmpty()) {
            val activeComposition = Composition()
            activeComposition.limit = internalExtractionSession.audioMode
            
            // Use the last clip in the sequence
            val primaryClip = filteredClips[filteredClips.size - 1] as MediaClip
            // If opening the decoder throws a RuntimeException, the exception is swallowed. The
            // composition is then prepared and exported without this decoder in its buffer.
            try {
                val decoderTier = AsyncVideoDecoder(this, primaryClip.uri, true, false)
                
                // Apply the clip's bounds when they are set
                if (primaryClip.startUs != -1L) {
                    decoderTier.seek(primaryClip.startUs)
                }
                if (primaryClip.endUs != -1L) {
                    decoderTier.resetClock(primaryClip.endUs)
                }

                decoderTier.maxQueueSize = 5
                (activeComposition.buffer as ArrayList<Any?>).add(decoderTier)
            } catch (_: RuntimeException) {
            }
            
            activeComposition.prepareVideoClips()
            // The default sample rate is stored as the read position, and that value then goes to
            // applyClip as the destination index.
            activeComposition.readPosition = AudioDefaults.sampleRate
            
            val audioTrackDestinationIndex = activeComposition.readPosition
            val segmentsCollection = internalExtractionSession.clips
            
            // Applies the session's last clip segment, matching the last track chosen above.
            AppState.applyClip(
                this,
                activeComposition,
                segmentsCollection[segmentsCollection.size - 1] as ClipSegment,
                audioTrackDestinationIndex
            )
            activeComposition
        } else {
            null
        }

        // Nothing was added to the session on this path. The screen simply reports an empty path
        // and closes, without removing any track or clip.
        if (assembledComposition == null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            MathUtils.pickerListener?.onAudioPicked("")
            finish()
        } else {
            // Resets the shared session's processingState and the last shown percentage before the
            // export begins.
            AppState.instance.processingState = 0
            selectedIndex = DEFAULT_INDEX

            val extractedAudioDestinationFile = outputPath
            // This activity serves as both the context and the callback, and outputPath is passed
            // twice.
            val audioExportTask = AudioExporter(this, assembledComposition, extractedAudioDestinationFile, this, outputPath)
            extractionTask = audioExportTask
            audioExportTask.start()
        }

        // A banner ad loads only when isSupported() is false and AdHelper.canShowAds() allows it.
        // This runs on both branches, even after finish() was called.
        val needToLoadAd = !viewModel?.isSupported()!! && AdHelper.canShowAds()
        AdLoader.loadBannerAd(this, binding!!.adView as AdView, needToLoadAd)
    }

    /**
     * Any report arriving within 200 ms of the last accepted one is dropped, whatever its value.
     * For example, reports of 10% at 0 ms, 12% at 150 ms and 15% at 250 ms show only 10% and 15%.
     */
    override fun onProgress2(completionPercentage: Int) {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - lastClickTime < clickIntervalMillis) return
        lastClickTime = currentTimeMillis
        lifecycleScope.launch(Dispatchers.Main) {
            // An unchanged value leaves the views alone.
            if (completionPercentage == selectedIndex) return@launch
            binding!!.progressView.setProgress(completionPercentage.toFloat())
            selectedIndex = completionPercentage
            binding!!.percentText.text = "$completionPercentage%"
        }
    }

    override fun onSuccess() {
        // Success and failure both finish on the main thread, because finishExtraction touches the
        // window and the views.
        lifecycleScope.launch(Dispatchers.Main) { finishExtraction(outputPath) }
    }

    override fun onFailure() {
        lifecycleScope.launch(Dispatchers.Main) { finishExtraction("") }
    }

    /**
     * The screen may sleep again; the video's track and sound, added to the session only to be
     * extracted, leave it; the path of the extracted audio (empty when it failed) goes to the
     * screen that asked for it, and this one closes.
     */
    fun finishExtraction(path: String) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Removes the last track and the last clip, the same entries onCreate read to build the
        // composition.
        extractionSession!!.removeLastTrack()
        extractionSession!!.removeLastClip()
        MathUtils.pickerListener!!.onAudioPicked(path)
        finish()
    }

    override fun onResume() {
        super.onResume()
        // The banner becomes invisible rather than gone, so the layout keeps its space.
        if (viewModel!!.isSupported()) (binding!!.adView as AdView).visibility = View.INVISIBLE
    }

    companion object {
        const val DEFAULT_INDEX: Int = 0
    }
}
