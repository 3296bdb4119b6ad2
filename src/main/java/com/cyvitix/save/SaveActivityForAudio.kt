/*
 * Runs an audio export on its own screen, shows its progress and then offers sharing, home, finish
 * and cancel actions. onCreate reads the sender and origin extras, picks an interstitial setting
 * from remote config, builds the overlay, wires clicks, calls startExport and loads a banner.
 * startExport resets the UI and state, builds an AudioExporter over the merge list or the plain
 * audio list and starts it. The exporter reports back through onProgress2, onSuccess and
 * onFailure, which hand UI work to the main thread. Share actions check fileReady and, while it is
 * false, record pendingAction and retry through DelayedAction.
 */
package com.cyvitix.save

import ads.AdLoader
import ads.RatingPrompter
import analytics.EventDispatcher
import analytics.EventParameter2
import callbacks.CallbackDispatcher
import app.ui.BillingViewModel
import app.ui.BillingViewModelFactory
import app.ui.ShareHelper
import app.ui.binding.EditorOverlayBinding
import device.ScreenUtils
import app.exposure.AppComponent
import app.export.AudioExporter
import app.export.WatermarkCallback
import files.FileUtils2
import app.listeners.BackPressedHandler
import listeners.ReviewFlowListener
import observers.BillingLifecycleObserver
import remoteconfig.AdHelper
import review.AppContextHolder
import app.video.editor.AppState
import app.export.ui.DelayedAction
import app.export.ui.UiUpdateTask
import utils.ActivityUtils
import app.playback.DeviceVideoLimits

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
import android.provider.MediaStore
import android.view.View
import android.view.WindowManager
import android.widget.Toast

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider

import com.github.guilhe.circularprogressview.CircularProgressView
import com.google.android.gms.ads.AdView
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.cyvitix.AddMusicApplication
import com.cyvitix.R

import java.io.File
import java.util.Collections
import java.util.Locale

/**
 * Implements WatermarkCallback so that the AudioExporter built in startExport can report to this
 * activity, and OnClickListener so that every wired view is routed through onClick.
 */
class SaveActivityForAudio : AppCompatActivity(), WatermarkCallback, View.OnClickListener {

    /**
     * Parsed from the "fromWhome" extra. A value of 1 makes startExport use the merge audio list,
     * and onCreate finishes the screen when that case has no audio.
     */
    var originType: Int = 0
    /**
     * Code from ActivityUtils.parseSender. Values 5 and 6 select a remote config key, and 0 is
     * logged in analytics as "unknown".
     */
    var senderType = 0
    /**
     * Remote config long. startExport shows RatingPrompter only when this equals 1L and billing is
     * not supported. Senders other than 5 and 6 keep 0L.
     */
    var interstitialValue: Long? = 0L
    lateinit var appState: AppState
    /**
     * The share actions defer themselves while this is false. startExport resets it to false at
     * every start.
     */
    var fileReady = false
    /**
     * onProgress2 stops forwarding updates once this reaches 95. startExport resets it to 0.
     */
    var progress: Float = 0.0f
    /**
     * Built in startExport. On SDK versions above Q it is also parsed as a Uri for the content
     * resolver, and shareMore wraps it in a File.
     */
    var outputPath: String? = null
    var reviewInfo: ReviewInfo? = null


    lateinit var exportTask: AudioExporter
    var outputUri: Uri? = null
    lateinit var binding: EditorOverlayBinding
    /**
     * Records which deferred action is waiting: 1 after onCreate, 5 for WhatsApp, 6 for the
     * chooser share.
     */
    var pendingAction = 0


    /**
     * Wall-clock time in ms of the last progress update sent to the UI.
     */
    var lastProgressTime = 0L
    /**
     * elapsedRealtime of the last WhatsApp share. Taps within ShareTimeDelay of it are ignored.
     * For example, taps at 10000 and 11500 differ by 1500 < 2000, so the second is dropped, while
     * a tap at 12100 goes through.
     */
    var ShareTime: Long = 0
    val ShareTimeDelay: Long = 2000
    /**
     * Set on the first startExport so that export_started is logged only once for this screen.
     */
    var Starts = false

    lateinit var reviewManager: ReviewManager

    /**
     * Copies the configuration with fontScale forced to 1 and applies it before the base context
     * is attached, because an override configuration cannot be applied once resources are in use.
     */
    override fun attachBaseContext(newBase: Context) {
        val config = Configuration(newBase.resources.configuration)
        config.fontScale = 1.0f // disables system-wide scaling for this Activity
        applyOverrideConfiguration(config)
        super.attachBaseContext(newBase)
    }


    lateinit var viewModel: BillingViewModel

    override fun onCreate(savedInstanceState: Bundle?) {

        enableEdgeToEdge()
        super.onCreate(savedInstanceState)

        // Registered with this activity as lifecycle owner, so the callback is dropped when the
        // activity is destroyed.
        onBackPressedDispatcher.addCallback(this, BackPressedHandler(2, this))

        // The factory gets its AppComponent from the application container, so the application
        // class must be AddMusicApplication or this cast throws.
        val factory = BillingViewModelFactory((application as AddMusicApplication).appContainer.appComponent as AppComponent)
        viewModel = ViewModelProvider(this, factory).get(BillingViewModel::class.java)
        // Observe state changes
        lifecycle.addObserver(viewModel.billingRepository.lifecycleObserver as BillingLifecycleObserver)

        // Close the screen immediately when it is blocked or being restored
        if (ScreenUtils.shouldFinish(this) || savedInstanceState != null) {
            // viewModel is already assigned at this point, so onDestroy's isInitialized check
            // passes and it removes the observer added above.
            finish()
            return
        }

        senderType =
            ActivityUtils.parseSender(intent.getStringExtra("SenderActivity"))
        // Sender 6 reads the merge-audio save key into interstitialValue.
        if (senderType == 6) {
            val mInsterstialId =
                AdHelper.adManager.getLong("android_addmusic_insterstitial_merge_audio_save")
            interstitialValue = mInsterstialId
            val value1 =
                AdHelper.adManager.getLong("android_addmusic_insterstitial_merge_audio_save")
            val prservalue =
                AdHelper.adManager.getLong("android_addmusic_insterstitial_merge_audio_save")
            AdHelper.adManager.getLong("android_addmusic_insterstitial_merge_audio_save")



        } else if (senderType == 5) {
            val mInsterstialId =
                AdHelper.adManager.getLong("android_addmusic_insterstitial_cut_audio_save")
            interstitialValue = mInsterstialId

            val value =
                AdHelper.adManager.getLong("android_addmusic_insterstitial_cut_audio_save")
            val prservalue =
                AdHelper.adManager.getLong("android_addmusic_insterstitial_cut_audio_save")
            AdHelper.adManager.getLong("android_addmusic_insterstitial_cut_audio_save")

        }
        var senderTypeString =
            ActivityUtils.senderName(senderType)

        val originTypeStr = intent.getStringExtra("fromWhome")
        // A missing or non-numeric extra makes parseInt throw, so callers must always pass
        // "fromWhome" as a number.
        originType = Integer.parseInt(originTypeStr)


        appState = AppState.instance

        // Covers the merge origin (1) when AppState holds no audio at all.
        if (appState.audioCount() == 0 && originType == 1) {
            finish()
        }

        binding = EditorOverlayBinding.inflate(layoutInflater)
        setContentView(binding.rootLayout)


        binding.durationLabel.text = getString(R.string.audio_save)
        // Window insets for the top panel and scroll container are handled here, since
        // enableEdgeToEdge lets content draw behind the system bars.
        ViewCompat.setOnApplyWindowInsetsListener(binding.topPanel, CallbackDispatcher(18))
        ViewCompat.setOnApplyWindowInsetsListener(binding.scrollContainer, CallbackDispatcher(19))


        val deviceVideoLimits = DeviceVideoLimits.instance

        val fullHD = deviceVideoLimits.isFullHd
        val hd = deviceVideoLimits.isHd

        binding.logoView.setBackgroundResource(R.drawable.ic_home_engaged)
        binding.closeIcon.setBackgroundResource(R.drawable.ic_share_engaged)
        binding.previewView.setBackgroundResource(R.drawable.ic_close_second_tinting)

        pendingAction = 1
        // The review flow is requested up front so it can finish while the export runs. Its result
        // goes to ReviewFlowListener, which receives this activity.
        reviewManager = AppContextHolder.createReviewManager(this)
        val reviewInfoRequest = reviewManager.requestReviewFlow()
        reviewInfoRequest.k(ReviewFlowListener(this, 4))
        // Every wired view shares the single onClick dispatcher below.
        binding.titleLabel.setOnClickListener(this)
        binding.sidePanel.setOnClickListener(this)
        binding.footerPanel.setOnClickListener(this)
        binding.bottomPanel.setOnClickListener(this)
        binding.leftPanel.setOnClickListener(this)
        binding.rightPanel.setOnClickListener(this)

        binding.controlsLayout.setOnClickListener(this)
        binding.markerView.setOnClickListener(this)
        binding.playIcon.setOnClickListener(this)

        // Runs after the binding, viewModel and click wiring are set up, because startExport uses
        // all of them.
        startExport()
        var showAds = false
        // A banner is shown only when billing is not supported and ads are enabled. Otherwise
        // loadBanner still gets the AdView with showAds false.
        if (!viewModel.isSupported() && AdHelper.isAdsEnabled()) {
            showAds = true
        }
        AdLoader.instance.loadBanner(this, binding.captionLabel as AdView, showAds)

    }


    /**
     * Called by the exporter and pushed to the UI thread. The progress field is compared here but
     * not written by this method.
     */
    override fun onProgress2(i2: Int) {
        if (progress >= 95) return
        val now = System.currentTimeMillis()
        // Throttle progress updates to at most one every 200 ms
        if (now - lastProgressTime < 200) return
        lastProgressTime = now
        runOnUiThread(UiUpdateTask(this, i2, 1))


    }

    /**
     * Logs export_success with the lowercased feature name and session id, then runs DelayedAction
     * mode 1 on the UI thread.
     */
    override fun onSuccess() {
        var senderTypeString =
            if (senderType != 0) ActivityUtils.senderName(senderType).lowercase(Locale.getDefault()) else "unknown"
        val event = "export_success"
        val params = Collections.unmodifiableList(
            listOf(
                EventParameter2("feature", senderTypeString),
                EventParameter2("session_id", AppState.instance.sessionId)
            )
        )
        // associate turns the list into a map keyed by parameter name, so a duplicate name would
        // keep only its last value.
        val dest = params.associate { it.parameterName to it.value as Any }
        EventDispatcher.notifyEventProperties(event, dest)
        runOnUiThread(DelayedAction(this, 1))

    }

    /**
     * Dispatches on view id. Ids with no branch do nothing.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.backButton -> {


                onBackButtonPressed(v)
            }

            R.id.cancelButton -> onCancelButtonClicked(v)
            R.id.controlsLayout -> Toast.makeText(
                this, getString(R.string.toast_cannot_perform),
                Toast.LENGTH_LONG
            ).show()

            R.id.finishButton -> {


                onFinishButtonClicked(v)
            }

            R.id.homeButton -> {


                onHomeButtonClicked(v)
            }

            R.id.rightPanel -> Toast.makeText(
                this, getString(R.string.toast_unavailable),
                Toast.LENGTH_LONG
            ).show()

            R.id.shareMoreButton -> shareMore()
            R.id.shareTiktokButton -> shareTikTok()
            R.id.shareWhatsappButton -> shareWhatsApp()
        }
    }

    fun onFinishButtonClicked(view: View) {
        // Finish and home both report true, and back reports false.
        finishWithResult(true)
    }

    fun onHomeButtonClicked(view: View) {
        // Logs the home press with its source before leaving with the home flag set.
        val event = "home_pressed"
        val params = arrayListOf(
            EventParameter2("source", "share_screen")
        )
        val dest = params.associate { it.parameterName to it.value as Any }
        EventDispatcher.notifyEventProperties(event, dest)
        finishWithResult(true)
    }


    fun onBackButtonPressed(view: View) {
        finishWithResult(false)
    }

    /**
     * Stops keeping the screen on, cancels the exporter and blocks touches. After 500 ms,
     * DelayedAction mode 2 runs on the main thread's Handler. Blocking touches keeps further taps
     * from acting during that delay.
     */
    fun onCancelButtonClicked(view: View) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        exportTask.cancel()
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

        Handler().postDelayed(DelayedAction(this, 2), 500)

    }

    /**
     * The tap is logged every time, even when the share is then deferred or throttled.
     */
    fun shareWhatsApp() {
        var senderTypeString =
            if (senderType != 0) ActivityUtils.senderName(senderType).lowercase(Locale.getDefault()) else "unknown"
        val event = "share_tapped"
        val params = Collections.unmodifiableList(
            listOf(
                EventParameter2("feature", senderTypeString),
                EventParameter2("platform", "whatsapp"),
                EventParameter2("session_id", AppState.instance.sessionId)
            )
        )
        val dest = params.associate { it.parameterName to it.value as Any }
        EventDispatcher.notifyEventProperties(event, dest)
        // Export not finished yet: remember the action and retry shortly
        if (!fileReady) {
            pendingAction = 5
            Handler().postDelayed(DelayedAction(this, 4), 100)
            return
        }
        val currentTime = SystemClock.elapsedRealtime()
        if (currentTime - ShareTime < ShareTimeDelay) {
            return
        }
        ShareTime = SystemClock.elapsedRealtime()
        ShareHelper.shareToWhatsApp(outputPath, this, "video/*")
    }


    /**
     * Logs the tap, defers through DelayedAction mode 3 while the file is not ready, then opens a
     * chooser with the output file as an audio stream.
     */
    fun shareMore() {
        var senderTypeString =
            if (senderType != 0) ActivityUtils.senderName(senderType).lowercase(Locale.getDefault()) else "unknown"
        val event = "share_tapped"
        val params = Collections.unmodifiableList(
            listOf(
                EventParameter2("feature", senderTypeString),
                EventParameter2("platform", "more"),
                EventParameter2("session_id", AppState.instance.sessionId)
            )
        )
        val dest = params.associate { it.parameterName to it.value as Any }
        EventDispatcher.notifyEventProperties(event, dest)
        // Export not finished yet: remember the action and retry shortly
        if (!fileReady) {
            pendingAction = 6
            Handler().postDelayed(DelayedAction(this, 3), 100)
            return
        }


        // The FileProvider authority must match the one declared for the app. outputPath must be
        // non-null here, or the !! throws.
        val uri = FileProvider.getUriForFile(
            this,
            "kgs.com.addmusictovideos",
            File(outputPath!!)
        )
        val shareIntent = Intent()
        shareIntent.setAction(Intent.ACTION_SEND)
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
        shareIntent.setType("audio/*")


        startActivity(Intent.createChooser(shareIntent, getString(R.string.share)))
    }


    /**
     * Only logs the TikTok share tap.
     */
    fun shareTikTok() {
        var senderTypeString =
            if (senderType != 0) ActivityUtils.senderName(senderType).lowercase(Locale.getDefault()) else "unknown"
        val event = "share_tapped"
        val params = Collections.unmodifiableList(
            listOf(
                EventParameter2("feature", senderTypeString),
                EventParameter2("platform", "tiktok"),
                EventParameter2("session_id", AppState.instance.sessionId)
            )
        )
        val dest = params.associate { it.parameterName to it.value as Any }
        EventDispatcher.notifyEventProperties(event, dest)
    }


    /**
     * Always returns RESULT_OK and tells the caller, through the boolean extra, whether home was
     * chosen.
     */
    fun finishWithResult(is_home_button_pressed: Boolean) {
        val intent = Intent()
        intent.putExtra("is_home_button_pressed", is_home_button_pressed)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onResume() {
        super.onResume()
        // Hides the banner again on every resume, so a billing state that changes while the screen
        // is paused is picked up.
        if (viewModel.isSupported()) {
            binding.captionLabel.visibility = View.INVISIBLE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Guards the case where onCreate ended before viewModel was assigned.
        if (::viewModel.isInitialized) {
            lifecycle.removeObserver(viewModel.billingRepository.lifecycleObserver as BillingLifecycleObserver)
        }
    }


    /**
     * Can run more than once. Each call resets the progress UI and state and starts a new exporter
     * on a new output file.
     */
    fun startExport() {

        // Log the start event only once per screen
        if (!Starts) {
            Starts = true
            var senderTypeString =
                if (senderType != 0) ActivityUtils.senderName(senderType).lowercase(Locale.getDefault()) else "unknown"
            val event = "export_started"
            val params = Collections.unmodifiableList(
                listOf(
                    EventParameter2("feature", senderTypeString),
                    EventParameter2("session_id", AppState.instance.sessionId)
                )
            )
            val dest = params.associate { it.parameterName to it.value as Any }
            EventDispatcher.notifyEventProperties(event, dest)
        }
        // The rating prompt applies only to users without billing support and only when remote
        // config gave exactly 1.
        if (!viewModel.isSupported() && interstitialValue == 1L) {
            RatingPrompter.show(this, CallbackDispatcher(20))
        }


        // The screen stays on for the whole export. onCancelButtonClicked clears this flag.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        fileReady = false
        binding.seekBar.visibility = View.GONE
        binding.topPanel.visibility = View.GONE
        binding.scrollContainer.visibility = View.VISIBLE
        binding.controlsLayout.isEnabled = false
        binding.markerView.isEnabled = false
        binding.leftPanel.isEnabled = false
        binding.rightPanel.isEnabled = false
        binding.sidePanel.isEnabled = false
        binding.footerPanel.isEnabled = false
        binding.bottomPanel.isEnabled = false
        (binding.endHandle as CircularProgressView).setProgress(0f)
        binding.sizeLabel.text = "0%"
        binding.startHandle.visibility = View.INVISIBLE
        binding.progressIndicator.visibility = View.VISIBLE
        binding.volumeSlider.visibility = View.INVISIBLE
        // The file name embeds the current time in ms, so each run gets a distinct name, such as
        // addmusic123456.mp3 for a time of 123456.
        outputPath =
            FileUtils2.createOutputPath(
                this,
                "addmusic" + System.currentTimeMillis() + ".mp3"
            )

        // Above Q the path is treated as a MediaStore Uri and marked IS_PENDING = 1, which hides
        // the entry from other apps until that flag is cleared.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            outputUri = Uri.parse(outputPath)
            val contentValues = ContentValues()
            contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1)
            contentResolver.update(outputUri!!, contentValues, null, null)


        }


        // Clears the shared export progress in AppState as well as the local progress field.
        AppState.instance.exportProgress = 0
        progress = 0f



        // Origin 1 exports the merge list. Every other origin exports getAudioList with all three
        // flags false.
        if (originType == 1) {

            exportTask =
                AudioExporter(
                    this, appState.getMergeAudioList(this), outputPath!!, this,
                    outputPath!!
                )
        } else {
            exportTask =
                AudioExporter(
                    this, appState.getAudioList(
                        this,
                        false,
                        false,
                        false
                    ), outputPath!!, this,
                    outputPath!!
                )
        }


        // Starts only after exportTask is assigned, since the exporter reports back to this
        // activity.
        exportTask.start()
    }

    override fun onFailure() {
        // Failure is handed to DelayedAction mode 0 on the UI thread.
        runOnUiThread(DelayedAction(this, 0))
    }

    companion object {


        const val ZERO: Int = 0
    }


}
