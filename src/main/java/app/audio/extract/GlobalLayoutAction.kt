/*
 * Does one-shot sizing work once a host's views have been measured, branching on mode for four
 * host types. Modes 0 and 4 rebuild a strip of thumbnail columns, each as wide as the container is
 * tall, with the count rounded up and the last column clipped. Modes 1 and 3 split a container
 * width in half to set a timeline's start and end, then attach a ruler and listener. Each branch
 * unregisters this listener so its work is not repeated, and mode values other than 0, 1, 3 and 4
 * do nothing.
 */
package app.audio.extract

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.exposure.VideoTrimAiFragment
import app.frames.FrameImageView
import app.reel.ReelController
import app.video.editor.AppState
import com.cyvitix.addmusictovideos.activities.audiotrim.VideoToAudioExtractorActivity
import com.cyvitix.addmusictovideos.activities.slowmotion.SlowMotionActivity
import com.cyvitix.addmusictovideos.activities.videotrim.VideoTrimActivity
import com.cyvitix.addmusictovideos.activities.videotrim.VideoTrimWithAiActivity
import com.cyvitix.addmusictovideos.widget.ThumbnailFrameView
import kgs.com.videoreel.models.ReelVideoInfo
import kgs.com.videoreel.view.DurationRuler
import utils.EditorUtils

/**
 * Runs one-time layout work for [target] once its views have been measured;
 * [mode] selects which host [target] is.
 */
class GlobalLayoutAction(@JvmField val target: Any, val mode: Int) :
    ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * The target is cast to the host type of the chosen branch, so a mode paired with the wrong
     * target fails with ClassCastException.
     */
    override fun onGlobalLayout() {
        when (mode) {
            0 -> {
            val this0 = target as VideoToAudioExtractorActivity
            // Layout the thumbnails AFTER the view is properly sized
            this0.binding.thumbnailContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)

            val actualW = this0.binding.thumbnailContainer.measuredWidth
            val actualH = this0.binding.thumbnailContainer.measuredHeight
            val laidW = this0.binding.thumbnailContainer.width
            val laidH = this0.binding.thumbnailContainer.height

            // Drops any earlier children so the container holds only the columns built below.
            this0.binding.thumbnailContainer.removeAllViews()

            val containerW = this0.binding.thumbnailContainer.width
            val containerH = this0.binding.thumbnailContainer.height

            // Each column is as wide as the container is tall: a 1000x120 container gives 1000/120
            // = 8 with remainder 40, so cols becomes 9.
            val step = containerH
            var cols = containerW / step
            if (containerW % step != 0) cols++
            val perSec = this0.durationSeconds / cols

            for (i in 0 until cols) {
                var actualFrameW = step
                val remaining = containerW - i * step
                // Only the last column can be narrower: in the 1000x120 case, column 8 starts at
                // 960 and gets the remaining 40 pixels.
                if (remaining < step) actualFrameW = remaining
                val fitW = actualFrameW

                // Each thumbnail starts at its column index times perSec (the milliseconds a column
                // covers), converted to microseconds.
                val tMs = (i * perSec) * 1000L

                val iv = FrameImageView(this0)
                iv.layoutParams = LinearLayout.LayoutParams(fitW, containerH)
                iv.scaleType = ImageView.ScaleType.CENTER_CROP

                // The export result comes back through FrameCallback mode 0, which shows a false
                // flag as a proxy and a true flag as the actual frame; the view is added to the
                // container right after the request.
                this0.reelController!!.exportClip(i, tMs, perSec, FrameCallback(iv, 0))

                this0.binding.thumbnailContainer.addView(iv)
            }
            // Set only after every column has been requested and added, so startEditorWhenReady
            // runs with the strip already in place.
            this0.layoutReady = true
            this0.startEditorWhenReady()
        }
            1 -> {
            val this0 = target as SlowMotionActivity
            // Measure AFTER layout is complete → side margins
            val sideMargin = this0.binding.timelineContainer.width / 2
            // The left half of the width becomes the controller's start and is also kept on the
            // activity.
            this0.pendingFlag = sideMargin

            // The end is the width minus the half, so the two always sum to the full width: a
            // width of 1081 gives a start of 540 and an end of 541.
            val availableW = this0.binding.timelineContainer.width - sideMargin
            this0.pendingCount = availableW

            this0.playbackController = ReelController(
                recyclerView = this0.binding.recyclerView as RecyclerView,
                start = sideMargin,
                end = availableW,
                context = this0,
                selectable = true,
                attach = false,
                muted = false,
            )
            var videoInfo: ReelVideoInfo? = null
            try {
                // A failure to read the video info is only logged, and the video is then not
                // added, but the listener and ruler below are still attached.
                videoInfo = this0.precacheVideoInfo(
                    this0,
                    this0.videoPath!!
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (videoInfo != null) {
                this0.playbackController!!.addVideo(
                    this0.videoPath!!,
                    videoInfo,
                    this0
                )
            }
            // playbackController was assigned above, so the non-null assertion holds here.
            val controller = this0.playbackController!!
            controller.listener = this0
            controller.attachRuler(this0.binding.ruler as DurationRuler)
            // Remove listener to avoid repeated calls
            this0.binding.timelineContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
            3 -> {
            val this0 = target as VideoTrimAiFragment
            // Same halving as mode 1: the left half of the panel width becomes the timeline start
            // and the remainder becomes its end.
            this0.selectedIndex = (this0.binding.panel as ConstraintLayout).width / 2
                val sideW = (this0.binding.panel as ConstraintLayout).width - this0.selectedIndex

                this0.timeline.start = this0.selectedIndex
                this0.timeline.end = sideW

                this0.timeline.recyclerView = this0.binding.recyclerView as RecyclerView
                this0.timeline.setupLayoutManager()
                val isLandscape = AppState.layoutMode == 2
                // The adapter is marked landscape only when AppState.layoutMode is 2, and the
                // adapter must already be non-null at this point.
                this0.timeline.adapter!!.landscape = if (isLandscape) {
                    true
                } else {
                    false
                }
                this0.timeline.setTrimRange(this0.startTime, this0.endTime)

                    this0.timeline.attachRuler(this0.binding.ruler as DurationRuler)
                    this0.timeline.listener = this0

                    (this0.binding.panel as ConstraintLayout).viewTreeObserver.removeOnGlobalLayoutListener(this)

                    // Scrolls at once to the current playback position converted to pixels, then
                    // repeats the same scroll after the delay below.
                    this0.scrollTo(EditorUtils.timeToPixels((this0.requireActivity() as VideoTrimWithAiActivity).getPlaybackPosition()))

                    // The repeat scroll is posted to the main looper, after 0 ms when
                    // scrollImmediately is set and after 400 ms otherwise.
                    val delay = if (this0.scrollImmediately) 0L else 400L
                    Handler(Looper.getMainLooper()).postDelayed({
                        // The fragment can be detached or hidden during the delay, and
                        // requireActivity throws when it is detached, so the scroll runs only
                        // while the fragment is added, visible and resumed.
                        if (this0.isAdded && this0.isVisible && this0.isResumed) {
                            this0.scrollTo(EditorUtils.timeToPixels((this0.requireActivity() as VideoTrimWithAiActivity).getPlaybackPosition()))
                        }
                    }, delay)
        }
            4 -> {
            val this0 = target as VideoTrimActivity
            // Layout the thumbnails AFTER the view is properly sized
this0.timelineLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)

val actualW = this0.timelineLayout.measuredWidth
val actualH = this0.timelineLayout.measuredHeight
val laidW = this0.timelineLayout.width
val laidH = this0.timelineLayout.height

// Clears old frames so the layout holds only the thumbnails built below.
this0.timelineLayout.removeAllViews()

var tempList = this0.tempList

// Fallback: if tempList is empty, use a single white placeholder bitmap
if (tempList.isNullOrEmpty()) {
    tempList = ArrayList<Bitmap>()
    val bmp = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)
    Canvas(bmp).drawColor(Color.WHITE)
    tempList.add(bmp)
}

val bottomLayoutW = this0.bottomLayout.width
val bottomLayoutH = this0.bottomLayout.height
val overLayout = this0.timelineLayout.width
val overHeightLayout = this0.timelineLayout.height

var thumbnailCount = 0
// This is the same rounded-up column count as mode 0; a zero height makes the integer division
// throw, which is caught and leaves zero thumbnails, so the loop below adds nothing.
thumbnailCount = try {
    val wid = overLayout
    val hi = overHeightLayout
    var t = wid / hi
    if (wid % hi != 0) t += 1
    t
} catch (e: Exception) {
    e.printStackTrace()
    0
}

val remainingDur = this0.totalDurationSec
val sourceCount = tempList.size

// Yields one bitmap per thumbnail: a single source is repeated; fewer sources than thumbnails are
// used in order and padded with the last; otherwise the sources are sampled across the duration.
val framesByIndex: ArrayList<Bitmap> = run {
    val result = ArrayList<Bitmap>()
    if (sourceCount == 1) {
        for (k in 0 until thumbnailCount) result.add(tempList[0])
    } else if (sourceCount < thumbnailCount) {
        var k = 0
        while (k < sourceCount) { result.add(tempList[k]); k++ }
        while (result.size < thumbnailCount) result.add(tempList[sourceCount - 1])
    } else {
        // Spread the source bitmaps across the timeline by duration
        result.add(tempList[0])
        // Worked example: remainingDur 120, 12 sources and 5 thumbnails give 10 per bitmap and 30
        // per remaining slot, so the index steps by 3 to 3, 6, 9, then 12, which is clamped to 11.
        val slotCount = thumbnailCount - 1
        val durPerBitmap = remainingDur / sourceCount
        val durPerThumb = remainingDur / slotCount
        var lastBmpIdx = 0

        for (k in 0 until slotCount) {
            lastBmpIdx = (durPerThumb / durPerBitmap + lastBmpIdx).toInt()
            // The running index can move past the end of the list, so it is clamped to the last
            // source.
            if (lastBmpIdx >= sourceCount) {
                lastBmpIdx = sourceCount - 1
            }
            result.add(tempList[lastBmpIdx])
        }
    }
    result
}

framesByIndex.size

for (i in 0 until thumbnailCount) {
    var yourBitmap: Bitmap = if (i >= framesByIndex.size) framesByIndex[framesByIndex.size - 1] else framesByIndex[i]

    var frameW = overHeightLayout
    val remaining = overLayout - i * overHeightLayout
    // As in mode 0, the last column is clipped to whatever width is left over.
    if (remaining < overHeightLayout) frameW = remaining

    // With only one thumbnail, index 0 matches the first branch, so that view is marked as a start
    // only.
    val v = when (i) {
        0 -> {
            ThumbnailFrameView(this0, isStart = true, isEnd = false)
        }
        thumbnailCount - 1 -> {
            ThumbnailFrameView(this0, isStart = false, isEnd = true)
        }
        else -> {
            ThumbnailFrameView(this0, isStart = false, isEnd = false)
        }
    }

    val frameLayoutParams = LinearLayout.LayoutParams(frameW, overHeightLayout)
    v.layoutParams = frameLayoutParams
    v.scaleType = ImageView.ScaleType.CENTER_CROP
    v.setImageBitmap(yourBitmap)
    this0.timelineLayout.addView(v)
}
        }
        }
    }
}
