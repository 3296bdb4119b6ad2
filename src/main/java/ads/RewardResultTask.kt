package ads

import app.ui.UnlockFeature
import com.cyvitix.addmusictovideos.activities.videotrim.VideoTrimWithAiActivity

/**
 * What a rewarded ad gives when it is watched to its end, chosen by [kind]: 28 unlocks [feature] in
 * the AI editor ([target]).
 */
class RewardResultTask(val kind: Int, val target: Any?, val feature: Any?) : Runnable {
    override fun run() {
        VideoTrimWithAiActivity.onFeatureUnlocked(target as VideoTrimWithAiActivity, feature as UnlockFeature)
    }
}
