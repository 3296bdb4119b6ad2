/*
 * Picks a job by kind and casts up to five untyped slots to the types that job expects. Kind 0
 * writes content values to a save activity's output entry, then posts a broker task to the UI
 * thread. Kind 2 sleeps, saves a view as JPEG, posts a view update and then calls G on the fifth
 * slot.
 */
package app.export.ui

import android.content.ContentValues
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.gms.internal.measurement.M1_2
import com.cyvitix.addmusictovideos.activities.MenuActivity
import com.cyvitix.save.SaveActivity
import app.deviceinfo.DeviceInfoLayoutListener
import app.deviceinfo.DeviceInfoView
import app.media3.DeviceInfoFiles
import views.ViewUpdateTask

/** Runs one of several deferred tasks, chosen by [kind]; what each slot holds depends on the kind. */
class MultiTaskRunnable(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val fifth: Any?,
    val kind: Int
) : Runnable {

    override fun run() {
        // Only kinds 0 and 2 have branches; any other kind returns without doing anything.
        when (kind) {
            0 -> {
                val activity = first as SaveActivity
                val contentValues = second as ContentValues?
                activity.outputUri?.let { uri ->
                    activity.contentResolver.update(uri, contentValues, null, null)
                }
                // The slots are cast out of order here, but they reach BrokerTask in the order
                // third, fourth, fifth.
                val fourthText = fourth as String?
                val fifthText = fifth as String?
                val thirdText = third as String?
                activity.runOnUiThread(
                    BrokerTask(
                        activity,
                        thirdText,
                        fourthText,
                        fifthText,
                        0
                    )
                )
            }
            2 -> {
                val info = second as DeviceInfoView?
                val text = third as String?
                val layout = fourth as ConstraintLayout?
                val listener = first as DeviceInfoLayoutListener
                try {
                    // Waits two seconds before updating the info view.
                    Thread.sleep(2000L)
                    // A null second slot throws here, and only InterruptedException is caught, so
                    // that error leaves run.
                    DeviceInfoFiles.saveViewAsJpeg(info!!, text)
                    (listener.host.activity as MenuActivity).runOnUiThread(ViewUpdateTask(1, layout, info))
                    (fifth as M1_2).G()
                } catch (e: InterruptedException) {
                    // An interrupt during the sleep lands here, which skips the save, the UI
                    // update and the call to G.
                    e.printStackTrace()
                }
            }
        }
    }
}
