// SCAFFOLD: stands for billing.PurchaseChecker (the unlock job's rewarded-ad check, missing); the member the de-noise preview asks before offering the ad.
package billing

import android.app.Activity

object PurchaseChecker {
    /** Whether a rewarded ad is ready to offer: ads never fill in this build. */
    fun canShowAd(activity: Activity): Boolean = false
}
