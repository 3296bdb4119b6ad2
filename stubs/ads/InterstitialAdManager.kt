// Stand-in for the editors' interstitial ad service (no registry serves Google Mobile Ads): no ad ever fills, so
// the callback hears at once that no ad was watched.
package ads

import android.app.Activity
import com.cyvitix.audiopicker.manager.AdsDismissedCallBackForAudioPicker

object InterstitialAdManager {
    /** Would show the loaded interstitial, then tell [callback] whether it was seen; none is ever loaded. */
    @JvmStatic
    fun show(activity: Activity, callback: AdsDismissedCallBackForAudioPicker) = callback.onAdDismissed(false)
}
