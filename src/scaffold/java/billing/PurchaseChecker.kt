// SCAFFOLD: stands for billing.PurchaseChecker (the unlock job's rewarded-ad check, missing); the members the de-noise
// preview asks before offering the ad and the extractor's watermark button (ExtractorClickListener kind 0) calls, and
// the rewarded ad the editor's filter panel shows for a filter unlock (check).
package billing

import android.app.Activity
import com.cyvitix.audiopicker.manager.AdsDismissedCallBackForAudioPicker

object PurchaseChecker {
    /** Whether a rewarded ad is ready to offer: ads never fill in this build. */
    fun canShowAd(activity: Activity): Boolean = false

    /** Whether the watermark may be unlocked by a rewarded ad: no ad ever fills, so the paywall opens. */
    @JvmStatic
    fun isUnlocked(activity: Activity): Boolean = false

    /** Shows the rewarded ad that unlocks a feature: no ad ever fills, so [callback] hears it was not watched. */
    @JvmStatic
    fun check(activity: Activity, callback: AdsDismissedCallBackForAudioPicker) = callback.onAdDismissed(false)
}
