// SCAFFOLD: stands for app.deviceinfo.DeviceInfoLayoutListener, missing (once the menu's device-info panel is laid out,
// it has the panel drawn into the feedback picture and the feedback sent); the menu's feedback item is not in yet.
package app.deviceinfo

import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.gms.internal.measurement.M1_2
import dialogs.AppInfoDialog

class DeviceInfoLayoutListener(
    val host: AppInfoDialog,
    val view: DeviceInfoView,
    val path: String,
    val container: ConstraintLayout,
    val callback: M1_2,
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {}
}
