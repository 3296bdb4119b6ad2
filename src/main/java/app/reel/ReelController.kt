/*
 * Drives a horizontal video reel: it sets up a RecyclerView with a custom layout manager and edge
 * spacing, and it holds the adapter and decode session. It edits the shared ReelRegistry video
 * list, mostly the first video's segments, split segments and trim range. After each edit it posts
 * a Runnable to a view so the adapter redraws on the UI thread. Captured frames enter through
 * onFrameCaptured and are passed on to the adapter and an optional second listener. The scroll
 * helpers dereference adapter and its hostView with !!, so they need addVideo or createAdapter to
 * have run first. release clears the registry and cancels the adapter's scope.
 */
package app.reel

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import app.callbacks2.SeekAction
import app.util.Analytics
import app.videoframes.CapturedFrame
import app.videoframes.clearPendingJob
import app.videoframes.FrameRequest
import app.videoframes.ReelRegistry
import app.videoframes.VideoDecodeSession
import app.videoframes.VideoFrameListener
import kgs.com.videoreel.managers.VideoReelLinearLayoutManager
import kgs.com.videoreel.models.ReelVideoInfo
import kgs.com.videoreel.models.SegmentInfo
import kgs.com.videoreel.view.DurationRuler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.util.Random

class ReelController(
    var recyclerView: RecyclerView?,
    var start: Int,
    var end: Int,
    val context: Context,
    val selectable: Boolean,
    val attach: Boolean,
    val muted: Boolean
) : VideoFrameListener {
    /**
     * Built by createAdapter. It is null before that and after release.
     */
    var adapter: OptionsViewHolder? = null
    /**
     * Built by addVideo. When attach is set, the adapter created during init receives this while
     * it is still null; addVideo later builds a fresh adapter if recyclerView is set.
     */
    var player: VideoDecodeSession? = null

    var linearLayoutManager: VideoReelLinearLayoutManager? = null

    /**
     * The first captured frame whose centre is not mostly dark, kept as an immutable ARGB_8888
     * copy. Once it is set, later frames skip the darkness test.
     */
    var frame: Bitmap? = null
    var listener: SegmentListener? = null

    /**
     * Cast to VideoFrameListener on each frame, so any other non-null type throws
     * ClassCastException.
     */
    var frameListener: Any? = null

    init {
        if (null != recyclerView) {
            setupLayoutManager()
        }
    }

    fun setFirstVideoFlag(highlighted: Boolean) {
        val h = ReelRegistry.videos
        h[0].highlighted = highlighted
        val adapter = adapter
        adapter!!.notifyDataSetChanged()
    }

    fun resetPlayer() {
        val h = ReelRegistry.videos
        h.clear()
        val player = player
        if (null != player) {
            player.scope.launch {
                clearPendingJob(player, true)
            }
        }
    }

    override fun onFrameCaptured(r: CapturedFrame) {
        // Example: for a 1920x1080 bitmap the centre half is 960x540 at offset (480, 270). It
        // holds 518400 pixels, and the dark limit p is 414720.
        if (null == frame) {
            val bitmap = r.bitmap
            var w = (0.5f * bitmap.getWidth())
            var h = (0.5f * bitmap.getHeight())
            val x = ((bitmap.getWidth() / 2) - w / 2).toFloat()
            val y = ((bitmap.getHeight() / 2) - h / 2).toFloat()
            val p = 0.8f * (w * h).toFloat()

            val pixels = IntArray(h.toInt() * w.toInt())
            // A stride of w packs the sampled rows back to back in the array.
            bitmap.getPixels(pixels, 0, w.toInt(), x.toInt(), y.toInt(), w.toInt(), h.toInt())

            // count dark pixels in the central area
            var n = 0
            for (j in pixels) {
                val r = Color.red(j)
                val g = Color.green(j)
                val b = Color.blue(j)

                // These are the Rec. 601 luma weights on 0 to 255 channels; any value under 100
                // counts as dark.
                val luminance = 0.299 * r + 0.587 * g + 0.114 * b + 0.0 + 0.0
                if (luminance < 100) {
                    ++n
                }
            }

            // The frame is kept only when fewer than 80% of the centre pixels are dark.
            if (!(n >= p)) {
                frame = bitmap.copy(Bitmap.Config.ARGB_8888, false)
            }
        }

        val adapter = adapter
        if (null != adapter) {
            r.toString()
            val hostView = adapter.hostView
            // The frame is handed to the adapter's host view as task 22. A null hostView throws
            // here.
            hostView!!.post(ReelViewTask(22, adapter, r))
        }

        val listener = frameListener
        if (null != listener) {
            (listener as VideoFrameListener).onFrameCaptured(r)
        }
    }

    /**
     * Returns null when the registry is empty. When the converted end is before the converted
     * start, it returns the passed segment untouched, which may be null. Even then a refresh is
     * still posted.
     */
    fun addSegment(
        s: Long,
        e: Long,
        segment: SegmentInfo?,
        uncolored: Boolean,
        flag: Boolean
    ): SegmentInfo? {
        val h = ReelRegistry.videos
        if (h.isEmpty()) {
            return null
        }

        val firstVideo: ReelVideoInfo = h.first()

        val collected: MutableList<SegmentInfo?> = ArrayList<SegmentInfo?>()
        // The order check uses these converted units rather than the raw millisecond values.
        val sc: Int = (Analytics.toUnits(s, ReelVideoInfo.msPerPixel))
        val ec: Int = (Analytics.toUnits(e, ReelVideoInfo.msPerPixel))

        var result = segment
        if (ec >= sc) {
            if (null == segment) {
                result = SegmentInfo()

                result.speed = 1.0f
                result.startTime = s
                result.endTime = e
                result.hidden = flag
                if (uncolored) {
                    result.color = Color.TRANSPARENT
                } else {
                    val random = Random()
                    // The colour index runs 0 through 10 and then wraps to 0, so colors must hold
                    // at least 11 parseable entries.
                    val colorString: String = firstVideo.colors[firstVideo.colorIndex]
                    val color = Color.parseColor(colorString)
                    if (10 == firstVideo.colorIndex) {
                        firstVideo.colorIndex = 0
                    } else {
                        ++firstVideo.colorIndex
                    }
                    result.color = color
                }

                firstVideo.segments.add(result)
                // A new part empties the redo stack, so undone parts cannot come back after it.
                undone.clear()
            } else {
                // An existing segment keeps its start; only its end moves.
                segment.endTime = e
            }
        }

        recyclerView?.post(AdapterRefresher(this, 0))
        return result
    }

    /**
     * Needs recyclerView to be non-null. The decoration puts start on the first item's left and
     * end on the last item's right.
     */
    fun setupLayoutManager() {
        linearLayoutManager = VideoReelLinearLayoutManager(context)
        recyclerView!!.layoutManager = linearLayoutManager
        val orientationHelper = OrientationHelper.createHorizontalHelper(linearLayoutManager!!)
        if (attach) {
            createAdapter()
        }

        val decoration = SpacingItemDecoration(start, end)
        recyclerView!!.addItemDecoration(decoration)
    }

    fun scrollToStart() {
        val adapter = adapter
        val hostView = adapter!!.hostView
        // Needs adapter and its hostView to be non-null, or !! throws. scrollToEnd and
        // scrollToCenter have the same requirement.
        hostView!!.post(Callback(adapter, 2))
    }

    fun scrollToEnd() {
        val adapter = adapter
        val hostView = adapter!!.hostView
        hostView!!.post(Callback(adapter, 5))
    }

    fun seekTo(position: Long) {
        // A position of 0 is ignored. A missing adapter or hostView also skips the seek silently.
        if (position == 0L) {
            return
        }

        if (null != adapter) {
            val adapter = adapter!!
            val hostView = adapter.hostView
            if (null != hostView) {
                hostView.post(SeekAction(adapter, position, 3))
            }
        }
    }

    fun removeHiddenSegments() {
        val h = ReelRegistry.videos
        for (reelVideoInfo: ReelVideoInfo in h) {
            // Rebuilding the list keeps the visible segments in their original order.
            val visible: MutableList<SegmentInfo> = ArrayList<SegmentInfo>()

            for (segment: SegmentInfo in reelVideoInfo.segments) {
                if (!(segment.hidden)) {
                    visible.add(segment)
                }
            }

            reelVideoInfo.segments.clear()
            reelVideoInfo.segments.addAll(visible)

            // One refresh is posted per video in the registry.
            recyclerView?.post(AdapterRefresher(this, 2))
        }
    }

    fun exportClip(frameCount: Int, offsetTime: Long, endTime: Long, listener: ((Bitmap, Boolean) -> Any?)?) {
        val h = ReelRegistry.videos
        if (h.isEmpty()) {
            return
        }

        // endTime is multiplied by 1000 before going into the request, while offsetTime is passed
        // unchanged.
        val request = FrameRequest(h[0].path, frameCount, 2, offsetTime, endTime * 1000, true)
        // Each call starts a new main-thread scope for the load.
        CoroutineScope(Dispatchers.Main).launch { playerLoadCoroutine(this@ReelController, request, listener) }
    }

    fun createAdapter() {
        val h = ReelRegistry.videos
        h.toString()
        player.toString()
        // The adapter takes the current registry list and player, and gets a back-reference to
        // this controller. recyclerView must be set.
        adapter = OptionsViewHolder(context, h, selectable, attach, muted, player).also { it.controller = this }

        recyclerView!!.adapter = adapter
    }

    fun attachRuler(ruler: DurationRuler?) {
        if (null == recyclerView) {
            return
        }

        // Posted as task 24 with this controller and the ruler, which may be null.
        recyclerView!!.post(ReelViewTask(24, this, ruler))
    }

    fun splitSegmentAt(splitMs: Long) {
        val h = ReelRegistry.videos
        if (h.isEmpty()) {
            return
        }

        val firstVideo: ReelVideoInfo = h.first()

        val updated: MutableList<SegmentInfo> = ArrayList<SegmentInfo>()
        // Bounds are inclusive. A segment 0..4000 split at 1500 becomes 0..1500 and 1500..4000,
        // with the second part selected. At a shared boundary such as 4000, both neighbours split,
        // and the selection ends on the last created part.
        for (next: SegmentInfo in firstVideo.splitSegments) {
            if (splitMs >= next.startTime && splitMs <= next.endTime) {
                updated.add(SegmentInfo(next.startTime, splitMs, next.speed))
                val created = SegmentInfo(splitMs, next.endTime, next.speed)
                updated.add(created)
                firstVideo.selectedSegment = created
            } else {
                updated.add(next)
            }
        }

        firstVideo.splitSegments.clear()
        firstVideo.splitSegments.addAll(updated)
        firstVideo.splitSegments.toString()

        val selectedId = firstVideo.selectedSegment
        if (null != listener) {
            listener!!.onSegment(
                selectedId,
                if (firstVideo.splitSegments.size > 0) firstVideo.splitSegments.indexOf(firstVideo.selectedSegment) else -1
            )
        }

        recyclerView?.post(AdapterRefresher(this, 1))
    }

    fun addVideo(videoPath: String, info: ReelVideoInfo?, currentActivity: Activity) {
        val h = ReelRegistry.videos
        // A null info throws here.
        h.add(info!!)
        if (h.isEmpty()) {
            return
        }

        val videoInfo = h[0]

        // The session is always built from the first registry video, not necessarily the one just
        // added.
        player = VideoDecodeSession(videoInfo, this, true)

        if (null != recyclerView) {
            createAdapter()
        }
    }

    fun scrollToCenter() {
        val adapter = adapter
        val hostView = adapter!!.hostView
        hostView!!.post(Callback(adapter, 3))
    }

    fun setTrimRange(start: Long, end: Long) {
        val h = ReelRegistry.videos
        // Throws IndexOutOfBoundsException when the registry is empty.
        val info = h[0]
        info.trimRange().startTime = start
        info.trimRange().endTime = end
        if (null != adapter) {
            val adapter = adapter!!
            val hostView = adapter.hostView
            if (null != hostView) {
                hostView.post(Callback(adapter, 1))
            }
        }
    }

    /** Effect parts taken back by undo, the last one first, for redo. */
    val undone = ArrayList<SegmentInfo>()

    /** Takes back the last effect part painted on the first video. */
    fun undoEffect() {
        // No refresh is posted here or in redoEffect, unlike clearEffects.
        val parts = ReelRegistry.videos.firstOrNull()?.segments ?: return
        if (parts.isNotEmpty()) undone.add(parts.removeAt(parts.size - 1))
    }

    /** Paints again the effect part last taken back. */
    fun redoEffect() {
        val parts = ReelRegistry.videos.firstOrNull()?.segments ?: return
        // The part goes back on the end of the list, where undoEffect takes from.
        if (undone.isNotEmpty()) parts.add(undone.removeAt(undone.size - 1))
    }

    /** Drops every effect part of the first video. */
    fun clearEffects() {
        ReelRegistry.videos.firstOrNull()?.segments?.clear()
        undone.clear()
        recyclerView?.post(AdapterRefresher(this, 0))
    }

    /** A pinch on the reel began: its rows keep their frames while the scale changes. */
    fun onTouchStarted() {
        // Does nothing when adapter or recyclerView is null; the other two pinch hooks work the
        // same way with codes 3 and 5.
        adapter?.let { recyclerView?.post(ReelChangeNotifier(it, 2)) }
    }

    /** The scale changed during a pinch: the rows stretch their frames to it. */
    fun onFlingStopped() {
        adapter?.let { recyclerView?.post(ReelChangeNotifier(it, 3)) }
    }

    /** The pinch ended: the rows ask the frames for the new scale. */
    fun onTouchEnded() {
        adapter?.let { recyclerView?.post(ReelChangeNotifier(it, 5)) }
    }

    /** The editor is left: the decoder stops and the reel's videos go. */
    fun release() {
        // The registry is cleared first. Then the adapter's coroutines are cancelled and it is
        // detached from the view before the references are dropped.
        resetPlayer()
        adapter?.scope?.cancel()
        recyclerView?.adapter = null
        adapter = null
        recyclerView = null
    }
}
