package app.callbacks

import android.widget.TextView
import app.exposure.AdjustmentDefaults
import app.exposure.ExposureFragment
import app.exposure.ItemState
import app.video.editor.AppState
import com.cyvitix.views.RulerView
import java.util.Arrays

/** A ruler's listener, chosen by [kind]: 12 is the adjust panel's ruler, whose value sets the chosen adjustment. */
class CallbackDispatcher(val target: Any, val kind: Int) : RulerView.OnValueChangedListener {
    override fun onValueChanged(value: Float) {
        val fragment = target as ExposureFragment
        val type = fragment.currentType.ordinal
        (fragment.binding.f as TextView).text = value.toInt().toString()
        // The ruler standing where applyValue put it shows the stored value, which stays as it is; any
        // other mark is mapped back onto the adjustment's range (applyValue's map the other way round).
        if (value != Math.round(fragment.adjustmentAmount).toFloat()) {
            fragment.adjustmentAmount = value
            AdjustmentDefaults.currentValues[type] = (value - fragment.scaleRange) *
                (fragment.maxValue - fragment.minValue) / fragment.rangeRatio + fragment.minValue
        }
        val changed = !Arrays.equals(AdjustmentDefaults.currentValues, AdjustmentDefaults.identityValues)
        // A changed picture takes the export's (and the preview's) filter passes, of which the adjust pass is one.
        if (changed) AppState.instance.filtersEnabled = true
        fragment.adjustmentChanged = changed
        fragment.updateResetButton(!changed)
        fragment.presetAdapter?.let { adapter ->
            val applied = AdjustmentDefaults.currentValues[type] != AdjustmentDefaults.identityValues[type]
            val state = if (applied) ItemState.SELECTED_APPLIED else ItemState.SELECTED
            if (adapter.itemStates[type] !== state) {
                adapter.itemStates[type] = state
                adapter.notifyItemChanged(type)
            }
        }
    }
}
