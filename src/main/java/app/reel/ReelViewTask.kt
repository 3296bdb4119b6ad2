package app.reel

import android.view.ViewGroup
import android.widget.LinearLayout
import app.videoframes.CapturedFrame
import app.videoframes.ReelRegistry
import kgs.com.videoreel.view.DurationRuler
import kotlin.jvm.internal.Ref

/**
 * The reel's steps posted to its views: 22 shows a decoded frame in the adapter [a], 23 gives the row [a] the
 * width in [b], 24 hands the ruler [b] to the controller [a]'s adapter and the first video.
 */
class ReelViewTask(val kind: Int, val a: Any?, val b: Any?) : Runnable {
    override fun run() {
        when (kind) {
            22 -> (a as OptionsViewHolder).showFrame(b as CapturedFrame)
            23 -> {
                val row = a as LinearLayout
                row.layoutParams = row.layoutParams.apply { width = (b as Ref.ObjectRef<*>).element as Int }
            }
            else -> {
                val ruler = b as DurationRuler? ?: return
                val controller = a as ReelController
                ruler.reelVideoInfo = ReelRegistry.videos.firstOrNull()
                // The labels start under the reel's first frame, past the reel's start spacing.
                (ruler.layoutParams as? ViewGroup.MarginLayoutParams)?.let { it.marginStart = controller.start; ruler.layoutParams = it }
                controller.adapter?.ruler = ruler
                ruler.invalidate()
            }
        }
    }
}
