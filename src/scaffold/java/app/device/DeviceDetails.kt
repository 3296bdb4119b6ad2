// SCAFFOLD: stands for app.device.DeviceDetails, the DeviceName library's device info (android-device-names, served by
// Maven Central) inlined into the menu's feedback; the feedback item is not in yet.
package app.device

import org.json.JSONObject

class DeviceDetails(val manufacturer: String?, val marketName: String?, val codename: String?, val model: String?) {
    constructor(json: JSONObject) : this(
        json.optString("manufacturer"), json.optString("market_name"), json.optString("codename"), json.optString("model"),
    )
}
