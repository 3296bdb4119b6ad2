/*
 * Lets the user trim one audio clip held in the shared AppState, set its volume and fades, and
 * then hand off to the save screen. onCreate checks that the "path" extra is one of the app's own
 * files and builds the view binding by hand. It then loads the clip at the
 * "audio_trim_index_to_edit" index and starts two players on the clip's file. PlaybackController
 * plays the selected range and calls back through TrimEditorListener, while a second MediaPlayer
 * carries the gain changes for fades. Saving writes the selection back into the clip and opens
 * SaveActivity for result 15. AppState clips and caches are cleared whenever the activity is
 * destroyed or the user returns home from the save screen.
 */
package com.cyvitix.addmusictovideos.activities.audiotrim

import ads.proxy.TypedHolder
import app.adapter.TaggedAdapter
import app.adapters.DelegateHolder
import app.ads.AdLoadCallback
import app.audio.extract.CutterModeToggleListener
import app.audio.extract.DismissListener
import app.audio.extract.PlaybackTickRunnable
import app.core.BaseResult
import app.events.HomeButtonEvent
import app.exposure.AppComponent
import app.export.ui.UiTaskRunnable
import app.info.AppInfoDialog
import app.insets.InsetsListener
import app.listeners.BackPressedHandler
import app.listeners.ClickListener
import app.media2.MathUtils
import app.video.editor.AppState
import app.video.editor.ClipSegment
import app.permission.PermissionHelper
import app.audio.AudioGainController
import app.player.TrimEditorListener
import app.player.TrimRange
import app.text.DigitPadder
import app.ui.BillingViewModel
import app.ui.BillingViewModelFactory
import app.ui.binding.AudioTrimBinding
import app.util.WaveformUpdateTask
import analytics.EventDispatcher
import analytics.EventParameter
import analytics.FeatureTracker
import analytics.SyncLambdaOn
import ui.dialog.PromptDialog

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.AudioManager
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings

import com.bumptech.glide.Glide
import com.jaygoo.widget.RangeSeekBar
import com.cyvitix.AddMusicApplication
import com.cyvitix.addmusictovideos.R
import com.cyvitix.save.SaveActivity
import com.cyvitix.ui.BoostVolumeSeekBar
import com.makeramen.roundedimageview.RoundedImageView
import com.masoudss.lib.WaveformSeekBar
import files.FileUtils2
import org.greenrobot.eventbus.EventBus
import playback.PlaybackController

import java.io.File

import kotlin.math.max
import kotlin.math.min

/**
 * The activity is also the click listener for most of its views and the listener that receives
 * PlaybackController callbacks.
 */
class AndroidCutterAudioTrimActivity : AppCompatActivity(), View.OnClickListener, TrimEditorListener {
    /**
     * The shared AppState singleton; onCreate assigns the same instance again before reading clips
     * from it.
     */
    var trackRepository: AppState = AppState.instance
    /**
     * The clip being edited, taken from AppState at editIndex and read again on each resume; the
     * save tap writes the user's choices into it.
     */
    var currentTrack: ClipSegment? = null
    /**
     * The clip's startUs divided by 1000, so a startUs of 2_500_000 gives 2500. It is the initial
     * left end of the range bar and the first seek target.
     */
    var trimStartSec: Long = 0
    /**
     * The clip's endUs divided by 1000; maxDurationMs is raised to at least this value so the
     * range bar can reach it.
     */
    var trimEndSec: Long = 0
    /**
     * Index of the clip in AppState, read from the intent with -1 when the extra is absent.
     */
    var editIndex: Int = 0
    @JvmField var fadeInToggle: LinearLayout? = null
    @JvmField var fadeOutToggle: LinearLayout? = null
    @JvmField var volumeText: TextView? = null
    @JvmField var leftButton: LinearLayout? = null
    @JvmField var rightButton: LinearLayout? = null
    var trimRangeBar: RangeSeekBar? = null
    var filePath: String? = null
    var binding: TypedHolder? = null
    /**
     * Set from SaveActivity's result; when true, onRestart and onResume finish without showing the
     * error toast.
     */
    var returnedFromHome = false
    /**
     * Drives playback of the selected range and reports back through onPlayStarted,
     * setPlayProgress and setPlayImage. Its own player is muted during setup.
     */
    @JvmField var playbackController: PlaybackController? = null
    /**
     * A second player on the same file. The gain controller is bound to its audio session, and
     * updateVolumeFades changes its gain and restarts it if needed.
     */
    @JvmField var mediaPlayer: MediaPlayer? = null
    /**
     * Bound to mediaPlayer's audio session id; releaseResources releases it before the player.
     */
    var volumeEffect: AudioGainController? = null
    var saveCard: CardView? = null
    var titleText: TextView? = null
    @JvmField var volumeSeekBar: BoostVolumeSeekBar? = null
    var startTimeText: TextView? = null
    var endTimeText: TextView? = null
    var durationText: TextView? = null
    var sourcePath: String? = null
    var playButtonView: ImageView? = null
    @JvmField var waveformBar: WaveformSeekBar? = null
    /**
     * Base volume passed to AudioGainController.applyGain on every fade update.
     */
    var volume: Float = 1f
    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the activity; it posts positionUpdater.
     */
    @JvmField val handler: Handler = Handler()
    /**
     * Factor between the clip's float volume and the seek bar's integer progress: a volume of 0.75
     * shows as 75, and the bar's max of 200 stands for 2.0.
     */
    val progressScale: Int = 100
    /**
     * Upper end of the range bar in milliseconds; onCreate replaces the default with the larger of
     * the file's duration and trimEndSec.
     */
    @JvmField var maxDurationMs: Long = 100_000
    /**
     * Left end of the current selection in milliseconds. The save, play and fade logic all read
     * it.
     */
    @JvmField var startPos: Int = 0
    /**
     * Right end of the current selection in milliseconds; endPos - startPos is the selection
     * length checked before fades can be turned on.
     */
    @JvmField var endPos: Int = 0
    @JvmField var isPlaying: Boolean = false
    /**
     * On save the clip volume becomes volumeLevel / progressScale, so 150 gives 1.5.
     */
    var volumeLevel = 100
    var fadeInEnabled = false
    var fadeOutEnabled = false
    /**
     * Only the save branch records this time, but the play branch also checks it, so play taps are
     * ignored for two seconds after a save tap.
     */
    var lastClickTime: Long = 0
    val clickIntervalMs: Long = 2000
    /**
     * Passed to setRange as its third argument, capped at maxDuration, so a 3000 ms file gets 3000
     * rather than 5000.
     */
    val maxTrimMs = 5000f
    /**
     * Posted with zero delay once both players are set up.
     */
    val positionUpdater: PlaybackTickRunnable = PlaybackTickRunnable(this, 0)
    /**
     * Pins fontScale to 1.0 so the system font size setting does not scale this screen's text. The
     * override is applied before super.attachBaseContext, ahead of any use of the resources. A
     * null newBase throws at the !!.
     */
    @Override
    public override fun attachBaseContext(newBase: Context?) {
        val overrideConfiguration: Configuration = Configuration(newBase!!.resources.configuration)
        overrideConfiguration.fontScale = 1.0f
        applyOverrideConfiguration(overrideConfiguration)
        super.attachBaseContext(newBase)
    }
    /**
     * Builds the binding, logs the editor opening and validates the source path. It then loads the
     * clip, prepares both players and the waveform, and fills the range bar, time labels, volume
     * bar and fade toggles from the clip. Any other path ends in the error toast and finish().
     */
    @Override
    public override fun onCreate(b: Bundle?) {
        // Called before super.onCreate so the window is edge-to-edge before any content is
        // attached.
        enableEdgeToEdge()
        super.onCreate(b)
        // Registered with this activity as lifecycle owner, so the handler is removed when the
        // activity is destroyed.
        onBackPressedDispatcher.addCallback(this, BackPressedHandler(5, this))
        // Inflated with no parent; the root gets its layout params only when setContentView
        // attaches it below.
        val decodeResource: View =
            getLayoutInflater().inflate(R.layout.audio_trim_layout, null as ViewGroup?, false)

        // Same failure a generated view binding reports when a required child view is absent.
        fun missingView(parent: View, id: Int): Nothing = throw NullPointerException(
            "Missing required view with ID: " + parent.resources.getResourceName(id)
        )

        val findViewById: View = ViewBindings.findChildViewById<View>(decodeResource, R.id.root_cl)
            ?: missingView(decodeResource, R.id.root_cl)
        val headerLayout: View = ViewBindings.findChildViewById<View>(findViewById, R.id.headerLayoutCl)
            ?: missingView(findViewById, R.id.headerLayoutCl)
        // A lookup whose result is dropped only checks that the view exists; a missing one still
        // aborts onCreate through missingView.
        ViewBindings.findChildViewById<Guideline>(headerLayout, 2131362372)
            ?: missingView(headerLayout, 2131362372)
        val playButton: ImageView = ViewBindings.findChildViewById<ImageView>(headerLayout, R.id.playButton)
            ?: missingView(headerLayout, R.id.playButton)
        ViewBindings.findChildViewById<ImageView>(headerLayout, 2131362536)
            ?: missingView(headerLayout, 2131362536)
        ViewBindings.findChildViewById<TextView>(headerLayout, R.id.audioFileName)
            ?: missingView(headerLayout, R.id.audioFileName)
        val titleTextView: TextView = ViewBindings.findChildViewById<TextView>(headerLayout, R.id.titleTv)
            ?: missingView(headerLayout, R.id.titleTv)

        // Groups the header root, play button and title view; titleView and iconView are read from
        // it later in onCreate.
        var headerBinding: AppInfoDialog = AppInfoDialog(
            headerLayout as ConstraintLayout,
            playButton,
            titleTextView,
            8
        )
        val layout: LinearLayout =
            ViewBindings.findChildViewById<LinearLayout>(findViewById, R.id.fadeInToggleController)
                ?: missingView(findViewById, R.id.fadeInToggleController)
        val layout2: LinearLayout =
            ViewBindings.findChildViewById<LinearLayout>(findViewById, R.id.fadeOutToggleController)
                ?: missingView(findViewById, R.id.fadeOutToggleController)
        val cardView: CardView = ViewBindings.findChildViewById<CardView>(findViewById, 2131362002)
            ?: missingView(findViewById, 2131362002)
        val cardView2: CardView = ViewBindings.findChildViewById<CardView>(findViewById, R.id.fadeOutCard)
            ?: missingView(findViewById, R.id.fadeOutCard)
        val linearLayout: LinearLayout = ViewBindings.findChildViewById<LinearLayout>(findViewById, R.id.llViewMain)
            ?: missingView(findViewById, R.id.llViewMain)
        ViewBindings.findChildViewById<Guideline>(findViewById, 2131362374)
            ?: missingView(findViewById, 2131362374)
        ViewBindings.findChildViewById<Guideline>(findViewById, 2131362375)
            ?: missingView(findViewById, 2131362375)
        ViewBindings.findChildViewById<Guideline>(findViewById, 2131362376)
            ?: missingView(findViewById, 2131362376)
        ViewBindings.findChildViewById<Guideline>(findViewById, 2131362377)
            ?: missingView(findViewById, 2131362377)
        ViewBindings.findChildViewById<Guideline>(findViewById, 2131362378)
            ?: missingView(findViewById, 2131362378)
        ViewBindings.findChildViewById<Guideline>(findViewById, 2131362379)
            ?: missingView(findViewById, 2131362379)
        ViewBindings.findChildViewById<RoundedImageView>(findViewById, 2131362455)
            ?: missingView(findViewById, 2131362455)
        val imageView: ImageView = ViewBindings.findChildViewById<ImageView>(findViewById, R.id.leftIcon)
            ?: missingView(findViewById, R.id.leftIcon)
        val imageView2: ImageView = ViewBindings.findChildViewById<ImageView>(findViewById, R.id.rightIcon)
            ?: missingView(findViewById, R.id.rightIcon)
        val textView: TextView = ViewBindings.findChildViewById<TextView>(findViewById, 2131362796)
            ?: missingView(findViewById, 2131362796)
        val rangeSeekBar: RangeSeekBar =
            ViewBindings.findChildViewById<RangeSeekBar>(findViewById, R.id.audioCutterRangeSeekBar)
                ?: missingView(findViewById, R.id.audioCutterRangeSeekBar)
        val textView2: TextView = ViewBindings.findChildViewById<TextView>(findViewById, R.id.tvStatsRangeSeekBar)
            ?: missingView(findViewById, R.id.tvStatsRangeSeekBar)
        ViewBindings.findChildViewById<RelativeLayout>(findViewById, 2131362899)
            ?: missingView(findViewById, 2131362899)
        val boostVolumeSeekBar: BoostVolumeSeekBar =
            ViewBindings.findChildViewById<BoostVolumeSeekBar>(findViewById, R.id.sbVolume)
                ?: missingView(findViewById, R.id.sbVolume)
        val textView3: TextView = ViewBindings.findChildViewById<TextView>(findViewById, R.id.tvSongTitle)
            ?: missingView(findViewById, R.id.tvSongTitle)
        val textView4: TextView = ViewBindings.findChildViewById<TextView>(findViewById, R.id.tvDuration)
            ?: missingView(findViewById, R.id.tvDuration)
        val linearLayout2: LinearLayout =
            ViewBindings.findChildViewById<LinearLayout>(findViewById, R.id.llViewSeekbar)
                ?: missingView(findViewById, R.id.llViewSeekbar)
        val waveformSeekBar: WaveformSeekBar =
            ViewBindings.findChildViewById<WaveformSeekBar>(findViewById, R.id.sb_waveform)
                ?: missingView(findViewById, R.id.sb_waveform)
        // The constructor is positional, so these arguments must keep this order for fields such
        // as saveCard, fadeOutCard, leftIcon and rangeSeekBar to reach the views found above.
        var trimBinding: AudioTrimBinding = AudioTrimBinding(
            findViewById as ConstraintLayout,
            headerBinding,
            layout,
            layout2,
            cardView,
            cardView2,
            linearLayout,
            imageView,
            imageView2,
            textView,
            rangeSeekBar,
            textView2,
            boostVolumeSeekBar,
            textView3,
            textView4,
            linearLayout2,
            waveformSeekBar
        )
        // The inflated root and the trim binding are wrapped together. Every later access reaches
        // the views through binding!!.second cast to AudioTrimBinding, so binding must be set before
        // any of those calls.
        this.binding = TypedHolder(29, decodeResource as LinearLayout, false, trimBinding)
        setContentView(decodeResource)

        // The same two parameters, feature and session id, are sent again with "save_tapped" in
        // onClick.
        val eventParameter = EventParameter("feature", "cut_audio")
        val eventParameter2 = EventParameter("session_id", AppState.instance.sessionId)
        val parameters: List<EventParameter> = listOf(eventParameter, eventParameter2)
        // Each EventParameter becomes one map entry from its parameterName to its value.
        EventDispatcher.notifyEventProperties("editor_opened", parameters.associate { it.parameterName to (it.value as Any) })
        // The casts throw ClassCastException if the application or its component has another type.
        val appComponent = (getApplication() as AddMusicApplication).appContainer.appComponent as AppComponent
        // ViewModelProvider hands back the one BillingViewModel scoped to this activity, created
        // through the factory the first time it is requested.
        var billingViewModel: BillingViewModel = ViewModelProvider(
            this, BillingViewModelFactory(
                appComponent
            )
        ).get(BillingViewModel::class.java) as BillingViewModel
        // Window insets for the root are handled by InsetsListener, which matters because
        // enableEdgeToEdge lets content draw under the system bars.
        ViewCompat.setOnApplyWindowInsetsListener(
            (this.binding!!.second as AudioTrimBinding).rootLayout,
            InsetsListener(10)
        )
        // filePath and sourcePath both come from the "path" extra. filePath feeds the metadata and
        // waveform reads, and sourcePath feeds the path checks and the size check on save.
        this.filePath = getIntent().getStringExtra("path")
        val audioManager: AudioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager.getStreamVolume(3)
        this.trackRepository = AppState.instance
        Handler()
        this.editIndex = getIntent().getIntExtra("audio_trim_index_to_edit", -1)
        val stringExtra: String? = getIntent().getStringExtra("path")
        this.sourcePath = stringExtra
        // Only the app's own files are edited here: its recordings and the copies the landing
        // screen makes of picked audio. Any other path falls through to the error toast and
        // finish() at the end of onCreate.
        if (stringExtra != null && (stringExtra.contains("/data/kgs.com.addmusictovideos/files/AMTV/.addMusicToVideo/.Record")
                    || FileUtils2.isRecordingPath(this.sourcePath))
        ) {
            if (this.editIndex == -1) {
                finish()
            }
            if (trackRepository.getClipCount() <= 0) {
                finish()
            }
            // The clip is looked up by index; the two checks above it guard the -1 default and an
            // empty clip list.
            this.currentTrack = trackRepository.getClip(editIndex)
            if (this.currentTrack == null) {
                finish()
            }
            getIntent().getLongExtra("audio_trim_player_time", -1)
            try {
                val clipSegment: ClipSegment = this.currentTrack!!
                // Microseconds to milliseconds: an endUs of 12_000_000 gives 12000.
                this.trimStartSec = clipSegment.startUs / 1000L
                this.trimEndSec = clipSegment.endUs / 1000L
                if (clipSegment.uri == null) {
                    finish()
                }
            } catch (e: java.lang.Exception) {
                finish()
            }
            this.trimRangeBar = (this.binding!!.second as AudioTrimBinding).rangeSeekBar
            val cardButton: View = (this.binding!!.second as AudioTrimBinding).fadeOutCard
            this.saveCard = (this.binding!!.second as AudioTrimBinding).saveCard
            // The activity listens to fadeOutCard, the save card and the play button; onClick
            // tells them apart by identity or id.
            cardButton.setOnClickListener(this)
            this.saveCard!!.setOnClickListener(this)
            val header: AppInfoDialog = (this.binding!!.second as AudioTrimBinding).header
            this.titleText = header.titleView as TextView
            this.volumeSeekBar = (this.binding!!.second as AudioTrimBinding).volumeSeekBar
            this.volumeText = (this.binding!!.second as AudioTrimBinding).volumeText
            this.startTimeText = (this.binding!!.second as AudioTrimBinding).startTimeText
            this.endTimeText = (this.binding!!.second as AudioTrimBinding).endTimeText
            this.durationText = (this.binding!!.second as AudioTrimBinding).durationText
            this.playButtonView = header.iconView as ImageView
            this.playButtonView!!.setOnClickListener(this)
            this.fadeInToggle = (this.binding!!.second as AudioTrimBinding).fadeInToggle
            this.fadeOutToggle = (this.binding!!.second as AudioTrimBinding).fadeOutToggle
            this.waveformBar = (this.binding!!.second as AudioTrimBinding).waveformSeekBar
            (this.binding!!.second as AudioTrimBinding).fadeOutCard.setOnClickListener(
                ClickListener(
                    this,
                    1
                )
            )
            this.fadeInToggle!!.setOnClickListener(this)
            this.fadeOutToggle!!.setOnClickListener(this)
            // Reads only the album artist tag. A failed read shows the failed_to_get_file string,
            // and finally releases the retriever in both cases.
            val mediaMetadataRetriever: MediaMetadataRetriever = MediaMetadataRetriever()
            var albumArtist: String?
            try {
                mediaMetadataRetriever.setDataSource(filePath)
                albumArtist = mediaMetadataRetriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST
                )
            } catch (e2: Exception) {
                albumArtist = getString(R.string.failed_to_get_file)
            } finally {
                mediaMetadataRetriever.release()
            }
            // A null or empty tag falls back to a string resource.
            val shownArtist: String =
                if (albumArtist == null || albumArtist == "") getString(2132018122) else albumArtist
            (this.findViewById<View>(R.id.audioFileName) as TextView).setText(shownArtist)
            this.leftButton = (this.binding!!.second as AudioTrimBinding).leftButton
            this.rightButton = (this.binding!!.second as AudioTrimBinding).rightButton
            // The right mode button starts selected; listeners 0 and 1 are the toggles for the
            // left and right buttons.
            this.rightButton!!.setSelected(true)
            val listener: CutterModeToggleListener = CutterModeToggleListener(this, 0)
            val listener2: CutterModeToggleListener = CutterModeToggleListener(this, 1)
            this.leftButton!!.setOnClickListener(listener)
            this.rightButton!!.setOnClickListener(listener2)
            if (this.currentTrack == null) {
                finish()
            } else {
                // The label lets a failed player setup leave only this block with
                // return@playerSetup after cleaning up; onCreate then carries on to the duration
                // lookup.
                run playerSetup@{
                    try {
                        val playbackController: PlaybackController = PlaybackController()
                        this.playbackController = playbackController
                        val path: String? = currentTrack!!.uri!!.path
                        // The controller plays the clip's URI path as a plain file path.
                        playbackController.filePath = File(path).toString()
                        this.playbackController!!.listener = this
                        val player: MediaPlayer? = this.playbackController!!.player
                        if (player != null) {
                            // The controller's player is silenced, so fades are applied only
                            // through mediaPlayer's gain.
                            player.setVolume(0.0f, 0.0f)
                        }
                    } catch (e3: Exception) {
                        AppState.instance.clearTracks()
                        AppState.instance.removeAllClips()
                        AppState.instance.clearCaches()
                        releaseResources()
                        finish()
                        return@playerSetup
                    }
                    try {
                        // MediaPlayer.create returns null when the player cannot be made. The !!
                        // on start() below then throws, and the catch clears the shared state and
                        // finishes.
                        this.mediaPlayer =
                            MediaPlayer.create(this, Uri.parse(currentTrack!!.uri!!.path))
                        // Any earlier gain controller is released before a new one is bound to
                        // this player's session.
                        if (this.volumeEffect != null) {
                            volumeEffect?.release()
                            this.volumeEffect = null
                        }
                        if (this.mediaPlayer != null) {
                            this.volumeEffect = AudioGainController(mediaPlayer!!.getAudioSessionId())
                        }
                        // start() followed at once by pause() leaves the player paused at the
                        // beginning, before the seeks further down.
                        mediaPlayer!!.start()
                        mediaPlayer!!.pause()
                    } catch (e4: Exception) {
                        AppState.instance.clearTracks()
                        AppState.instance.removeAllClips()
                        AppState.instance.clearCaches()
                        releaseResources()
                        finish()
                        return@playerSetup
                    }
                    this.handler.postDelayed(this.positionUpdater, 0)
                }
                try {
                    // Takes the larger of the file's reported duration and the clip end, so the
                    // bar always reaches the saved end. A duration of 9800 with a clip end of
                    // 10000 gives 10000. A failure here finishes and leaves onCreate.
                    this.maxDurationMs = max(
                        BaseResult.durationOf(
                            this,
                            currentTrack!!.uri!!.path
                        ).toInt().toLong(), this.trimEndSec
                    )
                } catch (e5: Exception) {
                    finish()
                    return
                }
                val clipSegment: ClipSegment? = currentTrack
                this.endPos =
                    if (clipSegment != null) (clipSegment.endUs / 1000L).toInt() else 100

                val parseColor: Int = Color.parseColor("#BFFFFFFF")
                this.volumeSeekBar!!.label = volumeText
                this.volumeSeekBar!!.labelColor = parseColor
                this.volumeSeekBar!!.updateLabel()
                this.volumeSeekBar!!.setButtons(
                    (this.binding!!.second as AudioTrimBinding).leftIcon,
                    (this.binding!!.second as AudioTrimBinding).rightIcon
                )
                // Volume changes from the bar go to AdLoadCallback with this activity.
                this.volumeSeekBar!!.setOnVolumeChangeListener(AdLoadCallback(this, 19))
                try {
                    // A waveform failure is only printed; the editor still opens without it.
                    loadWaveform()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // From here the selection starts as the clip's saved range in milliseconds.
                this.startPos = this.trimStartSec.toInt()
                this.endPos = this.trimEndSec.toInt()
                this.trimRangeBar!!.getLeftSeekBar().setThumbDrawableId(R.drawable.trimer_left)
                this.trimRangeBar!!.getRightSeekBar().setThumbDrawableId(R.drawable.trimer_right)
                val maxDuration: Float = maxDurationMs.toFloat()
                // The bar spans 0 to the full duration, so the thumbs can move outside the clip's
                // current range.
                this.trimRangeBar!!.setRange(
                    0.0f,
                    maxDuration,
                    min(maxDuration, maxTrimMs)
                )
                this.trimRangeBar!!.setProgress(trimStartSec.toFloat(), trimEndSec.toFloat())
                // Thumb moves are handled by TaggedAdapter with this activity.
                this.trimRangeBar!!.setOnRangeChangedListener(TaggedAdapter(this, 23))
                // Labels round partial seconds up. A range of 2500 to 12000 shows "00:03", "00:12"
                // and a length of 9500 as "00:10".
                this.endTimeText!!.setText(formatTime(endPos))
                this.startTimeText!!.setText(formatTime(startPos))
                this.durationText!!.setText(formatTime(endPos - startPos))
                // Both players start at the saved clip start so the first play begins there.
                if (this.playbackController != null) {
                    playbackController?.seekTo(trimStartSec.toInt())
                }
                if (this.mediaPlayer != null) {
                    mediaPlayer?.seekTo(trimStartSec.toInt())
                }
                this.titleText!!.setText(currentTrack!!.name)
                // Max 200 lets the bar go up to twice the original volume; a clip volume of 1.0
                // starts at progress 100.
                this.volumeSeekBar!!.max = 200
                this.volumeSeekBar!!.setProgress(
                    Math.round(
                        currentTrack!!.volume * this.progressScale
                    )
                )
                this.volumeText!!.setText(MathUtils.formatPercent(volumeSeekBar!!.getProgress()))
                this.fadeInEnabled = currentTrack!!.fadeIn
                this.fadeOutEnabled = currentTrack!!.fadeOut
                updateFadeBackgrounds()
            }
            // The successful path returns here and skips the error toast below.
            return
        }
        FileUtils2.isRecordingPath(this.sourcePath)
        // Reached when the path is missing or is not one of the app's own files.
        Toast.makeText(
            this,
            getString(R.string.error_in_file),
            Toast.LENGTH_LONG
        ).show()
        finish()
    }
    /**
     * Converts milliseconds to "mm:ss", rounding any leftover milliseconds up to the next second.
     * 61500 gives 62 seconds, shown as "01:02", and 0 gives "00:00". Minutes are not capped, so
     * 100 minutes show three digits.
     */
    fun formatTime(ms: Int): String {
        val totalSeconds: Int = (ms / 1000) + if ((ms % 1000 > 0)) 1 else 0
        return "" + twoDigits(totalSeconds / 60) + ":" + twoDigits(totalSeconds % 60)
    }
    /**
     * Values above 9 are printed as they are; 0 to 9 go through DigitPadder.pad with "0".
     */
    fun twoDigits(n: Int): String {
        return if (n > 9) n.toString() + "" else DigitPadder.pad(n, "0")
    }
    /**
     * Request code 15 is the one openSaveScreen uses. When SaveActivity reports that home was
     * pressed, this screen clears the shared clips and caches, frees its players and finishes. It
     * then posts HomeButtonEvent on the default EventBus for any other subscribers.
     */
    @Override
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if ((requestCode == 15) && (resultCode == RESULT_OK)) {
            this.returnedFromHome = data!!.getBooleanExtra("is_home_button_pressed", false)
            if (this.returnedFromHome) {
                AppState.instance.clearTracks()
                AppState.instance.removeAllClips()
                AppState.instance.clearCaches()
                releaseResources()
                finish()
                EventBus.getDefault().post(HomeButtonEvent())
            }
        }
    }
    /**
     * Runs on every destroy, so the shared AppState tracks, clips and caches are cleared whenever
     * this activity goes away.
     */
    @Override
    public override fun onDestroy() {
        super.onDestroy()
        AppState.instance.clearTracks()
        AppState.instance.removeAllClips()
        AppState.instance.clearCaches()
        releaseResources()
    }
    /**
     * Can be called more than once: each resource is nulled after release, so a later call skips
     * it. Errors during release are swallowed, and the gain controller is released before the
     * player whose session it uses.
     */
    fun releaseResources() {
        if (this.playbackController != null) {
            try {
                playbackController?.release()
                this.playbackController = null
            } catch (e: java.lang.Exception) {
            }
        }
        if (this.mediaPlayer != null) {
            try {
                if (this.volumeEffect != null) {
                    volumeEffect?.release()
                    this.volumeEffect = null
                }
                mediaPlayer?.release()
                this.mediaPlayer = null
            } catch (e2: java.lang.Exception) {
            }
        }
    }
    /**
     * Playback stops while the activity is in the background, and the play icon is restored so the
     * UI matches isPlaying.
     */
    @Override
    public override fun onPause() {
        super.onPause()
        if (this.playbackController != null) {
            playbackController?.pause()
        }
        if (this.mediaPlayer != null) {
            mediaPlayer?.pause()
        }
        this.isPlaying = false
        showPlayIcon()
    }
    /**
     * Applies the same path test as onCreate; for any other path the activity finishes, with the
     * error toast only if the user did not come back from the home button.
     */
    @Override
    public override fun onRestart() {
        super.onRestart()
        val sourcePath: String? = this.sourcePath
        if (sourcePath != null && (sourcePath.contains("/data/kgs.com.addmusictovideos/files/AMTV/.addMusicToVideo/.Record")
                    || FileUtils2.isRecordingPath(this.sourcePath))
        ) {
            return
        }
        if (!this.returnedFromHome) {
            Toast.makeText(
                this,
                this.getString(R.string.error_in_file),
                Toast.LENGTH_LONG
            ).show()
        }
        finish()
    }
    /**
     * Same path rule as onRestart; a valid path also reloads currentTrack from AppState.
     */
    @Override
    public override fun onResume() {
        super.onResume()
        val sourcePath: String? = this.sourcePath
        if (sourcePath != null && (sourcePath.contains("/data/kgs.com.addmusictovideos/files/AMTV/.addMusicToVideo/.Record")
                    || FileUtils2.isRecordingPath(this.sourcePath))
        ) {
            // The clip is read again from the shared state on every resume, from the slot
            // chosen by editIndex in onCreate.
            this.currentTrack = AppState.instance.getClip(editIndex)
            return
        }
        if (!this.returnedFromHome) {
            Toast.makeText(
                this,
                getString(R.string.error_in_file),
                Toast.LENGTH_LONG
            ).show()
        }
        finish()
    }
    /**
     * Handles the save card, the play button, the fade-in card and both fade toggles, each branch
     * returning once it has handled its view.
     */
    @Override
    override fun onClick(v: View) {
        val saveButton: CardView = (this.binding!!.second as AudioTrimBinding).saveCard
        if (v === saveButton) {
            // Rejects a second save tap within two seconds of the last one.
            if (SystemClock.elapsedRealtime() - this.lastClickTime < clickIntervalMs) {
                return
            }
            lastClickTime = SystemClock.elapsedRealtime()
            val eventParameter = EventParameter("feature", "cut_audio")
            val sessionId = AppState.instance.sessionId
            val eventParameter2 = EventParameter("session_id", sessionId)
            val parameters: List<EventParameter> = listOf(eventParameter, eventParameter2)
            EventDispatcher.notifyEventProperties(
                "save_tapped",
                parameters.associate { it.parameterName to (it.value as Any) }
            )

            // Writes the screen's state into the shared clip before the save screen reads it. A
            // volume level of 100 gives 1.0, and startPos 2500 gives startUs 2_500_000.
            val clipSegment: ClipSegment = currentTrack!!
            clipSegment.fadeIn = fadeInEnabled
            clipSegment.fadeOut = fadeOutEnabled
            clipSegment.volume = (volumeLevel * 1.0 / this.progressScale).toFloat()
            // The clip keeps its positions in microseconds.
            clipSegment.startUs = this.startPos.toLong() * 1000
            clipSegment.endUs = this.endPos.toLong() * 1000
            val startMs: Long = clipSegment.startUs
            val endMs: Long = clipSegment.endUs
            // The clip starts late enough on the timeline for the result to last at least
            // 1 000 000 µs: a span of 0.3 s starts at 0.7 s. It only ever raises the clip's
            // timeline start and never lowers it.
            val minGapUs: Long = 1000000 - (endMs - startMs)
            if (clipSegment.timelineStartUs < minGapUs) {
                clipSegment.timelineStartUs = minGapUs
            }
            this.getApplicationContext()
            // The file length is passed through Integer.parseInt. A size above Int.MAX_VALUE
            // throws NumberFormatException there and leaves length at 0.
            val size: File = File(this.sourcePath)
            var length: Long = 0
            try {
                length = Integer.parseInt(size.length().toString()).toLong()
            } catch (e: NumberFormatException) {
                e.toString()
            }
            // When this check on the length returns true, saving continues; otherwise the
            // music_large toast is shown.
            if (com.bumptech.glide.f.u(length)) {
                // Above API 29 the storage permissions are not checked and the save screen opens
                // at once.
                if (Build.VERSION.SDK_INT > 29) {
                    openSaveScreen()
                    return
                }
                val strArr: Array<String> = arrayOf(
                    "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE"
                )
                val requestCodeUid: Int =
                    ContextCompat.checkSelfPermission(
                        this,
                        "android.permission.READ_EXTERNAL_STORAGE"
                    )
                val requestCodeGid: Int =
                    ContextCompat.checkSelfPermission(
                        this,
                        "android.permission.WRITE_EXTERNAL_STORAGE"
                    )
                // -1 is PackageManager.PERMISSION_DENIED. If either permission is missing, the
                // request is logged through FeatureTracker and handed to PermissionHelper, and
                // nothing opens until its result arrives.
                if ((requestCodeUid == -1) || (requestCodeGid == -1)) {
                    val trackingState: SyncLambdaOn = FeatureTracker.askPermission(
                        this,
                        "storage",
                        strArr,
                        0,
                        "export"
                    )
                    PermissionHelper.request(
                        this,
                        strArr,
                        TypedHolder(
                            18,
                            this,
                            trackingState
                        )
                    )
                    return
                }
                openSaveScreen()
                return
            }
            Toast.makeText(
                this.getApplicationContext(),
                this.getString(R.string.music_large),
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        if (v.getId() == R.id.playButton) {
            // Play and pause taps are checked against the same click time that save taps record.
            if ((SystemClock.elapsedRealtime() - this.lastClickTime) < clickIntervalMs) {
                return
            }
            // Pausing stops both players and restores the play icon.
            if (this.isPlaying) {
                this.isPlaying = false
                showPlayIcon()
                if (this.playbackController != null) {
                    playbackController?.pause()
                }
                if (this.mediaPlayer != null) {
                    mediaPlayer?.pause()
                }
                return
            }
            this.isPlaying = true
            Glide.with(this as FragmentActivity).load(R.drawable.get_like)
                .into(this.playButtonView!!)
            // The first TrimRange argument is 1000 when either fade is on and 0 otherwise; the
            // range always spans startPos to endPos.
            var trimRange: TrimRange = when {
                (this.fadeInEnabled || this.fadeOutEnabled) -> {
                    TrimRange(
                        1000L,
                        this.startPos,
                        this.endPos
                    )
                }
                else -> {
                    TrimRange(
                        0L,
                        this.startPos,
                        this.endPos
                    )
                }
            }
            trimRange.toString()
            if (this.playbackController != null) {
                try {
                    // Errors from the controller while setting the range are ignored, so the tap
                    // still switches to the playing state.
                    playbackController?.setRange(trimRange)
                } catch (e: Exception) {
                }
            }
            if (this.mediaPlayer != null) {
                try {
                    // Applies the gain for the current position once as playback starts.
                    updateVolumeFades()
                } catch (e: Exception) {
                }
                return
            }
            return
        }
        if (v.getId() == R.id.fadeinCard) {
            updateFadeBackgrounds()
            return
        }
        if (v === (this.binding!!.second as AudioTrimBinding).fadeInToggle) {
            // Fades are allowed only on selections longer than 2000 ms. A 1500 ms selection shows
            // the toast and forces the fade off instead of toggling it.
            if ((endPos - startPos) > 2000) {
                fadeInEnabled = !fadeInEnabled
                updateFadeBackgrounds()
                return
            }
            Toast.makeText(
                this,
                getResources().getString(R.string.cutter_fade_duration_toast),
                Toast.LENGTH_SHORT
            ).show()
            this.fadeInEnabled = false
            updateFadeBackgrounds()
            return
        }
        if (v === (this.binding!!.second as AudioTrimBinding).fadeOutToggle) {
            if ((this.endPos - this.startPos) > 2000) {
                this.fadeOutEnabled = !this.fadeOutEnabled
                updateFadeBackgrounds()
                return
            }
            Toast.makeText(
                this,
                this.getResources().getString(
                    R.string.cutter_fade_duration_toast
                ),
                Toast.LENGTH_SHORT
            ).show()
            this.fadeOutEnabled = false
            updateFadeBackgrounds()
        }
    }
    /**
     * Moves both players to the selection start so they stay aligned whenever the controller
     * begins playing.
     */
    @Override
    override fun onPlayStarted() {
        this.playbackController?.seekTo(this.startPos)
        this.mediaPlayer?.seekTo(this.startPos)
    }
    /**
     * May be called off the main thread, so the update is posted to the main looper before it
     * touches views.
     */
    @Override
    override fun setPlayProgress(playbackPosition: Int) {
        Handler(getMainLooper()).post(UiTaskRunnable(this, playbackPosition, 2))
    }
    @Override
    override fun setPlayImage() {
        showPlayIcon()
    }
    /**
     * Passes results to PermissionHelper. If that throws a RuntimeException, the helper is set up
     * again with this activity and the same result is passed once more; a second failure is only
     * printed.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        try {
            PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
        } catch (e: RuntimeException) {
            e.printStackTrace()
            try {
                PermissionHelper.init(this)
                PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
            } catch (e2: RuntimeException) {
                e2.printStackTrace()
            }
        }
    }
    /**
     * Opens SaveActivity for request 15, which onActivityResult handles.
     */
    fun openSaveScreen() {
        val intent: Intent = Intent(this, SaveActivity::class.java)
        intent.putExtra("fromWhome", "0")
        intent.putExtra("SenderActivity", "CUT_AUDIO")
        startActivityForResult(intent, 15)
    }
    /**
     * Sets mediaPlayer's gain from its position within the selection. In the last 1000 ms the gain
     * is the remaining seconds, so an end of 10000 at position 9400 gives 0.6. In the first 1000
     * ms after startPos it is the elapsed seconds, so a start of 2000 at 2250 gives 0.25. Negative
     * values clamp to 0, and elsewhere the gain is 1.0. The fade-out window is checked first and
     * wins where the two windows overlap. A window whose fade is off leaves the gain unchanged.
     */
    fun updateVolumeFades() {
        val mediaPlayer2: MediaPlayer = this.mediaPlayer ?: return
        val position: Float = mediaPlayer2.getCurrentPosition().toFloat()
        val remaining: Float = endPos - position
        if (remaining <= 1000.0f) {
            val trimEndPositionSec: Float = (remaining / 1000.0).toFloat()
            if (this.fadeOutEnabled) {
                val gain: Float =
                    if (trimEndPositionSec < 0.0f) 0.0f else trimEndPositionSec
                AudioGainController.applyGain(mediaPlayer, volumeEffect, this.volume, gain)
            }
        } else if (position - startPos <= 1000.0f) {
            val playerPositionSec: Float = ((position - startPos) / 1000.0).toFloat()
            if (this.fadeInEnabled) {
                val gain2: Float =
                    if (playerPositionSec < 0.0f) 0.0f else playerPositionSec
                AudioGainController.applyGain(mediaPlayer, volumeEffect, volume, gain2)
            }
        } else {
            AudioGainController.applyGain(mediaPlayer, volumeEffect, volume, 1.0f)
        }
        // Restarts the gain player while the trim playback is still running.
        if (playbackController!!.isPlaying && !mediaPlayer!!.isPlaying) {
            mediaPlayer!!.start()
        }
    }
    /**
     * Shows the play drawable on the header button through Glide; used whenever playback stops.
     */
    fun showPlayIcon() {
        Glide.with(this as FragmentActivity).load(R.drawable.multiple)
            .into(this.playButtonView!!)
    }
    /**
     * Each toggle shows the w_selecter background when its fade is on and w_s_select when it is
     * off.
     */
    fun updateFadeBackgrounds() {
        if (this.fadeInEnabled) {
            this.fadeInToggle!!.setBackground(getDrawable(R.drawable.w_selecter))
        } else {
            this.fadeInToggle!!.setBackground(getDrawable(R.drawable.w_s_select))
        }
        if (this.fadeOutEnabled) {
            this.fadeOutToggle!!.setBackground(getDrawable(R.drawable.w_selecter))
        } else {
            this.fadeOutToggle!!.setBackground(getDrawable(R.drawable.w_s_select))
        }
    }
    /**
     * Builds the waveform off the main thread: WaveformUpdateTask goes to the waveThread looper.
     * It does nothing for a missing or unreadable file, and if setting up the post throws,
     * PlaybackTickRunnable is posted to the same thread instead.
     */
    fun loadWaveform() {
        try {
            val f: File = File(this.filePath)
            if (!f.exists() || !f.canRead()) {
                return
            }
            Handler(AddMusicApplication.waveThread.looper).post(
                WaveformUpdateTask(
                    28,
                    this,
                    f
                )
            )
        } catch (e: Exception) {
            Handler(AddMusicApplication.waveThread.looper)
                .post(PlaybackTickRunnable(this, 1))
        }
    }
    companion object {
        val DEFAULT_ZERO: Int = 0
        /**
         * Stops both players and restores the play icon before showing a PromptDialog wired to
         * this activity. ColorDrawable(0) gives the dialog window a transparent background, and -2
         * is WRAP_CONTENT for both window dimensions, applied once the dialog is shown.
         */
        @JvmStatic
        fun showPauseDialog(activity: AndroidCutterAudioTrimActivity) {
            activity.playbackController?.pause()
            activity.mediaPlayer?.pause()
            activity.isPlaying = false
            activity.showPlayIcon()
            val promptDialog: PromptDialog =
                PromptDialog(activity, DelegateHolder(activity, 13))
            if (promptDialog.getWindow() != null) {
                promptDialog.getWindow()?.setBackgroundDrawable(ColorDrawable(DEFAULT_ZERO))
            }
            promptDialog.show()
            if (promptDialog.getWindow() != null) {
                promptDialog.getWindow()?.setLayout(-2, -2)
            }
            promptDialog.setOnDismissListener(DismissListener(DEFAULT_ZERO))
        }
    }
}
