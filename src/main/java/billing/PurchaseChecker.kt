package billing

import ads.RewardedAdManager
import android.app.Activity
import com.cyvitix.audiopicker.manager.AdsDismissedCallBackForAudioPicker
import com.google.android.ump.UserMessagingPlatform

/**
 * The rewarded unlock of one premium feature: whether a free user is offered it (the unlock dialog, else the paywall)
 * and the rewarded ad that grants it, through the editors' rewarded ad service.
 */
object PurchaseChecker {
    /** Whether the unlock by a rewarded ad may be offered: ads may be requested (the user's consent allows them). */
    @JvmStatic
    fun isAvailable(activity: Activity): Boolean = UserMessagingPlatform.getConsentInformation(activity).canRequestAds()

    @JvmStatic
    fun isUnlocked(activity: Activity): Boolean = isAvailable(activity)

    fun canShowAd(activity: Activity): Boolean = isAvailable(activity)

    /** Whether a rewarded ad is loaded and may show now. */
    fun isAdReady(activity: Activity): Boolean = RewardedAdManager.isAdReady(activity)

    /** Shows the rewarded ad; [callback] hears, once it closes, whether it was watched to the reward. */
    @JvmStatic
    fun check(activity: Activity, callback: AdsDismissedCallBackForAudioPicker) = RewardedAdManager.show(activity, callback)
}
