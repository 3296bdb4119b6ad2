// Stand-in for the interstitial ad shown after a granted permission (no registry serves Google Mobile Ads): no ad
// is ever loaded, so none can show and the screen goes on at once.
package promo

import android.app.Activity

object InterstitialHelper {
    /** Whether a loaded interstitial may show now; none is ever loaded. */
    @JvmStatic
    fun canShow(activity: Activity): Boolean = false

    /** Shows the loaded interstitial, if any; there is none. */
    @JvmStatic
    fun show(activity: Activity) = Unit
}
