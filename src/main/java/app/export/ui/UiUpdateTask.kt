/*
 * Applies one integer to a UI target picked by the kind code. Depending on the kind, the value
 * becomes a progress percentage, a selected item position, a scroll distance or a listener
 * argument. Kinds 1 and 7 through 10 have no branch, so run does nothing for them.
 */
package app.export.ui

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.filter.ui.CategoryTabAdapter
import com.github.guilhe.circularprogressview.CircularProgressView
import com.cyvitix.addmusictovideos.activities.audiotrim.VideoToAudioExtractorActivity
import com.cyvitix.addmusictovideos.activities.videotrim.VideoTrimWithAiActivity
import com.cyvitix.save.SaveActivity
import format.ProgressFormat
import listener.ValueListener
import options.OptionAdapter
import picker.ColorPickerBinding
import app.exposure.ExposureFragment
import app.exposure.TrimEditorHost

class UiUpdateTask(val target: Any, val value: Int, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val activity = target as SaveActivity
                // Only the progress field changes. The rest of the current UI state is copied
                // unchanged.
                activity.updateUiState(activity.currentUiState().copy(progress = value))
            }
            2 -> {
                val activity = target as VideoToAudioExtractorActivity
                (activity.binding.progressLayout.progressView as CircularProgressView).setProgress(value.toFloat())
                (activity.binding.progressLayout.progressText as TextView).setText(ProgressFormat.percentText(value))
            }
            3 -> {
                val adapter = target as OptionAdapter
                // unselect the previous item before selecting the new one
                adapter.notifyItemChanged(adapter.selectedPosition, false)
                adapter.notifyItemChanged(value, true)
                adapter.selectedPosition = value
            }
            4 -> {
                val adapter = target as CategoryTabAdapter
                // This is the same two-step reselect as kind 3: notify the old position, then the
                // new one, then store the new one. Without the first notify, the old item would
                // keep showing as selected.
                adapter.notifyItemChanged(adapter.selectedPosition, false)
                adapter.notifyItemChanged(value, true)
                adapter.selectedPosition = value
            }
            // The value is a horizontal distance in pixels, and the vertical offset is zero.
            5 -> ((target as ExposureFragment).requireBinding().recyclerView as RecyclerView).smoothScrollBy(value, 0)
            6 -> {
                val activity: VideoTrimWithAiActivity = (target as TrimEditorHost).activity
                (activity.binding.progressLayout.progressView as CircularProgressView).setProgress(value.toFloat())
                (activity.binding.progressLayout.progressText as TextView).setText(ProgressFormat.percentText(value))
            }
            // The value is passed unchanged to the listener held by the binding.
            11 -> ((target as ColorPickerBinding).listener as ValueListener).invoke(value)
        }
    }
}
