// SCAFFOLD: stands for src/main/java/com/cyvitix/save/SaveActivityForAudio.kt (an older audio save screen that nothing starts) while it stays out of the build.
package com.cyvitix.save

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

class SaveActivityForAudio : AppCompatActivity() {
    // UiUpdateTask (kind 1) shows the export progress here.
    var progress: Float = 0f
    lateinit var binding: Binding

    class Binding(val progressView: Any, val progressText: TextView, val backButton: View)

    // BackPressedHandler (kind 2): back leaves through the result, unless the back button is disabled.
    fun finishWithResult(isHomeButtonPressed: Boolean) {}

    companion object {
        // Read by CallbackDispatcher's kinds of this screen.
        const val ZERO: Int = 0
    }
}
