// SCAFFOLD: stands for app.devicedb.DeviceNameDatabase, the DeviceName library's device database (android-device-names,
// served by Maven Central) inlined into the menu's feedback; the feedback item is not in yet. It knows no device.
package app.devicedb

import android.content.Context
import app.device.DeviceDetails
import java.io.Closeable

class DeviceNameDatabase(val context: Context) : Closeable {
    fun query(codename: String?, model: String?): DeviceDetails? = null

    override fun close() {}
}
