// SCAFFOLD: stands for src/main/java/app/listeners/BackPressedHandler.kt until it builds (its other
// kinds need screens not in the build yet); kind 10 (video picker) copied from it.
package app.listeners

import analytics.PickerEventTracker
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.FragmentActivity
import app.media2.MathUtils

class BackPressedHandler(val kind: Int, val activity: FragmentActivity) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        when (kind) {
            10 -> {
                val self = activity as com.cyvitix.videopicker.SystemVideoPickerActivity
                // The cancel event is logged only if the import job was still running; a finished
                // or absent job is cancelled silently.
                if (self.importJob?.isActive == true) PickerEventTracker.logPickerEvent("cancel", "while_processing", "cancelled", null, null)
                self.importJob?.cancel()
                // The picker's callback and listener are cleared so a later picker session does not reuse
                // them.
                MathUtils.pickerCallback = null
                MathUtils.pickerListener = null
                self.finish()
            }
        }
    }
}
