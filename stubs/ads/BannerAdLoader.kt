// Stand-in for the banner ad service (no registry serves Google Mobile Ads): no ad ever fills.
package ads

import android.content.Context

object BannerAdLoader {
    /** Would load a banner ad ahead of use; none ever fills. */
    @JvmStatic
    fun preload(context: Context) = Unit
}
