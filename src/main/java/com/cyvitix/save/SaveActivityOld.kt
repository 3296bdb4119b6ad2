/*
 * Exports an edited video to an mp4 file, then lets the user share it or leave the screen.
 * onCreate reads the sender and quality extras, requests a review flow and calls exportVideo.
 * startExport then runs either a MediaStoreExportRunnable on a new thread (API above Q) or a
 * VideoExporter, and the export reports back through the WatermarkCallback overrides, which hand
 * work to the UI thread. Shared state links the steps: saved, the outputBytes path and the
 * whatsappStatus code. Each share method acts only once saved is true; otherwise it stores a
 * target code and posts a delayed UiActionRunnable, and dispatchShare maps that code back to a
 * share method.
 */
package com.cyvitix.save

import adconfig.AdHelper
import ads.AdLoader
import ads.RatingPrompter
import analytics.EventDispatcher
import analytics.EventParameter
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
import android.util.Size
import android.view.View
import android.view.WindowManager
import androidx.activity.EdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import app.AppContextHolder
import billing.LifecycleAwareItemsProvider
import callbacks.CallbackDispatcher
import com.airbnb.lottie.v_2
import com.google.android.gms.ads.AdView
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.cyvitix.AddMusicApplication
import app.ui.binding.EditorOverlayBinding
import app.exposure.AppComponent
import display.ScreenUtils
import app.export.VideoExporter
import app.export.WatermarkCallback
import app.ui.BillingViewModel
import app.ui.BillingViewModelFactory
import app.ui.ShareHelper
import files.FileUtils
import mediastore.MediaStoreExportRunnable
import app.listeners.BackPressedHandler
import review.ReviewInfoListener
import runnables.UiActionRunnable
import app.export.ui.UiTaskRunnable
import app.video.editor.AppState
import store.Analytics
import types.ActivityUtils
import app.playback.DeviceVideoLimits
import java.io.File
import java.util.Locale

/**
 * The activity is its own WatermarkCallback for export progress and result and its own click
 * listener, so onClick below receives every view registered in onCreate.
 */
open class SaveActivityOld : AppCompatActivity(), WatermarkCallback, View.OnClickListener {
    /**
     * Path of the output video used by every share method. startExport sets it, and on the
     * API-above-Q path replaces it with the file path resolved from the content Uri.
     */
    lateinit var outputBytes: String
    /**
     * Wall-clock millis of the last progress update forwarded by onProgress2. The initial 0 lets
     * the first update through.
     */
    var lastProgressTime = 0L
    /**
     * Gate for all sharing. startExport resets it to false, dispatchShare does nothing while it is
     * false, and onSaveInstanceState stores it as "is_success".
     */
    var saved = false
    lateinit var _binding: EditorOverlayBinding
    val binding get() = _binding
    lateinit var viewModel: BillingViewModel
    lateinit var inAppUpdateHandler: ReviewManager
    var reviewInfo: ReviewInfo? = null
    /**
     * Pending-target code. onCreate sets it to 1, and the share methods set 2 to 6 when they are
     * called before the export is saved. dispatchShare reads it, and only the value 1 allows its
     * rating prompt.
     */
    var whatsappStatus: Int = initialStatus
    var exporter: VideoExporter? = null
    /**
     * Quality level parsed from the "OutputQuality" extra. It picks the output size in
     * startExport, and level 1 turns off both rating prompts.
     */
    var resolutionLevel = 0
    var mLastClickTime: Long = 0
    val clickIntervalMs = 2000L

    var senderActivity = 0  // 0 when the sender is unknown
    /**
     * Remote-config value chosen by sender in onCreate, and 0 for any other sender. In the shown
     * code, 1 triggers the rating prompt in exportVideo and 2 triggers it in dispatchShare.
     */
    var interstitialAd: Long? = 0

    /**
     * Set only on the API-above-Q export path. It is stored under "uri" when state is saved.
     */
    var videoPath: Uri? = null

    /**
     * Debounce with a 2000 ms window on the monotonic clock. For example, a tap at 10000 passes
     * and is recorded, a tap at 11500 fails (1500 < 2000) without resetting the window, and a tap
     * at 12100 passes.
     */
    fun isClickAllowed(): Boolean {
        val currentTime = SystemClock.elapsedRealtime()
        if (currentTime - mLastClickTime < clickIntervalMs) {
            return false
        }
        mLastClickTime = SystemClock.elapsedRealtime()
        return true
    }

    /**
     * Reverses the disabling done at the start of startExport for the two floating and two finish
     * buttons. The other controls turned off there are left as they are.
     */
    fun setActionsEnabled() {
        binding.floatingActionButton.isEnabled = true
        binding.floatingActionButton2.isEnabled = true
        binding.finishButton.isEnabled = true
        binding.finishButton2.isEnabled = true
    }
    /**
     * Always returns RESULT_OK; the caller tells home from back only by the
     * "is_home_button_pressed" extra.
     */
    fun finishWithResult( isHomeButtonMessage: Boolean) {
        val resultIntent = Intent()
        resultIntent.putExtra("is_home_button_pressed", isHomeButtonMessage)
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    fun shareToFacebook() {
        // The "feature" parameter is the lowercased source name of the sender, or "unknown" when
        // senderActivity is 0. Every share method builds the same list with its own platform name.
        if (saved) {
            val param = listOf(
                EventParameter("feature", if (senderActivity != 0) {
                    ActivityUtils.sourceName(senderActivity).lowercase(Locale.getDefault())
                } else {
                    "unknown"
                }),
                EventParameter("platform", "facebook"),
                EventParameter("session_id", AppState.instance.sessionId)
            )
            // The tap is logged before the debounce check, so every tap is counted, including ones
            // the debounce then drops.
            EventDispatcher.logEvent("share_tapped", param.associate { it.name to (it.value as Any) })

            if (!isClickAllowed()) return

            // If the package is not installed, the user gets a toast naming the app and nothing is
            // shared.
            if (!ShareHelper.hasShareTarget(this, "com.facebook.katana")) {
                ShareHelper.showToast(this, getString(R.string.err_share_content_cannot_be_shared, getString(
                    R.string.facebook
                )))
                return
            }

            ShareHelper.shareToFacebook(this, outputBytes)
        } else {
            // Not saved yet: remember the target and retry shortly
            whatsappStatus = 2
            // Handler() with no Looper binds to the current thread's looper, so this must run on a
            // thread that has one, such as the UI thread.
            Handler().postDelayed(UiActionRunnable(this, 1), 100)
            return
        }
    }
    
    fun shareToInstagram() {
        if (saved) {
            val param = listOf(
                EventParameter("feature", if (senderActivity != 0) {
                    ActivityUtils.sourceName(senderActivity).lowercase(Locale.getDefault())
                } else {
                    "unknown"
                }),
                EventParameter("platform", "instagram"),
                EventParameter("session_id", AppState.instance.sessionId)
            )
            EventDispatcher.logEvent("share_tapped", param.associate { it.name to (it.value as Any) })

            if (!isClickAllowed()) return

            // The check here uses the string "instagram" where the other share methods pass a
            // package name. What counts as a match is decided inside ShareHelper.hasShareTarget.
            if (!ShareHelper.hasShareTarget(this, "instagram")) {
                ShareHelper.showToast(this, getString(R.string.err_share_content_cannot_be_shared, getString(
                    R.string.instagram
                )))
                return
            }

            ShareHelper.shareToInstagram(this, outputBytes)
        } else {
            // Not saved yet: remember the target and retry shortly
            whatsappStatus = 3
            Handler().postDelayed(UiActionRunnable(this, 2), 100)
            return
        }
    }

    
    fun shareToWhatsApp() {
        if (saved) {
            val param = listOf(
                EventParameter("feature", if (senderActivity != 0) {
                    ActivityUtils.sourceName(senderActivity).lowercase(Locale.getDefault())
                } else {
                    "unknown"
                }),
                EventParameter("platform", "whatsapp"),
                EventParameter("session_id", AppState.instance.sessionId)
            )
            EventDispatcher.logEvent("share_tapped", param.associate { it.name to (it.value as Any) })

            if (!isClickAllowed()) return

            // This method skips the installed-app check used for the other targets and passes the
            // MIME type directly.
            ShareHelper.shareToWhatsApp(outputBytes, this, "video/*")
        } else {
            // Not saved yet: remember the target and retry shortly
            whatsappStatus = 5
            Handler().postDelayed(UiActionRunnable(this, 7), 100)
            return
        }
    }

    fun shareToMore() {
        if (saved) {
            val param = listOf(
                EventParameter("feature", if (senderActivity != 0) {
                    ActivityUtils.sourceName(senderActivity).lowercase(Locale.getDefault())
                } else {
                    "unknown"
                }),
                EventParameter("platform", "more"),
                EventParameter("session_id", AppState.instance.sessionId)
            )
            EventDispatcher.logEvent("share_tapped", param.associate { it.name to (it.value as Any) })
            // The file is wrapped in a content Uri from FileProvider under the given authority.
            // That authority must match a provider declared in the app manifest, or getUriForFile
            // throws IllegalArgumentException.
            var videoadd = File("${outputBytes}")
            var videouri = FileProvider.getUriForFile(
                this,
                "kgs.com.addmusictovideos",
                videoadd
            )

            val shareBody = Intent();
            shareBody.action = Intent.ACTION_SEND;
            shareBody.putExtra(Intent.EXTRA_STREAM, videouri);
            shareBody.type = "video/*";
            shareBody.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareBody.setDataAndType(videouri, "video/*");
            shareBody.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED;


            startActivity(
                Intent.createChooser(
                    shareBody, getString(
                        R.string.share_app_title
                    )
                )
            )
        } else {
            // Not saved yet: remember the target and retry shortly
            whatsappStatus = 6
            Handler().postDelayed(UiActionRunnable(this, 0), 100)
            return
        }
    }

    /**
     * Same flow as shareToFacebook, with its own package check and the pending code 4.
     */
    fun shareToTikTok() {
        if (saved) {
            val param = listOf(
                EventParameter("feature", if (senderActivity != 0) {
                    ActivityUtils.sourceName(senderActivity).lowercase(Locale.getDefault())
                } else {
                    "unknown"
                }),
                EventParameter("platform", "tiktok"),
                EventParameter("session_id", AppState.instance.sessionId)
            )
            EventDispatcher.logEvent("share_tapped", param.associate { it.name to (it.value as Any) })

            if (!isClickAllowed()) return

            if (!ShareHelper.hasShareTarget(this, "com.zhiliaoapp.musically")) {
                ShareHelper.showToast(this, getString(R.string.err_share_content_cannot_be_shared, getString(
                    R.string.tiktok
                )))
                return
            }

            ShareHelper.shareToTikTok(this, outputBytes)
        } else {
            // Not saved yet: remember the target and retry shortly
            whatsappStatus = 4
            Handler().postDelayed(UiActionRunnable(this, 6), 100)
            return
        }
    }

    fun startExport(
        aspectRatio: Boolean,
        isWatermarkEnabled: Boolean
    ) {
        // Size choice: level 4 uses defaultSize; otherwise, when aspectRatio is true (exportVideo
        // passes true for levels 1 and 2), the size for that level is used; all other cases keep
        // preferredSize. For example, level 3 with aspectRatio false gives preferredSize.
        var resolutionSize: Size = DeviceVideoLimits.instance.preferredSize()

        if (resolutionLevel == 4) {
            resolutionSize = DeviceVideoLimits.instance.defaultSize
        } else {
            if (aspectRatio) {
                resolutionSize = DeviceVideoLimits.instance.getSizeForLevel(resolutionLevel)
            }
        }

        val initialOutputWidth = resolutionSize.width
        val initialOutputHeight = resolutionSize.height

        // The screen is kept on for the whole export; onCancelButtonClicked clears this flag.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
saved = false

        // Switches the layout into export mode: editing controls are hidden or disabled, and
        // progress is reset to 0 with the indicator shown.
        binding.rangeSlider.visibility = View.GONE
        binding.settingsPanel.visibility = View.GONE
        binding.singleVideoLayout.visibility = View.VISIBLE
        binding.controlsLayout.isEnabled = false
        binding.markerView.isEnabled = false
        binding.floatingActionButton.isEnabled = false
        binding.floatingActionButton2.isEnabled = false
        binding.finishButton.isEnabled = false
        binding.finishButton2.isEnabled = false

        binding.progressView.setProgress(0f)
        binding.textView17.text = "0%"
       binding.playButton.visibility = View.INVISIBLE
        binding.progressIndicator.visibility = View.VISIBLE
        binding.skipNextButton.visibility = View.INVISIBLE

        // The name embeds the current millis ("addmusic<millis>.mp4"), so each export gets a new
        // file.
        val outputPath = FileUtils.createOutputPath(
            this@SaveActivityOld,
            "addmusic" + System.currentTimeMillis().toString() + ".mp4"
        )
        outputBytes = outputPath

        // "Greater than Q" means API 30 and above. On that path the returned string is treated as
        // a Uri, and outputBytes becomes the file path resolved from it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            videoPath = Uri.parse(outputPath)
            outputBytes = FileUtils.getFilePathFromUri(this, videoPath!!)

            val values = ContentValues()
            // IS_PENDING = 1 is the MediaStore flag that marks an item as still being written. The
            // values, the size and the watermark choice go to the runnable on a background thread
            // so the UI thread is not blocked.
            values.put(MediaStore.Video.Media.IS_PENDING, 1)
            Thread(MediaStoreExportRunnable(this, values, resolutionSize, isWatermarkEnabled)).start()

        } else {
            // The activity is passed as the first argument and again as the last. Because it
            // implements WatermarkCallback, progress and results arrive at onProgress2, onSuccess
            // and onFailure below.
            exporter =
                VideoExporter(
                    this,
                    false,
                    outputPath,
                    resolutionSize,
                    isWatermarkEnabled,
                    this
                )
            exporter!!.startExport()
        }

    }

    var startedExport = false
    /**
     * Each call starts a new export, but startedExport ensures "export_started" is logged only
     * once per activity instance.
     */
    fun exportVideo() {
        if (!startedExport) {
            startedExport = true
            val param = listOf(
                EventParameter("feature", if (senderActivity != 0) {
                    ActivityUtils.sourceName(senderActivity).lowercase(Locale.getDefault())
                } else {
                    "unknown"
                }),
                EventParameter("session_id", AppState.instance.sessionId)
            )
            EventDispatcher.logEvent("export_started", param.associate { it.name to (it.value as Any) })
        }
        // The watermark is turned on unless viewModel.isSupported() or the debug flag is true.
        // `or` evaluates both sides.
        val privateUser = viewModel.isSupported() or AppState.instance.debugAllPremium
        // Levels 1 and 2 export at the size for their level. Other levels go to startExport with
        // aspectRatio false, where level 4 still gets defaultSize.
        if (resolutionLevel == 2 || resolutionLevel == 1) {
            startExport(
                true,
                privateUser.not()
            )
        } else {
            startExport(
                false,
                privateUser.not()
            )
        }


        // The rating prompt at export start needs all three: level not 1, isSupported() false, and
        // interstitialAd exactly 1L.
        if (resolutionLevel != 1 && !viewModel.isSupported() && interstitialAd == 1L) {
            RatingPrompter.show(this, CallbackDispatcher(24))
        }
    }

    open fun onBackButtonPressed(view: View) {
        finishWithResult(false)
    }

    open fun onFinishButtonClicked(view: View) {
        finishWithResult(true)
    }

    /**
     * Final lifecycle override. EdgeToEdge.enable is called before super.onCreate, and the back
     * dispatcher callback is registered before any view exists.
     */
    final override fun onCreate(savedInstanceState: Bundle?) {
        EdgeToEdge.enable(this)

        super.onCreate(savedInstanceState)
        onBackPressedDispatcher.addCallback(this, BackPressedHandler(3, this))
        _binding = EditorOverlayBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The factory gets the AppComponent from the application container, so the Application
        // must be an AddMusicApplication or this cast throws.
        viewModel = ViewModelProvider(
            this, BillingViewModelFactory(
                (application as AddMusicApplication).appContainer.appComponent as AppComponent
            )
        )[BillingViewModel::class.java]
        // The billing observer is tied to this lifecycle here and removed again in onDestroy.
        this.lifecycle.addObserver(viewModel.billingRepository.observer as LifecycleAwareItemsProvider)

        // On large screens the activity closes at once. No export starts and no click listeners
        // are set.
        if (ScreenUtils.isLargeScreen(this)) {
            finish()
            return
        }

        // Only senders 1 to 4 choose a remote-config key. Any other value leaves interstitialAd at
        // its default 0, which matches neither prompt condition.
        senderActivity =
            ActivityUtils.parseSource(intent.getStringExtra("SenderActivity"))
        when (senderActivity) {
            1 -> {
                AdHelper.remoteConfig.getLong("android_addmusic_insterstitial_amtv_save")
                interstitialAd = AdHelper.remoteConfig.getLong("android_addmusic_insterstitial_amtv_save")
                AdHelper.remoteConfig.getLong("android_addmusic_insterstitial_amtv_save")
                AdHelper.remoteConfig.getLong("android_addmusic_insterstitial_amtv_save")
            }

            4 -> {
                AdHelper.remoteConfig.getLong("android_addmusic_insterstitial_cut_video_save")
                interstitialAd = AdHelper.remoteConfig.getLong("android_addmusic_insterstitial_cut_video_save")
                AdHelper.remoteConfig.getLong("android_addmusic_insterstitial_cut_video_save")
                AdHelper.remoteConfig.getLong("android_addmusic_insterstitial_cut_video_save")
            }

            3 -> {
                AdHelper.remoteConfig.getLong("android_addmusic_insterstitial_slow_motion_save")
                interstitialAd = AdHelper.remoteConfig.getLong("android_addmusic_insterstitial_slow_motion_save")
                AdHelper.remoteConfig.getLong("android_addmusic_insterstitial_slow_motion_save")
                AdHelper.remoteConfig.getLong("android_addmusic_insterstitial_slow_motion_save")
            }

            2 -> {
                AdHelper.remoteConfig.getLong("android_addmusic_insterstitial_ai_effect_save")
                interstitialAd = AdHelper.remoteConfig.getLong("android_addmusic_insterstitial_ai_effect_save")
                AdHelper.remoteConfig.getLong("android_addmusic_insterstitial_ai_effect_save")
                AdHelper.remoteConfig.getLong("android_addmusic_insterstitial_ai_effect_save")
            }
        }
        ActivityUtils.sourceName(senderActivity)

        ViewCompat.setOnApplyWindowInsetsListener(
            binding.settingsPanel,
            CallbackDispatcher(22)
        )

        ViewCompat.setOnApplyWindowInsetsListener(
            binding.singleVideoLayout,
            CallbackDispatcher(23)
        )

        // This must run before exportVideo below, which reads resolutionLevel to choose the size
        // and the prompt.
        resolutionLevel =
            ActivityUtils.parseQuality(intent.getStringExtra("OutputQuality"))


        DeviceVideoLimits.instance.isFullHdSupported()

        DeviceVideoLimits.instance.isHdSupported()

        // 1 is the status dispatchShare checks before its rating prompt, so the prompt can only
        // show before any share target is stored.
        whatsappStatus = 1

        inAppUpdateHandler = AppContextHolder.reviewManagerOf(this)
        // The review flow is requested at startup so that requestReview can launch it later.
        // requestReview skips the launch while reviewInfo is null.
        val task = inAppUpdateHandler.requestReviewFlow()
        task.k(ReviewInfoListener(this, 5))


        // A recreated activity (configuration change or process restore) closes instead of
        // starting a second export.
        if (savedInstanceState == null) {
            exportVideo()
        } else {
            finish()
        }
        binding.backButton.setOnClickListener(this)
        binding.finishButton.setOnClickListener(this)
        binding.homeButton.setOnClickListener(this)
        binding.finishButton2.setOnClickListener(this)
        binding.floatingActionButton.setOnClickListener(this)
        binding.floatingActionButton2.setOnClickListener(this)
        binding.controlsLayout.setOnClickListener(this)
        binding.markerView.setOnClickListener(this)
        binding.cancelButton.setOnClickListener(this)

        // Ads load only when isSupported() is false and AdHelper reports ads enabled.
        var admobAdInit =
            if (viewModel.isSupported() || !AdHelper.isAdEnabled()) false else true


        AdLoader.instance
            .load(
                this,
                binding.AdGadgetSave as AdView,
                admobAdInit
            ) // (Context, adView, isAdsEnabled)
    }

    final override fun onResume() {

        super.onResume()
        // This is checked on every resume, so if isSupported() becomes true while the screen is
        // paused, the banner is hidden on return.
        if (viewModel.isSupported()) {
            binding.AdGadgetSave.visibility = View.INVISIBLE
        }


    }

    final override fun onDestroy() {

        super.onDestroy()
        // If the activity is destroyed during a VideoExporter run, the export is flagged to cancel
        // and its thread is interrupted.
        exporter?.let {
            it.cancelRequested = true
            it.exportThread.interrupt()
        }
        // The guard avoids UninitializedPropertyAccessException if onCreate failed before
        // viewModel was assigned.
        if (this::viewModel.isInitialized) {
            this.lifecycle.removeObserver(viewModel.billingRepository.observer as LifecycleAwareItemsProvider)
        }

    }

    /**
     * Export progress arrives here and may come from the exporter's thread, so UI updates go
     * through runOnUiThread.
     */
    final override fun onProgress2(progress: Int) {
        // Throttle progress updates to one per 200 ms
        val currentTime = System.currentTimeMillis()
        // Updates less than 200 ms apart are dropped. For example, calls at 1000, 1100 and 1250 ms
        // forward the ones at 1000 and 1250.
        if (currentTime - lastProgressTime < 200) {
            return
        }
        lastProgressTime = currentTime
        runOnUiThread(UiTaskRunnable(this, progress, 0))
    }

    /**
     * The success event is logged on the calling thread; UiActionRunnable code 4 then does the UI
     * work on the main thread.
     */
    final override fun onSuccess() {
        val param = listOf(
            EventParameter("feature", if (senderActivity != 0) {
                ActivityUtils.sourceName(senderActivity).lowercase(Locale.getDefault())
            } else {
                "unknown"
            }),
            EventParameter("session_id", AppState.instance.sessionId)
        )
        EventDispatcher.logEvent("export_success", param.associate { it.name to (it.value as Any) })

        runOnUiThread(UiActionRunnable(this, 4))
    }

    final override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("is_success", saved)
        outState.putParcelable("uri", videoPath)
    }


    /**
     * Failure handling is done entirely by UiActionRunnable code 3 on the UI thread.
     */
    final override fun onFailure() {
        runOnUiThread(UiActionRunnable(this, 3))
    }

    /**
     * Cancel steps: release keep-screen-on, flag and interrupt the export, block touches, then run
     * UiActionRunnable code 5 after 500 ms. Returns at once when no VideoExporter exists.
     */
    open fun onCancelButtonClicked(view: View) {
        if (exporter == null) {
            return
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        exporter!!.cancelRequested = true
        exporter!!.exportThread.interrupt()
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        Handler().postDelayed(UiActionRunnable(this, 5), 500)
    }

    /**
     * Logs "home_pressed" with source "share_screen" before closing with the home result.
     */
    open fun onHomeButtonClicked(view: View) {
        val param = mutableListOf(
            EventParameter("source", "share_screen")
        )
        EventDispatcher.logEvent("home_pressed", param.associate { it.name to (it.value as Any) })
        finishWithResult(true)
    }


    /**
     * finishButton and homeButton are routed to the home handler, and finishButton2 to finish; all return
     * RESULT_OK with is_home_button_pressed true.
     */
    override fun onClick(v: View) {

        // This maps view ids to handlers. An id not listed here is ignored.
        when (v.id) {
            R.id.finishButton2 -> onFinishButtonClicked(v)
            R.id.finishButton -> onHomeButtonClicked(v)
            R.id.homeButton -> onHomeButtonClicked(v)
            R.id.BackButton -> onBackButtonPressed(v)
            R.id.cancel -> onCancelButtonClicked(v)
            R.id.shareTikTokBluredBtn -> shareToTikTok()
            R.id.shareFacebookBluredBtn -> shareToFacebook()
            R.id.shareWhatsAppBluredBtn -> shareToWhatsApp()
            R.id.shareInstagramBluredBtn -> shareToInstagram()
            R.id.shareMoreBluredBtn -> shareToMore()

        }
    }

    companion object {
        /**
         * Starting value of whatsappStatus until onCreate sets it to 1.
         */
        const val initialStatus = 0

        /**
         * Does nothing until saved is true. The pending code goes through v_2.c first, and the
         * result selects the share method; any value outside 1 to 5 does nothing.
         */
        @JvmStatic
        fun dispatchShare(old: SaveActivityOld) {
            if (old.saved) {
                // All four conditions are needed for this prompt: status still 1, isSupported()
                // false, interstitialAd 2L and level not 1.
                if (old.whatsappStatus == 1 && !old.viewModel.isSupported() && old.interstitialAd == 2L && old.resolutionLevel != 1) {
                    RatingPrompter.show(old, CallbackDispatcher(24))
                }
                // Ordinal of the pending share target
                when (v_2.c(old.whatsappStatus)) {
                    1 -> old.shareToFacebook()
                    2 -> old.shareToInstagram()
                    3 -> old.shareToTikTok()
                    4 -> old.shareToWhatsApp()
                    5 -> old.shareToMore()


                }
            }
        }

        /**
         * Calls the three Analytics steps. When flush returns false and reviewInfo exists, it
         * launches the review flow, then calls reset. When flush returns true, it runs prepare,
         * flush and refresh.
         */
        @JvmStatic
        fun requestReview(old: SaveActivityOld) {
         	Analytics.prepare()
            Analytics.refresh()
            var isReviewShown = Analytics.flush()
            if (!isReviewShown) {
                val reviewInfo = old.reviewInfo
                if (reviewInfo != null) {
                    old.inAppUpdateHandler.launchReviewFlow(old, reviewInfo)
                        .k(CallbackDispatcher(25))
                }

                Analytics.reset()
            } else {
                Analytics.prepare()
                Analytics.flush()
                Analytics.refresh()
            }
        }
    }




    /**
     * Fixes fontScale at 1.0 on a copy of the incoming configuration, so the system font-size
     * setting does not scale this screen's text. applyOverrideConfiguration must come before
     * resources are first read, or ContextThemeWrapper throws IllegalStateException, so it runs
     * here.
     */
    final override fun attachBaseContext(newBase: Context) {
        val savedFontScale = 1.0f
        val configuration = Configuration(newBase.resources.configuration)
        configuration.fontScale = savedFontScale
        applyOverrideConfiguration(configuration)
        super.attachBaseContext(newBase)
    }
}
