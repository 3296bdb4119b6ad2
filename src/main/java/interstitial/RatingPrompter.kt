package interstitial

import android.app.Activity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/**
 * The interstitial of the save screen (remote config android_addmusic_insterstitial_*_save: 1 at
 * the start of the export, 2 after it). [onDone] runs once the ad has been shown or none came.
 */
object RatingPrompter {
    private const val AD_UNIT = "save_interstitial"

    fun show(activity: Activity, onDone: () -> Unit) {
        InterstitialAd.load(activity, AD_UNIT, AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) {
                if (!activity.isFinishing) ad.show(activity)
                onDone()
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                onDone()
            }
        })
    }
}
