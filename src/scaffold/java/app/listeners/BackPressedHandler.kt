// SCAFFOLD: stands for src/main/java/app/listeners/BackPressedHandler.kt until it builds (its other
// kinds need screens not in the build yet); kinds 0 (landing screen), 5 (audio cutter) and 10 (video picker)
// copied from it.
package app.listeners

import analytics.PickerEventTracker
import android.os.Handler
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.FragmentActivity
import app.media2.MathUtils
import com.cyvitix.addmusictovideos.R
import tasks.internal.DispatchRunnable
import com.cyvitix.addmusictovideos.activities.audiotrim.AndroidCutterAudioTrimActivity

class BackPressedHandler(val kind: Int, val activity: FragmentActivity) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        when (kind) {
            0 -> {
                val self = activity as com.cyvitix.addmusictovideos.activities.MainActivity
                // First back press only shows a toast and arms the flag; a second press within
                // 1500 ms finishes the activity, after which the posted runnable is expected to
                // clear the flag again.
                if (self.isWaitingForResult) {
                    self.finish()
                } else {
                    Toast.makeText(self, self.getString(R.string.double_back_press), Toast.LENGTH_SHORT).show()
                    self.isWaitingForResult = true
                    Handler().postDelayed(DispatchRunnable(this, 4), 1500)
                }
            }
            5 -> AndroidCutterAudioTrimActivity.showPauseDialog(activity as AndroidCutterAudioTrimActivity)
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
