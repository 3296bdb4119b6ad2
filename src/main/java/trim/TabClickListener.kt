package trim

import android.view.View
import android.view.WindowManager
import com.cyvitix.addmusictovideos.activities.videotrim.VideoTrimWithAiActivity

/**
 * The AI editor's tabs, chosen by [kind]: 0 the AI effect strip, 1 trim, 2 adjust, 3 volume, 4 audio
 * (volume with fades and de-noise); 5 is the progress panel's cancel, which stops the export.
 */
class TabClickListener(val activity: VideoTrimWithAiActivity, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        if (activity.isRapidClick()) return
        when (kind) {
            0 -> activity.showAiEffectFragment(false)
            1 -> activity.showTrimFragment(false)
            2 -> activity.showPanel(activity.settingsFragment ?: app.exposure.ExposureFragment().also { activity.settingsFragment = it }, "adjust_fragment")
            3 -> activity.showPanel(activity.getOrCreateAdjustFragment(false, activity.volumeFragment).also { activity.volumeFragment = it }, "volume_fragment")
            4 -> activity.showPanel(activity.getOrCreateAdjustFragment(true, activity.audioFragment).also { activity.audioFragment = it }, "audio_fragment")
            else -> {
                activity.exportCancelled = true
                activity.exportTask?.let {
                    it.stopped = true
                    it.exportThread?.interrupt()
                }
                activity.isMaskGenerating = false
                activity.binding.progressContainer.visibility = View.GONE
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            }
        }
    }
}
