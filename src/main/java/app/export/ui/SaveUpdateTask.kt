/*
 * Writes the given content values to the activity's output URI when one is set, then posts a
 * SaveResultTask with code 0 to the UI thread.
 */
package app.export.ui

import android.content.ContentValues
import android.util.Size
import com.cyvitix.save.SaveActivity

class SaveUpdateTask(val activity: SaveActivity, val values: ContentValues, val size: Size, val flag: Boolean) : Runnable {
    override fun run() {
        val uri = activity.outputUri
        if (uri != null) {
            activity.contentResolver.update(uri, values, null, null)
        }
        // The result task is posted even when no output URI exists and no update ran.
        activity.runOnUiThread(SaveResultTask(0, activity, flag, size))
    }
}
