package ads

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/** The ad settings of the app, which come from Remote Config. */
object AdHelper {
    val config: FirebaseRemoteConfig
        get() = FirebaseRemoteConfig.getInstance()
}
