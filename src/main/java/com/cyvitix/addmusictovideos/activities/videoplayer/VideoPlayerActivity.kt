package com.cyvitix.addmusictovideos.activities.videoplayer

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import analytics.FeatureTracker
import app.adapters.DelegateHolder
import app.colorpicker.CanvasEditFragment
import app.colorpicker.BlurOption
import app.colorpicker.EditorPresets
import app.filter.ui.FilterSelectionFragment
import androidx.fragment.app.Fragment
import app.ui.videoplayer.SerializableValueHolder
import app.export.ui.UiTaskRunnable
import app.listeners.AudioPickerListener
import app.probe.AudioInfoProvider
import app.timeline.TimelineAdapter
import app.ui.AudioPickerData
import app.ui.BillingViewModel
import app.ui.BillingViewModelFactory
import app.ui.ItemCallback
import app.ui.RecorderState
import app.ui.UnlockFeature
import app.ui.videoplayer.HorizontalScrollListener
import app.ui.videoplayer.MarginLayoutListener
import app.ui.videoplayer.VideoPlayerBackCallback
import app.ui.videoplayer.VideoPlayerCallbacks
import app.ui.videoplayer.VideoPlayerClickListener
import app.ui.videoplayer.VideoPlayerActionRunnable
import app.reel.ReelController
import kgs.com.videoreel.models.ReelVideoInfo
import kgs.com.videoreel.models.TrimmingInfo
import ui.editor.PlayerHost
import app.permission.PermissionCallback
import app.permission.PermissionHelper
import android.Manifest
import tasks.internal.DispatchRunnable
import app.ui.videoplayer.VideoPlayerObserver
import app.ui.videoplayer.VideoPlayerObserver2
import app.ui.videoplayer.VideoPlayerRunnable
import app.ui.videoplayer.VideoPlayerViewModel
import app.codec.CodecSelector
import app.filter.ui.RenderMode
import app.ui.AspectRatio
import app.ui.FilterAssets
import app.ui.RenderSettings
import options.OptionsListener
import app.player.PlaybackListener
import app.playback.VideoEngine
import app.gl.EglSurface
import audio.AudioPlayer as AudioPreviewPlayer
import audio.AudioPlayerListener
import player.VideoPlayerListener
import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView
import app.video.editor.AppState
import com.cyvitix.AddMusicApplication
import com.cyvitix.addmusictovideos.R
import com.cyvitix.addmusictovideos.activities.audiotrim.AudioTrimActivity
import com.cyvitix.addmusictovideos.activities.videoplayer.Filter.Filter
import com.cyvitix.addmusictovideos.activities.videotrim.VideoTrimWithAiActivity
import com.cyvitix.audiopicker.builder.AudioPickerBuilderClass
import com.cyvitix.audiopicker.models.AudioPickerDataBoolean
import com.cyvitix.audiopicker.models.AudioPickerDataString
import com.cyvitix.billings.PurchaseActivity
import com.cyvitix.save.SaveActivity
import databinding.ActivityVideoPlayerBinding
import events.CloseEditorEvent
import files.FileUtils2
import picker.PickerListener
import recording.RecordingNames
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.lang.ref.WeakReference

/**
 * The add-music editor. It plays the picked video (extra "path") with the session's music tracks, the clips of
 * AppState from audioMode on, lays the tracks on its timeline (TimelineAdapter: a drag moves a track in time, a tap
 * opens its trimmer), adds music from the music picker (this screen is its host, AudioPickerListener kind 1) or the
 * audio of another video (onAudioPicked), and saves the session through the save screen (sender AMTV). Its view
 * model carries the panels' choices to its observers: the canvas size (trimState, VideoPlayerObserver), the canvas
 * fill (action), the filter (volume) and its intensity (zoom) (VideoPlayerObserver2), which the export reads.
 */
class VideoPlayerActivity : AppCompatActivity(), PickerListener, ItemCallback, OptionsListener, PlaybackListener, PlayerHost,
    TextureView.SurfaceTextureListener, VideoPlayerListener, AudioPlayerListener {
    lateinit var binding: ActivityVideoPlayerBinding
    lateinit var adapter: TimelineAdapter
    lateinit var viewModel: VideoPlayerViewModel
    // Loads the filters' and patterns' downloaded files from the app's private folders.
    lateinit var weakHandler: DelegateHolder
    lateinit var watermarkLayout: View
    // The canvas: the video framed at the chosen aspect ratio.
    lateinit var textureView: AspectRatioFrameLayout
    // The options sheet (showOptionsDialog), whose closing animation can lead on to the save screen (VideoPlayerAnimationListener).
    lateinit var dialog: Dialog
    var subscriptionViewModel: BillingViewModel? = null
    // Handed over by the music picker, which posts true on a purchase made in it.
    var newPurchaseLiveData: MutableLiveData<Boolean>? = null
    @JvmField val handler = Handler(Looper.getMainLooper())
    // The preview, as the other editors have it, built once its surface exists: the session's composition, its sound
    // (player) and its video drawn through the GL engine with the filter and the canvas (videoEngine).
    @JvmField var player: AudioPreviewPlayer? = null
    @JvmField var videoEngine: VideoEngine? = null
    // The session's length in µs, as its preview was built.
    var durationUs = 0L
    var eglSurface: EglSurface? = null
    @JvmField var recordingState: RecorderState? = null
    var videoPath: String = ""
    // The paywall's yearly price and trial, for the music picker's pricing (VideoPlayerObserver kinds 0 and 1).
    @JvmField var yearlyPrice: String? = null
    @JvmField var trialDays: String? = null
    // The picker asked for a recording over the video ("#from_audio_recording#"); taken up as the editor shows.
    var recordingPending = false
    // A recording is about to start: back and the track rows wait.
    @JvmField var recordPending = false
    // Set once the picker's answer is handled by another route (the audio of a video), so it adds no track.
    var pickerOpen = false
    // Paused by the user.
    @JvmField var paused = false
    // Playback stopped for a recording.
    @JvmField var stopped = false
    @JvmField var timelineDirty = false
    // The user moves the timeline (the preview follows it instead of playing).
    @JvmField var seeking = false
    // A track is held for a drag: taps on the timeline wait.
    @JvmField var clickLocked = false
    // A panel (filter, canvas) is open over the timeline.
    @JvmField var toolActive = false
    // A premium filter is on screen for a free user, to be unlocked or dropped before the save.
    @JvmField var filterUnlockPending = false
    @JvmField var filterAi = false
    // µs of the video where the recording started.
    @JvmField var recordStartTime = 0L
    // µs of the video to go on from when the players are built again.
    var savedTime = 0L
    @JvmField var playerPosition = 0L
    // Half the screen's width: time zero of the timeline sits under the playhead there.
    @JvmField var halfWidth = 0
    private var lastTapTime = Long.MIN_VALUE / 2
    // The video's reel while the editor is in front (ReelRegistry holds its video): the video tools panel shows it.
    lateinit var timeline: ReelController
    // The video tools panel's cover is the frame under its reel's playhead (else the picked image).
    var useCropCanvas = false
    // The video editor is open on this screen's reel (openVideoTrim): the reel stays registered for it.
    var videoEditorOpen = false
    // µs of the video under the video tools panel's playhead.
    var playbackPosition = 0L
    val hostContext: Context get() = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVideoPlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        videoPath = intent.getStringExtra("path") ?: AppState.instance.videoPath
        recordingPending = intent.getBooleanExtra("is_record_pending", false)
        AppState.instance.editorOpened = true
        // The save of this session runs the filter and canvas passes.
        AppState.instance.filtersEnabled = true
        weakHandler = DelegateHolder(WeakReference(this), 5)
        watermarkLayout = binding.watermarkLayout
        textureView = binding.canvasFrame
        if (savedInstanceState == null) {
            // A new session: the cover, filter and canvas of an earlier one go (no filter, the video's own ratio, the
            // canvas panel's default fill: the video blurred at 25 %, EditorPresets).
            CodecSelector.cachedBitmap = null
            FilterAssets.lutOverlayBitmap = null
            FilterAssets.renderMode = RenderMode.LOOKUP
            AspectRatio.INSTANCE.ratioMode = 9
            RenderSettings.instance.overlay = null
            RenderSettings.instance.active = false
            AppState.instance.activeOverlay = EditorPresets.blurOptions[2] as BlurOption
            RenderSettings.instance.opacity = (AppState.instance.activeOverlay as BlurOption).percent.toInt()
        }
        // The canvas frames the video at the session's ratio (the video's own until the canvas panel picks a size).
        textureView.setAspectRatio(AspectRatio.INSTANCE.getAspectRatio().toFloat())

        subscriptionViewModel = ViewModelProvider(
            this,
            BillingViewModelFactory((application as AddMusicApplication).appContainer.appComponent)
        )[BillingViewModel::class.java]
        viewModel = ViewModelProvider(this)[VideoPlayerViewModel::class.java]
        viewModel.trimState.observe(this, VideoPlayerObserver(this, 2))
        viewModel.action.observe(this, VideoPlayerObserver2(this, 1))
        viewModel.zoom.observe(this, VideoPlayerObserver2(this, 2))
        viewModel.volume.observe(this, VideoPlayerObserver2(this, 3))
        subscriptionViewModel!!.getPremiumState().observe(this, VideoPlayerObserver2(this, 0))
        onBackPressedDispatcher.addCallback(this, VideoPlayerBackCallback(this))

        halfWidth = resources.displayMetrics.widthPixels / 2
        adapter = TimelineAdapter()
        adapter.activity = this
        adapter.playerActivity = this
        adapter.holders = HashMap<Any, Any>()
        adapter.minActionInterval = 500L
        binding.trackList.layoutManager = LinearLayoutManager(this)
        binding.trackList.adapter = adapter
        binding.trackList.addOnScrollListener(HorizontalScrollListener(this))
        binding.timeIndicator.viewTreeObserver.addOnGlobalLayoutListener(MarginLayoutListener(this))

        binding.backButton.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        binding.saveButton.setOnClickListener { save() }
        binding.watermarkButton.setOnClickListener(VideoPlayerClickListener(this, 0))
        binding.toolsButton.setOnClickListener(VideoPlayerClickListener(this, 1))
        binding.editVideoButton.setOnClickListener { handler.post(VideoPlayerActionRunnable(this, it, 0)) }
        binding.addMusicButton.setOnClickListener(VideoPlayerClickListener(this, 2))
        binding.toolApplyButton.setOnClickListener { applyTool() }
        binding.filterButton.setOnClickListener { openTool(FilterSelectionFragment().also { it.videoPlayer = this }, "filter_fragment") }
        binding.canvasButton.setOnClickListener { openTool(CanvasEditFragment().also { it.host = SerializableValueHolder(this, 2) }, "canvas_fragment") }
        binding.playerView.setOnClickListener { togglePlayback() }
        binding.playerView.surfaceTextureListener = this
        binding.playIcon.setOnClickListener { togglePlayback() }
        binding.recordButton.setOnClickListener { recordWithPermission() }
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /** The video editor opened from here went home from its save screen, ending the session: this editor closes too. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCloseEditor(event: CloseEditorEvent) {
        // The reel the video editor used was this screen's, which no resume releases now.
        if (videoEditorOpen) timeline.release()
        videoEditorOpen = false
        finish()
    }

    override fun onResume() {
        super.onResume()
        // Untouchable while the trimmer or the save screen was opening.
        window.clearFlags(16)
        adapter.notifyDataSetChanged()
        loadPlayers()
        // Back from the video editor: the reel it used was this screen's.
        if (videoEditorOpen) timeline.release()
        videoEditorOpen = false
        val durationMs = (AudioInfoProvider.instance.getInfo(videoPath)?.durationUs ?: 0L) / 1000
        val reelInfo = ReelVideoInfo(videoPath, durationMs, durationMs, java.util.UUID.randomUUID().toString(), System.currentTimeMillis())
        reelInfo.trimmingInfos!!.add(TrimmingInfo(durationMs))
        reelInfo.computeSegments()
        reelInfo.segmentWidth = resources.getDimension(R.dimen.segment_height).toInt()
        timeline = ReelController(null, 0, 0, this, false, false, false).also { it.addVideo(videoPath, reelInfo, this) }
        if (recordingPending) {
            // The picker's record entry (its microphone permission already granted) records over the video.
            recordingPending = false
            beginRecording()
        }
    }

    override fun onPause() {
        super.onPause()
        releasePlayers(true)
        // Another screen's reel may take the registry; the video editor takes this one's.
        if (!videoEditorOpen) timeline.release()
    }

    /** Builds the preview of the session as it stands on its surface, at [savedTime], playing unless the user paused. */
    fun loadPlayers() {
        val surface = eglSurface
        if (player != null || surface == null) return
        val session = AppState.instance.buildComposition(this, true, false, false)
        durationUs = session.getCurrentTime()
        videoEngine = VideoEngine(this, surface, session, this).apply { prepare(true) }
        player = AudioPreviewPlayer(session, this).apply { prepare() }
        // Playback goes on from there once the seek has found its frame (startPlayers).
        seekPreview(savedTime)
        if (paused || stopped) binding.playIcon.visibility = View.VISIBLE
    }

    /** The video and its sound play on; the play icon goes. */
    fun startPlayers() {
        videoEngine?.play()
        player?.play()
        onPlayStarted()
    }

    /** The editor set up again on the session as it stands (VideoPlayerRunnable kinds 0, 1, 10). */
    fun initEditor() {
        releasePlayers(true)
        adapter.notifyDataSetChanged()
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) loadPlayers()
    }

    /** Releases the preview, keeping its position in [savedTime]; [stopFirst] pauses every track first. */
    fun releasePlayers(stopFirst: Boolean) {
        val preview = player ?: return
        savedTime = currentPosition()
        val engine = videoEngine
        if (stopFirst) {
            engine?.pause()
            preview.pause()
        }
        engine?.release()
        videoEngine = null
        preview.release()
        player = null
    }

    fun togglePlayback() {
        val preview = player ?: return
        paused = !paused
        if (paused) {
            pausePlaybackForEdit()
            binding.playIcon.visibility = View.VISIBLE
        } else {
            startPlayers()
        }
    }

    /** Stops the preview for an edit over it (a recording). */
    fun pausePlaybackForEdit() {
        videoEngine?.pause()
        player?.pause()
        binding.playIcon.visibility = View.GONE
    }

    /** Plays the session again from [position] µs. */
    fun restartAt(position: Long) {
        stopped = false
        paused = false
        seekPreview(position)
    }

    /**
     * The record button: records over the video once the microphone may be used; a refusal shows the app's
     * permission alert, whose button opens the app's settings.
     */
    fun recordWithPermission() {
        if (stopped || recordPending) return
        val permissions = arrayOf(Manifest.permission.RECORD_AUDIO)
        if (PermissionHelper.hasPermissions(this, permissions)) {
            beginRecording()
            return
        }
        PermissionHelper.request(this, permissions, object : PermissionCallback {
            override fun permissionGranted() {
                if (PermissionHelper.hasPermissions(this@VideoPlayerActivity, permissions)) beginRecording()
                else permissionRefused()
            }

            override fun permissionRefused() {
                com.bumptech.glide.f.G(this@VideoPlayerActivity, getString(R.string.setting_record_new), R.style.AlertDialogStyle)
            }
        })
    }

    /** Takes touches away until the recording starts (DispatchRunnable kind 16, which starts RecordTask). */
    fun beginRecording() {
        recordPending = true
        FeatureTracker.logEditorEvent("add_music", "source", "record", "started")
        window.addFlags(16)
        binding.touchBlocker.visibility = View.VISIBLE
        binding.touchBlocker.isClickable = true
        handler.postDelayed(DispatchRunnable(VideoPlayerCallbacks(this), 16), 100L)
    }

    /** The recording's file is finished: it joins the session as a track from where the recording started. */
    fun onRecordingSaved(state: RecorderState) {
        if (recordingState !== state) return
        recordingState = null
        val before = AppState.instance.getClipCount()
        addMusic(state.fileName, "record")
        if (AppState.instance.getClipCount() > before) {
            AppState.instance.getClip(before).timelineStartUs = recordStartTime
            initEditor()
        }
    }

    /** After a stopped recording: the chrome comes back and the preview plays on from where it stood. */
    fun resumeAfterRecord() {
        // The recorder finishes its file and hands it back (onRecordingSaved).
        recordingState?.recording = false
        binding.touchBlocker.visibility = View.GONE
        binding.touchBlocker.isClickable = false
        binding.topPanel.visibility = View.VISIBLE
        binding.bottomPanel.visibility = View.VISIBLE
        binding.topPanel.animate().translationY(0f).setListener(null)
        binding.bottomPanel.animate().translationY(0f).setListener(null)
        binding.recordButton.isEnabled = true
        adapter.hasExtraItem = false
        restartAt(currentPosition())
        adapter.notifyDataSetChanged()
    }

    /** The preview (and the timeline's position) to [position] µs. */
    fun seekPreview(position: Long) {
        savedTime = position
        playerPosition = position
        val sound = player ?: return
        val engine = videoEngine ?: return
        // As in the other editors: the sound stops, the engine finds the frame and the sound follows it (onPlaybackProgress).
        sound.beginSeek()
        sound.seekTo(position)
        engine.beginSeek()
        engine.seekTo(position, true)
        engine.finishSeek()
    }

    /** The preview's position in µs; [savedTime] while it is released. */
    fun currentPosition(): Long = videoEngine?.positionUs ?: player?.positionUs ?: savedTime

    override fun onPlaybackProgress(time: Long, isFinished: Boolean, isLast: Boolean) {
        if (isFinished) player?.apply { seekTo(time); finishSeek() }
        handler.post {
            onProgress(time / 1000, durationUs / 1000)
            if (isFinished && !paused && !stopped) startPlayers()
        }
    }

    // At the end the preview plays again from the start, or a recording over it stops (VideoPlayerRunnable kind 13).
    override fun onPlaybackCompleted() {
        handler.post(VideoPlayerRunnable(this, 13))
    }

    override fun onRenderReady() {}

    override fun onVideoPlayerReleased() {}

    override fun onAudioPlayerReleased() {}

    override fun currentPlaybackPosition(): Long = currentPosition()

    /** The preview's surface (again, at its size): the preview is built on it. */
    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        onSurfaceTextureDestroyed(surface)
        eglSurface = EglSurface(Surface(surface))
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) loadPlayers()
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) = onSurfaceTextureAvailable(surface, width, height)

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        releasePlayers(true)
        eglSurface?.release()
        eglSurface = null
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}

    /** Taps on the timeline closer together than half a second count once. */
    fun isDebounced(): Boolean {
        val now = android.os.SystemClock.elapsedRealtime()
        val debounced = now - lastTapTime < 500L
        if (!debounced) lastTapTime = now
        return debounced
    }

    /** The track rows take taps only while no recording is pending or running. */
    fun updateTrimButtons() {
        adapter.notifyDataSetChanged()
    }

    /** The framed video shows again once laid out at the canvas's new ratio. */
    fun showPreviewPanel() {
        handler.post(VideoPlayerRunnable(this, 11))
    }

    override fun onProgress(positionMs: Long, durationMs: Long) {
        binding.timeText.text = formatTime(positionMs * 1000) + " / " + formatTime(durationMs * 1000)
    }

    override fun onPlayStarted() {
        binding.playIcon.visibility = View.GONE
    }

    fun showErrorToast() {
        Toast.makeText(this, getString(R.string.audio_error), Toast.LENGTH_SHORT).show()
    }

    /** Opens the music picker with this screen as its host; [source] names the button for analytics. */
    fun openAddMusic(source: String) {
        if (stopped || recordPending) return
        FeatureTracker.logEditorEvent("add_music", "source", source, "clicked")
        pickerOpen = false
        val strings = ArrayList<AudioPickerDataString>()
        val booleans = ArrayList<AudioPickerDataBoolean>()
        val ints = ArrayList<AudioPickerData>()
        strings.add(AudioPickerDataString("back_button_text", getString(R.string.back)))
        booleans.add(AudioPickerDataBoolean("back_button_at_start", false))
        booleans.add(AudioPickerDataBoolean("from_where", AppState.instance.toolMode != 1))
        ints.add(AudioPickerData(AppState.instance.recordingCounter))
        strings.add(AudioPickerDataString("interstitial_unit_id", "ca-app-pub-0000000000000000/1111111111"))
        strings.add(AudioPickerDataString("native_unit_id", "ca-app-pub-0000000000000000/2222222222"))
        booleans.add(AudioPickerDataBoolean("isPurchased", subscriptionViewModel?.isSupported() == true))
        booleans.add(AudioPickerDataBoolean("shouldShowNativeAd", false))
        booleans.add(AudioPickerDataBoolean("should_show_interstitial_ad", false))
        AudioPickerBuilderClass(false, 1, 1).createActivity(
            this, AudioPickerListener(this, 1), strings, booleans, ints,
            "ca-app-pub-0000000000000000/3333333333", "R-M-0000000-0"
        )
    }

    /**
     * Adds the audio at [path] as the session's next music track, from the video's start (recordings are named by
     * their number); a file without usable audio is refused with a message. [source] says where it came from.
     */
    fun addMusic(path: String, source: String) {
        var name = FileUtils2.getFileName(path) ?: getString(R.string.audio)
        // Text from the "#kgs$" marker on is no part of the name.
        if (name.contains("#kgs$")) name = name.substring(0, name.indexOf("#kgs$"))
        if (name.startsWith("kgs_recorded_")) name = RecordingNames.nameFor(this, AppState.instance.recordingCounter++)
        AudioInfoProvider.instance.prepareAudio(this, path)
        if (AppState.instance.addClip(this, Uri.parse(path), 0L, name, false) == null) {
            showErrorToast()
            return
        }
        AppState.instance.isEdited = true
        FeatureTracker.logEditorEvent("add_music", "source", source, "added")
        timelineDirty = true
        // The preview is built again with the new track, from where it stood.
        initEditor()
    }

    /** The audio of another video, extracted for this session. */
    override fun onAudioPicked(path: String) {
        addMusic(path, "extract")
    }

    /** Releases the preview and opens the save screen 100 ms later ([task]), at the normal size unless it asks another. */
    fun save(quality: String = "normal", task: Runnable = UiTaskRunnable(this, 3, 4)) {
        if (stopped || recordPending) return
        FeatureTracker.logEditorEvent("save", "quality", quality, "clicked")
        // FLAG_NOT_TOUCHABLE until the save screen opens.
        window.addFlags(16)
        releasePlayers(true)
        handler.postDelayed(task, 100L)
    }

    /** The save after a rewarded ad (VideoPlayerRunnable kind 9). */
    fun startSaveAfterAd() {
        save()
    }

    /** Back with no panel open: the options sheet. */
    fun showOptionsDialog() {
        dialog = CodecSelector.showOptionsDialog(this, this)
        dialog.show()
    }

    /**
     * The options sheet's choice: 0 saves in 1080p (a subscriber's, or once unlocked; else the paywall), 1 in 720p,
     * 2 leaves the editor, 3 keeps editing.
     */
    override fun onOptionSelected(choice: Int) {
        dialog.dismiss()
        when (choice) {
            0 -> if (subscriptionViewModel?.isSupported() == true || AppState.instance.fullHdUnlocked) {
                save("1080", VideoPlayerRunnable(this, 14))
            } else {
                openPurchase()
            }
            1 -> save("720", VideoPlayerRunnable(this, 15))
            2 -> finish()
        }
    }

    /** Opens a panel (filter, canvas) in the tool panel over the timeline; back closes it (cancelTool). */
    fun openTool(fragment: Fragment, tag: String) {
        if (stopped || recordPending || toolActive) return
        toolActive = true
        binding.toolPanel.visibility = View.VISIBLE
        binding.timelineLayout.visibility = View.GONE
        binding.bottomPanel.visibility = View.GONE
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.bottom_up, 0, 0, R.anim.bottom_down)
            .replace(R.id.editor_tool_panel, fragment, tag)
            .addToBackStack("tool_fragment")
            .commitAllowingStateLoss()
    }

    /** Closes the open panel and gives the timeline and its buttons back. */
    fun cancelTool() {
        toolActive = false
        seeking = false
        supportFragmentManager.popBackStack()
        binding.toolPanel.visibility = View.GONE
        binding.timelineLayout.visibility = View.VISIBLE
        binding.bottomPanel.visibility = View.VISIBLE
        binding.editorActions.visibility = View.VISIBLE
        binding.playerToolbar.visibility = View.VISIBLE
        animateToolBar(false)
    }

    /** Shows a video tool's bar (its apply button) in place of the top bar, or hides it. */
    fun animateToolBar(show: Boolean) {
        binding.toolBar.visibility = if (show) View.VISIBLE else View.GONE
        binding.toolBar.translationY = if (show) -binding.toolBar.height.toFloat() else 0f
        if (show) binding.toolBar.animate().translationY(0f).setDuration(200L)
    }

    /** A drag on the video tools panel's reel began: the preview pauses and follows the reel. */
    fun pausePlayback() {
        pausePlaybackForEdit()
        paused = true
        seeking = true
        binding.playIcon.visibility = View.VISIBLE
    }

    /** The video tools panel's reel came to rest: the preview stays on its frame. */
    fun stopPlayback() {
        seeking = false
    }

    fun updateTimeLabels(time: Long) {
        binding.timeText.text = formatTime(time) + " / " + formatTime(durationUs)
    }

    /**
     * The video tools panel's result, the cover the export draws first: the frame under the reel's playhead, or the
     * picked image already cropped into CodecSelector.cachedBitmap. The panel closes.
     */
    fun applyTool() {
        if (useCropCanvas) {
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(videoPath)
                CodecSelector.cachedBitmap = retriever.getFrameAtTime(playbackPosition, MediaMetadataRetriever.OPTION_CLOSEST)
            } finally {
                retriever.release()
            }
        }
        cancelTool()
    }

    /** Whether the filter on screen is premium while the user is free (the save would drop it). */
    fun isFilterLocked(): Boolean {
        val filter = viewModel.volume.value as Filter? ?: return false
        return (filter.isPremium || filter.isPro) && subscriptionViewModel?.isSupported() != true
    }

    fun logUnlockEvent(event: String) {
        FeatureTracker.logEditorEvent("unlock", "popup", event, "clicked")
    }

    /** Opens the paywall. */
    fun openPurchase() {
        startActivity(Intent(this, PurchaseActivity::class.java))
    }

    /** The unlock dialog's choice: the rewarded ad that unlocks [item] for this session. */
    override fun onItem(item: UnlockFeature) {
        applyUnlock(this, item)
    }

    /** The microphone's answer goes to the request that asked (recordWithPermission). */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The save screen's home button closes the editor and ends the session.
        if (requestCode == 15 && resultCode == RESULT_OK && data != null &&
            data.getBooleanExtra("is_home_button_pressed", false)
        ) {
            AppState.instance.reset()
            finish()
        }
    }

    companion object {
        // The first filter category's page, where the filter panel opens.
        const val DEFAULT_INDEX = 0

        /** "mm:ss" of [us] microseconds. */
        @JvmStatic
        fun formatTime(us: Long): String {
            val seconds = us / 1_000_000
            return String.format(java.util.Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
        }

        /**
         * Opens the save screen on the session: [quality] 1 asks for 1080p, 2 for 720p, anything else for the
         * normal size.
         */
        @JvmStatic
        fun openSave(activity: VideoPlayerActivity, quality: Int) {
            activity.window.clearFlags(16)
            val intent = Intent(activity, SaveActivity::class.java)
            when (quality) {
                1 -> intent.putExtra("OutputQuality", "ThousandEighty")
                2 -> intent.putExtra("OutputQuality", "SevenTwenty")
                else -> intent.putExtra("OutputQuality", "Normal")
            }
            intent.putExtra("SenderActivity", "AMTV")
            // Request code 15: onActivityResult looks for the save screen's home button.
            activity.startActivityForResult(intent, 15)
        }

        /** Opens the trimmer of clip [index] of the session; the preview goes on from [position] (µs) after it. */
        @JvmStatic
        fun openAudioTrim(activity: VideoPlayerActivity, index: Int, position: Long) {
            activity.savedTime = position
            activity.window.clearFlags(16)
            val intent = Intent(activity, AudioTrimActivity::class.java)
            intent.putExtra("audio_trim_index_to_edit", index)
            activity.startActivity(intent)
        }

        /** Opens the video editor (cut, effects) on the session's video, which it takes from this screen's reel. */
        @JvmStatic
        fun openVideoTrim(activity: VideoPlayerActivity, view: View?) {
            activity.releasePlayers(true)
            activity.videoEditorOpen = true
            val intent = Intent(activity, VideoTrimWithAiActivity::class.java)
            intent.putExtra("path", activity.videoPath)
            intent.putExtra("hasAudio", activity.intent.getStringExtra("hasAudio"))
            activity.startActivity(intent)
        }

        /** The music picker (VideoPlayerRunnable kinds 4 and 5). */
        @JvmStatic
        fun openAudioPicker(activity: VideoPlayerActivity) {
            activity.openAddMusic("timeline_text")
        }

        /** The preview built again once the activity is in front (VideoPlayerRunnable kinds 6 and 7). */
        @JvmStatic
        fun loadPlayerWhenReady(activity: VideoPlayerActivity) {
            activity.window.clearFlags(16)
            if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) activity.loadPlayers()
        }

        /** The preview built again from the video's start (VideoPlayerRunnable kind 12). */
        @JvmStatic
        fun resetAndLoad(activity: VideoPlayerActivity) {
            activity.releasePlayers(true)
            activity.savedTime = 0L
            loadPlayerWhenReady(activity)
        }

        /** A feature unlocked by a rewarded ad, for this session. */
        fun applyUnlock(activity: VideoPlayerActivity, feature: UnlockFeature) {
            if (feature == UnlockFeature.WatermarkRemove) {
                AppState.instance.watermarkRemoved = true
            } else if (feature == UnlockFeature.ThousandEightyUnlock) {
                AppState.instance.fullHdUnlocked = true
            }
        }
    }
}
