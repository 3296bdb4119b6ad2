/*
 * Stores adBanner's arguments and replays that call each time it is invoked with a Composer, so
 * the banner can be composed again; the Int argument is ignored, and every value of i makes the
 * same call.
 */
package app.export.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.google.android.gms.ads.AdView

class AdContainerLambda(private val showAd: Boolean,private val adView: AdView, private val changedFlags: Int, private val i: Int): (Composer, Int) -> Unit{
    override fun invoke(p1: Composer, p2: Int) {
        when (i) {
            0 -> {
                adBanner(showAd, adView, p1, updateChangedFlags(changedFlags or 1))
            }
            else -> {
                adBanner(showAd, adView, p1, updateChangedFlags(changedFlags or 1))
            }
        }
    }
}
