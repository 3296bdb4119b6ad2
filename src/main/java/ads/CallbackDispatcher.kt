package ads

import android.util.Log
import com.cyvitix.splash.SplashActivity

/** Ad results for a screen chosen by [kind]: 8 is the splash screen's app-open ad. */
class CallbackDispatcher(private val target: Any, private val kind: Int) {
    fun onAdLoaded(show: (onClosed: Runnable) -> Unit) {
        val splash = target as SplashActivity
        // The ad only covers the splash while it still runs; the next screen opens when it closes.
        if (splash.stopped || splash.pendingNavigation) return
        splash.pendingNavigation = true
        show(Runnable { splash.openNextScreen() })
    }

    fun onAdFailed(reason: String) {
        Log.d("CallbackDispatcher", "ad $kind not shown: $reason")
    }
}
