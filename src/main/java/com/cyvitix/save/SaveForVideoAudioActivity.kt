/*
 * Runs an audio export as soon as the screen opens, shows its progress, and then lets the user
 * share the resulting MP3 or leave with a result. onCreate wires up the binding, the billing view
 * model, the remote-config and ad setup and the click listeners, then calls startExport.
 * startExport picks the composition and starts an AudioExporter with this activity as its
 * WatermarkCallback. The exporter's success, failure and progress callbacks are handed to the UI
 * thread through SaveStepRunnable and UiTaskRunnable. isReady gates sharing: taps that arrive
 * before it is set record a pendingAction and retry after 100 ms.
 */
package com.cyvitix.save

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.view.View
import android.widget.Toast
import androidx.activity.EdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import app.adconfig.AdHelper
import app.ads.AdLoader
import app.ads.RatingPrompter
import app.adapters.CallbackDispatcher as AdapterCallbackDispatcher
import app.callbacks.CallbackDispatcher
import app.context.AppContextHolder
import app.exposure.AppComponent
import app.export.AudioExporter
import app.export.WatermarkCallback
import app.export.ui.SaveStepRunnable
import app.export.ui.UiTaskRunnable
import app.files.FileUtils2
import app.lifecycle.LifecycleAwareItemsProvider
import app.listeners.BackPressedHandler
import app.playback.DeviceVideoLimits
import app.screen.ScreenUtils
import app.video.editor.AppState
import app.ui.BillingViewModel
import app.ui.BillingViewModelFactory
import app.ui.ShareHelper
import app.ui.binding.EditorOverlayBinding
import app.util.ActivityUtils
import analytics.EventDispatcher
import analytics.EventParameter2
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.cyvitix.AddMusicApplication
import java.io.File

class SaveForVideoAudioActivity : AppCompatActivity(), View.OnClickListener, WatermarkCallback {

    lateinit var binding: EditorOverlayBinding
    lateinit var exporter: AppState
    lateinit var exportTask: AudioExporter
    /**
     * Reset to 0 together with exporter.exportProgress at every export start.
     */
    var progress = 0
    /**
     * Cleared at each export start; while it is false, both share actions defer themselves instead
     * of sharing.
     */
    var isReady = false
    /**
     * Records which action is waiting: 1 is set before the export starts, 6 by a deferred generic
     * share and 5 by a deferred WhatsApp share.
     */
    var pendingAction = 0
    lateinit var reviewManager: ReviewManager
    var reviewInfo: ReviewInfo? = null
    /**
     * Assigned only in startExport, so the share methods rely on an export having been started
     * first.
     */
    lateinit var outputPath: String
    /**
     * Set only when SDK_INT is above 29; when it stays null, shareAudio builds a FileProvider uri
     * from outputPath instead.
     */
    var outputUri: Uri? = null
    var fromSource = 0
    /**
     * Makes sure export_started is logged once per activity instance, even if startExport runs
     * again.
     */
    var analyticsSent = false
    /**
     * WhatsApp sharing is debounced over a 2000 ms window. With taps at elapsed times 10000, 11500
     * and 12100, only the first and last go through.
     */
    var lastClickTime = 0L
    val debounceMs = 2000L
    var senderType = 0
    lateinit var viewModel: BillingViewModel
    /**
     * Stays 0 unless senderType is 7, so the rating prompt in startExport only appears for that
     * sender when remote config returns 1.
     */
    var interstitialResult: Long? = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        EdgeToEdge.enable(this)
        super.onCreate(savedInstanceState)

        onBackPressedDispatcher.addCallback(this, BackPressedHandler(4, this))
        binding = EditorOverlayBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val appContainer =
            (application as AddMusicApplication).appContainer.component as AppComponent
        val factory = BillingViewModelFactory(appContainer)
        viewModel = ViewModelProvider(this, factory).get(BillingViewModel::class.java)

        lifecycle.addObserver(
            viewModel.billingRepository.lifecycleProvider as LifecycleAwareItemsProvider
        )
        // Leaves before reading any extras or starting the export. Because finish() runs inside
        // onCreate, onResume is skipped, so it never touches the uninitialised fields.
        val shouldFinish =
            ScreenUtils.shouldFinish(this)
        if (shouldFinish) {
            finish()
            return
        }
        val sender = intent.getStringExtra("SenderActivity")
        senderType =
            ActivityUtils.parseSenderType(sender)
        if (senderType == 7) {
            val helper = AdHelper.remoteConfig
            helper.getLong("android_addmusic_insterstitial_extract_audio_save")
            interstitialResult =  helper.getLong("android_addmusic_insterstitial_extract_audio_save")
            val withInterstitial = AdHelper.remoteConfig
            withInterstitial.getLong("android_addmusic_insterstitial_extract_audio_save")
            withInterstitial.getLong(
                "android_addmusic_insterstitial_extract_audio_save"
            )
        }

        ActivityUtils.logSenderType(senderType)
        binding.durationLabel.text = getString(2132018015)

        // The launching intent must carry fromWhome as a decimal string. The value 1 selects the
        // selected-track export in startExport, and any other number selects the full composition.
        fromSource = Integer.parseInt(intent.getStringExtra("fromWhome"))
        ViewCompat.setOnApplyWindowInsetsListener(binding.topPanel, AdapterCallbackDispatcher(26))
        ViewCompat.setOnApplyWindowInsetsListener(binding.scrollContainer, AdapterCallbackDispatcher(27))
        val limits = DeviceVideoLimits.instance
        limits.isFullHd()
        limits.isHd()

        binding.logoView.setBackgroundResource(2131231141)
        binding.closeIcon.setBackgroundResource(2131231314)
        binding.previewView.setBackgroundResource(2131231641)
        exporter = AppState.instance
        pendingAction = 1

        reviewManager = AppContextHolder.createReviewManager(this)

        reviewManager.requestReviewFlow().k(CallbackDispatcher(this, 6))

        binding.titleLabel.setOnClickListener(this)
        binding.sidePanel.setOnClickListener(this)
        binding.footerPanel.setOnClickListener(this)
        binding.bottomPanel.setOnClickListener(this)
        binding.leftPanel.setOnClickListener(this)
        binding.rightPanel.setOnClickListener(this)
        binding.controlsLayout.setOnClickListener(this)
        binding.markerView.setOnClickListener(this)
        binding.playIcon.setOnClickListener(this)
        // The export begins right away, with no user action needed.
        startExport()

        // The banner is asked for with its flag true only when the billing view model reports not
        // supported and AdHelper allows ads.
        val enableNative = !(viewModel.isSupported()) && AdHelper.canShowAds()
        AdLoader.instance.loadBanner(this, binding.captionLabel, enableNative)
    }

    override fun onSuccess() {
        runOnUiThread(SaveStepRunnable(this, 1))
    }

    override fun onFailure() {
        runOnUiThread(SaveStepRunnable(this, 0))
    }

    /**
     * Throttles UI updates to at most one per 200 ms. With calls at 1000, 1150 and 1250 ms, the
     * first is posted, 1150 is dropped (150 < 200) and 1250 is posted. The final value may be
     * dropped, but completion comes separately through onSuccess.
     */
    override fun onProgress2(progressValue: Int) {
        val now = System.currentTimeMillis()
        if (now - lastProgressTime < 200) return
        lastProgressTime = now
        runOnUiThread(UiTaskRunnable(this, progressValue, 1))
    }

    var lastProgressTime = 0L

    /**
     * Always returns RESULT_OK. The extra tells the caller whether finish or home (true) or back
     * (false) ended the screen.
     */
    fun finishWithResult(isHomeButtonPressed: Boolean) {
        val resultIntent = Intent()
        resultIntent.putExtra("is_home_button_pressed", isHomeButtonPressed)
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }
    /**
     * Routes taps by view id; ids not listed here are ignored.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.finishButton -> onFinishButtonClicked(view)
            R.id.backButton -> onBackButtonPressed(view)
            R.id.homeButton -> onHomeButtonClicked(view)
            R.id.closeButton -> onCancelButtonClicked(view)
            R.id.searchView -> Toast.makeText(
                this, getString(R.string.srcpath), Toast.LENGTH_LONG
            ).show()

            R.id.shareSection -> shareAudio()
            R.id.whatsappButton -> shareToWhatsapp()
            R.id.loadingHint -> Toast.makeText(
                this, getString(R.string.share), Toast.LENGTH_LONG
            ).show()
        }
    }

    fun shareAudio() {
        // The not-ready path retries through SaveStepRunnable code 3 after 100 ms instead of
        // sharing a file that is still being written.
        if (!isReady) {
            pendingAction = 6
            Handler().postDelayed(SaveStepRunnable(this, 3), 100L)
            return
        }

        val list: List<EventParameter2> =
            listOf(
                EventParameter2("feature", "extract_audio"),
                EventParameter2("platform", "more"),
                EventParameter2(
                    "session_id",
                    AppState.instance.sessionId
                )
            )
        EventDispatcher.notifyEventProperties("share_tapped", list.associate { Pair(it.parameterName, it.value) })

        // On newer Android the media store uri from startExport is shared directly; otherwise the
        // file path is wrapped through FileProvider so other apps can read it.
        val uri =
            outputUri ?: FileProvider.getUriForFile(this, "kgs.com.addmusictovideos", File(outputPath))
        val intent = Intent()
        intent.action = "android.intent.action.SEND"
        intent.putExtra("android.intent.extra.STREAM", uri)
        intent.type = "audio/*"
        startActivity(Intent.createChooser(intent, getString(R.string.choose_other)))
    }

    fun shareToWhatsapp() {
        // Readiness is checked before the debounce, so deferred retries don't use up the 2000 ms
        // window.
        if (!isReady) {
            pendingAction = 5
            Handler().postDelayed(SaveStepRunnable(this, 4), 100L)
            return
        }
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime < debounceMs) return
        lastClickTime = now

        val list: List<EventParameter2> =
            listOf(
                EventParameter2("feature", "extract_audio"),
                EventParameter2("platform", "whatsapp"),
                EventParameter2(
                    "session_id",
                    AppState.instance.sessionId
                )
            )
        EventDispatcher.notifyEventProperties("share_tapped", list.associate { Pair(it.parameterName, it.value) })
        ShareHelper.shareToWhatsApp(outputPath, this, "video/*")
    }

    fun startExport() {
        if (!analyticsSent) {
            analyticsSent = true
            val list2: List<EventParameter2> =
                listOf(
                    EventParameter2("feature", "extract_audio"),
                    EventParameter2(
                        "session_id",
                        AppState.instance.sessionId
                    )
                )
            EventDispatcher.notifyEventProperties("export_started", list2.associate { Pair(it.parameterName, it.value) })
        }
        // The rating prompt needs both conditions: the billing view model is not supported and the
        // remote-config value equals 1.
        if (!viewModel.isSupported() && interstitialResult == 1L) {
            RatingPrompter.show(this, AdapterCallbackDispatcher(29))
        }
        // keep the screen on while exporting
        window.addFlags(128)
        // Puts the screen into its in-progress state: it disables the action panels and zeroes the
        // progress displays so nothing can act on the unfinished file.
        isReady = false
        binding.seekBar.visibility = View.GONE
        binding.topPanel.visibility = View.GONE
        binding.scrollContainer.visibility = View.VISIBLE
        binding.controlsLayout.isEnabled = false
        binding.markerView.isEnabled = false
        binding.leftPanel.isEnabled = false
        binding.rightPanel.isEnabled = false
        binding.footerPanel.isEnabled = false
        binding.sidePanel.isEnabled = false
        binding.bottomPanel.isEnabled = false
        binding.endHandle.setProgress(0F)
        binding.sizeLabel.text = "0%"
        binding.startHandle.visibility = View.INVISIBLE
        binding.progressIndicator.visibility = View.VISIBLE
        binding.volumeSlider.visibility = View.INVISIBLE
        // The current millisecond timestamp keeps each run's name distinct, for example
        // addmusic12345.mp3.
        outputPath = FileUtils2.buildOutputPath(
            this, "addmusic" + System.currentTimeMillis() + ".mp3"
        )
        // Above API 29, buildOutputPath's result is treated as a content uri string. Setting
        // is_pending to 1 hides the entry from other apps while it is being written.
        if (Build.VERSION.SDK_INT > 29) {
            // on newer Android the output is a media store uri that stays pending until the export is done
            outputUri = Uri.parse(outputPath)
            val values = ContentValues()
            values.put("is_pending", 1)
            contentResolver.update(outputUri!!, values, null, null)
        }

        exporter.exportProgress = 0
        progress = 0

        // A value of 1 exports only the selected track; anything else exports the composition
        // built with all three flags false.
        if (fromSource == 1) {
            val selectedTrackOnly = exporter.buildSelectedTrackComposition(this)
            val outputAbsolutePath = outputPath
            exportTask = AudioExporter(
                this, selectedTrackOnly, outputAbsolutePath, this, outputAbsolutePath
            )
        } else {
            val mergedTrack = exporter.buildComposition(
                this, false, false, false
            )
            val outputAbsolutePath = outputPath
            exportTask = AudioExporter(
                this, mergedTrack, outputAbsolutePath, this, outputAbsolutePath
            )
        }

        // From here on, progress and completion arrive through onProgress2, onSuccess and
        // onFailure on this activity.
        exportTask.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This guard prevents an UninitializedPropertyAccessException if onCreate stopped before
        // viewModel was assigned.
        if (::viewModel.isInitialized)
            lifecycle.removeObserver(viewModel.billingRepository.lifecycleProvider as LifecycleAwareItemsProvider)
    }

    fun onFinishButtonClicked(view: View) {
        finishWithResult(true)
    }

    fun onHomeButtonClicked(view: View) {
        val list = (listOf(
            EventParameter2(
                "source",
                "share_screen"
            )
        ))
        EventDispatcher.notifyEventProperties("home_pressed", list.associate { Pair(it.parameterName, it.value) })
        finishWithResult(true)
    }

    fun onBackButtonPressed(view: View) {
        finishWithResult(false)
    }

    /**
     * Clears the keep-screen-on flag set in startExport, cancels the exporter, and posts
     * SaveStepRunnable code 2 after 500 ms. The flag must be cleared first, since startExport is
     * what set it.
     */
    fun onCancelButtonClicked(view: View) {
        window.clearFlags(128)
        exportTask.cancel()
        // block touches until the cancelled export has been cleaned up
        window.addFlags(16)
        val handler = Handler()
        val delay: Long = 500
        handler.postDelayed(SaveStepRunnable(this, 2), delay)

    }

    override fun onResume() {
        super.onResume()
        // Hides the banner on every resume while the billing view model reports supported,
        // covering changes made while the screen was away.
        if (viewModel.isSupported()) binding.captionLabel.visibility = View.INVISIBLE
    }

    /**
     * Forces fontScale to 1.0 so the system font-size setting doesn't resize this screen's text.
     * The override must be applied before super.attachBaseContext.
     */
    override fun attachBaseContext(newBase: Context) {
        val config = Configuration(newBase.resources.configuration)
        config.fontScale = 1.0f
        applyOverrideConfiguration(config)
        super.attachBaseContext(newBase)
    }

}
