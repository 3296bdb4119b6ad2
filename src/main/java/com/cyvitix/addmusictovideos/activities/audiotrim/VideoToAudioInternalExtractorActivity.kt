package com.cyvitix.addmusictovideos.activities.audiotrim

import ads.proxy.FilterFragmentBinding
import app.app.ads.AdHelper
import app.audio.AudioDefaults
import app.audio.extract.ActivityFinishCoroutine
import app.audio.extract.ActivityFinishWithPathCoroutine
import app.audio.extract.ActivityProgressCoroutine
import app.banner.AdLoader
import app.video.editor.AppState
import app.export.AudioExporter
import app.export.WatermarkCallback
import app.listeners.BackPressedHandler
import app.listeners.ClickDispatcher
import app.playback.AsyncVideoDecoder
import app.timeline.Composition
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

/**
 * Screen that exports the audio of the session's last clip into a fixed app-private file and
 * reports progress, success and failure back through the watermark callback.
 */
class VideoToAudioInternalExtractorActivity : AppCompatActivity(), WatermarkCallback {
    private var viewModel: BillingViewModel? = null
    private var binding: FilterFragmentBinding? = null

    private var selectedIndex = DEFAULT_INDEX

    lateinit var outputPath: String

    private var lastClickTime: Long = 0
    private val clickIntervalMillis = 200

    private var extractionTask: AudioExporter? = null
    private var extractionSession: AppState? = null

    /**
     * When the session lacks clips or segments, the screen finishes at once and reports an empty
     * path to the extraction listener.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val view = layoutInflater.inflate(2131558452, null, false)

        // Looks up a required child view and fails with its resource name when it is absent
        fun <T : View> requireView(id: Int): T =
            ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val adView = requireView<AdView>(2131361890)
        val actionButton = requireView<TextView>(2131361983)
        val progressView = requireView<CircularProgressView>(2131362054)
        requireView<Guideline>(2131362399)
        requireView<ConstraintLayout>(2131362850)
        requireView<ConstraintLayout>(2131362851)
        requireView<TextView>(2131363109)
        val progressText = requireView<TextView>(2131363119)
        val rootLayout = view as ConstraintLayout
        binding = FilterFragmentBinding(rootLayout, adView, actionButton, progressView, progressText, 1)

        setContentView(rootLayout)

        val app = application as AddMusicApplication
        val billingViewModelFactory = BillingViewModelFactory(app.appContainer.appComponent)
        viewModel = ViewModelProvider(this, billingViewModelFactory)[BillingViewModel::class.java]

        Uri.parse(intent.getStringExtra("path"))
        extractionSession = AppState.instance

        (binding!!.actionButton as TextView).setOnClickListener(ClickDispatcher(this, 3))
        onBackPressedDispatcher.addCallback(this, BackPressedHandler(8, this))

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // The destination name is fixed, so each run writes over the result of the previous one in
        // filesDir.
        outputPath = File(filesDir, "add_music_extracted_audio.mp3").absolutePath

        // Build a composition from the session's last clip and last segment
        val internalExtractionSession = extractionSession!!
        val filteredClips = internalExtractionSession.mediaClips
        val assembledComposition = if (filteredClips.isNotEmpty() && internalExtractionSession.clipSegments.isNotEmpty()) {
            val activeComposition = Composition()
            activeComposition.settings = internalExtractionSession.outputSettings
            
            // Use the last clip in the sequence
            val primaryClip = filteredClips[filteredClips.size - 1]
            // A RuntimeException from the decoder is swallowed, so the composition can be prepared
            // and exported with no track added.
            try {
                val decoderTier = AsyncVideoDecoder(this, primaryClip.uri, true, false)
                
                // Apply the clip's bounds when they are set
                if (primaryClip.startMs != -1L) {
                    decoderTier.seekToTime(primaryClip.startMs)
                }
                if (primaryClip.endMs != -1L) {
                    decoderTier.setBaseTime(primaryClip.endMs)
                }

                decoderTier.state = 5
                activeComposition.tracks.add(decoderTier)
            } catch (_: RuntimeException) {
            }
            
            // The composition is prepared before its output index is assigned and read back for
            // the extraction call.
            activeComposition.prepare()
            activeComposition.outputIndex = AudioDefaults.outputIndex
            
            val audioTrackDestinationIndex = activeComposition.outputIndex
            val segmentsCollection = internalExtractionSession.clipSegments
            
            // Only the last clip segment is handed to the extraction, matching the use of the last
            // clip above.
            AppState.startExtraction(
                this,
                activeComposition,
                segmentsCollection[segmentsCollection.size - 1],
                audioTrackDestinationIndex
            )
            activeComposition
        } else {
            null
        }

        // The keep-screen-on flag is cleared here because this path finishes without exporting;
        // the export path keeps it on.
        if (assembledComposition == null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            com.bumptech.glide.ExtractionCallbacks.listener?.onAudioExtracted("")
            finish()
        } else {
            // The shared session state is reset to 0 before the exporter starts.
            AppState.instance.state = 0
            selectedIndex = DEFAULT_INDEX

            val extractedAudioDestinationFile = outputPath
            val audioExportTask = AudioExporter(this, assembledComposition, extractedAudioDestinationFile, this, outputPath)
            extractionTask = audioExportTask
            audioExportTask.audioOnly = true
            audioExportTask.start()
        }

        // The ad is loaded only when the billing check is false and ads are enabled; the !! throws
        // if the view model is null.
        val needToLoadAd = !viewModel?.isSupported()!! && AdHelper.isEnabled()
        AdLoader.load(this, binding!!.adView as AdView, needToLoadAd)
    }

    /**
     * Updates are throttled: one arriving within 200 ms of the last accepted one is dropped, so
     * the final percentage may never be shown.
     */
    override fun onProgress2(completionPercentage: Int) {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - lastClickTime < clickIntervalMillis) return
        lastClickTime = currentTimeMillis
        lifecycleScope.launch(Dispatchers.Main, block = ActivityProgressCoroutine(completionPercentage, this, null))
    }

    /**
     * Callbacks may come from a worker thread, so UI work is posted to the main dispatcher on the
     * lifecycle scope, which drops it once the activity is destroyed.
     */
    override fun onSuccess() {
        lifecycleScope.launch(Dispatchers.Main, block = ActivityFinishWithPathCoroutine(this, null))
    }

    override fun onFailure() {
        lifecycleScope.launch(Dispatchers.Main, block = ActivityFinishCoroutine(this, null))
    }

    override fun onResume() {
        super.onResume()
        // Rechecked on every resume so the banner hides as soon as the billing check turns true.
        if (viewModel!!.isSupported()) (binding!!.adView as AdView).visibility = View.INVISIBLE
    }

    companion object {
        const val DEFAULT_INDEX: Int = 0
    }
}
