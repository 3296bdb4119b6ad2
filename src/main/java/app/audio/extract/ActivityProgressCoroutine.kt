package app.audio.extract

import com.cyvitix.addmusictovideos.activities.audiotrim.VideoToAudioInternalExtractorActivity

/**
 * Updates the UI (progress view and TextView) to show the current progress
 * of the audio extraction process.
 * It includes a check to avoid unnecessary updates if the progress hasn't changed.
 *
 * @param activity The reference to the VideoToAudioInternalExtractorActivity.
 * @param progress The current progress value.
 */
class ActivityProgressCoroutine(
    private val progress: Int,
    private val activity: VideoToAudioInternalExtractorActivity
) : Runnable {

    /**
     * Updates the views with the new progress.
     */
    override fun run() {

        // Check if the new progress is the same as the progress already stored (to prevent redundant UI updates)
        if (progress == activity.selectedIndex) return

        // Update the progress view
        activity.binding!!.progressView.setProgress(progress)

        // Store the new progress value to activity to avoid duplicate updates
        activity.selectedIndex = progress

        // Update the TextView to show the progress as a percentage string
        activity.binding!!.percentText.text = "$progress%"
    }
}
