package app.deviceinfo

import android.content.Context
import android.widget.RelativeLayout
import android.widget.TextView
import app.binding.DeviceInfoBinding

/** The feedback's device-info panel, drawn off screen into the picture the feedback mail carries. */
class DeviceInfoView(context: Context) : RelativeLayout(context) {
    lateinit var binding: DeviceInfoBinding

    companion object {
        @JvmStatic
        fun setValue(view: TextView, value: String?) {
            view.text = value
        }
    }
}
