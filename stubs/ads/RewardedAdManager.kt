// Stand-in for the editors' rewarded ad service (no registry serves Google Mobile Ads): no ad ever fills, so none
// is ready and no reward is ever earned.
package ads

import android.app.Activity

object RewardedAdManager {
    /** Whether a rewarded ad is loaded and may show; none ever is. */
    @JvmStatic
    fun isAdReady(activity: Activity): Boolean = false

    /** Would show the loaded rewarded ad and hand the reward to [onReward]; there is none. */
    @JvmStatic
    fun show(activity: Activity, onReward: Any) = Unit
}
