/*
 * Routes range-bar, volume-bar and trim-handle callbacks into whatever object sits in target,
 * choosing the action by the integer kind. For onRangeChanged, kind 23 drives the cutter trim
 * screen and kind 24 the audio trim screen. Other kinds there, and in the handle methods, treat
 * target as the video-to-audio extractor. onProgressChanged ignores kind and always casts target
 * to the slow-motion screen, while other members treat target as a SQLiteStatement or an
 * AtomicLong. Each method casts target itself, so a caller must pair every kind with the matching
 * target type or the cast throws ClassCastException.
 */
package app.adapter

import android.database.sqlite.SQLiteStatement
import android.view.View

import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import com.cyvitix.AddMusicApplication
import com.cyvitix.AppContainer
import com.cyvitix.addmusictovideos.activities.audiotrim.AndroidCutterAudioTrimActivity
import com.cyvitix.addmusictovideos.activities.audiotrim.AudioTrimActivity
import com.cyvitix.addmusictovideos.activities.audiotrim.VideoToAudioExtractorActivity
import com.cyvitix.addmusictovideos.activities.slowmotion.SlowMotionActivity
import com.cyvitix.billing.api.datasource.GooglePlayBillingDataSource
import com.cyvitix.ui.BoostVolumeSeekBar
import com.cyvitix.ui.VolumeChangeListener

import analytics.FeatureTracker
import app.exposure.AppComponent
import app.video.editor.SpeedSegment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import util.Searches

import java.util.concurrent.atomic.AtomicLong

/**
 * Multi-purpose callback whose behaviour is selected by [kind]; [target] holds the object it acts on.
 */
class TaggedAdapter(
    @JvmField var target: Any?,
    @JvmField val kind: Int
) : OnRangeChangedListener,
    VolumeChangeListener {

    /**
     * Picks the target suited to each kind: an AtomicLong for counters and a set for 29. Kind 6
     * starts with no target. Any kind not listed gets an AtomicLong.
     */
    constructor(kind: Int) : this(
        when (kind) {
            6 -> null
            29 -> HashSet<Any?>()
            else -> AtomicLong()
        },
        kind
    )

    /**
     * Fixes kind at 10 and passes null first, because the component needs the scope built in this
     * body; target is only replaced at the end.
     */
    constructor(application: AddMusicApplication) : this(null, 10) {
        // SupervisorJob keeps one failing child coroutine from cancelling its siblings, and
        // Dispatchers.Default keeps the work off the main thread; nothing in this file cancels the
        // scope.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        // Only the second array carries a product id, the yearly SKU; the other arrays stay empty.
        val lifecycleAwareItemsProvider = GooglePlayBillingDataSource(
            application, scope, emptyArray(), arrayOf(AppContainer.YEARLY_SKU), emptyArray<String>()
        )
        // From here target holds an AppComponent, so methods that cast target to another type
        // would throw for this instance.
        target = AppComponent(lifecycleAwareItemsProvider, scope)
    }

    private fun updateSelection(flag: Boolean) {
    }

    private fun updateProgress(flag: Boolean) {
    }

    private fun updateLoop(flag: Boolean) {
    }

    private fun updateMute(flag: Boolean) {
    }

    /**
     * Does nothing for kinds 23 and 24. Otherwise true reveals the start time label and false the
     * end label. Both cases then hide the progress bar and put its second thumb on the start
     * position; for example, true with startPositionMs 5000 shows startTimeText and sets thumb 1
     * to 5000.
     */
    fun setHandleVisible(flag: Boolean) {
        when (kind) {
            23, 24 -> {
            }

            else -> {
                val videoToAudioExtractorActivity = target as VideoToAudioExtractorActivity
                if (flag) {
                    videoToAudioExtractorActivity.binding.startTimeText.visibility = View.VISIBLE
                } else {
                    videoToAudioExtractorActivity.binding.endTimeText.visibility = View.VISIBLE
                }
                videoToAudioExtractorActivity.binding.progressBar.visibility = View.INVISIBLE
                videoToAudioExtractorActivity.binding.progressBar.getThumb(1)
                    .setValue(videoToAudioExtractorActivity.startPositionMs)
            }
        }
    }

    override fun onStartTracking(bar: BoostVolumeSeekBar) {}

    /**
     * Binds into the wrapped SQLiteStatement, whose parameter indexes start at 1; target must be a
     * SQLiteStatement.
     */
    fun bindLong2(index: Int, value: Long) {
        (target as SQLiteStatement).bindLong(index, value)
    }

    fun bindString2(index: Int, value: String) {
        (target as SQLiteStatement).bindString(index, value)
    }

    /**
     * getAndAdd is atomic, so concurrent callers never lose a count, and its return value is
     * dropped. The one-argument constructor supplies an AtomicLong for every kind except 6 and 29.
     */
    fun incrementCount() {
        (target as AtomicLong).getAndAdd(1L)
    }

    /**
     * A no-op for kinds 23 and 24. Otherwise it logs which handle was picked and snaps the
     * progress bar's second thumb back to the selection start.
     */
    fun onTrimHandleChanged(flag: Boolean) {
        when (kind) {
            23, 24 -> {
            }

            else -> {
                val isLeft = flag
                val str: String = "handle"
                val str2 = "trim"
                // Arguments go as "trim", "handle", the side ("left" when flag is true, else
                // "right") and "selected".
                FeatureTracker.logExtractAudioEvent(
                    str2,
                    str,
                    if (isLeft) "left" else "right",
                    "selected"
                )
                val videoToAudioExtractorActivity = target as VideoToAudioExtractorActivity
                videoToAudioExtractorActivity.binding.progressBar.getThumb(1)
                    .setValue(videoToAudioExtractorActivity.startPositionMs)
            }
        }
    }

    override fun onStopTracking(bar: BoostVolumeSeekBar) {}

    /**
     * Every kind falls through to the default identity string from Any.
     */
    override fun toString(): String {
        return when (kind) {
            else -> super.toString()
        }
    }

    /**
     * The slow-motion volume bar: progress is a percentage of the normal volume, so 50 gives 0.5 and 200
     * gives 2.0. With a segment selected, the segment is found again by its midpoint time. Otherwise the segment
     * under the mapped playback position is used. An index outside segments leaves everything
     * unchanged.
     */
    override fun onProgressChanged(bar: BoostVolumeSeekBar, progress: Int, fromUser: Boolean) {
        val volume = progress / 100.0f
        val slowMotionActivity = target as SlowMotionActivity
        val selectedIndex = slowMotionActivity.selectedSegmentIndex
        if (selectedIndex >= 0) {
            // editSession!! throws NullPointerException if no session exists. The segment at
            // selectedIndex only supplies a midpoint; for example, startUs 2,000,000 and endUs
            // 4,000,000 give midTime 3,000,000, which findIndex then looks up.
            val speedSegment = slowMotionActivity.editSession!!.speedRanges.get(selectedIndex) as SpeedSegment
            val midTime = (speedSegment.endUs + speedSegment.startUs) / 2L
            val session = slowMotionActivity.editSession!!
            val index = Searches.findIndex(midTime, session.speedRanges)
            // Guards against a negative or past-the-end search result, so no segment is touched in
            // that case.
            if (index >= 0 && index < session.speedRanges.size) {
                (session.speedRanges.get(index) as SpeedSegment).volume = volume
            }
        } else {
            // The player position is first mapped through toSourceTime, so the lookup runs in the
            // same time base as the segments' bounds.
            val session = slowMotionActivity.editSession!!
            val index = Searches.findIndex(
                session.toSourceTime(slowMotionActivity.currentPosition),
                session.speedRanges
            )
            if (index >= 0 && index < session.speedRanges.size) {
                (session.speedRanges.get(index) as SpeedSegment).volume = volume
            }
        }
    }

    /**
     * f is the new selection start and f2 the new end, both taken as milliseconds and truncated by
     * toInt.
     */
    override fun onRangeChanged(bar: RangeSeekBar, f: Float, f2: Float) {
        when (kind) {
            // Pauses both players, clears isPlaying and shows the play icon, so dragging never
            // leaves playback running.
            23 -> {
                val androidCutterAudioTrimActivity = target as AndroidCutterAudioTrimActivity
                androidCutterAudioTrimActivity.playbackController?.pause()
                androidCutterAudioTrimActivity.mediaPlayer?.pause()
                androidCutterAudioTrimActivity.isPlaying = false
                androidCutterAudioTrimActivity.showPlayIcon()
                // This check runs before startPos and endPos take f and f2, so it sees the
                // previous selection. For example, 1000..2500 gives 1500, which is at most 2000,
                // so both fades switch off whatever their state.
                if (androidCutterAudioTrimActivity.endPos - androidCutterAudioTrimActivity.startPos <= 2000) {
                    androidCutterAudioTrimActivity.fadeInEnabled = false
                    androidCutterAudioTrimActivity.fadeOutEnabled = false
                    androidCutterAudioTrimActivity.fadeInToggle!!.setBackground(androidCutterAudioTrimActivity.resources.getDrawable(2131231151))
                    androidCutterAudioTrimActivity.fadeOutToggle!!.setBackground(androidCutterAudioTrimActivity.resources.getDrawable(2131231151))
                }
                // toInt truncates toward zero, so f = 1234.9 seeks both players to 1234.
                androidCutterAudioTrimActivity.playbackController?.seekTo(f.toInt())
                androidCutterAudioTrimActivity.mediaPlayer?.seekTo(f.toInt())
                // startPos is only rewritten when it differs from f, compared as floats.
                if (androidCutterAudioTrimActivity.startPos.toFloat() != f) {
                    androidCutterAudioTrimActivity.startPos = f.toInt()
                }
                androidCutterAudioTrimActivity.startTimeText!!.text = androidCutterAudioTrimActivity.formatTime(androidCutterAudioTrimActivity.startPos)
                androidCutterAudioTrimActivity.endPos = f2.toInt()
                androidCutterAudioTrimActivity.endTimeText!!.text = androidCutterAudioTrimActivity.formatTime(androidCutterAudioTrimActivity.endPos)
                androidCutterAudioTrimActivity.durationText!!.text = androidCutterAudioTrimActivity.formatTime(androidCutterAudioTrimActivity.endPos - androidCutterAudioTrimActivity.startPos)
                // Progress is the start as a percentage of maxDurationMs; start 30000 of 120000
                // gives 25.
                androidCutterAudioTrimActivity.waveformBar!!.setProgress(
                    (androidCutterAudioTrimActivity.startPos.toFloat() / androidCutterAudioTrimActivity.maxDurationMs.toFloat()) * 100f
                )
            }

            24 -> {
                val audioTrimActivity = target as AudioTrimActivity
                // A local copy lets the null check and the calls use one reference.
                val engine = audioTrimActivity.trimEngine
                if (engine != null) {
                    engine.pause()
                    // Removing the ticker callback stops position updates while playback is
                    // paused.
                    audioTrimActivity.positionHandler.removeCallbacks(audioTrimActivity.playbackTicker)
                }
                audioTrimActivity.mediaPlayer?.pause()
                audioTrimActivity.playing = false
                audioTrimActivity.setPlayImage()
                // Unlike kind 23, fades reset here only when both are enabled and the previous
                // selection is 2000 or less.
                if (audioTrimActivity.endMs - audioTrimActivity.startMs <= 2000 && audioTrimActivity.fadeInEnabled && audioTrimActivity.fadeOutEnabled) {
                    audioTrimActivity.fadeInEnabled = false
                    audioTrimActivity.fadeOutEnabled = false
                    audioTrimActivity.fadeInButton.setBackground(audioTrimActivity.resources.getDrawable(2131231151))
                    audioTrimActivity.fadeOutButton.setBackground(audioTrimActivity.resources.getDrawable(2131231151))
                }
                audioTrimActivity.trimEngine?.seekTo(f.toInt())
                audioTrimActivity.mediaPlayer?.seekTo(f.toInt())
                if (audioTrimActivity.startMs.toFloat() != f) {
                    audioTrimActivity.startMs = f.toInt()
                }
                audioTrimActivity.startTimeLabel.text = audioTrimActivity.formatTime(audioTrimActivity.startMs)
                // The current-time label restarts at zero after every range change.
                audioTrimActivity.currentTimeLabel.text = audioTrimActivity.formatTime(0)
                audioTrimActivity.endMs = f2.toInt()
                audioTrimActivity.endTimeLabel.text = audioTrimActivity.formatTime(audioTrimActivity.endMs)
                audioTrimActivity.durationLabel.text = audioTrimActivity.formatTime(audioTrimActivity.endMs - audioTrimActivity.startMs)
                // The duration and selection labels both show endMs minus startMs, for example
                // 45000 minus 15000 gives 30000.
                audioTrimActivity.selectionLabel.text = audioTrimActivity.formatTime(audioTrimActivity.endMs - audioTrimActivity.startMs)
                // The start is shown as a percentage of duration, as in kind 23.
                audioTrimActivity.waveformSeekBar.setProgress(
                    (audioTrimActivity.startMs.toFloat() / audioTrimActivity.duration.toFloat()) * 100f
                )
            }

            else -> {
                // Only the media player is paused up front; pausePlayback runs later, and only
                // when a bound changes.
                val videoToAudioExtractorActivity = target as VideoToAudioExtractorActivity
                videoToAudioExtractorActivity.mediaPlayer?.pause()
                // Fades reset only when isLongEnough is false and both fades are on, and the reset
                // is logged as an automatic cancel.
                if (!videoToAudioExtractorActivity.isLongEnough() && videoToAudioExtractorActivity.fadeInOn && videoToAudioExtractorActivity.fadeOutOn) {
                    videoToAudioExtractorActivity.fadeInOn = false
                    videoToAudioExtractorActivity.fadeOutOn = false
                    videoToAudioExtractorActivity.binding.fadeInButton.background = videoToAudioExtractorActivity.resources.getDrawable(2131231151)
                    videoToAudioExtractorActivity.binding.fadeOutButton.background = videoToAudioExtractorActivity.resources.getDrawable(2131231151)
                    FeatureTracker.logExtractAudioEvent("fade", "auto_reset", "both", "cancelled")
                }
                val widthPerUnit = videoToAudioExtractorActivity.binding.timelineContainer.width / videoToAudioExtractorActivity.durationMs
                // A moved start pauses playback, records lastPosition, refreshes the labels, seeks
                // the video to the new start and sets needsSeek.
                if (videoToAudioExtractorActivity.startPositionMs != f.toInt()) {
                    videoToAudioExtractorActivity.startPositionMs = f.toInt()
                    videoToAudioExtractorActivity.binding.progressBar.getThumb(0).setValue(videoToAudioExtractorActivity.startPositionMs)
                    videoToAudioExtractorActivity.binding.progressBar.getThumb(1).setValue(videoToAudioExtractorActivity.startPositionMs)
                    videoToAudioExtractorActivity.binding.progressBar.getThumb(0).setValue(videoToAudioExtractorActivity.startPositionMs)
                    videoToAudioExtractorActivity.pausePlayback()
                    val progressLeft = bar.getTouchDownX()
                    videoToAudioExtractorActivity.lastPosition = videoToAudioExtractorActivity.startPositionMs
                    val position = videoToAudioExtractorActivity.lastPosition
                    videoToAudioExtractorActivity.binding.startTimeText.text = VideoToAudioExtractorActivity.formatTime(position)
                    videoToAudioExtractorActivity.updateTimeLabels()
                    videoToAudioExtractorActivity.binding.videoView.seekTo(videoToAudioExtractorActivity.startPositionMs)
                    val currentPosition = videoToAudioExtractorActivity.binding.videoView.currentPosition
                    videoToAudioExtractorActivity.needsSeek = true
                }
                // A moved end updates rangeBar's first thumb, returns the progress bar's second
                // thumb to the start and seeks the video to the new end. Both branches can run in
                // one call when both bounds moved, and the end seek then comes last.
                if (videoToAudioExtractorActivity.endPositionMs != f2.toInt()) {
                    val progressWidth = bar.getProgressWidth()
                    val progressRight = bar.getTouchDownX()
                    videoToAudioExtractorActivity.endPositionMs = f2.toInt()
                    videoToAudioExtractorActivity.binding.rangeBar.getThumb(0).setValue(videoToAudioExtractorActivity.endPositionMs)
                    videoToAudioExtractorActivity.pausePlayback()
                    videoToAudioExtractorActivity.binding.progressBar.getThumb(1).setValue(videoToAudioExtractorActivity.startPositionMs)
                    videoToAudioExtractorActivity.binding.endTimeText.text = VideoToAudioExtractorActivity.formatTime(videoToAudioExtractorActivity.endPositionMs)
                    videoToAudioExtractorActivity.updateTimeLabels()
                    videoToAudioExtractorActivity.binding.videoView.seekTo(videoToAudioExtractorActivity.endPositionMs)
                    videoToAudioExtractorActivity.needsSeek = true
                }
                // Runs on every call in this branch, so the current-time label reads zero even
                // when neither bound changed.
                videoToAudioExtractorActivity.binding.currentTimeText.text = VideoToAudioExtractorActivity.formatTime(0)
            }
        }
    }

}
