// SCAFFOLD: stands for app.export.ui.SaveResultTask (missing), which starts the video export once its MediaStore entry exists (the video export job).
package app.export.ui

import android.util.Size
import com.cyvitix.save.SaveActivity

class SaveResultTask(val kind: Int, val activity: SaveActivity, val watermark: Boolean, val size: Size) : Runnable {
    override fun run() {
        activity.onFailure()
    }
}
