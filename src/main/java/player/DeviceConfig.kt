package player

import android.util.Size
import app.playback.DeviceVideoLimits
import remoteconfig.RemoteConfig

/** What the device and the remote settings allow the editors: output size and the save sheet's ad slots. */
class DeviceConfig private constructor() {
    /** The largest picture the device's AVC encoder takes. */
    val maxVideoSize: Size
        get() = DeviceVideoLimits.instance.encoderMaxSize

    /** The native ad banner slot (remote setting `android_addmusic_nativead_banner_show`). */
    fun isNativeAdEnabled(): Boolean = RemoteConfig.values.getBoolean(NATIVE_AD_KEY)

    /** The medium native ad slot, under the same remote setting. */
    fun isMediumNativeAdEnabled(): Boolean = RemoteConfig.values.getBoolean(NATIVE_AD_KEY)

    companion object {
        private const val NATIVE_AD_KEY = "android_addmusic_nativead_banner_show"

        @JvmStatic
        val shared = DeviceConfig()
    }
}
