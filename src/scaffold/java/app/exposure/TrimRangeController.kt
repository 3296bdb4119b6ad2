// SCAFFOLD: stands for the missing app.exposure.TrimRangeController (the AI editor's trim panel, whose range bar reports
// to DelegateHolder) while the AI editor is not written; the members DelegateHolder reads.
package app.exposure

import android.widget.TextView
import com.jaygoo.widget.RangeSeekBar
import io.apptik.widget.MultiSlider
import kgs.com.videoreel.view.ClippableLinearLayout

class TrimRangeController {
    lateinit var callback: TrimEditorHost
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
    )

    fun updateDurationLabel() {}
}
