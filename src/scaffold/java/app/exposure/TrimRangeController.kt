// SCAFFOLD: stands for the missing app.exposure.TrimRangeController (the AI editor's trim panel, whose range bar reports
// to DelegateHolder; the AI editor's trim.TrimFragment) while it is not written; the members DelegateHolder reads.
package app.exposure

import android.widget.TextView
import com.jaygoo.widget.RangeSeekBar
import io.apptik.widget.MultiSlider
import kgs.com.videoreel.view.ClippableLinearLayout

class TrimRangeController : androidx.fragment.app.Fragment() {
    lateinit var callback: TrimEditorHost
    var trimCallback: TrimEditorHost
        get() = callback
        set(value) { callback = value }
    var controller: timeline.TimelineController? = null
    lateinit var binding: Binding
    var startSec = 0
    var endSec = 0
    var durationSec = 0
    var selectedStart = 0

    class Binding(
        val playheadSlider: MultiSlider,
        val endSlider: MultiSlider,
        val rangeSeekBar: RangeSeekBar,
        val thumbnailStrip: ClippableLinearLayout,
        val startText: TextView,
        val endText: TextView,
        val reverseIcon: Any?,
    )

    fun updateDurationLabel() {}

    fun refresh() {}
}
