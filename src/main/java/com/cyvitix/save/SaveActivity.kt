/*
 * Runs the save screen: it reads an export request from the launching intent, produces a video,
 * audio or remuxed file, and then offers playback and share actions. Progress and results reach
 * the UI through uiStateHolder, a Compose state that each update replaces with a copied
 * SaveUiState. Exporters call back through onProgress2, onSuccess and onFailure, which may run off
 * the main thread and hand work to runOnUiThread runnables. senderType, set once in onCreate,
 * selects the export branch, the analytics feature name and the audio or video MIME type. Share
 * taps made before isSuccess becomes true store a successAction, which performPendingSuccessAction
 * replays once the export succeeds.
 */
package com.cyvitix.save

import actions.EditAction
import ads.AdHelper
import analytics.EventDispatcher
import analytics.EventParameter
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.WindowManager
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.ads.AdView
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.cyvitix.AddMusicApplication
import com.cyvitix.addmusictovideos.activities.MainActivity
import app.ui.BillingViewModel
import app.ui.BillingViewModelFactory
import app.ui.RenderSettings
import app.ui.ShareHelper
import tasks.internal.DispatchRunnable
import display.ScreenUtils
import app.export.AudioExporter
import app.export.VideoAudioMuxer
import app.export.VideoExporter
import app.export.WatermarkCallback
import files.FileUtils2
import interstitial.RatingPrompter
import app.playback.DeviceVideoLimits
import muxing.MuxerRunnable
import com.cyvitix.billing.api.datasource.GooglePlayBillingDataSource
import prompts.PromptLambda
import stats.Analytics
import registry.SerializerRegistry
import app.export.ui.LoadState
import app.export.ui.MultiTaskRunnable
import app.export.ui.SaveActionHandler
import app.export.ui.SaveActionRunnable
import app.export.ui.SaveEventHandler
import app.export.ui.SaveScreenBinding
import savescreen.SaveScreenContent
import app.export.ui.SaveSuccessAction
import app.export.ui.SaveUiState
import app.export.ui.SaveUpdateTask
import app.export.ui.UiUpdateTask
import senders.ActivityUtils
import app.video.editor.AppState
import java.io.File
import java.util.Locale

/**
 * Holds the export tasks and passes itself to them as the WatermarkCallback, so their progress,
 * success and failure calls land on this activity's fields and state.
 */
class SaveActivity : AppCompatActivity(), WatermarkCallback {

    /**
     * The screen starts in PROGRESS with share disabled and every ad slot shown; onCreate corrects
     * the ad flags from the purchase state before the first frame is set.
     */
    val uiStateHolder: MutableState<SaveUiState> = mutableStateOf(
        SaveUiState(
            mode = LoadState.PROGRESS,
            progress = 0,
            failedMessage = "",
            backEnabled = true,
            homeEnabled = true,
            shareEnabled = false,
            showBannerAd = true,
            showNativeAd = true,
            showRemoveAds = true,
            isAudio = false,
            isPlaying = false,
            audioPositionMs = 0,
            audioDurationMs = 0,
            videoPath = null,
            sourceVideoPath = null,
            showVideoPlayer = false
        )
    )
    /**
     * Reads and writes go through the Compose state, so any assignment here triggers recomposition
     * of SaveScreenContent.
     */
    var uiState: SaveUiState
        get() = uiStateHolder.value
        set(value) {
            uiStateHolder.value = value
        }
    /**
     * Window used by isClickAllowed: with a tap at 0 ms and another at 1500 ms, the second is
     * ignored because 1500 < 2000.
     */
    val DEBOUNCE_INTERVAL_MS: Long = 2000
    /**
     * On API levels above Q this holds the file-system path resolved from outputUri, not the
     * string returned by createOutputFile; share and open actions build FileProvider URIs from it.
     */
    var outputPath: String? = null
    /**
     * Clamped to 0..2 in onCreate and passed to VideoAudioMuxer only in the de-noise video branch.
     */
    var denoiseVolume: Float = 1.0f
    var successAction = SaveSuccessAction.SAVE_SUCCESS_ACTION_NONE
    /**
     * The main-thread handler on which pendingRunnable is queued; cancelPendingRunnable removes it
     * from this handler.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    var mediaPlayer: MediaPlayer? = null
    /**
     * Cancelled on play, on pause while playing, and in onDestroy, so it cannot run against a
     * released player.
     */
    var pendingRunnable: DispatchRunnable? = null
    /**
     * Parsed from the OutputQuality extra and 0 when that extra is absent. Value 4 forces the
     * default export size, 1 and 2 use a device-level size, and 1 also suppresses the interstitial
     * prompts.
     */
    var outputQuality: Int = 0
    /**
     * Zero when no SenderActivity extra is given. Values 5 to 8 take the audio export branch, 9
     * takes the de-noise remux branch, and any other value takes the video branch.
     */
    var senderType: Int = 0
    /**
     * elapsedRealtime of the last tap that isClickAllowed accepted; rejected taps do not move it.
     */
    var lastClickTime: Long = 0
    /**
     * Only one of these three task fields is set per export attempt, depending on the branch
     * startExportProcess takes.
     */
    var exportTask: VideoExporter? = null
    var audioExportTask: AudioExporter? = null
    var denoiseTask: VideoAudioMuxer? = null
    var denoiseVideoPath: String? = null
    var denoiseAudioPath: String? = null
    /**
     * Parsed from the fromWhome extra, with 0 for a missing or non-numeric value. Value 1 makes
     * the audio branch build its composition with buildAudioComposition.
     */
    var sourceOrigin: Int = 0
    /**
     * Reset to false at the start of every export branch. While it is false, share methods defer
     * themselves instead of sharing, and performPendingSuccessAction does nothing.
     */
    var isSuccess: Boolean = false
    /**
     * Zero unless senderType is 1 to 7. A value of 1 shows a prompt when the export starts; a
     * value of 2 shows one after success when no share is pending.
     */
    var interstitialValue: Long = 0
    /**
     * Set only on API levels above Q, where the output is addressed as a content Uri. It is also
     * written to the saved instance state.
     */
    var outputUri: Uri? = null
    /**
     * Guards the export_started event so that it is sent once per activity instance, even when the
     * user retries.
     */
    var shareTracked = false
    /**
     * Reset to false at every export start. onFailure reports only while both this flag and
     * exportFailedTracked are false, so a failed retry is not reported a second time.
     */
    var exportTracked = false
    var exportFailedTracked = false
    /**
     * When isSupported() returns true, ads and the remove-ads offer are hidden and video exports
     * are made without a watermark.
     */
    lateinit var purchaseViewModel: BillingViewModel
    /**
     * Wall-clock time of the last progress update forwarded by onProgress2.
     */
    var lastProgressTime: Long = 0
    /**
     * Both ad views are destroyed and cleared in onDestroy.
     */
    var topAdView: AdView? = null
    var bottomAdView: AdView? = null
    /**
     * Created in onCreate. reviewInfo stays null if the review-flow request fails, and
     * requestReviewIfNeeded then skips the launch.
     */
    var reviewManager: ReviewManager? = null
    var reviewInfo: ReviewInfo? = null
    /** Set when the user cancels the export (SaveActionHandler kind 3). */
    var isSaveCancelled = false

    override fun attachBaseContext(newBase: Context) {
        // Copies the incoming configuration with fontScale pinned to 1.0, so the system font-size
        // setting does not change this screen's text. The override must be applied before
        // super.attachBaseContext to take effect.
        val config = Configuration(newBase.resources.configuration)
        config.fontScale = 1.0f
        applyOverrideConfiguration(config)
        super.attachBaseContext(newBase)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Edge-to-edge is enabled before super.onCreate so that it applies to the window from the
        // start.
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        // The system back gesture runs the same SaveActionHandler kind 0 as the on-screen back
        // button, so both take one path.
        val callback = object : androidx.activity.OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                SaveActionHandler(this@SaveActivity, 0)()
            }
        }
        onBackPressedDispatcher.addCallback(this, callback)

        val container = (application as AddMusicApplication).appContainer
        val factory = BillingViewModelFactory(container.appComponent)
        purchaseViewModel = ViewModelProvider(this, factory).get(BillingViewModel::class.java)

        purchaseViewModel.getProductDetails("kgs.com.addmusictovideos.yearly")
            .observe(this) { product -> }

        purchaseViewModel.getProductStatus("kgs.com.addmusictovideos.yearly")
            .observe(this) { isAvailable -> }

        // The cast assumes the billing provider is a GooglePlayBillingDataSource and throws
        // otherwise. The observer is removed again in onDestroy.
        lifecycle.addObserver(purchaseViewModel.billingRepository.provider as GooglePlayBillingDataSource)

        intent.getStringExtra("SenderActivity")?.let { senderType = ActivityUtils.parseSenderType(it) }
        denoiseVideoPath = intent.getStringExtra("DenoiseVideoPath")
        denoiseAudioPath = intent.getStringExtra("DenoiseAudioPath")
        // Out-of-range volumes are clamped, not rejected: 3.5 becomes 2.0 and -1.0 becomes 0.0.
        val rawDenoiseVolume = intent.getFloatExtra("DenoiseAudioVolume", 1.0f)
        denoiseVolume = rawDenoiseVolume.coerceIn(0.0f, 2.0f)

        // Audio exports check storage access and video exports check media access.
        val hasAccess = if (isAudioExport()) {
            ScreenUtils.hasStorageAccess(this)
        } else {
            ScreenUtils.hasMediaAccess(this)
        }
        // Without access to the shared folder the output can't be written, so the screen closes
        // with a message instead of starting the export.
        if (!hasAccess) {
            ShareHelper.showToast(this, getString(2132017824))
            finish()
            return
        }

        val originKey = intent.getStringExtra("fromWhome")
        sourceOrigin = originKey?.toIntOrNull() ?: 0
        // An audio export coming from origin 1 closes at once when Analytics.launchCount() is 0,
        // so no export starts.
        if (
            isAudioExport() &&
            sourceOrigin == 1 &&
            Analytics.launchCount() == 0
        ) {
            finish()
            return
        }

        // The remote config value is read once more to keep it as the interstitial setting
        when (senderType) {
            1 -> {
                val config = AdHelper.config
                config.getLong("android_addmusic_insterstitial_amtv_save")
                interstitialValue = config.getLong("android_addmusic_insterstitial_amtv_save")
            }

            2 -> {
                val config = AdHelper.config
                config.getLong("android_addmusic_insterstitial_cut_video_save")
                interstitialValue = config.getLong("android_addmusic_insterstitial_cut_video_save")
            }

            3 -> {
                val config = AdHelper.config
                config.getLong("android_addmusic_insterstitial_slow_motion_save")
                interstitialValue = config.getLong("android_addmusic_insterstitial_slow_motion_save")
            }

            4 -> {
                val config = AdHelper.config
                config.getLong("android_addmusic_insterstitial_ai_effect_save")
                interstitialValue = config.getLong("android_addmusic_insterstitial_ai_effect_save")
            }

            5 -> {
                val config = AdHelper.config
                config.getLong("android_addmusic_insterstitial_cut_audio_save")
                interstitialValue = config.getLong("android_addmusic_insterstitial_cut_audio_save")
            }

            6 -> {
                val config = AdHelper.config
                config.getLong("android_addmusic_insterstitial_merge_audio_save")
                interstitialValue = config.getLong("android_addmusic_insterstitial_merge_audio_save")
            }

            7 -> {
                val config = AdHelper.config
                config.getLong("android_addmusic_insterstitial_extract_audio_save")
                interstitialValue = config.getLong("android_addmusic_insterstitial_extract_audio_save")
            }
        }

        val featureName = if (senderType != 0) {
            ActivityUtils.senderName(senderType)
        } else {
            null
        }
        RenderSettings

        // A missing quality extra keeps outputQuality at 0, which selects preferredSize in
        // startVideoExport.
        val qualityString = intent.getStringExtra("OutputQuality")
        if (qualityString != null) {
            outputQuality = ActivityUtils.parseQuality(qualityString)
        }
        successAction = SaveSuccessAction.SAVE_SUCCESS_ACTION_NONE
        // The review flow is requested early so that reviewInfo is usually ready by the time the
        // user taps review.
        val manager = ReviewManagerFactory.create(this)
        reviewManager = manager
        manager.requestReviewFlow()?.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                reviewInfo = task.result
            }
        }

        // SaveActionHandler and SaveEventHandler receive a numeric kind that selects their
        // behavior; the back and home buttons use kinds 0 and 2 of SaveActionHandler.
        val binding = SaveScreenBinding(
            onBackClick = SaveActionHandler(this, 0),
            onHomeClick = SaveActionHandler(this, 2),
            onPlayClick = {
                if (mediaPlayer?.isPlaying == true) {
                    mediaPlayer?.pause()
                    updateUiState(
                        currentUiState().copy(
                            isPlaying = false
                        )
                    )
                } else {
                    // A queued runnable is cancelled and the player is rewound before playback
                    // resumes.
                    if (pendingRunnable != null) {
                        mediaPlayer?.seekTo(0)
                        cancelPendingRunnable()
                    }
                    // Resumes 3 s before the last reported playhead: 10,000 ms seeks to 7,000,
                    // while 2,500 ms seeks to 0, because a negative position is never requested.
                    val playheadMs = currentUiState().audioPositionMs
                    if (playheadMs >= 3000) {
                        mediaPlayer?.seekTo(playheadMs - 3000)
                    } else {
                        mediaPlayer?.seekTo(0)
                    }
                    mediaPlayer?.start()
                    updateUiState(
                        currentUiState().copy(
                            isPlaying = true
                        )
                    )
                }
            },
            onPauseClick = {
                if (mediaPlayer?.isPlaying == true) {
                    mediaPlayer?.pause()
                    updateUiState(
                        currentUiState().copy(
                            isPlaying = false
                        )
                    )
                }
            },
            onRetryClick = {
                updateUiState(
                    currentUiState().copy(
                        mode = LoadState.PROGRESS
                    )
                )
                progressStates()
                startExportProcess()
            },
            onRemoveAdsClick = {
                if (!purchaseViewModel.isSupported()) {
                    purchaseViewModel.launchBillingFlow(this, "kgs.com.addmusictovideos.yearly")
                }
            },
            onReviewClick = { requestReviewIfNeeded() },
            onEditClick = { editAction: EditAction -> openMainWithResult(editAction) },
            onPlayerReady = { player: MediaPlayer -> mediaPlayer = player },
            onSeek = { position: Int -> mediaPlayer?.seekTo(position) },
            onPlayheadChange = { position: Int ->
                updateUiState(currentUiState().copy(audioPositionMs = position))
            },
            onDurationReady = { duration: Int ->
                updateUiState(currentUiState().copy(audioDurationMs = duration))
            },
            onOpenVideoClick = {
                val path = outputPath
                if (isClickAllowed() && !path.isNullOrEmpty()) {
                    val watchIntent = Intent(Intent.ACTION_VIEW)
                    val fileUri = FileProvider.getUriForFile(
                        this,
                        "kgs.com.addmusictovideos",
                        File(path)
                    )
                    watchIntent.setDataAndType(
                        fileUri,
                        if (isAudioExport()) "audio/*" else "video/*"
                    )
                    watchIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    try {
                        startActivity(watchIntent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            },
            onCancel = SaveActionHandler(this, 3),
            onClosePlayerClick = SaveActionHandler(this, 1),
            onThumbnailClick = SaveActionHandler(this, 6),
            onPrimaryClick = SaveActionHandler(this, 4),
            onSecondaryClick = SaveActionHandler(this, 5),
            onPlayPauseClick = SaveActionHandler(this, 7),
            onValueChange = SaveEventHandler(this, 2),
            onAdViewCreated = SaveEventHandler(this, 0),
            adViewCallback = SaveEventHandler(this, 1),
            onShareClick = SaveEventHandler(this, 3),
            onFeatureClick = SaveEventHandler(this, 4),
        )
        // The ad flags reflect the purchase state at creation time; onResume and
        // updateYearlyTrialInfo only ever clear or recompute them later.
        updateUiState(
            currentUiState().copy(
                showNativeAd = !purchaseViewModel.isSupported(),
                showBannerAd = !purchaseViewModel.isSupported(),
                showRemoveAds = !purchaseViewModel.isSupported(),
                isAudio = isAudioExport()
            )
        )

        // The composable reads uiStateHolder.value, so every updateUiState call recomposes the
        // screen with the new state.
        setContent {
            SaveScreenContent(
                activity = this@SaveActivity,
                state = uiStateHolder.value,
                bindings = binding
            )
        }

        // A recreated instance finishes instead of exporting again; only a fresh launch starts the
        // export.
        if (savedInstanceState != null) {
            finish()
        } else {
            startExportProcess()
        }
    }

    // Sender types 8 and 9 are the de-noise audio and video saves
    fun getFeatureName(): String {
        if (senderType == 9 || senderType == 8) {
            return "de_noise"
        }
        // Lowercasing uses Locale.ROOT so the feature name does not change with the device
        // language; senderType 0 yields "unknown".
        return if (senderType != 0) {
            ActivityUtils.senderName(senderType).lowercase(Locale.ROOT)
        } else {
            "unknown"
        }
    }

    fun buildAnalyticsParams(): List<EventParameter> {
        // Types 8 and 9 add an output parameter: "video" for 9 and "audio" for 8.
        val isExtractSave = senderType == 9 || senderType == 8
        val editParams = if (isExtractSave) {
            val outputType = if (senderType == 9) "video" else "audio"
            listOf(
                EventParameter("output", outputType),
            )
        } else {
            emptyList()
        }

        // Only type 7 reports the has_denoise extra, as "on" or "off".
        val denoiseParams = if (senderType == 7) {
            val hasDenoise = intent.getBooleanExtra("has_denoise", false)
            listOf(
                EventParameter("denoise", if (hasDenoise) "on" else "off"),
            )
        } else {
            emptyList()
        }

        val allParams = denoiseParams + editParams

        // Classifies the first clip's path. For example, a path under
        // noBackupFilesDir/picked_videos gives "copy", a path under /sdcard/ or /storage/ gives
        // "direct", and a missing clip gives "none". For type 9 with a copied clip, the result is
        // [video_source=copy, output=video].
        val videoUri = AppState.instance.getClip(0)?.uri
        val videoSource = videoUri?.path?.let { path ->
            val copyDir = File(noBackupFilesDir, "picked_videos").absolutePath
            when {
                path.startsWith(copyDir)        -> "copy"
                path.startsWith("/sdcard/")     -> "direct"
                path.startsWith("/storage/")    -> "direct"
                else                            -> "none"
            }
        } ?: "none"
        val sourceParam = listOf(
            EventParameter("video_source", videoSource),
        )

        // video_source always comes first, followed by the denoise and output entries when they
        // apply.
        return sourceParam + allParams
    }

    fun startVideoExport(
        useDeviceLevelSize: Boolean,
        watermarkEnabled: Boolean
    ) {
        val localVideoLimits = DeviceVideoLimits.instance
        // Picks the export size. Quality 4 always uses defaultSize; otherwise
        // sizeForLevel(outputQuality) is used when useDeviceLevelSize is true, and preferredSize
        // when it is false.
        var exportSize = localVideoLimits.preferredSize()
        if (outputQuality == 4) {
            exportSize = localVideoLimits.defaultSize
        } else if (useDeviceLevelSize) {
            exportSize = localVideoLimits.sizeForLevel(outputQuality)
        }
        val exportWidth = exportSize.width
        val exportHeight = exportSize.height
        // Keeps the screen on while encoding so the device does not sleep during a long export.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        isSuccess = false
        progressStates()
        // The timestamp in the file name keeps repeated exports from overwriting each other.
        val path = FileUtils2.createOutputFile(
            this,
            "addmusic" + System.currentTimeMillis() + ".mp4"
        )
        outputPath = path

        // Above Q, the created path is parsed as a content Uri, and outputPath is replaced by its
        // resolved file path. SaveUpdateTask then receives is_pending = 1 and runs on a new
        // thread. Older versions start VideoExporter directly on the path.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            val uri = Uri.parse(path)
            outputUri = uri
            outputPath = FileUtils2.resolveOutputPath(this, uri)
            val contentValues = ContentValues().apply {
                put("is_pending", 1)
            }
            val saveUpdateTask = SaveUpdateTask(
                this,
                contentValues,
                exportSize,
                watermarkEnabled
            )
            Thread(saveUpdateTask).start()
        } else {
            exportTask = VideoExporter(
                this,
                false,
                path,
                exportSize,
                watermarkEnabled,
                this
            )
            exportTask?.startExport()
        }
    }

    fun startExportProcess() {
        // Clearing this flag at each start lets onFailure consider reporting again for the new
        // attempt.
        exportTracked = false
        if (!shareTracked) {
            shareTracked = true
            val feature = getFeatureName()
            val sessionId = AppState.instance.sessionId
            val params = buildAnalyticsParams() + listOf(
                EventParameter("feature", feature),
                EventParameter("session_id", sessionId)
            )
            // associate builds the map in list order, so feature and session_id come after the
            // analytics parameters and win on a duplicate key.
            EventDispatcher.notifyEventProperties("export_started", params.associate { it.parameterName to it.value as Any })
        }

        // De-noise video remux: it needs both the video and the audio path from the intent, and
        // fails through onFailure when either is missing.
        if (senderType == 9) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            isSuccess = false
            progressStates()

            val videoPath = denoiseVideoPath
            val audioPath = denoiseAudioPath
            if (videoPath == null || audioPath == null) {
                onFailure()
                return
            }

            val path = FileUtils2.createOutputFile(
                this,
                "addmusic" + System.currentTimeMillis() + ".mp4"
            )
            outputPath = path

            // Above Q, MultiTaskRunnable handles the pending row and the remux on its own thread;
            // otherwise the remux starts directly on the created path.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                val uri = Uri.parse(path)
                outputUri = uri
                outputPath = FileUtils2.resolveOutputPath(this, uri)
                val contentValues = ContentValues().apply {
                    put("is_pending", 1)
                }
                val saveUpdateTask = MultiTaskRunnable(
                    this,
                    contentValues,
                    videoPath,
                    audioPath,
                    outputPath,
                    0
                )
                Thread(saveUpdateTask).start()
            } else {
                startDenoiseRemux(videoPath, audioPath, path)
            }
        } else if (isAudioExport()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            isSuccess = false
            progressStates()
            // An early prompt is shown only to users for whom isSupported() is false and whose
            // interstitial setting is 1.
            if (!purchaseViewModel.isSupported() && interstitialValue == 1L) {
                RatingPrompter.show(this, PromptLambda(19))
            }
            val path = FileUtils2.createAudioFile(
                this,
                "addmusic" + System.currentTimeMillis() + ".mp3"
            )
            outputPath = path
            // The MediaStore row is marked pending before writing, so other apps do not read a
            // partly written file. The update runs here on the main thread.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                outputUri = Uri.parse(path)
                val contentValues = ContentValues().apply {
                    put("is_pending", 1)
                }
                outputUri?.let { uri ->
                    contentResolver.update(uri, contentValues, null, null)
                }
            }
            val appState = AppState.instance
            // renderMode is set to 0 before either composition is built.
            appState.renderMode = 0
            val composition = if (sourceOrigin == 1) {
                appState.buildAudioComposition(this)
            } else {
                appState.buildComposition(this, false, false, false)
            }
            audioExportTask = AudioExporter(
                this,
                composition,
                path,
                this,
                path
            )
            audioExportTask?.start()
        } else {
            // A watermark is added unless the billing state or AppState marks the user as pro.
            val isPro = purchaseViewModel.isSupported() || AppState.instance.isPro
            // Qualities 1 and 2 ask for a device-level size; every other quality uses
            // preferredSize, or defaultSize when the quality is 4.
            if (outputQuality != 2 && outputQuality != 1) {
                startVideoExport(false, !isPro)
            } else {
                startVideoExport(true, !isPro)
            }
            // Quality 1 skips the prompt at export start, just as performPendingSuccessAction
            // skips it after success.
            if (outputQuality != 1) {
                if (!purchaseViewModel.isSupported() && interstitialValue == 1L) {
                    RatingPrompter.show(this, PromptLambda(20))
                }
            }
        }
    }

    fun startDenoiseRemux(videoPath: String, audioPath: String, outputPath: String?) {
        // A null target is routed to onFailure, so the screen shows the failure state instead of
        // throwing.
        if (outputPath == null) {
            onFailure()
            return
        }
        val muxer = VideoAudioMuxer(
            videoPath,
            audioPath,
            outputPath,
            denoiseVolume,
            this
        )
        denoiseTask = muxer
        // The muxer runs on a named thread, and the thread is stored in the muxer after start so
        // the muxer can reach its own worker.
        val thread = Thread(MuxerRunnable(muxer, 8), "DenoiseVideoRemuxThread")
        thread.start()
        muxer.thread = thread
    }

    /**
     * Type 9 produces a video, so it is not an audio export even though it is a de-noise save.
     */
    fun isAudioExport(): Boolean {
        return senderType == 5 ||
                senderType == 6 ||
                senderType == 7 ||
                senderType == 8
    }

    fun openMainWithResult(editAction: EditAction) {
        // The action is stored in SerializerRegistry before MainActivity starts, so MainActivity
        // can pick it up. CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front
        // instead of stacking a new one.
        if (!isClickAllowed()) return
        SerializerRegistry.pendingAction = editAction
        val mainIntent = Intent(this, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }
        startActivity(mainIntent)
    }

    fun isClickAllowed(): Boolean {
        // One debounce clock is shared by share, open and edit taps, so any accepted tap blocks
        // the others for 2 s.
        if (SystemClock.elapsedRealtime() - lastClickTime < DEBOUNCE_INTERVAL_MS) {
            return false
        }
        lastClickTime = SystemClock.elapsedRealtime()
        return true
    }

    fun finishSave(isHomeButtonPressed: Boolean) {
        // For de-noise saves, the home button opens MainActivity without setting a result or
        // finishing. Every other case returns RESULT_OK with the home flag and finishes.
        if (isHomeButtonPressed && (senderType == 9 || senderType == 8)) {
            val mainIntent = Intent(this, MainActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }
            startActivity(mainIntent)
            return
        }
        val resultIntent = Intent()
        resultIntent.putExtra("is_home_button_pressed", isHomeButtonPressed)
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    fun cancelPendingRunnable() {
        // Removing the callbacks before clearing the field keeps a queued runnable from firing
        // after it is forgotten.
        pendingRunnable?.let { mainHandler.removeCallbacks(it) }
        pendingRunnable = null
    }

    fun requestReviewIfNeeded() {
        Analytics.getPromptCount()
        Analytics.getLastPromptTime()
        // Returns without launching when a prompt was shown recently.
        if (Analytics.hasPromptedRecently()) {
            Analytics.getPromptCount()
            Analytics.hasPromptedRecently()
            Analytics.getLastPromptTime()
            return
        }

        // The flow is launched only when reviewInfo has arrived, but markPromptShown runs either
        // way.
        reviewInfo?.let { info ->
            val reviewFlow = reviewManager?.launchReviewFlow(this@SaveActivity, info)
            reviewFlow?.addOnCompleteListener { }
        }
        Analytics.markPromptShown()
    }

    /**
     * May be called from an exporter thread. The prefs write and the analytics event run here,
     * while UI work goes through runOnUiThread with SaveActionRunnable kind 0.
     */
    override fun onSuccess() {
        applicationContext.getSharedPreferences("d1_reminder_prefs", Context.MODE_PRIVATE)
            .edit().putString("last_outcome", "exported").apply()
        val feature = getFeatureName()
        val sessionId = AppState.instance.sessionId
        val params = buildAnalyticsParams() + listOf(
            EventParameter("feature", feature),
            EventParameter("session_id", sessionId)
        )
        EventDispatcher.notifyEventProperties("export_success", params.associate { it.parameterName to it.value as Any })
        runOnUiThread(SaveActionRunnable(this, 0))
    }

    /**
     * Sends export_failed at most once across retries; the failure UI, SaveActionRunnable kind 14,
     * is posted to the main thread on every call.
     */
    override fun onFailure() {
        if (!exportTracked && !exportFailedTracked) {
            exportFailedTracked = true
            val feature = getFeatureName()
            val sessionId = AppState.instance.sessionId
            val params = buildAnalyticsParams() + listOf(
                EventParameter("feature", feature),
                EventParameter("session_id", sessionId)
            )
            EventDispatcher.notifyEventProperties("export_failed", params.associate { it.parameterName to it.value as Any })
        }
        runOnUiThread(SaveActionRunnable(this, 14))
    }

    fun shareToFacebook() {
        // Every share method starts with this pattern: before success it stores its successAction
        // and posts a SaveActionRunnable 100 ms later, then returns. performPendingSuccessAction
        // calls the method again once isSuccess is true.
        if (!isSuccess) {
            successAction = SaveSuccessAction.SAVE_SUCCESS_ACTION_FACEBOOK
            Handler(Looper.getMainLooper()).postDelayed(SaveActionRunnable(this, 11), 100)
            return
        }
        val feature = getFeatureName()
        val sessionId = AppState.instance.sessionId
        val params = listOf(
            EventParameter("feature", feature),
            EventParameter("platform", "facebook"),
            EventParameter("session_id", sessionId)
        )
        // The tap is counted before the debounce check, so a tap ignored by the debounce still
        // sends share_tapped.
        EventDispatcher.notifyEventProperties("share_tapped", params.associate { it.parameterName to it.value as Any })
        if (!isClickAllowed()) return
        if (!ShareHelper.hasShareTarget(this, "com.facebook.katana")) {
            ShareHelper.showToast(this, getString(2132017234, getString(2132017248)))
            return
        }
        outputPath?.let { ShareHelper.shareToFacebook(this, it) }
    }

    /**
     * Sends the video into a stories intent of one target package.
     */
    fun shareToFacebookStories() {
        if (!isSuccess) {
            successAction = SaveSuccessAction.SAVE_SUCCESS_ACTION_FACEBOOK_STORIES
            Handler(Looper.getMainLooper()).postDelayed(SaveActionRunnable(this, 9), 100)
            return
        }
        val feature = getFeatureName()
        val sessionId = AppState.instance.sessionId
        val params = listOf(
            EventParameter("feature", feature),
            EventParameter("platform", "facebook_stories"),
            EventParameter("session_id", sessionId)
        )
        EventDispatcher.notifyEventProperties("share_tapped", params.associate { it.parameterName to it.value as Any })
        if (!isClickAllowed()) return
        // This check uses isPackageInstalled, while most other share methods use hasShareTarget.
        if (!ShareHelper.isPackageInstalled(this, "com.facebook.katana")) {
            ShareHelper.showToast(this, getString(2132017234, getString(2132017248)))
            return
        }

        val path = outputPath
        if (path != null) {
            try {
                // The read grant goes to the target package by name because the intent is bound to
                // that package with setPackage. A path outside the FileProvider roots or a missing
                // activity is caught and logged.
                val uri = FileProvider.getUriForFile(
                    this,
                    "kgs.com.addmusictovideos",
                    File(path)
                )

                grantUriPermission(
                    "com.facebook.katana",
                    uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                )

                val fbAppId = getString(2132017495)
                val intent = Intent("com.facebook.stories.ADD_TO_STORY").apply {
                    setDataAndType(uri, "video/*")
                    putExtra("interactive_asset_uri", uri)
                    putExtra("com.facebook.platform.extra.APPLICATION_ID", fbAppId)
                    setPackage("com.facebook.katana")
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }

                startActivity(intent)

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Follows the share pattern described at shareToFacebook: defer before success, count the tap,
     * debounce, check the target, then share.
     */
    fun shareToInstagram() {
        if (!isSuccess) {
            successAction = SaveSuccessAction.SAVE_SUCCESS_ACTION__INSTAGRAM
            Handler(Looper.getMainLooper()).postDelayed(SaveActionRunnable(this, 12), 100)
            return
        }
        val feature = getFeatureName()
        val sessionId = AppState.instance.sessionId
        val params = listOf(
            EventParameter("feature", feature),
            EventParameter("platform", "instagram"),
            EventParameter("session_id", sessionId)
        )
        EventDispatcher.notifyEventProperties("share_tapped", params.associate { it.parameterName to it.value as Any })
        if (!isClickAllowed()) return
        if (!ShareHelper.hasShareTarget(this, "instagram")) {
            ShareHelper.showToast(this, getString(2132017234, getString(2132017250)))
            return
        }
        outputPath?.let { ShareHelper.shareToInstagram(this, it) }
    }

    /**
     * The MIME type follows isAudioExport, so audio results can be shared to this target too.
     */
    fun shareToMessenger() {
        if (!isSuccess) {
            successAction = SaveSuccessAction.SAVE_SUCCESS_ACTION_MESSENGER
            Handler(Looper.getMainLooper()).postDelayed(SaveActionRunnable(this, 1), 100)
            return
        }
        val feature = getFeatureName()
        val sessionId = AppState.instance.sessionId
        val params = listOf(
            EventParameter("feature", feature),
            EventParameter("platform", "messenger"),
            EventParameter("session_id", sessionId)
        )
        EventDispatcher.notifyEventProperties("share_tapped", params.associate { it.parameterName to it.value as Any })
        if (!isClickAllowed()) return
        if (!ShareHelper.isPackageInstalled(this, "com.facebook.orca")) {
            ShareHelper.showToast(this, getString(2132017234, getString(2132017253)))
            return
        }
        val shareMimeType = if (isAudioExport()) "audio/*" else "video/*"
        outputPath?.let { ShareHelper.shareVideo(this, it, "com.facebook.orca", shareMimeType) }
    }

    /**
     * Unlike the other share methods, this one has no debounce and no installed-app check, because
     * a system chooser lists every matching target.
     */
    fun shareToMore() {
        if (!isSuccess) {
            successAction = SaveSuccessAction.SAVE_SUCCESS_ACTION_MORE
            Handler(Looper.getMainLooper()).postDelayed(SaveActionRunnable(this, 8), 100)
            return
        }
        val feature = getFeatureName()
        val sessionId = AppState.instance.sessionId
        val params = listOf(
            EventParameter("feature", feature),
            EventParameter("platform", "more"),
            EventParameter("session_id", sessionId)
        )
        EventDispatcher.notifyEventProperties("share_tapped", params.associate { it.parameterName to it.value as Any })
        val shareMimeType = if (isAudioExport()) "audio/*" else "video/*"
        val path = outputPath
        if (path != null) {
            val fileUri = FileProvider.getUriForFile(this, "kgs.com.addmusictovideos", File(path))
            // The FileProvider URI goes in both EXTRA_STREAM and the data field, with a promo text
            // extra attached.
            val sharedIntent = Intent().apply {
                action = "android.intent.action.SEND"
                putExtra("android.intent.extra.STREAM", fileUri)
                putExtra(
                    "android.intent.extra.TEXT",
                    "I made this with Add Music to Video — try it free 👇\n" +
                            "https://play.google.com/store/apps/details?id=kgs.com.addmusictovideos" +
                            "&referrer=utm_source=amtvvideoshare"
                )
                type = shareMimeType
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                setDataAndType(fileUri, shareMimeType)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
            }
            startActivity(Intent.createChooser(sharedIntent, getString(2132018041)))
        }
    }

    /**
     * No installed-app check is made here; ShareHelper.shareToWhatsApp receives the path and the
     * MIME type.
     */
    fun shareToWhatsApp() {
        if (!isSuccess) {
            successAction = SaveSuccessAction.SAVE_SUCCESS_ACTION_WHATSAPP
            Handler(Looper.getMainLooper()).postDelayed(SaveActionRunnable(this, 4), 100)
            return
        }
        val feature = getFeatureName()
        val sessionId = AppState.instance.sessionId
        val params = listOf(
            EventParameter("feature", feature),
            EventParameter("platform", "whatsapp"),
            EventParameter("session_id", sessionId)
        )
        EventDispatcher.notifyEventProperties("share_tapped", params.associate { it.parameterName to it.value as Any })
        if (!isClickAllowed()) return
        val shareMimeType = if (isAudioExport()) "audio/*" else "video/*"
        outputPath?.let { ShareHelper.shareToWhatsApp(it, this, shareMimeType) }
    }

    fun shareToYouTube() {
        if (!isSuccess) {
            successAction = SaveSuccessAction.SAVE_SUCCESS_ACTION_YOUTUBE
            Handler(Looper.getMainLooper()).postDelayed(SaveActionRunnable(this, 5), 100)
            return
        }
        val feature = getFeatureName()
        val sessionId = AppState.instance.sessionId
        val params = listOf(
            EventParameter("feature", feature),
            EventParameter("platform", "youtube"),
            EventParameter("session_id", sessionId)
        )
        EventDispatcher.notifyEventProperties("share_tapped", params.associate { it.parameterName to it.value as Any })
        if (!isClickAllowed()) return
        if (!ShareHelper.hasShareTarget(this, "com.google.android.youtube")) {
            ShareHelper.showToast(this, getString(2132017234, getString(2132017260)))
            return
        }
        outputPath?.let { ShareHelper.shareVideo(this, it, "com.google.android.youtube", "video/*") }
    }

    /**
     * Hands the path to ShareHelper.shareToTikTok once the target check passes.
     */
    fun shareToTikTok() {
        if (!isSuccess) {
            successAction = SaveSuccessAction.SAVE_SUCCESS_ACTION_TIKTOK
            Handler(Looper.getMainLooper()).postDelayed(SaveActionRunnable(this, 7), 100)
            return
        }
        val feature = getFeatureName()
        val sessionId = AppState.instance.sessionId
        val params = listOf(
            EventParameter("feature", feature),
            EventParameter("platform", "tiktok"),
            EventParameter("session_id", sessionId)
        )
        EventDispatcher.notifyEventProperties("share_tapped", params.associate { it.parameterName to it.value as Any })
        if (!isClickAllowed()) return
        if (!ShareHelper.hasShareTarget(this, "com.zhiliaoapp.musically")) {
            ShareHelper.showToast(this, getString(2132017234, getString(2132017258)))
            return
        }
        outputPath?.let { ShareHelper.shareToTikTok(this, it) }
    }

    fun shareToSnapchat() {
        if (!isSuccess) {
            successAction = SaveSuccessAction.SAVE_SUCCESS_ACTION_SNAPCHAT
            Handler(Looper.getMainLooper()).postDelayed(SaveActionRunnable(this, 6), 100)
            return
        }
        val feature = getFeatureName()
        val sessionId = AppState.instance.sessionId
        val params = listOf(
            EventParameter("feature", feature),
            EventParameter("platform", "snapchat"),
            EventParameter("session_id", sessionId)
        )
        EventDispatcher.notifyEventProperties("share_tapped", params.associate { it.parameterName to it.value as Any })
        if (!isClickAllowed()) return
        if (!ShareHelper.hasShareTarget(this, "com.snapchat.android")) {
            ShareHelper.showToast(this, getString(2132017234, getString(2132017256)))
            return
        }
        outputPath?.let { ShareHelper.shareVideo(this, it, "com.snapchat.android", "video/*") }
    }

    fun shareToTelegram() {
        if (!isSuccess) {
            successAction = SaveSuccessAction.SAVE_SUCCESS_ACTION_TELEGRAM
            Handler(Looper.getMainLooper()).postDelayed(SaveActionRunnable(this, 10), 100)
            return
        }
        val feature = getFeatureName()
        val sessionId = AppState.instance.sessionId
        val params = listOf(
            EventParameter("feature", feature),
            EventParameter("platform", "telegram"),
            EventParameter("session_id", sessionId)
        )
        EventDispatcher.notifyEventProperties("share_tapped", params.associate { it.parameterName to it.value as Any })
        if (!isClickAllowed()) return
        if (!ShareHelper.hasShareTarget(this, "org.telegram.messenger")) {
            ShareHelper.showToast(this, getString(2132017234, getString(2132017257)))
            return
        }
        val shareMimeType = if (isAudioExport()) "audio/*" else "video/*"
        outputPath?.let { ShareHelper.shareVideo(this, it, "org.telegram.messenger", shareMimeType) }
    }

    /**
     * Checks the target with isPackageInstalled, as the Messenger and stories shares do.
     */
    fun shareToSignal() {
        if (!isSuccess) {
            successAction = SaveSuccessAction.SAVE_SUCCESS_ACTION_SIGNAL
            Handler(Looper.getMainLooper()).postDelayed(SaveActionRunnable(this, 2), 100)
            return
        }
        val feature = getFeatureName()
        val sessionId = AppState.instance.sessionId
        val params = listOf(
            EventParameter("feature", feature),
            EventParameter("platform", "signal"),
            EventParameter("session_id", sessionId)
        )
        EventDispatcher.notifyEventProperties("share_tapped", params.associate { it.parameterName to it.value as Any })
        if (!isClickAllowed()) return
        if (!ShareHelper.isPackageInstalled(this, "org.thoughtcrime.securesms")) {
            ShareHelper.showToast(this, getString(2132017234, getString(2132017255)))
            return
        }
        val shareMimeType = if (isAudioExport()) "audio/*" else "video/*"
        outputPath?.let { ShareHelper.shareVideo(this, it, "org.thoughtcrime.securesms", shareMimeType) }
    }

    // Progress updates are throttled to one every 200 ms
    override fun onProgress2(progress: Int) {
        // Drops updates that arrive within 200 ms of the last forwarded one: calls at 0, 150 and
        // 260 ms forward only 0 and 260. Each forwarded value reaches the UI through UiUpdateTask
        // kind 0 on the main thread.
        val now = System.currentTimeMillis()
        if (now - lastProgressTime < 200L) return
        lastProgressTime = now
        runOnUiThread(UiUpdateTask(this, progress, 0))
    }

    override fun onPause() {
        super.onPause()
        // A player in an invalid state throws IllegalStateException on pause, which is caught
        // here; the UI is still marked as not playing.
        if (mediaPlayer?.isPlaying == true) {
            try {
                mediaPlayer?.pause()
            } catch (e: IllegalStateException) {
                e.toString()
            }
            updateUiState(
                currentUiState()
                    .copy(isPlaying = false)
            )
            cancelPendingRunnable()
        }
    }

    override fun onResume() {
        super.onResume()
        // Hides the ads after a purchase, for example on returning from the billing flow. It never
        // turns them back on.
        if (purchaseViewModel.isSupported()) {
            updateUiState(
                currentUiState().copy(
                    showBannerAd = false,
                    showRemoveAds = false,
                    showNativeAd = false,
                ))
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the success flag and output Uri with the saved state.
        outState.putBoolean("is_success", isSuccess)
        outState.putParcelable("uri", outputUri)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The queued runnable is cancelled before the player is released, so it cannot touch a
        // released player.
        cancelPendingRunnable()
        try {
            mediaPlayer?.release()
        } catch (e: Exception) {
            e.toString()
        }
        mediaPlayer = null
        topAdView?.destroy()
        topAdView = null
        bottomAdView?.destroy()
        bottomAdView = null
        RenderSettings
        // Pairs with the addObserver call in onCreate.
        lifecycle.removeObserver(purchaseViewModel.billingRepository.provider as GooglePlayBillingDataSource)
    }

    fun currentUiState(): SaveUiState = uiState

    fun updateUiState(state: SaveUiState) {
        uiState = state
    }

    /**
     * Enters the busy state: progress resets to 0 and back, home and share are disabled until a
     * result runnable re-enables them.
     */
    fun progressStates() {
        val current = currentUiState()
        updateUiState(
            current.copy(
                mode = LoadState.PROGRESS,
                progress = 0,
                backEnabled = false,
                homeEnabled = false,
                shareEnabled = false,
                sourceVideoPath = denoiseVideoPath?.takeIf { it.isNotEmpty() }
                    ?: AppState.instance.videoPath?.takeIf { it.isNotEmpty() },
            )
        )
    }

    fun performPendingSuccessAction() {
        // Does nothing before success; the share methods check isSuccess again, so a replay cannot
        // re-post itself once the export has succeeded.
        if (!isSuccess) return
        if (successAction == SaveSuccessAction.SAVE_SUCCESS_ACTION_NONE) {
            // The after-success prompt appears only when no share is pending, interstitialValue is
            // 2, isSupported() is false and the quality is not 1.
            if (!purchaseViewModel.isSupported() && interstitialValue == 2L && outputQuality != 1) {
                RatingPrompter.show(this@SaveActivity, PromptLambda(19))
            }
        }
        when (successAction) {
            SaveSuccessAction.SAVE_SUCCESS_ACTION_NONE -> {
            }

            SaveSuccessAction.SAVE_SUCCESS_ACTION_FACEBOOK -> {
                shareToFacebook()
            }

            SaveSuccessAction.SAVE_SUCCESS_ACTION_TIKTOK -> {
                shareToTikTok()
            }

            SaveSuccessAction.SAVE_SUCCESS_ACTION_YOUTUBE -> {
                shareToYouTube()
            }

            SaveSuccessAction.SAVE_SUCCESS_ACTION_WHATSAPP -> {
                shareToWhatsApp()
            }

            SaveSuccessAction.SAVE_SUCCESS_ACTION__INSTAGRAM -> {
                shareToInstagram()
            }

            SaveSuccessAction.SAVE_SUCCESS_ACTION_SNAPCHAT -> {
                shareToSnapchat()
            }

            SaveSuccessAction.SAVE_SUCCESS_ACTION_TELEGRAM -> {
                shareToTelegram()
            }

            SaveSuccessAction.SAVE_SUCCESS_ACTION_SIGNAL -> {
                shareToSignal()
            }

            SaveSuccessAction.SAVE_SUCCESS_ACTION_MESSENGER -> {
                shareToMessenger()
            }
            SaveSuccessAction.SAVE_SUCCESS_ACTION_FACEBOOK_STORIES -> {
                shareToFacebookStories()
            }
            SaveSuccessAction.SAVE_SUCCESS_ACTION_MORE -> {
                shareToMore()
            }
        }
    }

    /** The remove-ads offer (the yearly plan) follows the purchase state as playback starts or stops. */
    fun updateYearlyTrialInfo() {
        // Recomputes only showRemoveAds; the banner and native ad flags are left as they are.
        updateUiState(currentUiState().copy(showRemoveAds = !purchaseViewModel.isSupported()))
    }

    /** YouTube Shorts takes the video through the YouTube app, as YouTube does. */
    fun shareToYouTubeShorts() = shareToYouTube()

    companion object {
        /** Read by CallbackDispatcher's and MediaScanListener's kinds of this screen. */
        const val DEFAULT_STATE: Int = 0
    }
}
