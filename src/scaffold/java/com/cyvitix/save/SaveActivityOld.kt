// SCAFFOLD: stands for src/main/java/com/cyvitix/save/SaveActivityOld.kt (an older save screen that nothing starts) while it
// stays out of the build; the constant CallbackDispatcher's kinds of this screen read, and the members BackPressedHandler
// (kind 3), DispatchRunnable (kinds 6, 7) and UiTaskRunnable (kind 0, the export progress) use.
package com.cyvitix.save

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.export.VideoExporter
import app.export.WatermarkCallback

class SaveActivityOld : AppCompatActivity(), WatermarkCallback {
    lateinit var binding: Binding
    var exporter: VideoExporter? = null
    var outputPath: String = ""

    class Binding(val backButton: View, @JvmField val circularProgress: Any, @JvmField val progressText: TextView)

    fun finishWithResult(isHomeButtonMessage: Boolean) {}

    override fun onFailure() {}

    override fun onProgress2(p0: Int) {}

    override fun onSuccess() {}

    companion object {
        const val initialStatus = 0

        @JvmStatic
        fun dispatchShare(old: SaveActivityOld) {}

        @JvmStatic
        fun requestReview(old: SaveActivityOld) {}
    }
}
