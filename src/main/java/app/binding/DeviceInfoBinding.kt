package app.binding

import android.widget.RelativeLayout
import android.widget.TextView

/** The views of the feedback's device-info panel (layout 2131558510) that the menu fills in. */
class DeviceInfoBinding(
    @JvmField val root: RelativeLayout,
    @JvmField val appVersion: TextView,
    @JvmField val country: TextView,
    @JvmField val deviceName: TextView,
    @JvmField val language: TextView,
    @JvmField val androidVersion: TextView,
    @JvmField val details: TextView,
)
