// Stand-in for the native ad service (no registry serves Google Mobile Ads): no ad ever fills.
package ads

import android.content.Context

object NativeAdLoader {
    /** Would load a native ad ahead of use; none ever fills. */
    @JvmStatic
    fun preload(context: Context) = Unit
}
