/*
 * Runs the slow-motion editing screen. It loads one video, drives a video player and an audio
 * player over a shared composition from AppState, and keeps a scrollable timeline and a
 * ReelController in step with the playhead. Speed ranges in the edit session map output time to
 * source time. Tapping the toggle splits a range at the playhead, and the speed and volume bars
 * edit the selected segment. Before the trim or save screens open, both players are released. The
 * companion methods then poll every 100 ms until the release callbacks have set playerReady and
 * surfaceReady under lock. After returning, confirmSave rebuilds the players from the last saved
 * position.
 */
package com.cyvitix.addmusictovideos.activities.slowmotion

import ads.proxy.TypedHolder
import ads.InterstitialAdManager
import ads.RewardedAdManager
import analytics.EventDispatcher
import analytics.EventParameter
import analytics.PickerEventTracker
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Size
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import audio.AudioPlayer
import audio.AudioPlayerListener
import callbacks.PositionTask
import app.adapter.TaggedAdapter
import com.bumptech.glide.f
import com.google.android.gms.internal.measurement.M1_2
import com.cyvitix.AddMusicApplication
import com.cyvitix.addmusictovideos.R
import com.cyvitix.addmusictovideos.activities.videotrim.VideoTrimActivity
import com.cyvitix.addmusictovideos.widget.KGSHorizontalScrollView
import com.cyvitix.addmusictovideos.widget.PlayerTextureView
import com.cyvitix.addmusictovideos.widget.ScrollViewListener
import com.cyvitix.billings.PurchaseActivity
import com.cyvitix.save.SaveActivity
import com.cyvitix.ui.BoostVolumeSeekBar
import com.warkiz.widget.IndicatorSeekBar
import remoteconfig.RemoteConfig
import databinding.ActivitySlowMotionBinding
import dialogs.SaveDialogBuilder
import app.ui.PopupFeatureDialog
import editor.FeatureUnlockListener
import app.ui.QualityDialogFragment
import app.ui.IndexListener
import app.ui.BillingViewModel
import app.ui.BillingViewModelFactory
import app.ui.UnlockFeature
import app.gl.EglSurface
import org.greenrobot.eventbus.EventBus
import events.GoHomeEvent
import files.FileUtils2
import app.listeners.BackPressedHandler
import app.listeners.ClickDispatcher
import app.insets.InsetsListener
import java.io.File
import java.util.ArrayList
import java.util.Collections
import java.util.LinkedList
import java.util.Objects
import java.util.UUID
import kgs.com.videoreel.models.ReelVideoInfo
import kgs.com.videoreel.models.SegmentInfo
import kgs.com.videoreel.models.TrimmingInfo
import kgs.com.videoreel.thumbnail.VideoInfo
import app.audio.extract.GlobalLayoutAction
import app.probe.ImageSize
import app.probe.AudioInfoProvider
import recording.RecordingNames
import com.cyvitix.billing.api.datasource.GooglePlayBillingDataSource
import player.DeviceConfig
import player.VideoMetadata
import app.playback.VideoEngine as VideoPlayer
import player.VideoPlayerListener
import app.exposure.AppComponent
import savedialog.SaveDialogListener
import seekbar.SeekChangeHandler
import util.Searches
import app.video.editor.AppState
import app.video.editor.SpeedSegment
import slowmotion.PlaybackProgressTask
import app.slowmotion.SlowMotionListener
import slowmotion.SlowMotionIntTask
import slowmotion.SlowMotionTask
import slowmotion.TabClickListener
import app.reel.ReelController
import app.reel.SegmentListener
import utils.EditorUtils

class SlowMotionActivity : AppCompatActivity(),
    TextureView.SurfaceTextureListener,
    View.OnClickListener,
    VideoPlayerListener,
    AudioPlayerListener,
    ScrollViewListener,
    SegmentListener,
    SaveDialogListener,
    FeatureUnlockListener,
    IndexListener {

    /**
     * Source width and height, set when Save is tapped. The quality handlers later reuse it to
     * size 720 and 1080 outputs, so they assume Save ran first.
     */
    var videoSize: Size? = null
    /**
     * Playback state as set here: 3 means paused (set by showPlayButton and confirmSave), and 2
     * means playing (set by pausePlayers when it resumes).
     */
    var playerState = 0
    /**
     * Full source duration in microseconds, taken from the media info in onCreate. It clamps the
     * time label.
     */
    var durationUs: Long = 0
    /**
     * Set to this in onCreate. It is the context passed to the players, the composition builder
     * and the intents started from the companion methods.
     */
    var contextActivity: SlowMotionActivity? = null
    var videoPath: String? = null
    var pendingFlag = 0
    var pendingCount = 0
    var playbackController: ReelController? = null
    var isInitialized = false
    var eglSurface: EglSurface? = null
    var surface: Surface? = null
    /**
     * Created in onCreate on the main thread, so every task posted through it runs on the main
     * thread.
     */
    lateinit var handler: Handler
    var videoPlayer: VideoPlayer? = null
    var audioPlayer: AudioPlayer? = null
    /**
     * Set to this in onCreate and handed to VideoPlayer as its listener.
     */
    var hostActivity: SlowMotionActivity? = null
    /**
     * Set to this in onCreate and handed to AudioPlayer as its listener.
     */
    var ownerActivity: SlowMotionActivity? = null
    /**
     * When true, clicks, touch-downs and timeline scrolls from code are ignored, and scroll
     * progress seeks the players live. onPlaybackProgress clears it once progress reports
     * finished.
     */
    var isBusy = false
    /**
     * Output time in microseconds from the latest timeline scroll. onIdle seeks both players here,
     * or queues it in pendingSeeks if the video player is still busy.
     */
    var pendingPosition: Long = 0
    var editSession: AppState? = null
    /**
     * Position in microseconds saved when the video player is released. currentPosition reports it
     * while no player exists.
     */
    var resumePosition: Long = 0
    /**
     * Set by stopPlayers and cleared by confirmSave. onRestart rebuilds playback only while it is
     * true.
     */
    var needsRestore = false
    var viewModel: BillingViewModel? = null
    /**
     * Written from release callbacks and read by the polling companion methods, so it is volatile
     * and changed under lock. False from the start of an audio player release until
     * onAudioPlayerReleased runs.
     */
    @Volatile
    var playerReady = false
    /**
     * Same as playerReady but for the video player: false from the start of a release until
     * onVideoPlayerReleased runs.
     */
    @Volatile
    var surfaceReady = false
    val lock = Any()

    /**
     * The bottom-sheet view inside the save dialog. The hide animation plays on it, and the
     * quality handlers act only if it was found.
     */
    var sheetView: View? = null
    var dialog: Dialog? = null
    var showAnimation: Animation? = null
    var hideAnimation: Animation? = null

    lateinit var binding: ActivitySlowMotionBinding
    /**
     * Time in milliseconds of the last click isThrottled accepted.
     */
    var lastClickTime: Long = 0

    /**
     * Seek targets queued by onIdle while the video player is not idle.
     */
    val pendingSeeks = LinkedList<Long>()
    var lastSavedPosition: Long = 0
    /**
     * Whole seconds of video plus one, so a clip of 2.5 s counts as 3. Every storage check before
     * saving uses it.
     */
    var durationSeconds: Long = 0
    /**
     * Index into editSession.speedRanges of the segment whose speed and volume the bars edit.
     * onCreate sets it to 0 and onSegment updates it.
     */
    var selectedSegmentIndex = -1

    /**
     * The steps before each early finish() still run, so the back callback, view binding and
     * billing observer exist even when the screen closes at once.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so the window is edge-to-edge from the first layout.
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        onBackPressedDispatcher.addCallback(this, BackPressedHandler(9, this))

        this.binding = ActivitySlowMotionBinding.inflate(layoutInflater)
        setContentView(this.binding.root)

        val purchaseRepository = (application as AddMusicApplication).appContainer.appComponent
        viewModel = ViewModelProvider(this, BillingViewModelFactory(purchaseRepository))[BillingViewModel::class.java]
        // The billing data source follows this activity's lifecycle. onDestroy removes the
        // observer again.
        lifecycle.addObserver(viewModel!!.billingRepository.provider as GooglePlayBillingDataSource)

        if (EditorUtils.isLaunchBlocked(this)) {
            finish()
            return
        }
        // When the system recreates the screen, AppState must still hold its first clip. If it
        // does not, nothing can be restored and the screen closes.
        if (savedInstanceState != null) {
            if (AppState.instance.getClip(0) == null) { finish(); return }
        }
        // The "tap_to_split" preference records whether the split hint was already dismissed by a
        // first tap on the toggle.
        val pref = getSharedPreferences("tap_to_split", 0)
        if (pref.getBoolean("is_showed", false)) {
            binding.splitHint.visibility = View.GONE
        }
        ViewCompat.setOnApplyWindowInsetsListener(binding.topBar, InsetsListener(13))
        ViewCompat.setOnApplyWindowInsetsListener(binding.bottomBar, InsetsListener(14))
        videoPath = intent.getStringExtra("path")
        if (!FileUtils2.isValidFile(videoPath)) {
            PickerEventTracker.logPickerEvent("editor", "no_file", "failed", null, null)
            Toast.makeText(this, getString(R.string.invalid_file), Toast.LENGTH_LONG).show()
            finish(); return
        }

        // audioMode comes from the "hasAudio" extra parsed as an integer. speedMapped is then set
        // on the same shared session.
        this.editSession = AppState.instance.apply {
            audioMode = Integer.parseInt(intent.getStringExtra("hasAudio"))
        }
        editSession!!.speedMapped = true
        val mediaInfoCache = AudioInfoProvider.instance
        // Looks the video up in the shared media-info cache. It loads the file once on a miss and
        // gives up if the info is still missing.
        var videoInfo: ImageSize? = mediaInfoCache.getInfo(videoPath)
        if (videoInfo == null) {
            mediaInfoCache.load(this, videoPath)
            videoInfo = mediaInfoCache.getInfo(videoPath)
        }
        if (videoInfo == null) {
            finish()
            return
        }
        // The session timeline starts from the source duration in microseconds.
        editSession!!.initTimeline(videoInfo.durationUs)
        durationUs = videoInfo.durationUs
        editSession!!.editorOpened = true

        contextActivity = this
        (this.binding.playerControlView1 as PlayerTextureView).setAspectRatio(1.0)
        (this.binding.playerControlView1 as PlayerTextureView).surfaceTextureListener = this
        // The global layout action is given this activity and the tag 1.
        this.binding.timelineContainer.viewTreeObserver.addOnGlobalLayoutListener(GlobalLayoutAction(this, 1))
        handler = Handler()
        this.hostActivity = this
        this.ownerActivity = this
        this.binding.playerControlView1.setOnClickListener(this)
        this.binding.saveBtn.setOnClickListener(this)
        this.binding.slowMotionToggleBtn.setOnClickListener(this)
        binding.backBtn.setOnClickListener(this)
        findViewById<View>(R.id.slow_motion_trim).setOnClickListener(this)
        try {
            // The preview aspect ratio is width over height from the file's metadata, so 1920×1080
            // gives about 1.78. If reading the metadata throws a RuntimeException, the screen
            // finishes.
            val metaData = VideoMetadata(this, videoPath)
            val aspectRatio = metaData.width.toDouble() / metaData.height
            (this.binding.playerControlView1 as PlayerTextureView).setAspectRatio(aspectRatio)
        } catch (ex: RuntimeException) { finish() }
        binding.playIcon.visibility = View.INVISIBLE
        isBusy = false
        (binding.timelineScrollView as KGSHorizontalScrollView).setScrollViewListener(this)
        binding.volumeTab.setOnClickListener(TabClickListener(this, 0))
        binding.speedTab.isSelected = true
        binding.speedTab.setOnClickListener(TabClickListener(this, 1))
        (binding.volumeSeekBar as BoostVolumeSeekBar).max = 200
        val volumeSeekBar = binding.volumeSeekBar as BoostVolumeSeekBar
        val volumeText = binding.volumeText as TextView
        val labelColor = Color.parseColor("#BFFFFFFF")
        volumeSeekBar.label = volumeText
        volumeSeekBar.labelColor = labelColor
        volumeSeekBar.updateLabel()
        (binding.volumeSeekBar as BoostVolumeSeekBar).setButtons(binding.volumeMinIcon as ImageView, binding.volumeMaxIcon as ImageView)
        (binding.volumeSeekBar as BoostVolumeSeekBar).setOnVolumeChangeListener(TaggedAdapter(this, 26))
        (binding.speedSeekBar as IndicatorSeekBar).setIndicatorTextFormat("\${TICK_TEXT}")
        (binding.speedSeekBar as IndicatorSeekBar).setOnSeekChangeListener(SeekChangeHandler(this, 16))
        // The first segment is selected at start.
        selectedSegmentIndex = 0
        // Window flag 16 is added here and during every rebuild, seek or save step. It is cleared
        // again in openTrimActivity and openSaveActivity.
        window.addFlags(16)
        binding.playIcon.visibility = View.INVISIBLE
        // Until the players report ready, the play icon is hidden, a spinner shows and the split
        // toggle is disabled. Every rebuild and seek in this class repeats this same loading
        // pattern.
        binding.loadingProgress.visibility = View.VISIBLE
        binding.slowMotionToggleBtn.isClickable = false
        binding.slowMotionToggleBtn.setImageResource(R.drawable.ic_scale_play)
        binding.splitHint.alpha = 0.4f
        (binding.totalDurationText as TextView).text = f.a(videoInfo.durationUs / 1000000L)
        // One fade-in animation from 0 to 1 over a second is shared by the three time labels.
        AlphaAnimation(0.0f, 1.0f).apply {
            duration = 1000L
            (binding.totalDurationText as TextView).alpha = 1.0f
            binding.currentTimeText.alpha = 1.0f
            binding.timeDivider.alpha = 1.0f
            (binding.totalDurationText as TextView).startAnimation(this)
            binding.currentTimeText.startAnimation(this)
            binding.timeDivider.startAnimation(this)
        }
        showAnimation = AnimationUtils.loadAnimation(this, R.anim.show_dialog)
        hideAnimation = AnimationUtils.loadAnimation(this, R.anim.hide_dialog)
        // The save dialog is built once. Its bottom sheet, ad slots and subscribe rows are
        // adjusted below, and onResume changes them again.
        dialog = SaveDialogBuilder.create(this, this)
        sheetView = dialog!!.findViewById(R.id.design_bottom_sheet)
        val adSettings = DeviceConfig.shared
        if (!adSettings.isNativeAdEnabled()) {
            dialog!!.findViewById<View>(R.id.native_ad_layout)!!.visibility = View.GONE
            dialog!!.findViewById<View>(R.id.kgsPlayStoreAd)!!.visibility = View.GONE
        }
        if (!adSettings.isMediumNativeAdEnabled()) {
            dialog!!.findViewById<View>(R.id.natibe_ad_md_layout)!!.visibility = View.GONE
            dialog!!.findViewById<View>(R.id.kgsPlayStoreMdAd)!!.visibility = View.GONE
        }
        // clickSubscribeLayout ends hidden in every case, while subscribeLayout is hidden only
        // when isSupported() is true.
        if (viewModel!!.isSupported()) {
            dialog!!.findViewById<View>(R.id.subscribeLayout)!!.visibility = View.GONE
            dialog!!.findViewById<View>(R.id.clickSubscribeLayout)!!.visibility = View.GONE
        }
        if (viewModel!!.isSupported()) {
            dialog!!.findViewById<View>(R.id.subscribeLayout)!!.visibility = View.GONE
        }
        dialog!!.findViewById<View>(R.id.clickSubscribeLayout)!!.visibility = View.GONE
        // These scale values are static on KGSHorizontalScrollView, so they are reset for each new
        // screen.
        KGSHorizontalScrollView.currentScale = 1.0f
        KGSHorizontalScrollView.initialScale = -1.0f
        binding.proButton.setOnClickListener(ClickDispatcher(this, 4))
        val params = Collections.unmodifiableList(
            arrayListOf(
                EventParameter("feature", "slow_motion"),
                EventParameter("session_id", AppState.instance.sessionId)
            )
        )
        // Sends an editor-opened event with the feature name and the session id, built as a
        // name-to-value map.
        EventDispatcher.notifyEventProperties("editor_opened", params.associate { it.parameterName to (it.value as Any) })
    }

    override fun attachBaseContext(newBase: Context) {
        // fontScale is pinned to 1.0 on a copy of the configuration, so the system font-size
        // setting does not change this screen's layout.
        val configuration = Configuration(newBase.resources.configuration)
        configuration.fontScale = 1.0f
        applyOverrideConfiguration(configuration)
        super.attachBaseContext(newBase)
    }

    override fun onFeatureUnlockRequested(feature: UnlockFeature) {
        // The full-HD unlock is earned through a rewarded ad. Every other feature goes through an
        // interstitial ad.
        when (feature) {
            UnlockFeature.ThousandEightyUnlock -> RewardedAdManager.show(this, M1_2(18, this, feature))
            else -> InterstitialAdManager.show(this, TypedHolder(20, this, feature))
        }
    }

    companion object {
        const val DEFAULT_FLAG = 0

        /**
         * Runs only after both players have finished releasing. Until then it re-posts itself
         * every 100 ms, checking the flags under lock. It then clears window flag 16 and opens the
         * trim screen with request code 13. onActivityResult applies the trim when it returns with
         * RESULT_OK.
         */
        @JvmStatic
        fun openTrimActivity(instance: SlowMotionActivity) {
            synchronized(instance.lock) {
                if (!instance.playerReady || !instance.surfaceReady) {
                    instance.handler.postDelayed({ openTrimActivity(instance) }, 100L)
                    return
                }
            }
            instance.window.clearFlags(16)
            instance.startActivityForResult(Intent(instance.contextActivity, VideoTrimActivity::class.java), 13)
        }

        /**
         * Waits for both releases like openTrimActivity, then opens SaveActivity with request code
         * 15. flag 1 asks for "ThousandEighty" output, 2 asks for "SevenTwenty", and any other
         * value asks for "Normal".
         */
        @JvmStatic
        fun openSaveActivity(instance: SlowMotionActivity, flag: Int) {
            synchronized(instance.lock) {
                if (!instance.playerReady || !instance.surfaceReady) {
                    instance.handler.postDelayed({ openSaveActivity(instance, flag) }, 100L)
                    return
                }
            }
            instance.window.clearFlags(16)
            val intent = Intent(instance.contextActivity, SaveActivity::class.java)
            when (flag) {
                1 -> intent.putExtra("OutputQuality", "ThousandEighty")
                2 -> intent.putExtra("OutputQuality", "SevenTwenty")
                else -> intent.putExtra("OutputQuality", "Normal")
            }
            intent.putExtra("SenderActivity", "SLOW_MOTION")
            instance.startActivityForResult(intent, 15)
        }

        /**
         * Waits for both releases, then rebuilds the players from position 0 through confirmSave.
         * Any exception is printed rather than thrown.
         */
        @JvmStatic
        fun restartAndPrepare(instance: SlowMotionActivity) {
            synchronized(instance.lock) {
                if (!instance.playerReady || !instance.surfaceReady) {
                    instance.handler.postDelayed({ restartAndPrepare(instance) }, 100L)
                    return
                }
            }
            instance.resumePosition = 0L
            try {
                instance.confirmSave()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Scales the shorter side to maxSize and keeps both sides even and within the device limit.
        @JvmStatic
        fun fitSizeToLimit(input: Size, maxSize: Int): Size {
            var w = input.width
            var h = input.height
            // A zero or negative side gives Size(0, 0). The same result follows any later step
            // that reduces a side to zero.
            if (w <= 0 || h <= 0) {
                return Size(0, 0)
            }
            // The device limit comes from DeviceConfig, so the same input can give different sizes
            // on different devices.
            val lessThanMaxSize = DeviceConfig.shared.maxVideoSize
            val maxWidth = lessThanMaxSize.width
            val maxHeight = lessThanMaxSize.height

            // Worked example: 1920×1080 with maxSize 480 gives w = 1920 × 480 / 1080 = 853
            // (integer division) and h = 480. w is then rounded up to 854. If the device limit is
            // at least 854×480, the result is 854×480. A portrait 1080×1920 gives 480×854 in the
            // same way.
            if (w > h) {
                w = w * maxSize / h
                h = maxSize
            } else {
                h = h * maxSize / w
                w = maxSize
            }
            if (w <= 0 || h <= 0) {
                return Size(0, 0)
            }

            // Odd sides are first rounded up to even. The clamps below can make them odd again, so
            // they are rounded down at the end.
            if (w % 2 != 0) w++
            if (h % 2 != 0) h++

            if (w > maxWidth) {
                // Width over the limit: height is scaled by maxWidth / w, keeping the aspect
                // ratio, and width is set to the limit.
                h = h * maxWidth / w
                w = maxWidth
            }
            if (w <= 0 || h <= 0) {
                return Size(0, 0)
            }

            // Height over the limit: width is scaled by maxHeight / h in the same way.
            if (h > maxHeight) {
                w = w * maxHeight / h
                h = maxHeight
            }

            // Rounding down here cannot push a side back above the limit.
            if (w % 2 != 0) w--
            if (h % 2 != 0) h--

            return if (w <= maxWidth && h <= maxHeight) {
                Size(w, h)
            } else {
                // If a side still exceeds the limit, the limit itself is returned.
                Size(maxWidth, maxHeight)
            }
        }
    }

    /**
     * Acts as a play/pause toggle despite its name. In state 3 (paused) it resumes both players,
     * sets state 2, adds window flag 128 and hides the play icon. In any other state it pauses
     * through showPlayButton. Nothing happens while isBusy is true or when both players are null.
     */
    fun pausePlayers() {
        if (isBusy || (videoPlayer == null && audioPlayer == null)) return
        if (this.playerState == 3) {
            window.addFlags(128)
            playerState = 2
            videoPlayer?.play()
            audioPlayer?.play()
            binding.playIcon.visibility = View.INVISIBLE
        } else {
            showPlayButton()
        }
    }

    /**
     * Releases the players and the reel controller and clears their references. When audioMode is
     * 1 and the session has clips, it drops the first clip before releasing the composition.
     */
    fun releasePlayers() {
        videoPlayer?.release()
        audioPlayer?.release()
        playbackController?.release()
        videoPlayer = null
        audioPlayer = null
        playbackController = null
        val v4 = AppState.instance
        if (v4.audioMode == 1 && v4.getClipCount() > 0) {
            v4.clips.removeAt(0)
        }
        v4.releaseComposition()
    }

    /**
     * Builds the ReelVideoInfo for one full-length trim of the file. It sets audioMode from
     * whether the file has audio. msPerPixel is 3000 ms spread over the segment width: at 60 px,
     * that is 50 ms per pixel. The last segment's duration is width × msPerPixel, about 3000 ms.
     * The value is static and copied to VideoInfo, so every reel and thumbnail afterwards shares
     * it.
     */
    fun precacheVideoInfo(context: Context, path: String): ReelVideoInfo {
        val metaData = AudioInfoProvider.instance.getInfo(path)
        AppState.instance.audioMode = if (metaData.hasAudio) 1 else 0

        val tag = UUID.randomUUID().toString()
        val createdAt = System.currentTimeMillis()
        // Duration in milliseconds, cut to an Int and widened back to a Long. It serves as both
        // the total length and the single trim's length.
        val totalSegments = (metaData.durationUs / 1000L).toInt().toLong()
        val info = ReelVideoInfo(path, totalSegments, totalSegments, tag, createdAt)
        val segment = TrimmingInfo(totalSegments)
        info.trimmingInfos!!.add(segment)
        info.segmentWidth = context.resources.getDimension(R.dimen.segment_height).toInt()
        ReelVideoInfo.msPerPixel = 3000.0f / info.segmentWidth
        VideoInfo.msPerPixel = ReelVideoInfo.msPerPixel
        info.computeSegments()
        val f1 = ReelVideoInfo.msPerPixel
        val videoWidth = metaData.width
        val videoHeight = metaData.height
        info.rotation = metaData.rotation
        info.videoHeight = videoHeight
        info.videoWidth = videoWidth
        val ms = metaData.durationUs / 1000L
        val width = info.segmentWidth
        info.durationMs = ms
        info.lastSegmentWidth = width
        info.trimmedDurationMs = ms
        info.lastSegmentDurationMs = (width * f1).toLong()
        info.hasAudio = metaData.hasAudio
        return info
    }

    val currentPosition: Long
        get() {
            val player = this.videoPlayer
            if (player != null) {
                return player.positionUs
            }
            return this.resumePosition
        }

    /**
     * Builds the video and audio players over one composition and prepares them. It does nothing
     * if either player already exists or no EGL surface is available yet, so repeated calls never
     * create a second pair. It shows the loading state, sets state 3 and posts task 2 after 100
     * ms. An invalid file closes the screen with a toast first.
     */
    fun confirmSave() {
        if (!FileUtils2.isValidFile(videoPath)) {
            PickerEventTracker.logPickerEvent("editor", "no_file", "failed", null, null)
            Toast.makeText(this, getString(R.string.invalid_file), Toast.LENGTH_LONG).show()
            finish()
            return
        }
        if (audioPlayer != null || videoPlayer != null) return
        if (eglSurface == null) return
        needsRestore = false
        // The composition comes from the shared AppState. stopPlayers and releasePlayers release
        // it again.
        val composition = AppState.instance.getOrBuildComposition(contextActivity, true)
        videoPlayer = VideoPlayer(contextActivity, eglSurface, composition, hostActivity).apply {
            prepare(true)
        }
        audioPlayer = AudioPlayer(composition, ownerActivity).apply {
            prepare()
        }
        binding.playIcon.visibility = View.INVISIBLE
        binding.loadingProgress.visibility = View.VISIBLE
        binding.slowMotionToggleBtn.isClickable = false
        binding.splitHint.alpha = 0.4f
        binding.slowMotionToggleBtn.setImageResource(R.drawable.ic_scale_play)
        this.playerState = 3
        handler.postDelayed(SlowMotionTask(this, 2), 100L)
    }

    /**
     * Pauses both players, sets state 3, clears window flag 128 and shows the play icon in place
     * of the spinner.
     */
    fun showPlayButton() {
        window.clearFlags(128)
        this.playerState = 3
        videoPlayer?.pause()
        audioPlayer?.pause()
        binding.playIcon.visibility = View.VISIBLE
        binding.loadingProgress.visibility = View.INVISIBLE
    }

    /**
     * Closes the save dialog, releases the players and posts task 7 after 100 ms.
     */
    fun startHdSave() {
        dialog!!.dismiss()
        window.addFlags(16)
        stopPlayers(true)
        handler.postDelayed(SlowMotionTask(this, 7), 100L)
    }

    /**
     * Releases both players and records the position first, so currentPosition and the next
     * confirmSave can pick up where playback stopped. A player that is released sets its ready
     * flag to false until its release callback runs. A missing player sets its flag to true at
     * once, so the polling companion methods do not wait forever. needsRestore is always set, so
     * onRestart rebuilds playback.
     */
    fun stopPlayers(statusUpdate: Boolean) {
        if (statusUpdate) showPlayButton()
        if (videoPlayer != null) {
            surfaceReady = false
            resumePosition = currentPosition
            videoPlayer!!.release()
            videoPlayer = null
        } else {
            surfaceReady = true
        }
        if (audioPlayer != null) {
            playerReady = false
            audioPlayer!!.release()
            audioPlayer = null
        } else {
            playerReady = true
        }
        AppState.instance.releaseComposition()
        needsRestore = true
    }

    /**
     * Seeks both players to an output time in microseconds. It shows the loading state, moves the
     * timeline, starts a seek on each player and hands the position to a PositionTask after 50 ms.
     */
    fun seekTo(position: Long) {
        window.addFlags(16)
        binding.playIcon.visibility = View.INVISIBLE
        binding.loadingProgress.visibility = View.VISIBLE
        binding.slowMotionToggleBtn.isClickable = false
        binding.splitHint.alpha = 0.4f
        binding.slowMotionToggleBtn.setImageResource(R.drawable.ic_scale_play)
        isBusy = false
        scrollTimeline(position)
        videoPlayer?.beginSeek()
        audioPlayer?.beginSeek()
        handler.postDelayed(PositionTask(this, position, 3), 50L)
    }

    /**
     * Accepts at most one action per second. With taps at 0 s, 0.5 s and 1.2 s, the first and
     * third pass and the second is rejected. A rejected tap does not move lastClickTime.
     */
    fun isThrottled(): Boolean {
        if (System.currentTimeMillis() - lastClickTime < 1000L) return true
        lastClickTime = System.currentTimeMillis()
        return false
    }

    /**
     * Updates the labels, then scrolls the timeline to the pixel for this output time. The scroll
     * is posted to the view, so it runs on the next pass of the view's queue. The reel controller
     * is moved to the matching source time. Nothing happens while isBusy is true.
     */
    fun scrollTimeline(position: Long) {
        if (isBusy) return
        updateTimeAndButtons(position)
        val scrollX = EditorUtils.timeToPixels(position)
        currentPosition
        currentPosition
        (binding.timelineScrollView as KGSHorizontalScrollView).post(SlowMotionIntTask(this, scrollX, 1))
        playbackController?.seekTo(editSession!!.toSourceTime(position))
    }

    /**
     * Sets the time label and decides whether the split toggle is enabled at this output time.
     */
    fun updateTimeAndButtons(time: Long) {
        // Clamped so the time label never shows past the end.
        val clampedTime = Math.min(this.durationUs, time)
        // The label shows whole seconds, so 4.9 s reads as 4.
        val timeStr = f.a(clampedTime / 1000000L)
        binding.currentTimeText.text = timeStr
        // Boundaries are compared in source time, after mapping through the speed ranges.
        val p = editSession!!.toSourceTime(clampedTime)
        val segment = editSession!!
        // Splitting is disabled within about a second of an existing segment boundary.
        val low = p - 1000100L
        val max = p + 1000100L
        // With no ranges yet, a single range is created from 1 µs to the duration, but never
        // shorter than one second.
        if (segment.speedRanges == null) {
            segment.speedRanges = ArrayList<SpeedSegment>().apply {
                add(SpeedSegment(1L, Math.max(segment.durationUs, 1000000L)))
            }
        }
        // A range counts if either its start or its end falls inside the window. The first such
        // range disables splitting.
        val activeSegment = segment.speedRanges!!.find {
            ((it as SpeedSegment).startUs in low..max) || (it.endUs in low..max)
        }
        if (activeSegment == null) {
            binding.slowMotionToggleBtn.setImageResource(R.drawable.ic_scale_pause)
            binding.splitHint.alpha = 1.0f
            binding.slowMotionToggleBtn.isClickable = true
        } else {
            binding.slowMotionToggleBtn.setImageResource(R.drawable.ic_scale_play)
            binding.splitHint.alpha = 0.4f
            binding.slowMotionToggleBtn.isClickable = false
        }
        System.currentTimeMillis()
    }

    /**
     * Scaling gestures on the timeline are passed through as touch start and end on the reel
     * controller.
     */
    override fun onScaleBegin() { playbackController?.onTouchStarted() }

    /**
     * Release callback for the video player, which unblocks the polling companion methods.
     */
    override fun onVideoPlayerReleased() {
        synchronized(lock) {
            this.surfaceReady = true
        }
    }

    /**
     * Release callback for the audio player.
     */
    override fun onAudioPlayerReleased() {
        synchronized(lock) {
            this.playerReady = true
        }
    }

    override fun onGestureEnd() { playbackController?.onTouchEnded() }

    /**
     * Runs task 5 on the main thread once the video player has rendered.
     */
    override fun onRenderReady() { handler.post(SlowMotionTask(this, 5)) }

    /**
     * While the video player is still working, the target is only queued. Otherwise it shows the
     * loading state, seeks audio to pendingPosition, and seeks video to the same position with the
     * flag true, then finishes the video seek.
     */
    override fun onIdle() {
        val player = videoPlayer
        if (player != null && !player.isIdle()) {
            pendingSeeks.add(pendingPosition)
            return
        }
        window.addFlags(16)
        binding.playIcon.visibility = View.INVISIBLE
        binding.loadingProgress.visibility = View.VISIBLE
        binding.slowMotionToggleBtn.isClickable = false
        binding.splitHint.alpha = 0.4f
        binding.slowMotionToggleBtn.setImageResource(R.drawable.ic_scale_play)
        currentPosition
        audioPlayer?.seekTo(pendingPosition)
        videoPlayer?.let {
            it.seekTo(pendingPosition, true)
            videoPlayer!!.finishSeek()
        }
    }

    override fun onScaleUpdate() { playbackController?.onFlingStopped() }

    /**
     * Plays the hide animation on the sheet. Listener 1 handles its end.
     */
    override fun onCloseSaveSheet() {
        if (sheetView != null) {
            hideAnimation!!.setAnimationListener(SlowMotionListener(this, 1))
            sheetView!!.startAnimation(hideAnimation)
        }
    }

    /**
     * Selecting a segment enables both bars and loads that segment's values. Volume is read from
     * the speed range that contains the segment's midpoint, with 1.0 when no range is found.
     */
    override fun onSegment(segment: SegmentInfo, position: Int) {
        selectedSegmentIndex = position
        binding.speedLayout.alpha = 1.0f
        binding.volumeLayout.alpha = 1.0f
        (binding.volumeSeekBar as BoostVolumeSeekBar).isEnabled = true
        (binding.speedSeekBar as IndicatorSeekBar).isEnabled = true
        val range = editSession!!.speedRanges!![selectedSegmentIndex]
        // The midpoint of the selected range is used to search the shared session's ranges.
        val midTime = ((range as SpeedSegment).endUs + range.startUs) / 2L
        val session = AppState.instance
        val index = Searches.findIndex(midTime, session.speedRanges)
        val volume = if (index >= 0 && index < session.speedRanges!!.size) (session.speedRanges!![index] as SpeedSegment).volume else 1.0f
        val speed = segment.speed
        // Speeds below 1 map to bar positions (speed − 0.25) / 0.25, so 0.25 gives 0 and 0.5 gives
        // 1. Speeds of 1 or more map to speed + 2, so 1.0 gives 3 and 2.0 gives 4. NaN falls
        // through both tests and gives 0.
        val position2 = if (speed < 1.0f) ((speed - 0.25) / 0.25).toFloat() else if (speed >= 1.0f) speed + 2.0f else 0.0f
        (binding.speedSeekBar as IndicatorSeekBar).setProgress(position2)
        (binding.volumeSeekBar as BoostVolumeSeekBar).setProgress(volume * 100.0f)
    }

    /**
     * Turns the scroll offset into milliseconds, then microseconds, and stores it as the next seek
     * target. The players follow the scroll live only while isBusy is true.
     */
    override fun onScrollProgress() {
        val position = EditorUtils.pixelsToMillis((binding.timelineScrollView as KGSHorizontalScrollView).scrollX) * 1000L
        pendingPosition = position
        if (isBusy) {
            videoPlayer?.seekTo(position, true)
            audioPlayer?.seekTo(position)
            updateTimeAndButtons(position)
        }
    }

    /**
     * On the finished report it clears isBusy and brings audio to the reported time. The
     * controller update and the UI task are both posted, so they run on the main thread.
     */
    override fun onPlaybackProgress(time: Long, isFinished: Boolean, isLast: Boolean) {
        if (isFinished) {
            isBusy = false
            audioPlayer?.apply {
                seekTo(time)
                finishSeek()
            }
        }
        handler.post { playbackController?.seekTo(editSession!!.toSourceTime(currentPosition)) }
        handler.post(PlaybackProgressTask(this, time, isFinished, isLast, 0))
    }

    override fun onPlaybackCompleted() { showPlayButton() }

    /**
     * Rebuilds playback after every result unless the save screen asks to go home. A home request
     * releases everything, finishes, posts GoHomeEvent and skips the rebuild. A trim result with
     * no first clip returns before the rebuild as well.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        var restore = true
        if (requestCode != 12) {
            if (requestCode != 13) {
                if (requestCode == 15 && resultCode == -1 && data != null) {
                    if (data.getBooleanExtra("is_home_button_pressed", false)) {
                        this.releasePlayers()
                        finish()
                        EventBus.getDefault().post(GoHomeEvent())
                        restore = false
                    }
                }
            } else if (resultCode == -1) {
                // Trim result (request 13, RESULT_OK): applies the trim to the session. It then
                // gives the reel controller the first clip's range in milliseconds and restarts
                // from 0.
                val session = AppState.instance
                session.applyTrim()
                val clip = session.getClip(0) ?: return
                playbackController!!.setTrimRange(clip.startUs / 1000L, clip.endUs / 1000L)
                resumePosition = 0L
            }
        } else if (resultCode == -1 && data != null && data.getStringExtra("audioPath") != null) {
            val path = data.getStringExtra("audioPath")
            val position = resumePosition
            var isAutoSaved = false
            if (path != null) {
                var name = FileUtils2.getFileName(path)
                if (name != null) {
                    // A display name containing "#kgs$" is cut at that marker. A path with no file
                    // name gets the "unknown" string.
                    val idx = name.indexOf("#kgs$")
                    if (name.contains("#kgs$")) {
                        name = name.substring(0, idx)
                    }
                } else {
                    name = getString(R.string.unknown)
                }
                // A name starting with "kgs_recorded_" is replaced with a generated recording name
                // from the session counter, which is then incremented. Such files count as
                // auto-saved.
                if (name.startsWith("kgs_recorded_")) {
                    name = RecordingNames.nameFor(this, AppState.instance.recordingCounter++)
                    isAutoSaved = true
                }
                val uri = Uri.parse(path)
                // The audio is copied into filesDir/temp under a timestamp prefix, and the clip
                // uses the copy. An auto-saved original is deleted only after addClip returns a
                // clip.
                val tempDir = File(filesDir, "temp").apply { mkdirs() }
                val destFile = File(tempDir, System.currentTimeMillis().toString() + "_" + uri.lastPathSegment)
                if (FileUtils2.copyFile(File(path), destFile)) {
                    destFile.deleteOnExit()
                    val trimSafePath = destFile.absolutePath
                    AudioInfoProvider.instance.load(this, trimSafePath)
                    if (AppState.instance.addClip(this, Uri.parse(trimSafePath), position, name, true) != null && isAutoSaved) {
                        File(path).delete()
                    }
                }
            }
        }
        // needsRestore reflects whether playback comes back. A confirmSave failure is printed and
        // does not crash the screen.
        needsRestore = restore
        if (restore) {
            try { confirmSave() } catch (e: Exception) { e.printStackTrace() }
        }
    }

    override fun onClick(v: View) {
        val id = v.id
        // All clicks are ignored while isBusy is true.
        if (isBusy) return
        when (id) {
            R.id.backBtn -> onBackPressedDispatcher.onBackPressed()
            R.id.player_control_view_1 -> { pausePlayers() }
            // The trim screen opens once both players have released (openTrimActivity waits for their callbacks).
            R.id.slow_motion_trim -> {
                // The trim flow is: block input with the window flag, release players and record
                // the position, then poll until both releases are confirmed.
                window.addFlags(16)
                stopPlayers(true)
                openTrimActivity(this)
            }
            R.id.saveBtn -> {
                val info: ImageSize?
                try {
                    // A failed media-info lookup shows a toast and cancels the save.
                    info = AudioInfoProvider.instance.getInfo(videoPath)
                } catch (e: Exception) {
                    Toast.makeText(applicationContext, getString(R.string.can_t_load_video), Toast.LENGTH_SHORT).show()
                    return
                }
                videoSize = Size(info!!.width, info.height)
                // The storage check uses a 480-scaled size and the whole-second duration plus one.
                // If the check on f.r's result fails, only a not-enough-memory toast appears.
                val size = fitSizeToLimit(videoSize!!, 480)
                size.width
                size.height
                durationSeconds = durationUs / 1000000L + 1L
                applicationContext
                if (f.u(f.r(size.width, size.height, durationSeconds))) {
                    val params = Collections.unmodifiableList(
                        arrayListOf(
                            EventParameter("feature", "slow_motion"),
                            EventParameter("session_id", AppState.instance.sessionId)
                        )
                    )
                    EventDispatcher.notifyEventProperties("save_tapped", params.associate { it.parameterName to (it.value as Any) })
                    showPlayButton()
                    // Estimates for 1080 and 720 output come from the same duration and are shown
                    // in the quality dialog together with the subscription state.
                    val size1080 = fitSizeToLimit(videoSize!!, 1080)
                    val size720 = fitSizeToLimit(videoSize!!, 720)
                    val estimate1080 = f.q(size1080.width, size1080.height, durationSeconds)
                    size1080.width
                    size1080.height
                    val estimate720 = f.q(size720.width, size720.height, durationSeconds)
                    size720.width
                    size720.height
                    QualityDialogFragment()
                    val isSubscribed = viewModel!!.isSupported()
                    f.p()
                    QualityDialogFragment.newInstance(this, estimate720, estimate1080, isSubscribed)
                        .show(supportFragmentManager, "SavePopupFragment")
                } else {
                    Toast.makeText(applicationContext, getString(R.string.not_enough_internal_memory), Toast.LENGTH_SHORT).show()
                }
            }
            // The first tap hides the split hint and records that in preferences. Every tap pauses
            // playback and, if the range at the playhead passes hasLongSpeedRange, splits the
            // speed ranges there. The reel is split at the same point in milliseconds, and
            // playback seeks to the split's output time, which also refreshes the toggle state.
            R.id.slowMotionToggleBtn -> {
                val pref = getSharedPreferences("tap_to_split", 0)
                if (!pref.getBoolean("is_showed", false)) {
                    binding.splitHint.visibility = View.GONE
                    val editor = getSharedPreferences("tap_to_split", 0).edit()
                    editor.putBoolean("is_showed", true)
                    editor.apply()
                }
                showPlayButton()
                val point = currentPosition
                val pos = editSession!!.toSourceTime(point)
                if (editSession!!.hasLongSpeedRange(pos)) {
                    editSession!!.splitSpeedRangesAt(pos)
                    val seekTime = pos / 1000L
                    currentPosition
                    playbackController!!.splitSegmentAt(seekTime)
                    seekTo(editSession!!.toOutputTime(pos))
                }
            }
        }
    }

    /**
     * Resets the shared session, drops pending tasks, releases players and controller, and
     * detaches the billing observer added in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        val session = AppState.instance
        session.editorOpened = false
        session.reset()
        // A player build (or restart) still posted would run after the screen is gone, and its players would stay.
        if (::handler.isInitialized) handler.removeCallbacksAndMessages(null)
        stopPlayers(true)
        playbackController?.release()
        playbackController = null
        Objects.toString(lifecycle)
        Objects.toString(viewModel)
        viewModel?.let { lifecycle.removeObserver(it.billingRepository.provider as GooglePlayBillingDataSource) }
        System.gc()
    }

    /**
     * Leaving the foreground always pauses playback.
     */
    override fun onPause() {
        super.onPause()
        showPlayButton()
    }

    /**
     * Rebuilds playback only when stopPlayers ran while the screen was hidden. It shows the
     * loading state and posts task 8 after 50 ms.
     */
    override fun onRestart() {
        super.onRestart()
        if (needsRestore) {
            window.addFlags(16)
            binding.playIcon.visibility = View.INVISIBLE
            binding.loadingProgress.visibility = View.VISIBLE
            binding.slowMotionToggleBtn.setImageResource(R.drawable.ic_scale_play)
            binding.splitHint.alpha = 0.4f
            binding.slowMotionToggleBtn.isClickable = false
            handler.postDelayed(SlowMotionTask(this, 8), 50L)
        }
    }

    /**
     * The subscribe row in the save dialog shows only for users without isSupported() and without
     * the full-HD unlock. The pro button follows isSupported() and the watermark unlock in the
     * same way.
     */
    override fun onResume() {
        super.onResume()
        val v4 = editSession
        v4?.speedRanges?.forEach { segment -> (segment as SpeedSegment).startUs }
        if (!viewModel!!.isSupported() && !AppState.instance.fullHdUnlocked) {
            dialog!!.findViewById<View>(R.id.subscribeLayout)!!.visibility = View.VISIBLE
        } else {
            dialog!!.findViewById<View>(R.id.subscribeLayout)!!.visibility = View.GONE
        }
        if (!viewModel!!.isSupported() && !AppState.instance.watermarkRemoved) {
            binding.proButton.visibility = View.VISIBLE
        } else {
            binding.proButton.visibility = View.GONE
        }
    }

    /**
     * Players are released whenever the screen stops. That sets needsRestore, which onRestart acts
     * on.
     */
    override fun onStop() {
        super.onStop()
        stopPlayers(true)
    }

    /**
     * Replaces any previous surface and wraps the new texture in an EGL surface, then posts task 3
     * after 250 ms. confirmSave refuses to build players until eglSurface is set here.
     */
    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, w: Int, h: Int) {
        this.surface?.release()
        eglSurface?.release()
        eglSurface = null
        val newSurface = Surface(surface)
        this.surface = newSurface
        eglSurface = EglSurface(newSurface)
        handler.postDelayed(SlowMotionTask(this, 3), 250L)
    }

    /**
     * Returning true lets the TextureView release its SurfaceTexture. Players are stopped because
     * their output is gone.
     */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        eglSurface?.release()
        eglSurface = null
        if (this.surface != null) {
            this.surface!!.release()
            this.surface = null
        }
        stopPlayers(true)
        return true
    }

    /**
     * Rebuilds the output surface at the new size and, if a video player exists, points it at the
     * new surface. It then seeks to the current position so a frame is drawn again. A failure
     * while building the surface closes the screen.
     */
    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, w: Int, h: Int) {
        this.surface?.release()
        eglSurface?.release()
        eglSurface = null
        try {
            val newSurface = Surface(surface)
            this.surface = newSurface
            eglSurface = EglSurface(newSurface)
        } catch (e: Exception) { finish() }
        if (videoPlayer != null) {
            videoPlayer!!.setOutputSurface(eglSurface)
            seekTo(videoPlayer!!.positionUs)
        }
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}

    // The timeline's touch went down; the drag itself starts in onTouchDown.
    override fun onScrollPrepare() {}

    // Where the timeline stands, in milliseconds, when it is laid out again.
    override fun getDuration(): Long = currentPosition / 1000L

    // Every segment of the reel is shown.
    override fun onDone() {}

    // A full-HD save unlocked by a rewarded ad goes ahead at once.
    fun onFullHdUnlocked() {
        // The flag-16 and dialog handling is the same as for a paid 1080 save.
        startHdSave()
    }

    /**
     * Logs the choice, then checks storage at a 720-scaled size. If there is room, it closes the
     * dialog, releases the players and posts task 6 after 100 ms. Otherwise it shows the 720
     * memory toast. Taps within a second of the last accepted one are dropped.
     */
    override fun onSave720Selected() {
        if (isThrottled()) return
        val params = arrayListOf(
            EventParameter("source", "slow_motion"),
            EventParameter("video_quality", "720"),
            EventParameter("subscription_status", if (viewModel!!.isSupported()) "pro" else "free")
        )
        EventDispatcher.notifyEventProperties("save_pressed", params.associate { it.parameterName to (it.value as Any) })
        if (sheetView != null) {
            val size = fitSizeToLimit(videoSize!!, 720)
            applicationContext
            if (f.u(f.r(size.width, size.height, durationSeconds))) {
                dialog!!.dismiss()
                window.addFlags(16)
                stopPlayers(true)
                handler.postDelayed(SlowMotionTask(this, 6), 100L)
            } else {
                Toast.makeText(applicationContext, getString(R.string.not_enough_internal_memory_720p), Toast.LENGTH_SHORT).show()
            }
        }
        viewModel!!.isSupported()
    }

    /**
     * Only 720 and 1080 lead anywhere. Any other value is ignored.
     */
    override fun onIndexChanged(quality: Int) {
        if (quality == 720) onSave720Selected() else if (quality == 1080) onSave1080Selected()
    }

    override fun currentPlaybackPosition(): Long = currentPosition

    /**
     * Without a subscription or full-HD unlock, 1080 output needs either a rewarded ad, when the
     * remote flag is on and an ad is ready, or a purchase. Otherwise it goes ahead through
     * startHdSave after a storage check at a 1080-scaled size.
     */
    override fun onSave1080Selected() {
        if (isThrottled()) return
        val params = arrayListOf(
            EventParameter("source", "slow_motion"),
            EventParameter("video_quality", "1080"),
            EventParameter("subscription_status", if (viewModel!!.isSupported()) "pro" else "free")
        )
        EventDispatcher.notifyEventProperties("save_pressed", params.associate { it.parameterName to (it.value as Any) })
        if (sheetView != null) {
            val size = fitSizeToLimit(videoSize!!, 1080)
            if (RemoteConfig.values.getBoolean("android_addmusic_reward_ad_hd_video_save") && !AppState.instance.fullHdUnlocked && !viewModel!!.isSupported()) {
                if (RewardedAdManager.isAdReady(this)) {
                    PopupFeatureDialog()
                    val feature = UnlockFeature.ThousandEightyUnlock
                    val unlockDialog = PopupFeatureDialog()
                    unlockDialog.listener = this
                    unlockDialog.feature = feature
                    unlockDialog.show(supportFragmentManager, "FeatureUnlockDialog")
                } else {
                    startActivity(Intent(this, PurchaseActivity::class.java))
                }
            } else if (!viewModel!!.isSupported() && !AppState.instance.fullHdUnlocked) {
                startActivity(Intent(this, PurchaseActivity::class.java))
            } else {
                applicationContext
                if (f.u(f.r(size.width, size.height, durationSeconds))) {
                    startHdSave()
                } else {
                    Toast.makeText(applicationContext, getString(R.string.not_enough_internal_memory_1080p), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Releases the players and posts task 0 after 100 ms. It is throttled like the quality
     * choices.
     */
    override fun onSaveRequested() {
        if (isThrottled()) return
        window.addFlags(16)
        stopPlayers(true)
        handler.postDelayed(SlowMotionTask(this, 0), 100L)
    }

    /**
     * Starts a seek on both players and saves the current position as the target, then posts task
     * 9 after 50 ms. Ignored while isBusy is true.
     */
    override fun onTouchDown() {
        if (isBusy) return
        videoPlayer?.beginSeek()
        audioPlayer?.beginSeek()
        pendingPosition = currentPosition
        handler.postDelayed(SlowMotionTask(this, 9), 50L)
    }

    /**
     * 480 output logs the choice and hides the sheet. Listener 0 handles the end of the animation.
     */
    override fun onSave480Selected() {
        if (isThrottled()) return
        val params = arrayListOf(
            EventParameter("source", "slow_motion"),
            EventParameter("video_quality", "480"),
            EventParameter("subscription_status", if (viewModel!!.isSupported()) "pro" else "free")
        )
        EventDispatcher.notifyEventProperties("save_pressed", params.associate { it.parameterName to (it.value as Any) })
        if (sheetView != null) {
            hideAnimation!!.setAnimationListener(SlowMotionListener(this, 0))
            sheetView!!.startAnimation(hideAnimation)
        }
    }
}
