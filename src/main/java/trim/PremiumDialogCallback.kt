package trim

import android.content.Intent
import com.cyvitix.addmusictovideos.R
import com.cyvitix.addmusictovideos.activities.videotrim.VideoTrimWithAiActivity
import com.cyvitix.billings.PurchaseActivity
import ui.dialog.Actions
import app.exposure.FragmentHost

/** The AI editor as the audio panel's fades reach it (FragmentHost), and the question shown when premium AI effects are painted and the user is not Pro: go Pro, or stay. */
class PremiumDialogCallback(activity: VideoTrimWithAiActivity) : FragmentHost(activity), Actions {
    override val layout: Int
        get() = R.layout.dialog_ai_pro

    override fun onConfirm() {
        VideoTrimWithAiActivity.logAiEffectUnlock(activity, "popup_features_go_pro")
        activity.startActivity(Intent(activity, PurchaseActivity::class.java))
    }

    override fun onCancel() {
        VideoTrimWithAiActivity.logAiEffectUnlock(activity, "popup_features_cancel")
    }
}
