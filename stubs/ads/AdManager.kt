// Stand-in for the app-open ad service (no registry serves it): no ad ever fills.
package ads

import android.os.Handler
import android.os.Looper

class AdManager private constructor() {
    /** Asks for an app-open ad; the answer is always "no fill", posted to the main thread. */
    fun load(callback: AdLoadCallback) {
        Handler(Looper.getMainLooper()).post { callback.onAdFailedToLoad("no fill") }
    }

    companion object {
        private val shared = AdManager()

        @JvmStatic
        fun instance(): AdManager = shared

        /** Whether the ad placement [key] is switched on: Remote Config's answer (its in-app default). */
        @JvmStatic
        fun isEnabled(key: String): Boolean =
            com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getBoolean(key)
    }
}
