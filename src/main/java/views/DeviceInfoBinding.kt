package views

import android.view.View
import android.widget.TextView
import com.cyvitix.addmusictovideos.R

/**
 * A row of the track trimmer's panel (layout audio_trim_panel): its export progress ([bind]: ring, percent, status,
 * title and the cancel button) and its player bar (the back button, play button, title, position and selection).
 */
class DeviceInfoBinding(
    @JvmField val root: View,
    @JvmField val actionView: View,
    @JvmField val mainView: View,
    @JvmField val nameText: TextView,
    @JvmField val statusText: TextView,
    @JvmField val valueText: TextView,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) {
    /** The progress ring, as the progress updates name it. */
    @JvmField val progressView: View = mainView

    companion object {
        @JvmStatic
        fun bind(root: View) = DeviceInfoBinding(
            root,
            root.findViewById(R.id.exitGroup),
            root.findViewById(R.id.trim_progress_ring),
            root.findViewById(R.id.trim_progress_title),
            root.findViewById(R.id.trim_progress_status),
            root.findViewById(R.id.trim_progress_percent),
            0,
        )
    }
}
