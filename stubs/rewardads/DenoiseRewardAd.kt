// STAND-IN for the rewarded ad that unlocks de-noise (and the watermark) for one save of the AI editor (Google Mobile
// Ads rewarded, which no registry serves): no ad ever fills, so it is never ready and the save goes ahead as is.
package rewardads

import android.app.Activity

object DenoiseRewardAd {
    @JvmStatic
    fun isReady(activity: Activity): Boolean = false

    @JvmStatic
    fun show(activity: Activity, onReward: Runnable) {}
}
