// STAND-IN for the rewarded ad that unlocks one 1080p save of the AI editor (Google Mobile Ads rewarded, which no
// registry serves): no ad ever fills, so it is never ready and the editor sends the user to the plans instead.
package rewardads

import android.app.Activity

object HdRewardAd {
    @JvmStatic
    fun isReady(activity: Activity): Boolean = false

    @JvmStatic
    fun show(activity: Activity, onReward: Any?) {}
}
