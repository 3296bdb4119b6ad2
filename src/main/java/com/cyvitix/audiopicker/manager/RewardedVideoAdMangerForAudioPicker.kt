package com.cyvitix.audiopicker.manager

import android.app.Activity
import com.cyvitix.audiopicker.ump.GoogleMobileAdsConsentManager
import com.cyvitix.audiopicker.utils.ModuleCommunicator
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

/**
 * The rewarded ad that unlocks a pro music category: gathers consent when the picker opens, keeps
 * one ad (unit [ModuleCommunicator.rewardedAdId]) loaded and shows it on request.
 */
object RewardedVideoAdMangerForAudioPicker {
    private var consentManager: GoogleMobileAdsConsentManager? = null
    private var rewardedAd: RewardedAd? = null
    private var isLoading = false

    fun setupGoogleMobileAdsConsentManager(activity: Activity) {
        val manager = GoogleMobileAdsConsentManager.getInstance(activity.applicationContext)
        consentManager = manager
        manager.gatherConsent(activity) { loadAd(activity) }
    }

    /** True when an ad is ready; when none is, one is requested for the next ask. */
    fun isAdAvailable(activity: Activity): Boolean {
        if (rewardedAd == null) loadAd(activity)
        return rewardedAd != null
    }

    private fun loadAd(activity: Activity) {
        if (isLoading || rewardedAd != null) return
        if (consentManager?.canRequestAds() != true) return
        isLoading = true
        RewardedAd.load(activity, ModuleCommunicator.rewardedAdId, AdRequest.Builder().build(),
            object : RewardedAdLoadCallback() {
                override fun onAdLoaded(ad: RewardedAd) {
                    isLoading = false
                    rewardedAd = ad
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    isLoading = false
                }
            })
    }

    /**
     * Shows the loaded ad; the callback hears whether the reward was earned once it closes. With no
     * ad, or one that fails to show, the callback is not called.
     */
    fun showAd(activity: Activity, callback: AdsDismissedCallBackForAudioPicker) {
        val ad = rewardedAd ?: return
        var earned = false
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                rewardedAd = null
                callback.onAdDismissed(earned)
                loadAd(activity)
            }

            override fun onAdFailedToShowFullScreenContent(error: AdError) {
                rewardedAd = null
                loadAd(activity)
            }
        }
        ad.show(activity) { earned = true }
    }
}
