/*
 * Ends extraction without an output path: stops and releases the session, passes an empty string
 * on through the callback, then closes the activity.
 */
package app.audio.extract

import com.bumptech.glide.c_2
import com.cyvitix.addmusictovideos.activities.audiotrim.VideoToAudioInternalExtractorActivity

class ActivityFinishCoroutine(
    private val activity: VideoToAudioInternalExtractorActivity
) : Runnable {
    override fun run() {
        activity.window.clearFlags(128)
        // Stop comes before release, and both calls need extractionSession to be non-null.
        activity.extractionSession!!.stop()
        activity.extractionSession!!.release()
        c_2.a_4!!.onExtractionResult("")
        activity.finish()
    }
}
