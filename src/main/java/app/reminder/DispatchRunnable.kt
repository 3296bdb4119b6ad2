package app.reminder

import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.Context
import app.export.ui.SaveActionRunnable
import com.cyvitix.save.SaveActivity

/** Runs one deferred task, chosen by [kind]. */
class DispatchRunnable(private val kind: Int, private val target: Any, private val arg: Any?) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                // The reminder alarm's work, off the receiver's thread; the broadcast ends after it.
                try {
                    ReminderNotifier.maybeShowReminder(target as Context, askOnly = false)
                } finally {
                    (arg as BroadcastReceiver.PendingResult).finish()
                }
            }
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
