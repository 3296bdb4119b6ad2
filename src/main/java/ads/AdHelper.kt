package ads

import app.context.AppContextHolder
import com.google.android.ump.UserMessagingPlatform
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/** The ad settings of the app, which come from Remote Config. */
object AdHelper {
    val config: FirebaseRemoteConfig
        get() = FirebaseRemoteConfig.getInstance()

    /** Whether ads may be shown: the user's consent allows ad requests. */
    @JvmStatic
    fun canShowAds(): Boolean = UserMessagingPlatform.getConsentInformation(AppContextHolder.getContext()).canRequestAds()
}
