package remoteconfig

import com.cyvitix.addmusictovideos.R
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/** The app's remote settings (Firebase Remote Config), with the in-app defaults of res/xml/remote_config_defaults. */
object RemoteConfig {
    @JvmStatic
    val values: FirebaseRemoteConfig by lazy {
        FirebaseRemoteConfig.getInstance().also { it.setDefaults(R.xml.remote_config_defaults) }
    }
}
