package trim

import android.view.View
import app.ui.UnlockFeature
import com.cyvitix.addmusictovideos.activities.videotrim.VideoTrimWithAiActivity
import app.ui.PopupFeatureDialog

/**
 * The AI editor's buttons, chosen by [kind]: 0 the watermark (offers to remove it), 1 reverse, 2 and 3
 * the option bar's done and close, which go back to the AI effect strip.
 */
class ActionClickListener(val activity: VideoTrimWithAiActivity, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                activity.stopPlayback()
                val dialog = PopupFeatureDialog()
                dialog.listener = activity
                dialog.feature = UnlockFeature.WatermarkRemove
                dialog.show(activity.supportFragmentManager, "FeatureUnlockDialog")
            }
            1 -> if (!activity.isRapidClick()) activity.startRevertVideo()
            else -> activity.showAiEffectFragment(false)
        }
    }
}
