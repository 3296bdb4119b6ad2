package ads

import android.app.Activity
import android.view.View
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

/** Loads the save screen's banners. */
object AdLoader {
    /**
     * Asks for a banner in [adView] when [show] is true and returns the view, which the screen
     * destroys with itself; otherwise the view is hidden and null returned. [widthDp] is the width
     * the banner may take (the screen's less its margins), 0 for the view's own.
     */
    @JvmStatic
    @JvmOverloads
    fun loadBannerAd(activity: Activity, adView: AdView, show: Boolean, widthDp: Int = 0): AdView? {
        if (!show) {
            adView.visibility = View.GONE
            return null
        }
        if (widthDp > 0) adView.minimumWidth = (widthDp * activity.resources.displayMetrics.density).toInt()
        adView.loadAd(AdRequest.Builder().build())
        return adView
    }
}
