/*
 * Posted to the UI thread once per reversed frame; it turns the 0–1 fraction into a whole percent
 * for the ring and its label.
 */
package trim

import android.widget.TextView
import com.cyvitix.addmusictovideos.activities.videotrim.VideoTrimWithAiActivity
import com.github.guilhe.circularprogressview.CircularProgressView
import format.TextFormat

/** Shows an export's [progress] (0 to 1) on the AI editor's progress panel. */
class ProgressUpdateTask(val activity: VideoTrimWithAiActivity, val progress: Float) : Runnable {
    override fun run() {
        val overlay = activity.binding.progressOverlay
        // Rounded to a whole percent: 0.456 gives 45.6, so both the ring and the text show 46.
        val percent = Math.round(progress * 100f)
        (overlay.progressView as CircularProgressView).setProgress(percent.toFloat())
        (overlay.percentText as TextView).text = TextFormat.formatPercent(percent)
    }
}
