/*
 * Handles output from denoise processing for the activity. Kind 0 casts each value to an Int and
 * stores it in the activity's progress state. Any other kind treats the value as the denoised file
 * path and logs success. It then opens the preview screen with the source path, denoised path and
 * video flag, and finishes the activity.
 */
package app.compose

import android.content.Intent
import com.cyvitix.denoisepreview.DenoisePreviewActivity
import com.cyvitix.denoiseprocessing.DenoiseProcessingActivity

// kind 0 receives progress updates, any other kind receives the finished output path
class ProcessingCallback(
    private val activity: DenoiseProcessingActivity,
    private val kind: Int,
) : (Any?) -> Any {

    override operator fun invoke(progress: Any?): Any {
        when (kind) {
            0 -> {
                // A non-Int value for kind 0 throws ClassCastException here.
                val value = (progress as Int).toInt()
                activity.progress.value = value
                return Unit
            }
            else -> {
                val denoisedPath = progress as String
                activity.logDenoiseFinished("success", "none");
                val src = activity.outputPath.value
                // Without a source path no preview opens, but the activity still finishes below.
                if (src != null) {
                    val isVideo = activity.isVideo
                    val intent = Intent(activity, DenoisePreviewActivity::class.java)
                        .putExtra("com.cyvitix.denoisepreview.EXTRA_SOURCE_PATH", src)
                        .putExtra("com.cyvitix.denoisepreview.EXTRA_DENOISED_PATH", denoisedPath)
                        .putExtra("com.cyvitix.denoisepreview.EXTRA_IS_VIDEO", isVideo)
                    activity.startActivity(intent)
                }
                activity.finish()
                return Unit
            }
        }
    }
}
