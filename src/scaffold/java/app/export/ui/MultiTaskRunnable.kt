// SCAFFOLD: stands for src/main/java/app/export/ui/MultiTaskRunnable.kt until it builds (kind 0 remuxes a de-noised
// video: de-noise job); kind 2 (the menu's feedback picture) copied from it.
package app.export.ui

import androidx.constraintlayout.widget.ConstraintLayout
import app.deviceinfo.DeviceInfoLayoutListener
import app.deviceinfo.DeviceInfoView
import app.media3.DeviceInfoFiles
import com.cyvitix.addmusictovideos.activities.MenuActivity
import com.google.android.gms.internal.measurement.M1_2
import views.ViewUpdateTask

class MultiTaskRunnable(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val fifth: Any?,
    val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            2 -> {
                val info = second as DeviceInfoView?
                val text = third as String?
                val layout = fourth as ConstraintLayout?
                val listener = first as DeviceInfoLayoutListener
                try {
                    Thread.sleep(2000L)
                    DeviceInfoFiles.saveViewAsJpeg(info!!, text)
                    (listener.host.activity as MenuActivity).runOnUiThread(ViewUpdateTask(1, layout, info))
                    (fifth as M1_2).G()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }
    }
}
