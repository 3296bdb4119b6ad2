package app.reel

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.videoframes.CapturedFrame
import app.videoframes.FrameRequest
import app.videoframes.VideoDecodeSession
import com.cyvitix.addmusictovideos.R
import editor.SegmentSelectCallback
import kgs.com.videoreel.models.ReelVideoInfo
import kgs.com.videoreel.view.DurationRuler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/**
 * The reel's adapter: one row per video of square thumbnails over its kept part, each speed part shortened or
 * stretched by its speed, with the speed parts ([ReelViewHolder.overlay]) and the effect parts
 * ([ReelViewHolder.overlayAi]) drawn over it. Thumbnails come from [player], the video's frame decoder.
 */
class OptionsViewHolder(
    val context: Context,
    val videos: ArrayList<ReelVideoInfo>,
    val selectable: Boolean,
    val attach: Boolean,
    val muted: Boolean,
    var player: VideoDecodeSession?,
) : RecyclerView.Adapter<ReelViewHolder>() {
    var controller: ReelController? = null
    var hostView: RecyclerView? = null

    /** The playhead's time in the source, in microseconds. */
    var seekTime = 0L
    var landscape = false
    var ruler: DurationRuler? = null

    /** Decoded thumbnails by slot, kept across rebinds so a zoom stretches them until new ones come. */
    val frames = HashMap<Int, Bitmap>()
    val scope = CoroutineScope(Dispatchers.Main)

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        hostView = recyclerView
    }

    override fun getItemCount(): Int = videos.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReelViewHolder =
        ReelViewHolder(LayoutInflater.from(context).inflate(R.layout.reel_item, parent, false))

    override fun onBindViewHolder(holder: ReelViewHolder, position: Int) {
        onBindViewHolder(holder, position, ArrayList())
    }

    /** A payload ([ReelChangeNotifier]) names what changed, so a gesture rebinds without asking frames again. */
    override fun onBindViewHolder(holder: ReelViewHolder, position: Int, payloads: List<Any>) {
        val info = videos[position]
        val tag = payloads.lastOrNull() as? CachedReel
        holder.overlay.visibility = if (selectable) View.VISIBLE else View.GONE
        holder.overlay.setSelectionCallback(SegmentSelectCallback(info, this))
        holder.overlay.setSegmentInfosWithSelection(ArrayList(info.splitSegments), info.selectedSegment)
        holder.overlayAi.aiSegmentInfos = ArrayList(info.segments.filter { !it.hidden })
        holder.overlayAi.setPixelOffset((info.trimRange().startTime / ReelVideoInfo.msPerPixel).toInt())
        holder.overlayAi.invalidate()
        holder.badge.visibility = if (muted || !info.hasAudio) View.VISIBLE else View.GONE
        holder.contentLayout.alpha = if (position == 0 && info.highlighted) 0.6f else 1.0f
        scope.launch {
            when (tag?.path) {
                null -> ReelBindTask(this@OptionsViewHolder, info, position, holder).run()
                "pointer_down" -> {}
                "single_frame_strech", "pointer_up" ->
                    ReelBindAndUpdateTask(tag, this@OptionsViewHolder, info, position, holder).run()
                "change_speed" -> ReelBindEagerTask(this@OptionsViewHolder, info, position, holder).run()
                else -> ReelBindSilentTask(this@OptionsViewHolder, info, position, holder).run()
            }
            ruler?.invalidate()
        }
    }

    /** Redraws the parts after the controller changed them. */
    fun refreshSegments() {
        ReelChangeNotifier(this, 4).run()
    }

    /** Shows a decoded thumbnail in its slot of the first row. */
    fun showFrame(frame: CapturedFrame) {
        frames[frame.index] = frame.bitmap
        val row = (hostView?.findViewHolderForAdapterPosition(0) as? ReelViewHolder)?.root ?: return
        (row.getChildAt(frame.index) as? ImageView)?.setImageBitmap(frame.bitmap)
    }

    /** Asks the decoder for slot [index]'s frame, [priority] 1 before the others. */
    fun requestFrame(info: ReelVideoInfo, index: Int, priority: Int) {
        val session = player ?: return
        val slotMs = info.frameSize * ReelVideoInfo.msPerPixel
        val timeMs = sourceTimeAt(info, (index + 0.5f) * slotMs)
        val request = FrameRequest(info.uniqueId, index, priority, timeMs * 1000L, (slotMs * 1000L).toLong(), true)
        session.submit(request) { showFrame(CapturedFrame(it, index)) }
    }

    companion object {
        /**
         * Lays out [root]'s thumbnail slots for the reel's width at the current scale. With [reuse] the frames
         * already decoded stay in their slots; with [load] every slot's frame is asked again.
         */
        @JvmStatic
        fun bindReel(host: OptionsViewHolder, info: ReelVideoInfo, index: Int, root: LinearLayout, reuse: Boolean, load: Boolean) {
            val width = info.timelineWidth()
            val size = if (info.frameSize > 0) info.frameSize else Math.max(root.height, 1)
            val count = (width + size - 1) / size
            if (!reuse) host.frames.clear()
            for (i in 0 until count) {
                val slot = root.getChildAt(i) as? ImageView ?: ImageView(host.context).also { root.addView(it) }
                slot.layoutParams = LinearLayout.LayoutParams(Math.min(size, width - i * size), ViewGroup.LayoutParams.MATCH_PARENT)
                slot.scaleType = ImageView.ScaleType.CENTER_CROP
                slot.setImageBitmap(host.frames[i])
            }
            if (root.childCount > count) root.removeViews(count, root.childCount - count)
            ReelLayoutPoster(root, Ref.ObjectRef<Any?>().apply { element = width }).run()
            if (load) {
                for (i in 0 until count) host.requestFrame(info, i, 0)
            }
        }

        /** Brings the frame of the slot under [seekTime] (µs of the source) first. */
        @JvmStatic
        fun seekReel(host: OptionsViewHolder, info: ReelVideoInfo, root: LinearLayout, seekTime: Long) {
            val size = if (info.frameSize > 0) info.frameSize else Math.max(root.height, 1)
            val px = outputTimeOf(info, seekTime / 1000L) / ReelVideoInfo.msPerPixel
            val slot = (px / size).toInt()
            if (slot in 0 until root.childCount) host.requestFrame(info, slot, 1)
        }

        /** The source time (ms) shown [outputMs] into the kept part, through the speed parts. */
        @JvmStatic
        fun sourceTimeAt(info: ReelVideoInfo, outputMs: Float): Long {
            val trim = info.trimRange()
            var left = outputMs.toDouble()
            for (part in info.splitSegments) {
                val start = Math.max(trim.startTime, part.startTime)
                val end = Math.min(trim.endTime, part.endTime)
                if (end <= start) continue
                val shown = (end - start) / part.speed.toDouble()
                if (left <= shown) return start + (left * part.speed).toLong()
                left -= shown
            }
            return trim.endTime
        }

        /** Where source time [sourceMs] stands in the kept part as shown (ms), the inverse of [sourceTimeAt]. */
        @JvmStatic
        fun outputTimeOf(info: ReelVideoInfo, sourceMs: Long): Float {
            val trim = info.trimRange()
            var shown = 0.0
            for (part in info.splitSegments) {
                val start = Math.max(trim.startTime, part.startTime)
                val end = Math.min(trim.endTime, part.endTime)
                if (end <= start) continue
                if (sourceMs < end) return (shown + Math.max(0L, sourceMs - start) / part.speed.toDouble()).toFloat()
                shown += (end - start) / part.speed.toDouble()
            }
            return shown.toFloat()
        }
    }
}
