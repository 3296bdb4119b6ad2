// SCAFFOLD: stands for billing.PurchaseChecker (the unlock job's rewarded-ad check, missing); the members the de-noise
// preview asks before offering the ad and the extractor's watermark button (ExtractorClickListener kind 0) calls.
package billing

import android.app.Activity

object PurchaseChecker {
    /** Whether a rewarded ad is ready to offer: ads never fill in this build. */
    fun canShowAd(activity: Activity): Boolean = false

    /** Whether the watermark may be unlocked by a rewarded ad: no ad ever fills, so the paywall opens. */
    @JvmStatic
    fun isUnlocked(activity: Activity): Boolean = false
}
