package app.reminder

import android.content.ContentValues
import app.export.ui.SaveActionRunnable
import com.cyvitix.save.SaveActivity

/** Runs one deferred task, chosen by [kind]. */
class DispatchRunnable(private val kind: Int, private val target: Any, private val arg: Any?) : Runnable {
    override fun run() {
        when (kind) {
            2 -> {
                // A saved video is published (is_pending cleared) off the main thread; the share
                // the user may have tapped meanwhile then runs on the main thread.
                val activity = target as SaveActivity
                activity.outputUri?.let { uri ->
                    activity.contentResolver.update(uri, arg as ContentValues, null, null)
                }
                activity.runOnUiThread(SaveActionRunnable(activity, 13))
            }
        }
    }
}
