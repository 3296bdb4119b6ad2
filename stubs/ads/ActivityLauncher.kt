// Stand-in for the interstitial ad service (no registry serves Google Mobile Ads): no ad ever fills, so
// the action that would follow the ad runs at once.
package ads

import android.app.Activity
import android.content.Context
import app.ui.BillingViewModel

object ActivityLauncher {
    /** The billing view model of the landing screen (premium users see no ads). */
    @JvmStatic
    var viewModel: BillingViewModel? = null

    /** Would load an interstitial; none ever fills. */
    @JvmStatic
    fun preload(context: Context) = Unit

    /** Shows the loaded interstitial, if any, then runs [action]; no ad is ever loaded, so it runs at once. */
    @JvmStatic
    fun runAfterAd(activity: Activity, action: Runnable) = action.run()
}
