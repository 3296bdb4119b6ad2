/*
 * Runs a video editor screen that trims a clip, applies AI effects and audio settings, then hands
 * the result to a save screen. Edit state lives in the shared EditorProject.INSTANCE singleton.
 * The activity turns that state into a Composition, which a VideoPlayer draws onto an EGL surface
 * built from the TextureView while an AudioPreviewPlayer plays its sound. Timeline scrolls, effect
 * holds and tab taps arrive as listener callbacks, and each one seeks both players or swaps the
 * bottom panel. Releasing the players sets enginePrepared and playerReady under lock.
 * startPlayback, retryInitWhenReady and launchSave repost themselves every 100 ms until both flags
 * are true, so a new player pair is never built while the old one still exists. Saving checks
 * premium status and unlocks, sizes the output with computeOutputSize, writes the trim into the
 * project with applyTrimToSegments, then starts SaveActivity for request code 15.
 */
package com.cyvitix.addmusictovideos.activities.videotrim

import ads.RewardResultTask
import analytics.PickerEventTracker
import analytics.FeatureTracker
import analytics.EventDispatcher as Analytics
import analytics.EventParameter as EventParam
import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Size
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import appcontext.AppContext
import assets.AssetReader
import app.listeners.BackPressedHandler as BackPressedCallback
import com.cyvitix.billing.api.datasource.GooglePlayBillingDataSource as BillingLifecycleObserver
import com.bumptech.glide.f
import com.github.guilhe.circularprogressview.CircularProgressView
import com.google.android.gms.internal.measurement.M1_2
import com.google.android.material.snackbar.Snackbar
import com.cyvitix.AddMusicApplication
import com.cyvitix.addmusictovideos.widget.KGSHorizontalScrollView
import com.cyvitix.addmusictovideos.widget.PlayerTextureView
import com.cyvitix.addmusictovideos.widget.TimelineScrollListener
import com.cyvitix.billings.PurchaseActivity
import com.cyvitix.save.SaveActivity
import com.cyvitix.addmusictovideos.R
import common.ActivityTask
import common.IndexedFlagTask
import common.PositionTask
import common.RetryTask
import app.graphics.path.Composition
import databinding.ActivityVideoTrimWithAiBinding
import ui.dialog.PromptDialog as ConfirmDialog
import app.audio.extract.DismissListener
import editor.AiEffectRepository
import app.ui.AppViewModel as AiEffectViewModel
import editor.AspectRatioStore
import app.ui.PopupFeatureDialog
import editor.FeatureUnlockListener
import editor.RenderSize
import editor.SavePopupFragment
import editor.SavePopupListener
import app.ui.BillingViewModel as SubscriptionViewModel
import app.ui.BillingViewModelFactory as SubscriptionViewModelFactory
import app.ui.UnlockFeature
import effects.EffectListener
import events.CloseEditorEvent
import org.greenrobot.eventbus.EventBus
import export.ExportListener
import app.export.VideoExporter
import files.FileUtils2 as FileUtils
import format.TextFormat
import gles.SurfaceCallback
import app.gl.EglSurface as WindowSurface
import app.adapters.CallbackDispatcher as InsetsListener
import java.io.File
import java.lang.ref.WeakReference
import java.util.LinkedList
import java.util.Locale
import java.util.UUID
import kgs.com.videoreel.models.ReelVideoInfo
import kgs.com.videoreel.models.TrimmingInfo
import kgs.com.videoreel.thumbnail.VideoInfo
import kotlinx.coroutines.launch
import app.probe.ImageSize as MediaInfo
import app.probe.AudioInfoProvider as MediaInfoCache
import optionui.OptionBarBinding
import playback.PlaybackPositionTask
import app.playback.DeviceVideoLimits as EncoderCapabilities
import player.VideoPlayerListener as PlayerListener
import app.playback.VideoEngine as VideoPlayer
import player.VideoSource
import audio.AudioPlayer as AudioPreviewPlayer
import audio.AudioPlayerListener as PreviewListener
import progressui.ProgressOverlayBinding
import app.video.editor.ClipSegment as AudioItem
import app.video.editor.AppState as EditorProject
import app.video.editor.SpeedSegment as SplitPoint
import app.video.editor.MediaClip as VideoSegment
import quality.QualityDialogs
import app.videoframes.ReelRegistry
import app.videoframes.VideoDecodeSession
import app.videoframes.clearPendingJob
import remoteconfig.RemoteConfig
import ads.RewardedAdManager as DenoiseRewardAd
import ads.RewardedAdManager as HdRewardAd
import tasks.ReverseVideoTask
import app.reel.ReelController
import touch.TimelineTouchListener
import trim.ActionClickListener
import app.exposure.ExposureFragment as AdjustFragment
import app.exposure.AdjustmentType as AdjustType
import app.exposure.AdjustmentDefaults as AdjustValues
import trim.AiEffectCatalog
import app.exposure.VideoTrimAiFragment as AiEffectFragment
import app.exposure.AudioEditFragment as AudioSettingsFragment
import trim.DiscardCallback
import app.exposure.HomePressedHandler
import app.exposure.ProgressRunnable
import app.exposure.AppComponent as EditorRepository
import trim.EditorTask
import app.exposure.DialogAnimationListener as FadeOutAnimationListener
import trim.IndexedEditorTask
import trim.PremiumDialogCallback
import trim.PremiumStateObserver
import trim.ProgressUpdateTask
import app.exposure.EditToolClickListener as TabClickListener
import app.exposure.TrimEditorHost as TrimCallback
import app.exposure.TrimRangeController as TrimFragment
import trim.TrimListener
import utils.EditorUtils

/**
 * The activity is itself the listener for the texture view, the exporter, both players, the
 * timeline scroll, the effect strip, the surface, the trim panel, the unlock dialog and the save
 * sheet. Every callback below therefore reads and writes the fields of this one instance.
 * onProgress, onExportCompleted and onExportFailed route their view work through runOnUiThread.
 */
class VideoTrimWithAiActivity : AppCompatActivity(), TextureView.SurfaceTextureListener, ExportListener,
    View.OnClickListener, PlayerListener, PreviewListener, TimelineScrollListener, EffectListener,
    SurfaceCallback, TrimListener, FeatureUnlockListener, SavePopupListener {
    /**
     * A view found inside the quality dialog. onSave480, onSave720, onSave1080 and
     * onQualityDialogDismiss all return early while it is null, and the fade-out animation plays
     * on it.
     */
    @JvmField
    var animatedView: View? = null

    lateinit var binding: ActivityVideoTrimWithAiBinding

    @JvmField
    var aiEffectFragment: AiEffectFragment? = null

    @JvmField
    var trimmingFragment: TrimFragment? = null

    @JvmField
    var settingsFragment: AdjustFragment? = null

    @JvmField
    var volumeFragment: AudioSettingsFragment? = null

    @JvmField
    var audioFragment: AudioSettingsFragment? = null

    /**
     * The project's first track as it stood when the screen opened. It provides the starting
     * volume and the trim range, and stays null if the project has no track.
     */
    @JvmField
    var lastEditorSegment: VideoSegment? = null

    /**
     * Filled only when the project's audioMode is 1 and it has at least one clip. Its fade and
     * denoise flags are copied into this screen's fields and into editorState.
     */
    @JvmField
    var aiMaskSegment: AudioItem? = null

    /**
     * The composition the preview players were built from. preparePlayers and startPlayback
     * rebuild it, and releasePlayers stops and releases it. When isTrimmed is set it is dropped
     * instead, because the project releases its own composition.
     */
    @JvmField
    var previewBundle: Composition? = null

    /**
     * A 0..1 gain used on the first audio item of the composition and on every track in
     * applyTrimToSegments. The audio panel shows it as round(volume times maxProgress); for
     * example, 0.5 with a maxProgress of 100 shows 50.
     */
    @JvmField
    var volumeLevel = 0f

    @JvmField
    var fadeIn = false

    @JvmField
    var fadeOut = false

    /**
     * Set only on the landing-page entry path. While true: cancel asks for confirmation instead of
     * closing, startExport goes to the save sheet instead of closeEditor, releasing players also
     * releases the project's composition, and onDestroy deletes the AI mask file.
     */
    @JvmField
    var isTrimmed = false

    /**
     * Taken from the "reel_video_key" extra when present. buildReelInfo uses it as the reel's key
     * and falls back to a random UUID when it is null.
     */
    @JvmField
    var reelVideoKey: String? = null

    @JvmField
    var exportTask: VideoExporter? = null

    /**
     * The source video's width and height, read from media info when saving starts. The save
     * handlers dereference it with !!, so they depend on onSaveAiEffectsClick or startExport
     * having run first.
     */
    @JvmField
    var sourceSize: Size? = null

    @JvmField
    var outputSize: Size? = null

    /**
     * activityRef, owner and listener are all set to this activity in onCreate and passed to the
     * players and the composition builder.
     */
    @JvmField
    var activityRef: VideoTrimWithAiActivity? = null

    @JvmField
    var videoInfo: MediaInfo? = null

    @JvmField
    var filePath: String? = null

    @JvmField
    var revertPath: String? = null

    @JvmField
    var editorSession: ReelController? = null

    @JvmField
    var fadeInAnim: Animation? = null

    @JvmField
    var fadeOutAnim: Animation? = null

    /**
     * Wraps previewSurface for GL drawing. It is recreated whenever the texture appears or is
     * resized. preparePlayers does nothing while it is null, so players are built only once a
     * surface exists.
     */
    @JvmField
    var eglSurface: WindowSurface? = null

    @JvmField
    var progressDialog: Dialog? = null

    @JvmField
    var previewSurface: Surface? = null

    /**
     * 3 means paused (stopPlayback and preparePlayers set it) and 2 means playing (togglePlayback
     * sets it). The start value 0 is not 3, so the first toggle takes the pause branch and leaves
     * the state at 3.
     */
    @JvmField
    var playbackState = 0

    @JvmField
    var uiHandler: Handler? = null

    @JvmField
    var playbackController: VideoPlayer? = null

    @JvmField
    var previewController: AudioPreviewPlayer? = null

    @JvmField
    var owner: VideoTrimWithAiActivity? = null

    @JvmField
    var listener: VideoTrimWithAiActivity? = null

    /**
     * While true, taps in onClick and togglePlayback are ignored and updateTimeDisplay does not
     * move the timeline. onScrollChanged seeks the players only while it is true. seekTo and a
     * dragging onPlaybackProgress clear it.
     */
    @JvmField
    var isBusy: Boolean = false

    /**
     * The position in microseconds where the timeline should land. onScrollStarted takes it from
     * the player and onScrollChanged takes it from the scroll offset. onScrollStopped seeks to it,
     * or queues it when the player is still busy.
     */
    @JvmField
    var lastPosition: Long = 0

    @JvmField
    var editorState: EditorProject = EditorProject.INSTANCE

    @JvmField
    var revertThread: Thread? = null

    /**
     * The video player's last position, saved just before the player is released.
     * getPlaybackPosition returns it while no player exists, so the time display and seeks keep
     * their place across a rebuild.
     */
    @JvmField
    var savedPosition: Long = 0

    /**
     * True once the players are released and a rebuild is allowed. preparePlayers clears it.
     * onRestart rebuilds only when it is true. startAiMaskGeneration applies the trim to the live
     * composition only while it is false.
     */
    @JvmField
    var readyToResume = false

    @JvmField
    var viewModel: SubscriptionViewModel? = null

    /**
     * A copy of the project's speed ranges taken when the screen opens. loadVideoSource refreshes
     * it after resetting the timeline.
     */
    @JvmField
    var segmentsBackup: ArrayList<Any?>? = null

    /**
     * Set true when the audio preview player is released, either in releasePlayers or in
     * onAudioPlayerReleased. Together with playerReady it gates every rebuild or launch that waits
     * on lock.
     */
    @Volatile
    @JvmField
    var enginePrepared = false

    /**
     * The video player's counterpart of enginePrepared: set true when the video player is
     * released, and read under lock together with it.
     */
    @Volatile
    @JvmField
    var playerReady = false

    /**
     * Set when AI mask generation starts. From then on preparePlayers returns immediately, and
     * seekTo and onRestart no longer show the loading spinner.
     */
    @JvmField
    var isSaveBlocked = false

    @Volatile
    @JvmField
    var wasStopped: Boolean = false

    /**
     * The source-time start, in microseconds, of the effect being held on the strip.
     * onEffectFinished records the effect from here to the current source position.
     */
    @JvmField
    var effectStartUs: Long = 0L

    // An effect of the strip is held: its preview plays.
    @JvmField
    var effectPreviewActive = false

    /**
     * Monitor for the enginePrepared and playerReady pair. The release callbacks write the pair
     * under it, and the waiting methods read it under it so that both values come from one
     * consistent moment.
     */
    @JvmField
    val lock: Any = Any()

    /**
     * The time of the last save tap that isRapidClick accepted.
     */
    @JvmField
    var lastClickTime: Long = 0L

    /**
     * trimStartSec and trimEndSec come from the segment's microsecond bounds divided by 1000, and
     * every use multiplies them back by 1000 to get microseconds. For example, startUs 2,500,000
     * gives 2500 here, and 2500 times 1000 restores 2,500,000.
     */
    @JvmField
    var trimStartSec = 0

    @JvmField
    var trimEndSec = 0

    /**
     * closeEditor does nothing while this is true.
     */
    @JvmField
    var isStarted = false

    /**
     * Positions queued by onScrollStopped when the video player is not idle. seekHistory exposes
     * the same list.
     */
    @JvmField
    val pendingSeeks = LinkedList<Long>()

    /**
     * When true, onExportFailed returns without posting its UI task.
     */
    @JvmField
    var exportCancelled = false

    @JvmField
    var isMaskGenerating = false

    /**
     * Which job the shared progress overlay is showing: 1 is set by startAiMaskGeneration, 2 by
     * showProgress when a reverse starts.
     */
    @JvmField
    var progressPhase: Int = 1

    @JvmField
    var wasSeeking = false

    /**
     * The time of the last accepted onEffectSelected, which throttles that callback to one every
     * 200 ms.
     */
    @JvmField
    var lastProgressTime: Long = 0L

    /**
     * 1 when the AI-effect panel drives the screen and 2 for the trim panel. Undo, redo and clear
     * act on the effect timeline only in mode 1.
     */
    @JvmField
    var editorMode = 1

    /**
     * Set when the mask export completes. The next preparePlayers then marks the project's mask as
     * ready.
     */
    @JvmField
    var hasAiMask: Boolean = false

    /**
     * Whole seconds of the trimmed range plus one, using integer division. For example, a trim
     * from 2500 to 7700 gives 5200 / 1000 = 5, so 6. It is passed to the size calls when saving.
     */
    @JvmField
    var durationSec: Long = 0L

    /**
     * Remembers whether the premium-effect dialog was opened for a premium effect.
     * logAiEffectUnlock sends its event only when this is true.
     */
    @JvmField
    var showUnlockEvent = false

    /**
     * Set while the denoise unlock dialog is shown during startExport, and cleared when that
     * unlock arrives in onFeatureUnlocked.
     */
    @JvmField
    var denoiseWaitingForAd = false

    /**
     * Builds the view binding, wires the view models and the AI effect catalog, reads the project
     * and the intent, and picks one of three entry modes. The players themselves are built later,
     * once the texture's surface exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        // The window ignores touches from the start. Later steps clear the flag once the screen
        // can take input, for example when a progress panel or the save screen opens.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        super.onCreate(savedInstanceState)
        // Back presses go to the shared handler with index 12 and this activity.
        onBackPressedDispatcher.addCallback(this, BackPressedCallback(12, this))

        // Inflates the layout by resource id, with no parent, so its root becomes the content view
        // below.
        val root = layoutInflater.inflate(2131558454, null, false)

        // A missing view fails with the resource name of its id.
        fun <T : View> requireChild(parent: View, id: Int): T =
            ViewBindings.findChildViewById<T>(parent, id)
                ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(parent.resources.getResourceName(id))
                )

        val effectsTab: LinearLayout = requireChild(root, 2131361882)
        val fragmentContainer: FrameLayout = requireChild(root, 2131361893)
        val landingHeader: RelativeLayout = requireChild(root, 2131361894)
        val aiEffectTab: LinearLayout = requireChild(root, 2131361895)
        val progressOverlay = ProgressOverlayBinding.bind(requireChild(root, 2131361896))
        val muteTab: LinearLayout = requireChild(root, 2131361924)
        val topBar: ConstraintLayout = requireChild(root, 2131361964)
        val cancelButton: RelativeLayout = requireChild(root, 2131361978)
        // Views that are looked up but not kept still make the binding fail at once with the
        // missing id's name if the layout lacks them.
        requireChild<TextView>(root, 2131361985)
        val doneButton: RelativeLayout = requireChild(root, 2131361979)
        requireChild<TextView>(root, 2131361988)
        val closeButton: RelativeLayout = requireChild(root, 2131361998)
        val saveButton: CardView = requireChild(root, 2131362002)
        requireChild<ImageView>(root, 2131362150)
        val audioTab: LinearLayout = requireChild(root, 2131362151)
        val optionBarView: View = requireChild(root, 2131362172)
        requireChild<ImageView>(optionBarView, 2131361921)
        val optionActionText: TextView = requireChild(optionBarView, 2131362025)
        val optionCloseButton: ImageView = requireChild(optionBarView, 2131362101)
        val optionLabel: TextView = requireChild(optionBarView, 2131362162)
        requireChild<TextView>(optionBarView, 2131362163)
        requireChild<Guideline>(optionBarView, 2131362373)
        requireChild<Guideline>(optionBarView, 2131362400)
        requireChild<Guideline>(optionBarView, 2131362402)
        requireChild<Guideline>(optionBarView, 2131362403)
        requireChild<Guideline>(optionBarView, 2131362405)
        requireChild<ConstraintLayout>(optionBarView, 2131362844)
        // The option bar keeps its own small binding, built from its root and three children, and
        // is nested inside the main binding.
        val optionBar = OptionBarBinding(
            optionBarView as ConstraintLayout, optionActionText, optionCloseButton, optionLabel, 14
        )
        val bottomInset: View = requireChild(root, 2131362213)
        val editorHeader: RelativeLayout = requireChild(root, 2131362228)
        requireChild<RelativeLayout>(root, 2131362333)
        requireChild<Guideline>(root, 2131362393)
        requireChild<Guideline>(root, 2131362394)
        val denoiseBadge: ImageView = requireChild(root, 2131362421)
        val overlayPanel: LinearLayout = requireChild(root, 2131362430)
        requireChild<TextView>(root, 2131362431)
        requireChild<LinearLayout>(root, 2131362597)
        val playButton: ImageView = requireChild(root, 2131362811)
        requireChild<RelativeLayout>(root, 2131362815)
        val textureView: PlayerTextureView = requireChild(root, 2131362819)
        val progressContainer: FrameLayout = requireChild(root, 2131362844)
        val watermarkButton: ImageView = requireChild(root, 2131362901)
        val reverseTab: LinearLayout = requireChild(root, 2131362913)
        val loadingBar: ProgressBar = requireChild(root, 2131362968)
        val snackbarContainer: CoordinatorLayout = requireChild(root, 2131363013)
        requireChild<RelativeLayout>(root, 2131363173)
        val durationText: TextView = requireChild(root, 2131363187)
        val revertOverlay: ConstraintLayout = requireChild(root, 2131363188)
        val trimTab: LinearLayout = requireChild(root, 2131363206)
        val timeText: TextView = requireChild(root, 2131363244)
        requireChild<ConstraintLayout>(root, 2131363282)
        val rootLayout = root as ConstraintLayout
        // The binding is built by hand from the views found above, so each argument must match the
        // constructor's parameter order.
        binding = ActivityVideoTrimWithAiBinding(
            rootLayout,
            effectsTab,
            fragmentContainer,
            landingHeader,
            aiEffectTab,
            progressOverlay,
            muteTab,
            topBar,
            cancelButton,
            doneButton,
            closeButton,
            saveButton,
            audioTab,
            optionBar,
            bottomInset,
            editorHeader,
            denoiseBadge,
            overlayPanel,
            playButton,
            textureView,
            progressContainer,
            watermarkButton,
            reverseTab,
            loadingBar,
            snackbarContainer,
            durationText,
            revertOverlay,
            trimTab,
            timeText
        )
        setContentView(rootLayout)
        // Nothing has been prepared yet, so a rebuild is allowed from the start.
        this.readyToResume = true

        val editorRepository =
            (application as AddMusicApplication).appContainer.appComponent as EditorRepository
        val viewModelFactory = SubscriptionViewModelFactory(editorRepository)
        viewModel = ViewModelProvider(this, viewModelFactory).get(SubscriptionViewModel::class.java)
        // The billing data source follows this activity's lifecycle; onDestroy removes the same
        // observer.
        lifecycle.addObserver(viewModel!!.billingRepository.provider as BillingLifecycleObserver)

        // When launch is blocked, the activity finishes before any editor state or AI catalog is
        // set up.
        if (EditorUtils.isLaunchBlocked(this)) {
            finish()
            return
        }
        val aiEffectViewModel = ViewModelProvider(this).get(AiEffectViewModel::class.java)
        // Both the repository and its reader and store hold the application context only through
        // this weak reference.
        val appContext = aiEffectViewModel.getApplication<Application>().applicationContext
        val weakReference: WeakReference<Context> = WeakReference(appContext)
        val aiEffectRepository = AiEffectRepository()
        aiEffectRepository.contextRef = weakReference
        val assetReader = AssetReader(weakReference, 5)
        aiEffectRepository.assetReader = assetReader
        aiEffectRepository.fileStore = app.adapters.DelegateHolder(weakReference, 5)
        // The catalog is loaded under the project's lock object so that other users of that lock
        // never see it half filled.
        val projectLock: Any = EditorProject.INSTANCE.lockObject
        synchronized(projectLock) {
            // The asset name is passed with ".json" removed, so "ai_effect.json" becomes
            // "ai_effect".
            AiEffectCatalog.load(assetReader.readText("ai_effect.json".replace(".json", "", false)))
        }
        aiEffectRepository.lastUpdate = MutableLiveData()
        aiEffectRepository.state = MutableLiveData()
        aiEffectViewModel.repository = aiEffectRepository
        // Premium changes reach this screen through PremiumStateObserver while the activity is at
        // least started.
        viewModel!!.getPremiumState().observe(this, PremiumStateObserver(this, 1))

        // When the activity is recreated from saved state and the shared project has no first
        // track, there is nothing to edit and the screen closes.
        if (savedInstanceState != null && EditorProject.INSTANCE.getTrack(0) == null) {
            finish()
            return
        }
        ViewCompat.setOnApplyWindowInsetsListener(binding!!.bottomInset, InsetsListener(20))
        ViewCompat.setOnApplyWindowInsetsListener(binding!!.topBar, InsetsListener(21))
        val project = EditorProject.INSTANCE
        this.editorState = project

        this.lastEditorSegment = project.getTrack(0)
        // The audio clip counts only when the project's audioMode is 1 and at least one clip
        // exists. Otherwise aiMaskSegment stays null and the audio defaults remain.
        if (project.audioMode == 1 && editorState!!.getClipCount() > 0) {
            this.aiMaskSegment = editorState!!.getClip(0)
        }
        if (lastEditorSegment != null) {
            this.volumeLevel = lastEditorSegment!!.volume
        }
        if (aiMaskSegment != null) {
            this.fadeIn = aiMaskSegment!!.fadeIn
            this.fadeOut = aiMaskSegment!!.fadeOut
            // The denoise setting moves from the clip into the shared project, where startExport
            // and loadVideoSource read it.
            editorState!!.denoiseEnabled = aiMaskSegment!!.denoise
        }
        this.filePath = intent.getStringExtra("path")
        // A missing or invalid "path" extra is logged as a picker failure, shown as a toast, and
        // closes the screen.
        if (!FileUtils.isValidFile(filePath)) {
            PickerEventTracker.logPickerEvent("editor", "no_file", "failed", null, null)
            Toast.makeText(this, getString(2132017414), Toast.LENGTH_LONG).show()
            finish()
            return
        }
        try {
            val mediaInfo = MediaInfoCache.instance.getInfo(filePath)
            // Lays out the timeline for the whole file. If the file has no media info, the null
            // dereference is caught and the screen closes.
            editorState!!.initTimeline(mediaInfo!!.durationUs)
        } catch (e: NullPointerException) {
            e.printStackTrace()
            finish()
            return
        }
        if (lastEditorSegment != null) {
            // Carries the existing trim into this screen; without a track, both ends stay 0.
            this.trimStartSec = (lastEditorSegment!!.startUs / 1000L).toInt()
            this.trimEndSec = (lastEditorSegment!!.endUs / 1000L).toInt()
            lastEditorSegment!!.uri.path
        }
        // The duration label gets the trimmed length, end minus start in the same units as the two
        // fields.
        binding!!.durationText.text = f.t(trimEndSec - trimStartSec)
        // A new list, so later changes to the project's ranges do not alter this snapshot.
        this.segmentsBackup = ArrayList(project.speedRanges)
        activityRef = this
        val aspectRatioStore = AspectRatioStore.INSTANCE
        // The stored ratio is applied first; the source check below may replace it.
        binding!!.textureView.setAspectRatio(aspectRatioStore.getRatio())
        binding!!.textureView.surfaceTextureListener = this
        uiHandler = Handler()
        owner = this
        listener = this
        binding!!.textureView.setOnClickListener(this)
        binding!!.doneButton.setOnClickListener(this)
        binding!!.cancelButton.setOnClickListener(this)
        // Each tab shares one listener class told apart by its index. The progress overlay's
        // cancel uses index 5 of the same class.
        binding!!.aiEffectTab.setOnClickListener(TabClickListener(this, 0))
        binding!!.trimTab.setOnClickListener(TabClickListener(this, 1))
        binding!!.effectsTab.setOnClickListener(TabClickListener(this, 2))
        binding!!.muteTab.setOnClickListener(TabClickListener(this, 3))
        binding!!.audioTab.setOnClickListener(TabClickListener(this, 4))
        binding!!.reverseTab.setOnClickListener(ActionClickListener(this, 1))
        (binding!!.progressOverlay.cancelButton as TextView).setOnClickListener(TabClickListener(this, 5))
        (binding!!.optionBar.actionText as TextView).setOnClickListener(ActionClickListener(this, 2))
        (binding!!.optionBar.closeButton as ImageView).setOnClickListener(ActionClickListener(this, 3))
        binding!!.overlayPanel.setOnTouchListener(TimelineTouchListener(this, 1))
        try {
            val videoSource = VideoSource(this, this.filePath)
            // Width over height of the source; for example, 1920x1080 gives 1.78.
            val sourceAspectRatio = videoSource.width.toDouble() / videoSource.height
            // With the canvas ratio on, the preview keeps the stored ratio. Otherwise it takes the
            // source's ratio.
            if (project.useCanvasRatio) {
                binding!!.textureView.setAspectRatio(aspectRatioStore.getRatio())
            } else {
                binding!!.textureView.setAspectRatio(sourceAspectRatio)
            }
        } catch (e: RuntimeException) {
            // finish() does not return from onCreate, so the setup below still runs before the
            // activity closes.
            finish()
        }
        binding!!.playButton.visibility = View.INVISIBLE
        isBusy = false
        // The touch block is added again while the AI mask is not ready.
        if (!EditorProject.INSTANCE.maskReady) {
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
        binding!!.playButton.visibility = View.INVISIBLE
        // The spinner shows until the first prepare finishes.
        binding!!.loadingBar.visibility = View.VISIBLE
        val extras = intent.extras!!
        extras.getString("reel_video_key")
        // The extras bundle is read with !!, so this line throws when the intent carries no
        // extras.
        if (extras.getString("reel_video_key") != null) {
            this.reelVideoKey = extras.getString("reel_video_key")
        }
        // The reel controller drives the timeline strip. Each branch below either attaches a
        // decode session to it or adds the video.
        this.editorSession = ReelController(null, 0, 0, this, false, true, false)
        binding!!.landingHeader.visibility = View.GONE
        binding!!.editorHeader.visibility = View.VISIBLE
        binding!!.closeButton.setOnClickListener(this)
        binding!!.saveButton.setOnClickListener(this)
        // "fromAI" reuses the first registered reel and opens the AI panel. "fromLandingPage"
        // builds a new reel from the file and sets isTrimmed. Any other launch hides the AI tab
        // and opens the trim panel in mode 2.
        if (extras.getBoolean("fromAI")) {
            val session = this.editorSession!!
            val reelInfo = ReelRegistry.videos.get(0) as ReelVideoInfo
            session.player = VideoDecodeSession(reelInfo, session, false)
            editorMode = 1
            showAiEffectFragment(true)
        } else if (extras.getBoolean("fromLandingPage")) {
            // A landing-page launch always starts with videoDirection 1, which loadVideoSource and
            // startPlayback read as the non-reversed direction.
            editorState!!.videoDirection = 1
            var reelInfo: ReelVideoInfo? = null
            try {
                // Failures while building the reel are printed and skipped, and the video is then
                // not added to the strip.
                reelInfo = buildReelInfo(this, this.filePath!!, this.reelVideoKey)
            } catch (e1: Exception) {
                e1.printStackTrace()
            }
            if (reelInfo != null) {
                editorSession!!.addVideo(this.filePath!!, reelInfo, this)
            }
            this.isTrimmed = true
            editorMode = 1
            showAiEffectFragment(true)
            binding!!.landingHeader.visibility = View.VISIBLE
            binding!!.editorHeader.visibility = View.GONE
        } else {
            binding!!.aiEffectTab.visibility = View.GONE
            binding!!.effectsTab.visibility = View.VISIBLE
            val session = this.editorSession!!
            val reelInfo = ReelRegistry.videos.get(0) as ReelVideoInfo
            session.player = VideoDecodeSession(reelInfo, session, false)
            editorMode = 2
            trimmingFragment = null
            showTrimFragment(true)
        }
        // The open event is reported as "ai_effects" for landing-page launches and as "amtv" for
        // all others, tagged with the project's session id.
        if (intent.getBooleanExtra("fromLandingPage", false)) {
            Analytics.notifyEventProperties(
                "editor_opened",
                listOf(
                    EventParam("feature", "ai_effects"),
                    EventParam("session_id", EditorProject.INSTANCE.sessionId)
                ).associate { it.parameterName to it.value as Any }
            )
        } else {
            Analytics.notifyEventProperties(
                "video_edit_opened",
                listOf(
                    EventParam("feature", "amtv"),
                    EventParam("session_id", EditorProject.INSTANCE.sessionId)
                ).associate { it.parameterName to it.value as Any }
            )
        }
        this.fadeInAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom)
        this.fadeOutAnim = AnimationUtils.loadAnimation(this, R.anim.bottom_down)
        // The quality dialog is built once and reused. Options the encoder cannot handle are
        // hidden, as is the option hidden for subscribers, and one option is hidden always.
        val qualityDialog = QualityDialogs.create(this, this)
        this.progressDialog = qualityDialog
        this.animatedView = qualityDialog.findViewById<View>(2131362160)
        val capabilities = EncoderCapabilities.instance
        if (!capabilities.isFullHd()) {
            progressDialog!!.findViewById<View>(2131362988).visibility = View.GONE
            progressDialog!!.findViewById<View>(2131362193).visibility = View.GONE
        }
        if (!capabilities.isHd()) {
            progressDialog!!.findViewById<View>(2131363150).visibility = View.GONE
            progressDialog!!.findViewById<View>(2131362194).visibility = View.GONE
        }
        if (viewModel!!.isSupported()) {
            progressDialog!!.findViewById<View>(2131363151).visibility = View.GONE
        }
        progressDialog!!.findViewById<View>(2131362989).visibility = View.GONE
        binding!!.watermarkButton.setOnClickListener(ActionClickListener(this, 0))
    }

    /**
     * Fixes the font scale at 1.0, so the system text-size setting does not change this screen's
     * layout.
     */
    override fun attachBaseContext(newBase: Context) {
        val configuration = Configuration(newBase.resources.configuration)
        configuration.fontScale = 1.0f
        applyOverrideConfiguration(configuration)
        super.attachBaseContext(newBase)
    }

    /**
     * After the app returns from the background, touches are blocked and a rebuild is posted 50 ms
     * later, but only if the players were released.
     */
    override fun onRestart() {
        super.onRestart()
        if (this.readyToResume) {
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            if (!this.isSaveBlocked) {
                binding!!.playButton.visibility = View.INVISIBLE
                binding!!.loadingBar.visibility = View.VISIBLE
            }
            uiHandler!!.postDelayed(EditorTask(this, 3), 50L)
        }
    }

    override fun onResume() {
        super.onResume()
        val project = editorState
        if (project != null) {
            // With no speed ranges, onResume returns here, and the quality option, watermark
            // button and denoise badge below keep their previous visibility.
            val splits = project.speedRanges ?: return
            for (point in splits as ArrayList<SplitPoint>) {
                point.startUs
            }
        }
        // The stored purchase flag as the app has heard it: this screen's own view model hears it only after it opens.
        val isPremium = viewModel!!.isSupported() || EditorProject.INSTANCE.isPro
        // Free users who have not unlocked full HD see the quality dialog's locked marker.
        if (!isPremium && !EditorProject.INSTANCE.fullHdUnlocked) {
            progressDialog!!.findViewById<View>(2131363151).visibility = View.VISIBLE
        } else {
            progressDialog!!.findViewById<View>(2131363151).visibility = View.GONE
        }
        // The watermark button stays visible until the user is premium or has removed the
        // watermark.
        if (!isPremium && !EditorProject.INSTANCE.watermarkRemoved) {
            binding!!.watermarkButton.visibility = View.VISIBLE
        } else {
            binding!!.watermarkButton.visibility = View.GONE
        }
        // The denoise badge shows only for free users who have not unlocked denoise, and only
        // while the remote flag for the denoise reward ad is on.
        binding!!.denoiseBadge.visibility =
            if (!isPremium && !EditorProject.INSTANCE.denoiseUnlocked &&
                RemoteConfig.values.getBoolean("android_addmusic_reward_ad_denoise_save")
            ) View.VISIBLE else View.GONE
    }

    override fun onPause() {
        super.onPause()
        // Playback pauses whenever the screen loses focus; the players stay alive until onStop.
        stopPlayback()
    }

    override fun onStop() {
        super.onStop()
        // Releases the players and their composition so that onRestart can rebuild them.
        releasePlayers(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops every task still posted, so none of them runs against a destroyed activity.
        val handler = uiHandler
        if (handler != null) {
            handler.removeCallbacksAndMessages(null)
        }
        if (viewModel != null) {
            lifecycle.removeObserver(viewModel!!.billingRepository.provider as BillingLifecycleObserver)
        }
        // Only landing-page sessions clean up the shared project here. They release its resources,
        // delete the temporary mask video, and release the AI panel's timeline.
        if (isTrimmed) {
            val project = EditorProject.INSTANCE
            project.releaseResources()
            val maskPath = project.aiMaskPath
            if (maskPath != null) {
                val file = File(maskPath)
                if (file.exists()) {
                    file.delete()
                }
                project.aiMaskPath = null
            }
            val fragment = aiEffectFragment
            if (fragment != null) {
                val controller = fragment.timeline
                if (controller != null) {
                    controller.release()
                }
                fragment.timeline = null
            }
        }
        releasePlayers(true)
        // Asks for a garbage collection after the players and buffers are released.
        System.gc()
    }

    /**
     * An effect still being added on the AI panel is committed before playback pauses, but only if
     * the panel is resumed.
     */
    override fun onPlaybackPauseRequested() {
        val fragment: Fragment? = aiEffectFragment
        if (fragment != null && fragment.isResumed) {
            aiEffectFragment!!.commitPendingEffect()
        }
        stopPlayback()
    }

    /**
     * Shows a custom layout inside a plain long snackbar. The layout is inserted as the first
     * child, and padding and background are removed so only the custom view shows.
     */
    fun showSnackbar(message: String?) {
        val inflater = layoutInflater
        val snackBarView = inflater.inflate(2131558715, null)

        val snackText = snackBarView.findViewById<TextView>(2131363016)
        snackText.text = message

        val snackbar = Snackbar.make(
            binding!!.snackbarContainer, "",
            Snackbar.LENGTH_LONG
        )

        val snackbarLayout = snackbar.view as Snackbar.SnackbarLayout
        snackbarLayout.setPadding(0, 0, 0, 0)
        snackbarLayout.addView(snackBarView, 0)
        snackbarLayout.setBackgroundColor(Color.TRANSPARENT)
        snackbar.show()
    }

    fun togglePlayback() {
        // Does nothing while busy or before either player exists.
        if (this.isBusy || (playbackController == null && previewController == null)) return

        // From the paused state (3) it resumes both players, keeps the screen on, and hides the
        // play icon. From any other state it pauses.
        if (playbackState == 3) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            playbackState = 2
            playbackController?.play()
            previewController?.play()
            binding!!.playButton.visibility = View.INVISIBLE
        } else {
            stopPlayback()
        }
    }

    /**
     * Builds the preview players from the current project. It returns early if saving is blocked,
     * if players already exist, or if there is no EGL surface yet, and it closes the screen if the
     * source file is gone.
     */
    fun preparePlayers() {
        if (this.isSaveBlocked) return
        if (!FileUtils.isValidFile(filePath)) {
            PickerEventTracker.logPickerEvent("editor", "no_file", "failed", null, null)
            Toast.makeText(this, getString(2132017414), Toast.LENGTH_LONG).show()
            finish()
            return
        }
        if (previewController != null || playbackController != null) {
            return
        }
        if (eglSurface == null) {
            return
        }
        // Cleared before the rebuild so that onRestart and startAiMaskGeneration know live players
        // are being set up.
        readyToResume = false
        val project = editorState!!
        val activity = activityRef
        // The composition is built while holding the project's monitor, so edits made under the
        // same monitor cannot interleave with it.
        val bundle = synchronized(project) {
            project.buildComposition(activity, true, false, true)
        }
        previewBundle = bundle

        // The trim is applied before the players are made, so their first frame already respects
        // it.
        updateTrimRange()
        if (previewBundle != null && EditorProject.INSTANCE.audioMode == 1 && editorState!!.getClipCount() > 0) {
            previewBundle!!.getAudio(0).setVolume(volumeLevel)
        }
        if (previewBundle != null && EditorProject.INSTANCE.audioMode == 1 && editorState!!.getClipCount() > 0) {
            val audioTrack = previewBundle!!.getAudio(0)
            audioTrack.fadeIn = fadeIn
            audioTrack.fadeOut = fadeOut
        }
        // The video player renders the composition onto the EGL surface and reports back to owner.
        // Once a mask exists, the project is marked as mask-ready before the player prepares.
        val player = VideoPlayer(activityRef, eglSurface, bundle, owner)
        playbackController = player
        if (hasAiMask) {
            EditorProject.INSTANCE.maskReady = true
        }
        player.prepare(true)
        previewController = AudioPreviewPlayer(bundle, listener)
        previewController!!.prepare()

        binding!!.playButton.visibility = View.INVISIBLE
        binding!!.loadingBar.visibility = View.VISIBLE
        // Both players are prepared but stay paused (state 3). A follow-up task is posted 100 ms
        // later.
        playbackState = 3

        uiHandler!!.postDelayed(EditorTask(this, 5), 100L)
    }

    /**
     * Pauses both players, lets the screen turn off, and shows the play icon in place of the
     * spinner.
     */
    fun stopPlayback() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        playbackState = 3
        playbackController?.pause()
        previewController?.pause()
        binding!!.playButton.visibility = View.VISIBLE
        binding!!.loadingBar.visibility = View.INVISIBLE
    }

    /**
     * Tears down both players. Each release, or the absence of a player, marks its flag true,
     * which lets waiting rebuilds and the save launch go ahead.
     */
    fun releasePlayers(stopFirst: Boolean) {
        if (stopFirst) {
            this.stopPlayback()
        }
        if (playbackController != null) {
            // The position is saved first, so getPlaybackPosition still answers after the player
            // is gone.
            this.savedPosition = this.getPlaybackPosition()
            playbackController!!.release()
            playbackController = null
            this.playerReady = true
        } else {
            this.playerReady = true
        }
        val preview = previewController
        if (preview != null) {
            preview.release()
            previewController = null
            this.enginePrepared = true
        } else {
            this.enginePrepared = true
        }

        // For landing-page sessions, the project owns the composition and releases it here; the
        // field is only cleared, so it is not released a second time below.
        if (this.isTrimmed) {
            EditorProject.INSTANCE.releaseComposition()
            this.previewBundle = null
        }
        val bundle = previewBundle
        if (bundle != null) {
            bundle.stop()
            previewBundle!!.release()
            previewBundle = null
        }
        // Marks the screen as ready for the next rebuild.
        this.readyToResume = true
    }

    /**
     * Writes this screen's trim, volume, fades and denoise into every project track and into the
     * first audio clip. It then keeps extra audio clips inside the video and mirrors all of this
     * into the project's composition, so saving sees the same edit as the preview.
     */
    fun applyTrimToSegments() {
        // The trim fields are milliseconds; times 1000 they become microseconds, so 2500 becomes
        // 2,500,000.
        val startUS = trimStartSec * 1000L
        val endUS = trimEndSec * 1000L

        val volume = volumeLevel
        val fadeInOn = fadeIn
        val fadeOutOn = fadeOut

        val state = EditorProject.INSTANCE

        for (i in 0 until (state.tracks?.size ?: 0)) {
            val seg = state.getTrack(i)
            seg.startUs = startUS
            seg.endUs = endUS
            seg.volume = volume
        }

        // Only in audioMode 1 with at least one clip does clip 0 carry the source sound and take
        // the trim and the audio settings.
        if (EditorProject.INSTANCE.audioMode == 1 && state.getClipCount() > 0) {
            val audio = state.getClip(0)
            audio.startUs = startUS
            audio.endUs = endUS
            audio.volume = volume
            audio.fadeIn = fadeInOn
            audio.fadeOut = fadeOutOn
            audio.denoise = state.denoiseEnabled
        }

        // An extra clip may start no later than one second before the end. With a duration of
        // 10,000,000 µs the limit is 9,000,000, so a clip at 9,500,000 moves back to 9,000,000.
        val maxUS = EditorProject.INSTANCE.durationUs - 1_000_000L
        // Clips from firstExtraAudioIndex on are the added music. With 4 clips and a first extra
        // index of 1, clips 1 to 3 are checked.
        val mediaCount = state.getClipCount() - state.firstExtraAudioIndex
        for (i in 0 until mediaCount) {
            val audio = state.getClip(state.firstExtraAudioIndex + i)
            if (audio.timelineStartUs > maxUS) {
                audio.timelineStartUs = maxUS
            }
        }

        // Uses the project's existing composition or builds one; all of its updates below are
        // skipped when none is returned.
        val bundle = state.getOrBuildComposition(this, false)

        if (bundle != null) {
            val mainVideo = bundle.getVideo(0)
            if (mainVideo != null) {
                mainVideo.setStartUs(startUS)
                mainVideo.setEndUs(endUS)
            }

            if (EditorProject.INSTANCE.audioMode == 1 && state.getClipCount() > 0) {
                val audioTrack = bundle.getAudio(0)
                audioTrack.startUs = startUS
                audioTrack.endUs = endUS
                // The duration is kept equal to end minus start. For example, 2,500,000 to
                // 7,700,000 gives 5,200,000.
                audioTrack.durationUs = endUS - startUS
                audioTrack.setVolume(volume)
            }

            for (i in 0 until mediaCount) {
                val audio = state.getClip(state.firstExtraAudioIndex + i)
                // In the composition, the extra clips start at its audioOffset rather than at
                // firstExtraAudioIndex, so the two indexes differ by that offset.
                bundle.getAudio(bundle.audioOffset + i).positionUs = audio.timelineStartUs
            }
        }
    }

    /**
     * Pushes the trim onto every video of the preview composition, and onto its first audio item
     * in audioMode 1. It requires previewBundle to be non-null.
     */
    fun updateTrimRange() {
        for (i in 0 until (previewBundle!!.videos as ArrayList<*>).size) {
            val video = previewBundle!!.getVideo(i)
            if (video != null) {
                video.setStartUs(trimStartSec * 1000L)
                video.setEndUs(trimEndSec * 1000L)
            }
        }

        if (EditorProject.INSTANCE.audioMode == 1 && editorState!!.getClipCount() > 0 &&
            previewBundle!!.getAudio(0) != null
        ) {
            val audioTrack = previewBundle!!.getAudio(0)
            audioTrack.startUs = trimStartSec * 1000L
            audioTrack.endUs = trimEndSec * 1000L
            audioTrack.durationUs = audioTrack.endUs - audioTrack.startUs
        }
    }

    /**
     * Pauses and opens the save sheet with size estimates for 720 and 1080 output. Both sizes keep
     * the source's aspect ratio through computeOutputSize.
     */
    fun showSaveDialog() {
        stopPlayback()

        val size1080 = computeOutputSize(sourceSize!!, 1080)
        val size720 = computeOutputSize(sourceSize!!, 720)
        // The estimates are bytes; the sheet shows megabytes.
        val sz1080 = f.q(size1080.width, size1080.height, durationSec) / (1024L * 1024L)
        val sz720 = f.q(size720.width, size720.height, durationSec) / (1024L * 1024L)

        SavePopupFragment()
        // Subscribers are flagged to the sheet so it can show its premium state.
        val isPro = viewModel!!.isSupported()

        f.p()

        val dialogPopup = SavePopupFragment.newInstance(
            this@VideoTrimWithAiActivity,
            sz720,
            sz1080,
            isPro
        )

        dialogPopup.show(supportFragmentManager, "SavePopupFragment")
    }

    /**
     * Handles the save button. It logs the tap; free users who have a premium effect get the
     * unlock dialog. Everyone else gets the 480 output size, the trim written into the project,
     * and the save sheet, unless the size check fails, in which case a toast shows.
     */
    private fun onSaveAiEffectsClick() {
        // The save event carries the same feature label as the open event.
        val sourceLabel = if (intent.getBooleanExtra("fromLandingPage", false)) "ai_effects" else "amtv"
        Analytics.notifyEventProperties(
            "save_tapped",
            listOf(
                EventParam("feature", sourceLabel),
                EventParam("session_id", EditorProject.INSTANCE.sessionId)
            ).associate { it.parameterName to it.value as Any }
        )
        if (!viewModel!!.isSupported()) {
            val project = EditorProject.INSTANCE
            if (project.hasPremiumEffect()) {
                stopPlayback()
                // Records whether a premium effect is present, so logAiEffectUnlock sends its
                // event.
                this.showUnlockEvent = project.hasPremiumEffect()
                val unlockDialog = ConfirmDialog(this@VideoTrimWithAiActivity, PremiumDialogCallback(this))
                if (unlockDialog.window != null) {
                    // A transparent background, so only the dialog's own layout shows.
                    unlockDialog.window!!.setBackgroundDrawable(ColorDrawable(0))
                }
                unlockDialog.show()
                val dialogWindow = unlockDialog.window
                if (dialogWindow != null) {
                    // -2 is WRAP_CONTENT, so the window fits the dialog content in both
                    // directions.
                    dialogWindow.setLayout(-2, -2)
                }
                unlockDialog.setOnDismissListener(DismissListener(5))
                return
            }
        }
        try {
            // If the file cannot be read, the save stops with a toast.
            videoInfo = MediaInfoCache.instance.getInfo(this.filePath)
        } catch (e: Exception) {
            Toast.makeText(
                applicationContext,
                getString(2132017429),
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        val info = videoInfo!!
        this.sourceSize = Size(info.width, info.height)
        this.outputSize = computeOutputSize(sourceSize!!, 480)
        // durationSec uses integer milliseconds: 2500 to 7700 gives 5 + 1 = 6.
        this.durationSec = (trimEndSec - trimStartSec) / 1000L + 1L

        applicationContext
        // f.u receives f.r's result for the 480 size and trimmed length. Only when it returns true
        // is the trim written and the save sheet opened.
        if (f.u(
                f.r(
                    outputSize!!.width,
                    outputSize!!.height,
                    durationSec
                )
            )
        ) {
            applyTrimToSegments()
            showSaveDialog()
        } else {
            Toast.makeText(
                applicationContext,
                getString(2132017419),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onFeatureUnlockRequested(feature: UnlockFeature) {
        // The full-HD unlock goes through the HD reward ad; any other feature goes through the
        // denoise reward ad, and each passes the feature on to its result handler.
        if (feature == UnlockFeature.ThousandEightyUnlock) {
            HdRewardAd.show(this, M1_2(27, this, feature))
        } else {
            DenoiseRewardAd.show(this, RewardResultTask(28, this, feature))
        }
    }

    /**
     * Denoise, when enabled, is first offered as a reward-ad unlock to free users. The offer needs
     * the remote flag and a loaded ad and is shown only when denoise is not unlocked yet.
     * Otherwise it sizes the output: landing-page sessions go to the save sheet, while other
     * sessions close the editor through closeEditor(true).
     */
    fun startExport() {
        val project = EditorProject.INSTANCE
        if (project.denoiseEnabled && !viewModel!!.isSupported() && !project.denoiseUnlocked &&
            RemoteConfig.values.getBoolean("android_addmusic_reward_ad_denoise_save") &&
            DenoiseRewardAd.isAdReady(this)
        ) {
            stopPlayback()
            // onFeatureUnlocked clears this flag and calls startExport again after the ad pays
            // out, so the check above then passes.
            this.denoiseWaitingForAd = true
            PopupFeatureDialog()
            val feature = UnlockFeature.DenoiseUnlock
            val unlockDialog = PopupFeatureDialog()
            unlockDialog.listener = this
            unlockDialog.feature = feature
            unlockDialog.show(this.supportFragmentManager, "FeatureUnlockDialog")
            return
        }
        try {
            videoInfo = MediaInfoCache.instance.getInfo(this.filePath)
        } catch (e: Exception) {
            Toast.makeText(applicationContext, getString(2132017429), Toast.LENGTH_SHORT).show()
            return
        }
        val info = videoInfo!!
        this.sourceSize = Size(info.width, info.height)
        this.outputSize = computeOutputSize(sourceSize!!, 480)
        outputSize!!.width
        outputSize!!.height
        this.durationSec = (trimEndSec - trimStartSec) / 1000L + 1L
        // Only landing-page sessions save from here; other launches pass control back through
        // closeEditor.
        if (isTrimmed) {
            this.applicationContext
            val requiredBytes = f.r(
                outputSize!!.width,
                outputSize!!.height, durationSec
            )
            if (f.u(requiredBytes)) {
                this.applyTrimToSegments()
                this.showSaveDialog()
            } else {
                Toast.makeText(applicationContext, getString(2132017419), Toast.LENGTH_SHORT).show()
            }
        } else {
            closeEditor(true)
        }
    }

    /**
     * Dismisses the quality dialog, blocks touches, and releases the players. Task 16 then runs
     * 100 ms later, once the release has had time to set both flags.
     */
    fun dismissDialogAndSave() {
        progressDialog!!.dismiss()
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        releasePlayers(true)
        uiHandler!!.postDelayed(EditorTask(this, 16), 100L)
    }

    /**
     * Exports an AI mask video for the current project and shows progress. If the mask is already
     * ready, it only refreshes the live trim (while players are being built) and returns.
     */
    fun startAiMaskGeneration() {
        val state = EditorProject.INSTANCE
        if (state.maskReady) {
            if (!readyToResume) {
                this.updateTrimRange()
            }
            return
        }

        stopPlayback()
        // Blocks rebuilds while the mask export holds the pipeline; preparePlayers returns until
        // this is cleared.
        isSaveBlocked = true
        val tempDir = File(
            AppContext.get().filesDir,
            "temp"
        )
        if (!tempDir.exists()) {
            tempDir.mkdir()
        }
        // The mask goes to filesDir/temp/Ai_mask.mp4; onDestroy deletes it for landing-page
        // sessions.
        state.aiMaskPath = File(tempDir, "Ai_mask.mp4").absolutePath

        // The mask is encoded at the size the device's encoder prefers.
        val maskSize = EncoderCapabilities.instance.preferredSize()
        (binding!!.progressOverlay.progressView as CircularProgressView).setProgress(0f)
        (binding!!.progressOverlay.percentText as TextView).text = TextFormat.formatPercent(0)
        binding!!.progressContainer.visibility = View.VISIBLE
        // Phase 1 marks the overlay as showing mask progress.
        this.progressPhase = 1
        val labelTextView = binding!!.progressOverlay.titleText as TextView
        labelTextView.text = getString(2132017217)
        (binding!!.progressOverlay.subtitleText as TextView).text = getString(2132017226)
        // Touches are allowed again so the overlay's cancel button works during the export.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        // The preview is torn down before the export starts, so the two do not run on the pipeline
        // at the same time.
        releasePlayers(true)
        // This activity receives the exporter's callbacks: onProgress, then onExportCompleted or
        // onExportFailed.
        val exporter = VideoExporter(
            this, true, state.aiMaskPath, maskSize, false, this
        )
        exportTask = exporter
        exporter.startExport()
        binding!!.playButton.visibility = View.GONE
    }

    /**
     * Rebuilds the players after a source change. fromAi and flag must be non-null. It waits in
     * 100 ms steps until both old players have been released.
     */
    fun startPlayback(fromAi: Boolean?, flag: Boolean?) {
        synchronized(this.lock) {
            if (!this.enginePrepared || !this.playerReady) {
                // RetryTask calls back with the same arguments, so the wait keeps repeating until
                // both flags are true.
                uiHandler!!.postDelayed(RetryTask(this, fromAi, flag, 19), 100L)
                return
            }
        }

        val project = editorState!!
        val activity = activityRef
        val bundle = synchronized(project) {
            project.buildComposition(activity, true, false, true)
        }
        this.previewBundle = bundle
        if (EditorProject.INSTANCE.audioMode == 1 && editorState!!.getClipCount() > 0) {
            val audioTrack = previewBundle!!.getAudio(0)
            audioTrack.setVolume(volumeLevel)
            audioTrack.fadeIn = fadeIn
            audioTrack.fadeOut = fadeOut
        }
        this.updateTrimRange()
        playbackController = VideoPlayer(activityRef, eglSurface, bundle, owner)
        playbackController!!.prepare(true)
        previewController = AudioPreviewPlayer(bundle, listener)
        previewController!!.prepare()

        bundle.getAudio(0)?.volume
        previewBundle!!.getAudio(0)?.volume

        // With flag false, this is a normal rebuild: the trim panel is refreshed in mode 2, and a
        // direction snackbar shows when fromAi is set. With flag true, it is the end of a revert:
        // task 8 runs on the UI thread and the project stops reverting.
        if (!flag!!) {
            if (editorMode == 2) {
                showTrimFragment(false)
            }
            if (fromAi!!) {
                // The snackbar text depends on videoDirection, where 2 is the reversed direction.
                if (editorState!!.videoDirection == 2) {
                    showSnackbar(getString(2132017223))
                } else {
                    showSnackbar(getString(2132017225))
                }
            }
            uiHandler!!.postDelayed(EditorTask(this, 1), 100L)
        } else {
            runOnUiThread(ActivityTask(this, 8))
            editorState!!.isReverting = false
            editorState!!.reversedVideoPath
        }
    }

    /**
     * Prefers the live player's position, in microseconds, and falls back to the value saved at
     * release.
     */
    fun getPlaybackPosition(): Long {
        val player = playbackController
        if (player != null) {
            return player.positionUs
        }
        return this.savedPosition
    }

    /**
     * Leaves the editor: it stops and releases playback, clears the strip loader's pending job on
     * its own scope, and posts the closing task 100 ms later with fromNoTrim. isStarted blocks
     * repeat calls.
     */
    fun closeEditor(fromNoTrim: Boolean) {
        if (this.isStarted) {
            return
        }
        stopPlayback()
        releasePlayers(true)
        val session = editorSession
        if (session != null) {
            val loader = session.player
            if (loader != null) {
                loader.scope.launch { clearPendingJob(loader, false) }
            }
        }
        uiHandler!!.postDelayed(IndexedFlagTask(6, this, fromNoTrim), 100L)
    }

    /**
     * Selects the reverse tab. When skipRevert is true (the reverse must be computed), it resets
     * the progress overlay to 0 % in phase 2 and shows the reverse title and subtitle. skipRevert
     * must be non-null.
     */
    fun showProgress(skipRevert: Boolean?) {
        binding!!.trimTab.isSelected = false
        binding!!.muteTab.isSelected = false
        binding!!.effectsTab.isSelected = false
        binding!!.reverseTab.isSelected = true
        binding!!.audioTab.isSelected = false
        if (skipRevert!!) {
            (binding!!.progressOverlay.progressView as CircularProgressView).setProgress(0f)
            (binding!!.progressOverlay.percentText as TextView).text = TextFormat.formatPercent(0)
            binding!!.progressContainer.visibility = View.VISIBLE
            this.progressPhase = 2
            val titleTextView = binding!!.progressOverlay.titleText as TextView
            titleTextView.text = getString(2132017224)
            (binding!!.progressOverlay.subtitleText as TextView).text = getString(2132017216)
        }
    }

    /**
     * Shows the AI effect panel in the shared container. The fragment is created once and reused.
     * isFirstTime chooses a plain commit or an animated commitAllowingStateLoss; both add the
     * panel to the back stack.
     */
    fun showAiEffectFragment(isFirstTime: Boolean) {
        binding!!.overlayPanel.visibility = View.GONE
        binding!!.trimTab.isSelected = false
        binding!!.muteTab.isSelected = false
        binding!!.aiEffectTab.isSelected = true
        binding!!.audioTab.isSelected = false

        val fragment = aiEffectFragment
        if (fragment == null) {
            val path = filePath
            val session = editorSession
            val newFragment = AiEffectFragment()
            val arguments = Bundle()
            newFragment.filePath = path
            newFragment.activity = this
            newFragment.scrollImmediately = isFirstTime
            newFragment.scrollListener = this
            val mediaInfo = MediaInfoCache.instance.getInfo(path)
            newFragment.startTime = 0L
            // The initial end time is the file's length in milliseconds, for example 12,345,678 µs
            // gives 12345. It is replaced by the trim end just below.
            newFragment.endTime = (mediaInfo.durationUs / 1000L).toInt().toLong()
            newFragment.timeline = session
            newFragment.arguments = arguments
            aiEffectFragment = newFragment
        } else {
            fragment.scrollImmediately = isFirstTime
        }

        val current = aiEffectFragment!!
        // The panel always receives the current trim in the same millisecond units as the fields.
        current.startTime = trimStartSec.toLong()
        current.endTime = trimEndSec.toLong()
        val transaction = supportFragmentManager.beginTransaction()
        if (isFirstTime) {
            transaction.replace(2131362333, aiEffectFragment!!, "ai_effect_fragment")
                .addToBackStack(null).commit()
        } else {
            transaction.setCustomAnimations(R.anim.bottom_up, 0)
                .replace(
                    2131362333, aiEffectFragment!!,
                    "ai_effect_fragment"
                ).addToBackStack(null).commitAllowingStateLoss()
        }
    }

    /**
     * Reverses the video on a worker thread when no reversed copy exists yet, writing to
     * filesDir/revert_video.mp4 behind the progress overlay. When a copy already exists, it shows
     * the revert overlay and posts task 0 instead.
     */
    fun startRevertVideo() {
        if (!editorState!!.hasReversedVideo) {
            this.showProgress(true)
            val file = File(
                this@VideoTrimWithAiActivity.filesDir,
                "revert_video.mp4"
            )
            this.revertPath = file.absolutePath

            revertThread = Thread(ReverseVideoTask(6, this, false, file))

            revertThread!!.start()
            return
        }
        binding!!.revertOverlay.visibility = View.VISIBLE
        showProgress(false)
        uiHandler!!.postDelayed(EditorTask(this, 0), 100L)
    }

    /**
     * Returns the given audio panel unchanged, or builds one seeded with this screen's volume and
     * fades. includeEffect sets showPanelB, and the three host callbacks all point back to this
     * activity.
     */
    fun getOrCreateAdjustFragment(
        includeEffect: Boolean,
        existing: AudioSettingsFragment?
    ): AudioSettingsFragment {
        if (existing == null) {
            val volume = volumeLevel
            val fadeInOn = fadeIn
            val fadeOutOn = fadeOut
            val discardCallback = HomePressedHandler(this@VideoTrimWithAiActivity)
            val premiumCallback = PremiumDialogCallback(this@VideoTrimWithAiActivity)
            val trimCallback = TrimCallback(this@VideoTrimWithAiActivity)
            val fragment = AudioSettingsFragment()
            val arguments = Bundle()
            // For example, a volume of 0.75 with a maxProgress of 200 gives a progress of 150.
            fragment.progress = Math.round(volume * fragment.maxProgress)
            fragment.fadeInOn = fadeInOn
            fragment.fadeOutOn = fadeOutOn
            fragment.showPanelB = includeEffect
            fragment.panelHost = discardCallback
            fragment.hostState = premiumCallback
            fragment.host = trimCallback
            fragment.arguments = arguments
            return fragment
        }
        return existing
    }

    /**
     * Selects the trim tab and shows the trim panel in the shared container. The panel is created
     * once from the trim fields and the reel controller; when reused, it refreshes and shows the
     * reverse icon only while the direction is not 1.
     */
    fun showTrimFragment(isFirstTime: Boolean) {
        binding!!.overlayPanel.visibility = View.GONE
        binding!!.aiEffectTab.isSelected = false
        binding!!.trimTab.isSelected = true
        binding!!.muteTab.isSelected = false
        binding!!.effectsTab.isSelected = false
        binding!!.reverseTab.isSelected = false
        binding!!.audioTab.isSelected = false

        val fragment = trimmingFragment
        if (fragment == null) {
            val start = trimStartSec
            val end = trimEndSec
            val callback = TrimCallback(this)
            val session = editorSession
            val newFragment = TrimFragment()
            val arguments = Bundle()
            newFragment.trimCallback = callback
            newFragment.startSec = start
            newFragment.endSec = end
            newFragment.controller = session
            newFragment.arguments = arguments
            trimmingFragment = newFragment
        } else {
            fragment.refresh()
            val current = trimmingFragment!!
            if (EditorProject.INSTANCE.videoDirection == 1) {
                (current.binding.reverseIcon as ImageView).visibility = View.GONE
            } else {
                (current.binding.reverseIcon as ImageView).visibility = View.VISIBLE
            }
        }

        val transaction = supportFragmentManager.beginTransaction()
        if (isFirstTime) {
            transaction.replace(2131362333, this.trimmingFragment!!, "trimming_fragment")
                .addToBackStack(null).commit()
        } else {
            transaction.setCustomAnimations(R.anim.bottom_up, 0)
                .replace(2131362333, this.trimmingFragment!!, "trimming_fragment")
                .addToBackStack(null).commitAllowingStateLoss()
        }
    }

    /**
     * Accepts one tap per second, measured from the last accepted tap, because rejected taps do
     * not move the timestamp. Taps at 0 ms and 600 ms: the second is rejected; a third at 1100 ms
     * is accepted.
     */
    fun isRapidClick(): Boolean {
        if (System.currentTimeMillis() - lastClickTime >= 1000L) {
            lastClickTime = System.currentTimeMillis()
            return false
        }
        return true
    }

    /**
     * Handles the return from the save screen, which launchSave opens with request code 15. A
     * home-button result tears the editor down, finishes, and broadcasts CloseEditorEvent. Any
     * other result rebuilds the players.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This local shadows the field of the same name; the field is updated from it below.
        var readyToResume = true

        if (requestCode == 15 && resultCode == Activity.RESULT_OK && data != null &&
            data.getBooleanExtra("is_home_button_pressed", false)
        ) {
            releaseEditors()
            finish()
            EventBus.getDefault().post(CloseEditorEvent())
            readyToResume = false
        }

        this.readyToResume = readyToResume
        if (readyToResume) {
            try {
                this.preparePlayers()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /** What leaving for home does before finish (HomePressedHandler): playback stops, players and editors are released. */
    /** The progress panel, once its texts and phase are set, takes taps again (its cancel). */
    fun refreshProgressOverlay() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    /**
     * Order matters: playback stops first, then the players are released with their composition,
     * and finally the editors and the shared project are cleared.
     */
    fun prepareToFinish() {
        stopPlayback()
        releasePlayers(true)
        releaseEditors()
    }

    /**
     * Releases whichever players and reel controller exist, then clears the shared project. In
     * audioMode 1 it first removes the source-sound clip, and then it calls reset.
     */
    fun releaseEditors() {
        if (playbackController != null) {
            playbackController!!.release()
        }
        if (previewController != null) {
            previewController!!.release()
        }
        if (editorSession != null) {
            editorSession!!.release()
        }

        playbackController = null
        previewController = null
        editorSession = null

        val state = EditorProject.INSTANCE
        if (state.audioMode == 1 && state.getClipCount() > 0) {
            state.clips.removeAt(0)
        }
        state.reset()
    }

    /**
     * Replaces any old surfaces with new ones built on the fresh texture. It stores the view size
     * for rendering and posts task 6 after 250 ms. A failure to create the surface closes the
     * screen.
     */
    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        if (previewSurface != null) {
            previewSurface!!.release()
        }
        if (eglSurface != null) {
            eglSurface!!.release()
            eglSurface = null
        }

        try {
            val newSurface = Surface(surface)
            previewSurface = newSurface
            eglSurface = WindowSurface(newSurface)
        } catch (e: Exception) {
            e.printStackTrace()
            finish()
        }

        val renderSize = RenderSize.INSTANCE
        renderSize.width = width
        renderSize.height = height
        uiHandler!!.postDelayed(EditorTask(this, 6), 250L)
    }

    /**
     * A resize needs new surfaces too. A live player is moved onto the new surface and seeks to
     * its own position so the current frame is drawn again.
     */
    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        if (previewSurface != null) {
            previewSurface!!.release()
        }
        if (eglSurface != null) {
            eglSurface!!.release()
            eglSurface = null
        }

        val renderSize = RenderSize.INSTANCE
        renderSize.width = width
        renderSize.height = height

        // While the render size is not marked initialized, its aspect is recomputed from the new
        // width and height, and the flag stays false.
        if (!renderSize.initialized) {
            renderSize.aspect = renderSize.computeAspect()
            renderSize.initialized = false
        }

        try {
            val newSurface = Surface(surface)
            previewSurface = newSurface
            eglSurface = WindowSurface(newSurface)
        } catch (e: Exception) {
            e.printStackTrace()
            finish()
        }

        if (playbackController != null) {
            playbackController!!.setOutputSurface(eglSurface)
            seekTo(playbackController!!.positionUs)
        }
    }

    /**
     * Releases both surfaces and the players. Returning true tells the TextureView that it may
     * release the SurfaceTexture itself.
     */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        if (eglSurface != null) {
            eglSurface!!.release()
            eglSurface = null
        }
        if (previewSurface != null) {
            previewSurface!!.release()
            previewSurface = null
        }
        this.releasePlayers(true)
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}

    /**
     * Undo, redo and clear act only in AI mode (1). After undo and redo, the strip's adapter, if
     * any, redraws its segments.
     */
    override fun onEffectRedo() {
        if (editorMode != 1) return
        aiEffectFragment!!.timeline.redoEffect()
        val adapter = aiEffectFragment!!.timeline.adapter
        adapter?.refreshSegments()
    }

    override fun onEffectUndo() {
        if (editorMode != 1) return
        aiEffectFragment!!.timeline.undoEffect()
        val adapter = aiEffectFragment!!.timeline.adapter
        adapter?.refreshSegments()
    }

    override fun onEffectsCleared() {
        if (editorMode == 1) {
            aiEffectFragment!!.timeline.clearEffects()
        }
    }

    /**
     * The player's own release callback marks it released under lock, just as releasePlayers does.
     */
    override fun onVideoPlayerReleased() {
        synchronized(lock) {
            playerReady = true
        }
    }

    override fun onAudioPlayerReleased() {
        synchronized(lock) {
            enginePrepared = true
        }
    }

    /**
     * Ends a held effect. It closes the strip segment started at pendingStart (-1 means none),
     * clears the hold, and records the effect in source time. Task 9 is posted whether or not an
     * effect was active.
     */
    override fun onEffectFinished() {
        val project = EditorProject.INSTANCE
        val effect = project.activeEffectType
        if (effect != 0) {
            project.activeEffectType = 0
            val fragment = aiEffectFragment!!
            val pendingStart = fragment.pendingStart
            if (pendingStart != -1L) {
                fragment.timeline.addSegment(
                    pendingStart, fragment.endTime, fragment.currentSegment, false, false
                )
            }
            fragment.pendingStart = -1L
            fragment.currentSegment = null
            // The hold ends where playback stands (source time, as effectStartUs).
            project.addEffect(effect, effectStartUs, getPlaybackPosition() + trimStartSec * 1000L)
        }
        uiHandler!!.post(EditorTask(this, 9))
    }

    /**
     * When scrolling stops, the seek waits in pendingSeeks while the video player is still
     * working. Otherwise, touches are blocked, the spinner shows, and both players seek to
     * lastPosition.
     */
    override fun onScrollStopped() {
        val player = playbackController
        if (player != null && !player.isIdle()) {
            pendingSeeks.add(lastPosition)
            return
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        binding!!.playButton.visibility = View.INVISIBLE
        binding!!.loadingBar.visibility = View.VISIBLE
        val preview = previewController
        if (preview != null) {
            preview.seekTo(lastPosition)
        }
        val currentPlayer = playbackController
        if (currentPlayer != null) {
            currentPlayer.seekTo(lastPosition, true)
            playbackController!!.finishSeek()
        }
    }

    /**
     * Export progress reaches the overlay through a task on the UI thread.
     */
    override fun onProgress(progress: Float) {
        runOnUiThread(ProgressUpdateTask(this, progress))
    }

    /**
     * Registers the finished mask file, adds it as a track with the first track's bounds, and
     * writes the trim again. Task 13 then runs on the UI thread. If the mask cannot be loaded, the
     * editor closes.
     */
    override fun onExportCompleted() {
        isMaskGenerating = false
        hasAiMask = true
        val project = EditorProject.INSTANCE
        try {
            val cache = MediaInfoCache.instance
            val activity = activityRef
            cache.load(activity, project.aiMaskPath)
        } catch (e: NullPointerException) {
            runOnUiThread { closeEditor(false) }
            return
        }
        val maskSegment = editorState!!.addTrack(Uri.parse(project.aiMaskPath), true)
        val firstSegment = editorState!!.getTrack(0)
        if (firstSegment != null && maskSegment != null) {
            maskSegment.startUs = firstSegment.startUs
            maskSegment.endUs = firstSegment.endUs
        }
        applyTrimToSegments()
        runOnUiThread(EditorTask(this, 13))
    }

    /**
     * Routes taps by view id and ignores them all while busy. The ids cover cancel, done, close,
     * save, back, the preview itself (play or pause), and split.
     */
    override fun onClick(view: View) {
        val viewId = view.id
        if (this.isBusy) {
            return
        }
        var splitCount = 0

        when (viewId) {
            2131361978 -> {
                FeatureTracker.logEditorEvent("edit", "none", "none", "cancelled")
                // Landing-page sessions confirm before discarding edits; other sessions close
                // right away.
                if (isTrimmed) {
                    if (!this.isBusy) {
                        this.showUpgradeDialog()
                    }
                    return
                }
                this.closeEditor(false)
            }

            2131361979 -> {
                val path = this.filePath
                try {
                    val segment = EditorProject.INSTANCE.getTrack(0)
                    val mediaInfo = MediaInfoCache.instance.getInfo(path)
                    if (segment != null && mediaInfo != null) {
                        val duration = mediaInfo.durationUs
                        if (duration > 0L) {
                            // The share of the file kept by the trim is reported in a bucket.
                            // Keeping 3 s of a 10 s file gives 30 %, bucket "25_50". At 99 % or
                            // more, no trim event is sent. Any error here is swallowed.
                            val percent = (segment.endUs - segment.startUs) * 100.0f / duration
                            if (percent < 99.0f) {
                                val bucket = if (percent < 25.0f) "0_25"
                                else if (percent < 50.0f) "25_50"
                                else if (percent < 75.0f) "50_75"
                                else "75_100"
                                FeatureTracker.logEditorEvent("edit", "trim", bucket, "saved")
                            }
                        }
                    }
                } catch (e: Exception) {
                }
                val current = AdjustValues.currentValues
                val defaults = AdjustValues.identityValues
                val types = AdjustType.values()
                var index = 0
                while (index < types.size && index < current.size && index < defaults.size) {
                    // Every adjustment more than 0.001 away from its identity value is logged
                    // under its lowercased type name. The loop runs only over indexes present in
                    // all three arrays.
                    if (Math.abs(current[index] - defaults[index]) > 0.001f) {
                        FeatureTracker.logEditorEvent("edit", "adjust", types[index].name.lowercase(Locale.ROOT), "saved")
                    }
                    index++
                }
                FeatureTracker.logEditorEvent("edit", "none", "none", "saved")
                startExport()
            }

            2131361998 -> {
                showUpgradeDialog()
            }

            2131362002 -> {
                onSaveAiEffectsClick()
            }

            2131362027 -> {
                onBackPressedDispatcher.onBackPressed()
            }

            2131362819 -> {
                this.togglePlayback()
            }

            2131363045 -> {
                stopPlayback()
                // The split point is mapped to output time. A split happens only where the project
                // has a long enough speed range there, and then both the ranges and the strip are
                // cut.
                val splitUs = editorState!!.toOutputTime(this.getPlaybackPosition())
                if (editorState!!.hasLongSpeedRange(splitUs)) {
                    editorState!!.splitSpeedRangesAt(splitUs)
                    val session = editorSession
                    val timeMs = splitUs / 1000L
                    getPlaybackPosition()
                    session!!.splitSegmentAt(timeMs)
                    val splits = editorState!!.speedRanges
                    if (splits != null) {
                        splitCount = splits.size
                    }
                    FeatureTracker.logEditorEvent(
                        "edit",
                        "split",
                        if (splitCount <= 1) "1" else if (splitCount >= 5) "5_plus" else splitCount.toString(),
                        "saved"
                    )
                    // Seeks to the split point, mapped to output time a second time.
                    this.seekTo(editorState!!.toOutputTime(splitUs))
                }
            }
        }
    }

    /**
     * Pauses and asks, through a transparent wrap-content dialog, whether to discard the edit.
     * DiscardCallback receives the answer.
     */
    fun showUpgradeDialog() {
        stopPlayback()
        val dialog = ConfirmDialog(this, DiscardCallback(this))
        if (dialog.window != null) {
            dialog.window!!.setBackgroundDrawable(ColorDrawable(0))
        }

        dialog.show()
        val dialogWindow = dialog.window
        if (dialogWindow != null) {
            dialogWindow.setLayout(-2, -2)
        }
        dialog.setOnDismissListener(DismissListener(6))
    }

    /**
     * Only 720 and 1080 are routed; any other value is ignored.
     */
    override fun onSaveQuality(quality: Int) {
        if (quality == 720) {
            this.onSave720()
        } else if (quality == 1080) {
            onSave1080()
        }
    }

    override fun onExportFailed() {
        // A failure is ignored after the user has cancelled the export.
        if (this.exportCancelled) return
        runOnUiThread(EditorTask(this, 12))
    }

    /**
     * Saves at 1080. Taps within a second are dropped. Free users without the full-HD unlock are
     * offered a reward ad when the remote flag is on and an ad is loaded; otherwise they are sent
     * to the purchase screen. Everyone else saves once the size check passes.
     */
    override fun onSave1080() {
        if (this.isRapidClick()) {
            return
        }

        val source = "ai_effects"
        val quality = "1080"
        Analytics.notifyEventProperties("save_pressed", listOf(
            EventParam("source", source),
            EventParam("video_quality", quality),
            EventParam(
                "subscription_status",
                if (viewModel!!.isSupported())
                    "pro"
                else
                    "free"
            )
        ).associate { it.parameterName to it.value as Any })

        if (animatedView == null) {
            return
        }

        // The 1080 size is computed before any branch, so the unlock path later saves with it
        // through dismissDialogAndSave.
        this.outputSize = computeOutputSize(sourceSize!!, 1080)
        if (RemoteConfig.values.getBoolean("android_addmusic_reward_ad_hd_video_save") &&
            !EditorProject.INSTANCE.fullHdUnlocked && !viewModel!!.isSupported()
        ) {
            if (HdRewardAd.isAdReady(this)) {
                PopupFeatureDialog()
                val feature = UnlockFeature.ThousandEightyUnlock
                val unlockDialog = PopupFeatureDialog()
                unlockDialog.listener = this
                unlockDialog.feature = feature
                unlockDialog.show(this.supportFragmentManager, "FeatureUnlockDialog")
            } else {
                startActivity(Intent(this@VideoTrimWithAiActivity, PurchaseActivity::class.java))
            }
        } else if (!viewModel!!.isSupported() && !EditorProject.INSTANCE.fullHdUnlocked) {
            startActivity(Intent(this@VideoTrimWithAiActivity, PurchaseActivity::class.java))
        } else {
            applicationContext
            val requiredBytes = f.r(
                outputSize!!.width,
                outputSize!!.height, durationSec
            )
            if (f.u(requiredBytes)) {
                dismissDialogAndSave()
            } else {
                Toast.makeText(applicationContext, getString(2132017420), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Saves at 720 with no premium gate. If the size check passes, it dismisses the dialog, blocks
     * touches, releases the players, and posts task 15 after 100 ms.
     */
    override fun onSave720() {
        if (this.isRapidClick()) {
            return
        }

        val source = "ai_effects"
        val quality = "720"
        Analytics.notifyEventProperties("save_pressed",
            listOf(
                EventParam("source", source),
                EventParam("video_quality", quality),
                EventParam("subscription_status", if (viewModel!!.isSupported()) "pro" else "free")
            ).associate { it.parameterName to it.value as Any })

        if (this.animatedView == null) {
            return
        }
        this.outputSize = computeOutputSize(this.sourceSize!!, 720)
        this.applicationContext

        val hasSpace = f.u(
            f.r(outputSize!!.width, outputSize!!.height, durationSec)
        )
        if (hasSpace) {
            progressDialog!!.dismiss()
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            releasePlayers(true)
            uiHandler!!.postDelayed(EditorTask(this, 15), 100L)
        } else {
            Toast.makeText(
                this.applicationContext,
                this.getString(2132017421),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Converts the AI strip's scroll offset into microseconds and remembers it. The players are
     * moved only while busy; otherwise onScrollStopped seeks later.
     */
    override fun onScrollChanged() {
        val fragment = aiEffectFragment
        if (fragment != null) {
            val timeUS = EditorUtils.pixelsToMillis(
                (fragment.binding.timelineScroll as KGSHorizontalScrollView).scrollX
            ) * 1000L
            lastPosition = timeUS
            if (!isBusy) {
                return
            }
            if (this.playbackController != null) {
                playbackController!!.seekTo(timeUS, true)
            }
            if (this.previewController != null) {
                previewController!!.seekTo(timeUS)
            }
        }
    }

    /**
     * Effect taps closer than 200 ms to the last accepted one are dropped. Otherwise task 10 runs,
     * followed by the indexed task for the chosen effect.
     */
    override fun onEffectSelected(effectIndex: Int) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastProgressTime < 200L) return
        lastProgressTime = currentTime
        runOnUiThread(EditorTask(this, 10))
        runOnUiThread(IndexedEditorTask(this, effectIndex, 1))
    }

    /**
     * Runs on each position update. It posts task 7, keeps the audio preview in step while the
     * user drags, moves the strip to the player's position, and posts a PlaybackPositionTask with
     * the same arguments.
     */
    override fun onPlaybackProgress(seekPos: Long, isDragging: Boolean, resumePlayback: Boolean) {
        playbackController!!.positionUs
        uiHandler!!.post(EditorTask(this, 7))
        if (isDragging) {
            System.currentTimeMillis()
            this.isBusy = false
            this.wasSeeking = true
            if (previewController != null) {
                previewController!!.seekTo(seekPos)
                previewController!!.finishSeek()
            }
        }
        editorSession?.seekTo(getPlaybackPosition())
        uiHandler!!.post(
            PlaybackPositionTask(
                this,
                seekPos, isDragging, resumePlayback, 2
            )
        )
    }

    /**
     * At the start of a scroll, both players enter seek mode and the current position is taken as
     * the starting point. Task 4 follows 50 ms later.
     */
    override fun onScrollStarted() {
        if (this.isBusy) return
        wasSeeking = false
        playbackController?.beginSeek()
        previewController?.beginSeek()
        lastPosition = this.getPlaybackPosition()
        uiHandler!!.postDelayed(EditorTask(this, 4), 50L)
    }

    override fun currentPlaybackPosition(): Long {
        return getPlaybackPosition()
    }

    // Where the strip's reel stands, in milliseconds, when it is laid out again.
    override fun getDuration(): Long = getPlaybackPosition() / 1000L

    /**
     * Moves the clock and the AI strip to a position in microseconds. The clock gets whole
     * seconds, for example 3,700,000 gives 3. The strip scrolls only while its panel is resumed.
     */
    fun updateTimeDisplay(seekPos: Long) {
        if (isBusy) return

        binding!!.timeText.text = f.a(seekPos / 1000000L)

        val scrollPosition = EditorUtils.timeToPixels(seekPos)
        getPlaybackPosition()
        getPlaybackPosition()

        val fragment: Fragment? = aiEffectFragment
        if (fragment != null && fragment.isResumed) {
            aiEffectFragment!!.scrollTo(scrollPosition)
        }

        editorSession?.seekTo(seekPos)
    }

    /**
     * Blocks touches, puts both players into seek mode, and updates the display at once. The
     * actual seek runs 50 ms later through PositionTask.
     */
    fun seekTo(timeUS: Long) {
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        if (!this.isSaveBlocked) {
            binding!!.playButton.visibility = View.INVISIBLE
            binding!!.loadingBar.visibility = View.VISIBLE
        }
        System.currentTimeMillis()
        this.isBusy = false
        this.updateTimeDisplay(timeUS)
        playbackController?.beginSeek()
        previewController?.beginSeek()

        uiHandler!!.postDelayed(PositionTask(this, timeUS, 5), 50L)
    }

    /**
     * The 480 save plays the fade-out on the dialog view, and the animation listener with index 0
     * continues from there.
     */
    override fun onSave480() {
        if (this.isRapidClick()) return

        val source = "ai_effects"
        val quality = "480"
        Analytics.notifyEventProperties("save_pressed", listOf(
            EventParam("source", source),
            EventParam("video_quality", quality),
            EventParam("subscription_status", if (viewModel!!.isSupported()) "pro" else "free")
        ).associate { it.parameterName to it.value as Any })

        if (animatedView == null) {
            return
        }

        fadeOutAnim!!.setAnimationListener(FadeOutAnimationListener(this, 0))
        animatedView!!.startAnimation(fadeOutAnim)
    }

    /**
     * Dismissing the dialog plays the same fade-out, handled by the listener with index 1.
     */
    override fun onQualityDialogDismiss() {
        if (animatedView == null) {
            return
        }
        fadeOutAnim!!.setAnimationListener(FadeOutAnimationListener(this, 1))
        animatedView!!.startAnimation(fadeOutAnim)
    }

    // The names the trim and audio panels' callbacks (DelegateHolder, DispatchRunnable, UiUpdateTask,
    // BackPressedHandler, DialogAnimationListener) use for this screen's members.
    @JvmField
    val handler = Handler(android.os.Looper.getMainLooper())

    @JvmField
    var isExporting = false

    var resumeAfterSeek = false

    val videoEngine: VideoPlayer? get() = playbackController

    val seekHistory: LinkedList<Long> get() = pendingSeeks

    /**
     * These accessors expose the trim in the same millisecond units as the fields they wrap.
     */
    var trimStart: Int
        get() = trimStartSec
        set(value) { trimStartSec = value }

    var trimEnd: Int
        get() = trimEndSec
        set(value) { trimEndSec = value }

    var seekPosition: Long
        get() = savedPosition
        set(value) { savedPosition = value }

    var musicVolume: Float
        get() = volumeLevel
        set(value) { volumeLevel = value }

    // The audio of what plays now (the preview's pipeline), whose first item is the source's sound.
    val audioMixer: Composition? get() = previewBundle

    val audioTracks: EditorProject get() = editorState

    val isReverting: Boolean get() = editorState.isReverting

    /**
     * Cancels every task posted on this screen's handler, including the delayed retries.
     */
    fun cancelProgressUpdates() {
        uiHandler?.removeCallbacksAndMessages(null)
    }

    fun refreshTrimViews() {
        binding!!.durationText.text = f.t(trimEndSec - trimStartSec)
    }

    /**
     * The same wait-then-prepare path as retryInitWhenReady.
     */
    fun initPlayback() {
        retryInitWhenReady(this)
    }

    // The player's first frame after a prepare or seek is on screen, and its end is reached: the
    // position updates (onPlaybackProgress) carry what the screen shows.
    override fun onRenderReady() {}

    override fun onPlaybackCompleted() {}

    /** Shows a tool's panel in place of the current one. */
    fun showPanel(fragment: Fragment, tag: String) {
        supportFragmentManager.beginTransaction().setCustomAnimations(R.anim.bottom_up, 0)
            .replace(2131362333, fragment, tag).addToBackStack(null).commitAllowingStateLoss()
    }

    companion object {
        const val INITIAL_STATE: Int = 0

        /**
         * Opens the save screen once both players are released, checking every 100 ms until they
         * are. Quality 1 becomes "ThousandEighty", 2 becomes "SevenTwenty", and any other value
         * becomes "Normal". The result returns to onActivityResult under request code 15.
         */
        @JvmStatic
        fun launchSave(activity: VideoTrimWithAiActivity, quality: Int) {
            val lock = activity.lock
            synchronized(lock) {
                if (!activity.enginePrepared || !activity.playerReady) {
                    activity.uiHandler!!.postDelayed(ProgressRunnable(activity, quality, 0), 100L)
                    return
                }
            }
            // Touches are restored before leaving, so the screen responds again when the user
            // comes back.
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            val intent = Intent(activity.activityRef, SaveActivity::class.java)
            when (quality) {
                1 -> intent.putExtra("OutputQuality", "ThousandEighty")
                2 -> intent.putExtra("OutputQuality", "SevenTwenty")
                else -> intent.putExtra("OutputQuality", "Normal")
            }
            intent.putExtra("SenderActivity", "AI_EFFECTS")
            activity.startActivityForResult(intent, 15)
        }

        /**
         * Points the editor at a new source, such as the original or its reversed copy. It
         * refreshes media info, replaces the source-sound clip, and when retry is false resets
         * splits, the mask, denoise and any reversed file. Then it releases the old players and
         * rebuilds through startPlayback.
         */
        @JvmStatic
        fun loadVideoSource(activity: VideoTrimWithAiActivity, path: String, isFirstTime: Boolean?, retry: Boolean?) {
            val source = Uri.parse(path)
            // The source clip is named by direction: "reverse_video_audio" when videoDirection is
            // 2, otherwise "video_audio".
            val bundleName = if (activity.editorState!!.videoDirection == 2) "reverse_video_audio" else "video_audio"

            val repo = MediaInfoCache.instance
            activity.videoInfo = repo.getInfo(path)
            // If the cache has no entry, the file is loaded into it once and read again.
            if (activity.videoInfo == null) {
                repo.load(activity, path)
                activity.videoInfo = repo.getInfo(path)
            }
            val info = activity.videoInfo

            // When media info is still missing, a revert (retry true) is ended on the UI thread;
            // in every case no rebuild happens.
            if (info == null) {
                if (retry!!) {
                    activity.runOnUiThread(ActivityTask(activity, 8))
                    activity.editorState!!.isReverting = false
                    activity.editorState!!.reversedVideoPath
                }
                return
            }

            if (info.hasAudio) {
                // When retry is true and denoise is off, the sound comes from the reversed file if
                // one exists. In all other cases it comes from the given path.
                if (retry!! && !activity.editorState!!.denoiseEnabled) {
                    val project = activity.editorState!!
                    val reversedPath = project.reversedVideoPath
                    if (reversedPath != null) {
                        project.replaceFirstClip(activity.activityRef, Uri.parse(reversedPath), bundleName, true)
                    } else {
                        activity.editorState!!.replaceFirstClip(activity.activityRef, source, bundleName, false)
                    }
                } else {
                    activity.editorState!!.replaceFirstClip(activity.activityRef, source, bundleName, false)
                }
            }

            if (!retry!!) {
                // Several speed ranges are collapsed into one range covering the whole file, and
                // the strip gets a single matching segment.
                if (activity.editorState!!.hasMultipleRanges()) {
                    activity.editorState!!.speedRanges.clear()
                    val project = activity.editorState!!
                    project.speedRanges = null
                    project.initTimeline(activity.videoInfo!!.durationUs)
                    activity.segmentsBackup = ArrayList(activity.editorState!!.speedRanges)
                    activity.editorSession!!.addSegment(0L, activity.videoInfo!!.durationUs, null, true, false)
                }

                val editor = activity.editorState!!
                editor.maskReady = false
                editor.denoiseEnabled = false

                if (editor.reversedVideoPath != null) {
                    val outputFile = File(activity.editorState!!.reversedVideoPath)
                    if (outputFile.exists()) {
                        outputFile.delete()
                        activity.editorState!!.reversedVideoPath
                    }
                    activity.editorState!!.reversedVideoPath = null
                }
            }

            if (activity.playbackController != null) {
                activity.playbackController!!.release()
            }
            if (activity.previewController != null) {
                activity.previewController!!.release()
            }
            if (activity.previewBundle != null) {
                activity.previewBundle!!.stop()
                activity.previewBundle!!.release()
                activity.previewBundle = null
            }

            activity.startPlayback(isFirstTime, retry)
        }

        /**
         * Passes straight to onFeatureUnlocked.
         */
        @JvmStatic
        fun applyUnlock(activity: VideoTrimWithAiActivity, feature: UnlockFeature) {
            onFeatureUnlocked(activity, feature)
        }

        /**
         * Sends the event with its popup source only when the save flow opened the premium-effect
         * dialog.
         */
        @JvmStatic
        fun logAiEffectUnlock(activity: VideoTrimWithAiActivity, event: String) {
            if (activity.showUnlockEvent) {
                val params = listOf(EventParam("popup_features_source", "ai_effect_unlock"))
                Analytics.notifyEventProperties(event, params.associate { it.parameterName to it.value as Any })
            }
        }

        /**
         * Records the unlocked feature in the shared project and resumes the action that asked for
         * it: the 1080 save, or the export after the denoise ad. A watermark removal only records
         * the unlock.
         */
        @JvmStatic
        fun onFeatureUnlocked(activity: VideoTrimWithAiActivity, feature: UnlockFeature) {
            if (feature == UnlockFeature.WatermarkRemove) {
                EditorProject.INSTANCE.watermarkRemoved = true
            } else if (feature == UnlockFeature.ThousandEightyUnlock) {
                EditorProject.INSTANCE.fullHdUnlocked = true
                activity.dismissDialogAndSave()
            } else if (feature == UnlockFeature.DenoiseUnlock) {
                EditorProject.INSTANCE.denoiseUnlocked = true
                activity.denoiseWaitingForAd = false
                activity.startExport()
            }
        }

        /**
         * Waits in 100 ms steps until both players are released, then resets the saved position to
         * 0 and prepares new players. Errors from preparing are printed.
         */
        @JvmStatic
        fun retryInitWhenReady(activity: VideoTrimWithAiActivity) {
            synchronized(activity.lock) {
                if (!activity.enginePrepared || !activity.playerReady) {
                    activity.uiHandler!!.postDelayed(EditorTask(activity, 8), 100L)
                    return
                }
            }
            activity.savedPosition = 0L
            try {
                activity.preparePlayers()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Builds the timeline reel for a file. It sets the project's audioMode from whether the
         * file has sound, keys the reel with the given key or a random UUID, and derives the strip
         * scale from one thumbnail's pixel width.
         */
        @JvmStatic
        fun buildReelInfo(activity: VideoTrimWithAiActivity, path: String, videoKey: String?): ReelVideoInfo {
            val info = MediaInfoCache.instance.getInfo(path)
            if (info.hasAudio) {
                EditorProject.INSTANCE.audioMode = 1
            } else {
                EditorProject.INSTANCE.audioMode = 0
            }
            val randomKey = UUID.randomUUID().toString()
            val key = if (videoKey != null) videoKey else randomKey
            val ts = System.currentTimeMillis()
            // The length in milliseconds is passed through Int, so for example 65,432,100 µs gives
            // 65432.
            val durationMs = (info.durationUs / 1000L).toInt().toLong()

            val reel = ReelVideoInfo(path, durationMs, durationMs, key, ts)
            val trimmingInfo = TrimmingInfo(durationMs)
            reel.trimmingInfos!!.add(trimmingInfo)
            reel.segmentWidth = activity.resources.getDimension(2131167137).toInt()
            // One thumbnail width covers 3000 ms. At 150 px that is 20 ms per pixel, shared with
            // VideoInfo for the thumbnails.
            ReelVideoInfo.msPerPixel = 3000.0f / reel.segmentWidth
            VideoInfo.msPerPixel = ReelVideoInfo.msPerPixel
            reel.computeSegments()

            val msPerPixel = ReelVideoInfo.msPerPixel
            reel.rotation = info.rotation
            reel.videoHeight = info.height
            reel.videoWidth = info.width
            val durUS = info.durationUs / 1000L
            val thumbWidth = reel.segmentWidth
            reel.durationMs = durUS
            reel.lastSegmentWidth = thumbWidth
            reel.trimmedDurationMs = durUS
            // The last segment covers a whole thumbnail: 150 px times 20 ms = 3000 ms.
            reel.lastSegmentDurationMs = (thumbWidth * msPerPixel).toLong()
            reel.hasAudio = info.hasAudio

            return reel
        }

        /**
         * Scales a source size so its shorter side equals targetHeight, keeping the aspect ratio.
         * It evens both sides and fits them within the encoder maximum. A non-positive input or an
         * intermediate result that collapses to zero yields 0x0.
         */
        @JvmStatic
        fun computeOutputSize(src: Size, targetHeight: Int): Size {
            val w = src.width
            val h = src.height
            if (w <= 0 || h <= 0) return Size(0, 0)

            val capabilities = EncoderCapabilities.instance
            val maxW = capabilities.encoderMaxSize.width
            val maxH = capabilities.encoderMaxSize.height

            var outputWidth: Int
            var outputHeight: Int
            // Scale the shorter side to the target, keeping the aspect ratio
            if (w <= h) {
                outputWidth = targetHeight
                // Portrait or square: 1080x1920 at 1080 stays 1080x1920, and 720x1283 at 480 gives
                // 480 by 855 (integer division).
                outputHeight = h * targetHeight / w
            } else {
                outputHeight = targetHeight
                // Landscape: 1920x1080 at 720 gives 720 high by 1920 times 720 / 1080 = 1280 wide.
                outputWidth = w * targetHeight / h
            }

            if (outputWidth <= 0 || outputHeight <= 0) return Size(0, 0)

            // Round up to even dimensions
            if (outputWidth % 2 != 0) outputWidth++
            if (outputHeight % 2 != 0) outputHeight++

            // Clamp to the encoder maximum
            if (outputWidth > maxW) {
                // The height shrinks in proportion first. With a maximum width of 1280, 1920x1080
                // becomes 1280 by 1080 times 1280 / 1920 = 720.
                outputHeight = outputHeight * maxW / outputWidth
                outputWidth = maxW
            }
            if (outputWidth <= 0 || outputHeight <= 0) return Size(0, 0)

            if (outputHeight > maxH) {
                // The height clamp rescales the width in the same way, from the already clamped
                // values.
                outputWidth = outputWidth * maxH / outputHeight
                outputHeight = maxH
            }

            // Round down to even dimensions after clamping
            if (outputWidth % 2 != 0) outputWidth--
            if (outputHeight % 2 != 0) outputHeight--
            if (outputWidth > maxW || outputHeight > maxH) {
                // If evening still leaves a side above the maximum, the encoder maximum itself is
                // returned, even if its ratio differs from the source's.
                return Size(maxW, maxH)
            }
            return Size(outputWidth, outputHeight)
        }
    }
}
