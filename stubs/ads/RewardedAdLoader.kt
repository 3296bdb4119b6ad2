// Stand-in for the rewarded ad service (no registry serves Google Mobile Ads): no ad ever fills.
package ads

import android.content.Context

object RewardedAdLoader {
    /** Would load a rewarded ad ahead of use; none ever fills. */
    @JvmStatic
    fun preload(context: Context) = Unit
}
