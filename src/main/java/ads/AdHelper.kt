package ads

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/** The ad settings of the app, which come from Remote Config. */
object AdHelper {
    val config: FirebaseRemoteConfig
        get() = FirebaseRemoteConfig.getInstance()

    /** Whether the screens show their banner (remote setting `android_addmusic_nativead_banner_show`). */
    fun isEnabled(): Boolean = config.getBoolean("android_addmusic_nativead_banner_show")
}
