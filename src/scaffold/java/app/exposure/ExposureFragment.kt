// SCAFFOLD: stands for src/main/java/app/exposure/ExposureFragment.kt until it builds (UiUpdateTask kind 5 scrolls its list;
// ClickDispatcher kind 5, its reset button, resets the values, the ruler and the adapter's states).
package app.exposure

import androidx.fragment.app.Fragment

class ExposureFragment : Fragment() {
    var adjustmentChanged = false
    var presetAdapter: ExposureAdapter? = null

    fun requireBinding(): Binding = throw IllegalStateException("scaffold")

    fun updateResetButton(isInitial: Boolean) {}

    fun applyValue() {}

    class Binding(val recyclerView: Any)
}
