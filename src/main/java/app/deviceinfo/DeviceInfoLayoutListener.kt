package app.deviceinfo

import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import app.export.ui.MultiTaskRunnable
import com.google.android.gms.internal.measurement.M1_2
import dialogs.AppInfoDialog

/**
 * Waits for the menu's [container] to lay out the device-info [view], then has it drawn into the picture at
 * [path] and the feedback sent ([callback]), off the main thread (MultiTaskRunnable kind 2).
 */
class DeviceInfoLayoutListener(
    val host: AppInfoDialog,
    val view: DeviceInfoView,
    val path: String,
    val container: ConstraintLayout,
    val callback: M1_2,
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        container.viewTreeObserver.removeOnGlobalLayoutListener(this)
        Thread(MultiTaskRunnable(this, view, path, container, callback, 2)).start()
    }
}
