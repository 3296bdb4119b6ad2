package app.audio.extract

import android.view.WindowManager
import com.bumptech.glide.c_2
import com.cyvitix.addmusictovideos.activities.audiotrim.VideoToAudioInternalExtractorActivity

/**
 * Runs when the audio extraction process completes.
 * It updates the UI, stops the extraction session, passes on the output path and closes the activity.
 *
 * @param activity The reference to the VideoToAudioInternalExtractorActivity.
 */
class ActivityFinishWithPathCoroutine(
    private val activity: VideoToAudioInternalExtractorActivity
) : Runnable {

    /**
     * The method executed after extraction is complete.
     */
    override fun run() {
        // Clear the FLAG_KEEP_SCREEN_ON flag to allow the device to sleep again
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Stop and release the extraction session
        activity.extractionSession!!.stop()
        // Stop comes before release; the session is not usable after release.
        activity.extractionSession!!.release()

        // Pass on the path of the extracted file
        c_2.a_4!!.onExtractionResult(activity.outputPath!!)

        // Close the activity
        activity.finish()
    }
}
