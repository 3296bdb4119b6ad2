package picker

import android.net.Uri
import androidx.activity.result.ActivityResultCallback
import app.picker.VideoPickListener
import com.cyvitix.mediapicker.MediaPickerActivity

/**
 * The media picker's answers: the storage prompt's result (each media kind's ask is recorded, then
 * the list loads with the access given) and the video picked in the system picker.
 */
class PermissionResultHandler(val activity: MediaPickerActivity) :
    ActivityResultCallback<Map<String, Boolean>>, VideoPickListener {

    override fun onActivityResult(result: Map<String, Boolean>) {
        val request = activity.lastRequest ?: return
        activity.lastRequest = null
        request.promptEvents.forEach { it.answered(activity) }
        activity.refresh(forceFullScan = request.forceFullScan)
    }

    override fun routeSelectedVideo(videoPath: String) {
        // Processing reads the source by the uri's text, so the uri is the path itself.
        activity.onMediaPicked(Uri.parse(videoPath), true, videoPath)
    }
}
