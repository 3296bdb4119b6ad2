package app.banner

import android.app.Activity
import android.view.View
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

/** A screen's banner: asked for when ads are on for the user, else its place stays empty. */
object AdLoader {
    fun load(activity: Activity, adView: AdView, load: Boolean) {
        if (load) adView.loadAd(AdRequest.Builder().build()) else adView.visibility = View.GONE
    }
}
