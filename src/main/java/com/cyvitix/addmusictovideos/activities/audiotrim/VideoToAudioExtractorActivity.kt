package com.cyvitix.addmusictovideos.activities.audiotrim

import analytics.EventDispatcher
import analytics.EventParameter
import analytics.FeatureTracker
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.adapter.TaggedAdapter
import app.adapters.DelegateHolder
import app.audio.AudioGainController
import app.audio.extract.DismissListener
import app.audio.extract.ExtractorClickListener
import app.audio.extract.ExtractorTickRunnable
import app.audio.extract.ExtractorUiRunnable
import app.audio.extract.FadeToggleClickListener
import app.audio.extract.PreparedListener
import app.events.HomeButtonEvent
import app.export.AudioExporter
import app.export.WatermarkCallback
import app.export.ui.UiTaskRunnable
import app.export.ui.UiUpdateTask
import app.listeners.BackPressedHandler
import app.media2.MathUtils
import app.reel.ReelController
import app.audio.extract.GlobalLayoutAction
import kgs.com.videoreel.models.ReelVideoInfo
import kgs.com.videoreel.models.TrimmingInfo
import java.util.UUID
import app.ui.ItemCallback
import app.ui.UnlockFeature
import app.ui.binding.AudioExtractorBinding
import app.video.editor.AppState
import app.video.editor.ClipSegment
import billing.PurchaseChecker
import butterknife.ButterKnife
import com.cyvitix.addmusictovideos.R
import com.cyvitix.addmusictovideos.widget.CustomVideoView
import com.cyvitix.addmusictovideos.widget.VideoCompletionListener
import com.cyvitix.save.SaveActivity
import com.cyvitix.ui.BoostVolumeSeekBar
import com.cyvitix.ui.VolumeChangeListener
import com.jaygoo.widget.RangeSeekBar
import io.apptik.widget.MultiSlider
import org.greenrobot.eventbus.EventBus
import ui.dialog.PromptDialog
import java.io.File
import java.util.Locale
import kotlin.math.min

/**
 * Extract audio (isVideo "0") or cut video (isVideo "1") from the picked video: the video plays
 * muted under a range bar that selects the part kept, while a second player carries its sound
 * through the gain effect, so the fades (one second each) and the volume (0–200 %) are heard.
 * Save writes the selection into the edit's clip (and, for a cut, its track) and opens the save
 * screen, which renders an mp3 or an mp4.
 */
class VideoToAudioExtractorActivity : AppCompatActivity(), View.OnClickListener, WatermarkCallback,
    VideoCompletionListener, VolumeChangeListener, ItemCallback {
    lateinit var binding: AudioExtractorBinding

    /** 0 extracts the audio, 1 cuts the video. */
    var mode = 0
    var videoPath: String? = null
    /** The video's sound in the edit (AppState's first clip); null for a silent video cut. */
    @JvmField var mediaClip: ClipSegment? = null
    /** The audible player; the video view's own player stays muted. */
    @JvmField var mediaPlayer: MediaPlayer? = null
    @JvmField var audioEffect: AudioGainController? = null
    /** Decodes the thumbnail strip's frames (GlobalLayoutAction mode 0 lays the strip out). */
    var reelController: ReelController? = null
    /** The video's length in milliseconds (under the name the thumbnail strip reads), which the strip spreads over. */
    var durationSeconds = 0L
    /** Set once the thumbnail strip is laid out. */
    var layoutReady = false
    @JvmField val playbackHandler = Handler(Looper.getMainLooper())
    val playbackTicker = ExtractorTickRunnable(this, 0)

    var durationMs = 1
    @JvmField var startPositionMs = 0
    @JvmField var endPositionMs = 0
    @JvmField var lastPosition = 0
    var needsSeek = false
    var playing = false
    @JvmField var fadeInOn = false
    @JvmField var fadeOutOn = false
    @JvmField var volumePercent = 100
    @JvmField val volumeScale = 100

    /** De-noise: the running export, its output and whether the de-noised sound is the one played. */
    @JvmField var pendingTask: AudioExporter? = null
    @JvmField var outputPath: String? = null
    @JvmField var exporting = false
    @JvmField var denoiseOn = false
    @JvmField var lastSeekTime = 0L
    var lastClickTime = 0L
    var returnedFromHome = false

    // Bound by ButterKnife (VideoToAudioExtractorActivity_ViewBinding), the same views as the binding's.
    @JvmField var trimSliderLayout: View? = null
    @JvmField var volumeSliderLayout: View? = null
    @JvmField var rightRangeSlider: MultiSlider? = null
    @JvmField var videoProgressSlider: MultiSlider? = null
    @JvmField var textView_currentTime: TextView? = null
    @JvmField var tv_guide: TextView? = null
    @JvmField var bottom_container: View? = null
    @JvmField var upper_view_of_guide_view: View? = null
    @JvmField var range_seekbar: RangeSeekBar? = null
    @JvmField var dummyview: View? = null

    /** The unlock dialog's "watch ad": a watched rewarded ad removes the cut video's watermark. */
    override fun onItem(item: UnlockFeature) {
        PurchaseChecker.check(this) { watched ->
            if (watched) {
                AppState.instance.watermarkRemoved = true
                binding.bottomGroup.visibility = View.GONE
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onBackPressedDispatcher.addCallback(this, BackPressedHandler(7, this))
        val root = layoutInflater.inflate(R.layout.activity_video_to_audio_extractor, null, false)
        binding = AudioExtractorBinding.bind(root)
        setContentView(root)
        ButterKnife.bind(this)

        mode = if (intent.getStringExtra("isVideo") == "1") 1 else 0
        val feature = if (mode == 0) "extract_audio" else "cut_video"
        EventDispatcher.notifyEventProperties(
            "editor_opened",
            listOf(EventParameter("feature", feature), EventParameter("session_id", AppState.instance.sessionId))
                .associate { it.parameterName to (it.value as Any) }
        )
        binding.titleText.setText(if (mode == 0) R.string.extract_audio else R.string.cut_video)

        val path = intent.getStringExtra("path")
        videoPath = path
        mediaClip = AppState.instance.getClip(0)
        durationMs = if (path != null && File(path).canRead()) readDurationMs(path) else 0
        // Audio is extracted from the video's sound clip, which the picker put in the edit.
        if (durationMs <= 0 || (mode == 0 && mediaClip == null)) {
            Toast.makeText(this, getString(R.string.error_in_file), Toast.LENGTH_LONG).show()
            finish()
            return
        }
        startPositionMs = 0
        endPositionMs = durationMs

        durationSeconds = durationMs.toLong()
        val reelInfo = ReelVideoInfo(path!!, durationMs.toLong(), durationMs.toLong(), UUID.randomUUID().toString(), System.currentTimeMillis())
        reelInfo.trimmingInfos!!.add(TrimmingInfo(durationMs.toLong()))
        // The strip's thumbnails are decoded square at the reel's segment size.
        reelInfo.segmentWidth = resources.getDimension(R.dimen.segment_height).toInt()
        reelInfo.computeSegments()
        reelController = ReelController(null, 0, 0, this, false, false, false).also { it.addVideo(path, reelInfo, this) }
        binding.rangeSeekBar.isEnabled = false
        binding.thumbnailContainer.viewTreeObserver.addOnGlobalLayoutListener(GlobalLayoutAction(this, 0))
        binding.videoView.setOnPreparedListener(PreparedListener(this, 0))
        binding.videoView.setPlayPauseListener(this)
        binding.videoView.setVideoPath(path)
        loadMedia(Uri.fromFile(File(path)), 0)

        binding.rangeSeekBar.setRange(0f, durationMs.toFloat(), min(durationMs, MIN_SELECTION_MS).toFloat())
        binding.rangeSeekBar.setProgress(0f, durationMs.toFloat())
        binding.rangeSeekBar.setOnRangeChangedListener(TaggedAdapter(this, 25))
        for (slider in listOf(binding.progressBar, binding.rangeBar)) {
            slider.setMax(durationMs)
            slider.isEnabled = false
        }
        binding.progressBar.getThumb(0).setValue(0)
        binding.progressBar.getThumb(1).setValue(0)
        binding.rangeBar.getThumb(0).setValue(durationMs)
        binding.startTimeText.text = formatTime(0)
        binding.endTimeText.text = formatTime(durationMs)
        binding.currentTimeText.text = formatTime(0)

        binding.fadeInButton.setOnClickListener(FadeToggleClickListener(this, 0))
        binding.fadeOutButton.setOnClickListener(FadeToggleClickListener(this, 1))
        binding.firstRow.setOnClickListener(ExtractorClickListener(this, 4))
        binding.editToggle.setOnClickListener(ExtractorClickListener(this, 3))
        binding.firstRow.performClick()
        refreshFades(this)

        binding.secondView.max = 200
        binding.secondView.label = binding.volumeText
        binding.secondView.setButtons(binding.volumeDown, binding.volumeUp)
        binding.secondView.setProgress(volumePercent)
        binding.secondView.setOnVolumeChangeListener(this)
        binding.volumeText.text = MathUtils.formatPercent(volumePercent)

        // A cut video carries the watermark unless it is removed; extracted audio has none.
        binding.bottomGroup.visibility = if (mode == 1 && !AppState.instance.isPro) View.VISIBLE else View.GONE
        binding.bottomGroup.setOnClickListener(ExtractorClickListener(this, 0))
        // De-noise works on the video's sound, which a silent video cut has none of.
        binding.dividerOne.visibility = if (mediaClip != null) View.VISIBLE else View.GONE
        binding.dividerOne.setOnClickListener(ExtractorClickListener(this, 1))
        binding.cancelButton.setOnClickListener(ExtractorClickListener(this, 2))
        binding.playButton.setOnClickListener(this)
        binding.topGroup.setOnClickListener(this)
        binding.backButton.setOnClickListener(this)
    }

    private fun readDurationMs(path: String): Int {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(path)
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toIntOrNull() ?: 0
        } catch (e: RuntimeException) {
            0
        } finally {
            retriever.release()
        }
    }

    /**
     * (Re)opens the audible player on [uri] at [positionMs], with the gain effect on its session;
     * the original sound, or the de-noised one once made.
     */
    fun loadMedia(uri: Uri?, positionMs: Int) {
        releaseAudioEffect()
        mediaPlayer?.release()
        mediaPlayer = null
        if (uri == null) return
        val player = MediaPlayer.create(this, Uri.fromFile(File(uri.path!!))) ?: return
        mediaPlayer = player
        audioEffect = AudioGainController(player.audioSessionId)
        AudioGainController.applyGain(player, audioEffect, volumePercent.toFloat() / volumeScale, 1f)
        player.seekTo(positionMs)
        if (playing) player.start()
    }

    /** Switches the heard sound to [uri] where playback stands. */
    fun restorePlayback(uri: Uri?) {
        loadMedia(uri, lastPosition)
    }

    override fun onClick(v: View) {
        when (v) {
            binding.playButton -> if (playing) pausePlayback() else startPlayback()
            binding.backButton -> confirmDiscard()
            binding.topGroup -> {
                // A double tap opens the save screen once.
                if (SystemClock.elapsedRealtime() - lastClickTime < CLICK_INTERVAL_MS) return
                lastClickTime = SystemClock.elapsedRealtime()
                openSaveScreen()
            }
        }
    }

    /** The selection can be set once the thumbnails under it are laid out. */
    fun startEditorWhenReady() {
        binding.rangeSeekBar.isEnabled = layoutReady
    }

    fun startPlayback() {
        if (lastPosition < startPositionMs || lastPosition >= endPositionMs || needsSeek) {
            lastPosition = startPositionMs
            binding.videoView.seekTo(startPositionMs)
            mediaPlayer?.seekTo(startPositionMs)
            needsSeek = false
        }
        playing = true
        binding.playButton.isSelected = true
        binding.videoView.start()
        mediaPlayer?.start()
        playbackHandler.removeCallbacks(playbackTicker)
        playbackHandler.post(playbackTicker)
    }

    fun pausePlayback() {
        playing = false
        playbackHandler.removeCallbacks(playbackTicker)
        binding.videoView.pause()
        mediaPlayer?.pause()
        binding.playButton.isSelected = false
        binding.playButton.visibility = View.VISIBLE
    }

    /**
     * The end of the selection (or of the video) is reached, and once the video is prepared:
     * both players stop at the selection's start and the first frame shows.
     */
    override fun onVideoCompleted() {
        pausePlayback()
        lastPosition = startPositionMs
        binding.videoView.seekTo(startPositionMs)
        mediaPlayer?.seekTo(startPositionMs)
        binding.progressBar.getThumb(1).setValue(startPositionMs)
        binding.currentTimeText.text = formatTime(0)
        playbackHandler.post(ExtractorUiRunnable(this, 0))
    }

    /**
     * One tick of playback (ExtractorTickRunnable, every 10 ms): the heard player's level follows
     * the fades, one second long at each end of the selection, and the position is shown.
     */
    fun updateFadeVolume(offsetMs: Int) {
        val player = mediaPlayer
        // The heard player is the clock; a silent video's own player stands in for it.
        val position = (player?.currentPosition ?: binding.videoView.currentPosition) + offsetMs
        if (player != null) {
            val volume = volumePercent.toFloat() / volumeScale
            val toEnd = endPositionMs - position
            val fromStart = position - startPositionMs
            val fade = when {
                fadeOutOn && toEnd <= FADE_MS -> toEnd.coerceAtLeast(0) / FADE_MS.toFloat()
                fadeInOn && fromStart <= FADE_MS -> fromStart.coerceAtLeast(0) / FADE_MS.toFloat()
                else -> 1f
            }
            AudioGainController.applyGain(player, audioEffect, volume, fade)
        }
        playbackHandler.post(UiTaskRunnable(this, position, 3))
    }

    /** Fades need a selection of more than two seconds. */
    fun isLongEnough(): Boolean = endPositionMs - startPositionMs > 2 * FADE_MS

    fun updateTimeLabels() {
        binding.startTimeText.text = formatTime(startPositionMs)
        binding.endTimeText.text = formatTime(endPositionMs)
    }

    override fun onProgressChanged(bar: BoostVolumeSeekBar, progress: Int, fromUser: Boolean) {
        volumePercent = progress
        binding.volumeText.text = MathUtils.formatPercent(progress)
        mediaPlayer?.let { AudioGainController.applyGain(it, audioEffect, progress.toFloat() / volumeScale, 1f) }
    }

    override fun onStartTracking(bar: BoostVolumeSeekBar) {}

    override fun onStopTracking(bar: BoostVolumeSeekBar) {
        FeatureTracker.logExtractAudioEvent("volume", "level", FeatureTracker.opacityBucketInt(volumePercent), "selected")
    }

    fun updateDenoiseIcon() {
        binding.dividerOne.isSelected = denoiseOn
    }

    fun updateDenoiseBadge() {
        (binding.dividerOne as TextView).setText(if (denoiseOn) R.string.denoise_badge_on else R.string.denoise_badge_off)
    }

    fun showTemporaryMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /** Shows the export overlay at 0 % and holds the controls a running export must not take. */
    fun resetProgressView() {
        binding.progressLayout.progressView.setProgress(0f)
        binding.progressLayout.progressText.text = getString(R.string.percent_zero)
        binding.labelFour.visibility = View.VISIBLE
        binding.dividerOne.isEnabled = false
        binding.topGroup.isEnabled = false
    }

    override fun onProgress2(p0: Int) {
        playbackHandler.post(UiUpdateTask(this, p0, 2))
    }

    /** The de-noise export is written: the clip takes it and the screen plays it. */
    override fun onSuccess() {
        val output = outputPath ?: return onFailure()
        mediaClip?.denoisedUri = Uri.fromFile(File(output))
        exporting = false
        pendingTask = null
        playbackHandler.post(ExtractorUiRunnable(this, 1))
        playbackHandler.post(ExtractorTickRunnable(this, 1))
    }

    override fun onFailure() {
        exporting = false
        pendingTask = null
        playbackHandler.post(ExtractorUiRunnable(this, 2))
        playbackHandler.post(ExtractorTickRunnable(this, 1))
    }

    /** Back asks before the edit is discarded (DelegateHolder's extractor kind leaves). */
    fun confirmDiscard() {
        pausePlayback()
        val dialog = PromptDialog(this, DelegateHolder(this, DISCARD_PROMPT))
        dialog.window?.setBackgroundDrawable(ColorDrawable(0))
        dialog.show()
        dialog.window?.setLayout(-2, -2)
        dialog.setOnDismissListener(DismissListener(0))
    }

    /**
     * The selection, fades and volume go to the edit's sound clip (positions in microseconds, from
     * the timeline's start); a cut also trims the video track. The save screen renders the edit.
     */
    fun openSaveScreen() {
        pausePlayback()
        val startUs = startPositionMs * 1000L
        val endUs = endPositionMs * 1000L
        mediaClip?.let {
            it.startUs = startUs
            it.endUs = endUs
            it.timelineStartUs = 0
            it.fadeIn = fadeInOn
            it.fadeOut = fadeOutOn
            it.volume = volumePercent.toFloat() / volumeScale
            // A de-noised rendering the user turned back off is not the sound saved.
            if (!denoiseOn) it.denoisedUri = null
        }
        if (mode == 1) {
            AppState.instance.getTrack(0)?.let {
                it.startUs = startUs
                it.endUs = endUs
            }
        }
        val feature = if (mode == 0) "extract_audio" else "cut_video"
        EventDispatcher.notifyEventProperties(
            "save_tapped",
            listOf(EventParameter("feature", feature), EventParameter("session_id", AppState.instance.sessionId))
                .associate { it.parameterName to (it.value as Any) }
        )
        val intent = Intent(this, SaveActivity::class.java)
        // Origin 1: the save screen renders the selected clip alone, not the video track with it.
        intent.putExtra("fromWhome", "1")
        intent.putExtra("SenderActivity", if (mode == 0) "EXTRACT_AUDIO" else "CUT_VIDEO")
        startActivityForResult(intent, REQUEST_CODE)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The save screen's home button ends the whole edit.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            returnedFromHome = data?.getBooleanExtra("is_home_button_pressed", false) == true
            if (returnedFromHome) {
                AppState.instance.clearTracks()
                AppState.instance.removeAllClips()
                AppState.instance.clearCaches()
                finish()
                EventBus.getDefault().post(HomeButtonEvent())
            }
        }
    }

    override fun onPause() {
        super.onPause()
        if (::binding.isInitialized) pausePlayback()
    }

    override fun onDestroy() {
        super.onDestroy()
        playbackHandler.removeCallbacksAndMessages(null)
        pendingTask?.cancel()
        releaseAudioEffect()
        mediaPlayer?.release()
        mediaPlayer = null
        // The strip's decoder stops with the screen.
        reelController?.release()
    }

    /** The gain effect goes before the player whose session it is bound to. */
    fun releaseAudioEffect() {
        audioEffect?.release()
        audioEffect = null
    }

    companion object {
        const val REQUEST_CODE = 16
        const val DISCARD_PROMPT = 12
        const val CLICK_INTERVAL_MS = 2000L
        const val FADE_MS = 1000
        /** The range bar keeps its thumbs a second apart. */
        const val MIN_SELECTION_MS = 1000

        /** "mm:ss"; a partial second counts as a whole one, so 61 500 gives "01:02". */
        @JvmStatic
        fun formatTime(ms: Int): String {
            val seconds = ms / 1000 + if (ms % 1000 > 0) 1 else 0
            return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
        }

        /** The fade buttons show whether each fade is on. */
        @JvmStatic
        fun refreshFades(activity: VideoToAudioExtractorActivity) {
            activity.binding.fadeInButton.setBackgroundResource(if (activity.fadeInOn) R.drawable.w_selecter else R.drawable.w_s_select)
            activity.binding.fadeOutButton.setBackgroundResource(if (activity.fadeOutOn) R.drawable.w_selecter else R.drawable.w_s_select)
        }
    }
}
