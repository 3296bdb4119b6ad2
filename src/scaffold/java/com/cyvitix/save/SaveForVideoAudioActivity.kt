// SCAFFOLD: stands for src/main/java/com/cyvitix/save/SaveForVideoAudioActivity.kt (an older save screen that nothing
// starts) while it stays out of the build; the constant CallbackDispatcher's kinds of this screen read, and the members
// BackPressedHandler (kind 4) and UiTaskRunnable (kind 1, the export progress) use.
package com.cyvitix.save

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

class SaveForVideoAudioActivity : AppCompatActivity() {
    lateinit var binding: Binding
    @JvmField var progress = 0

    class Binding(val backButton: View, @JvmField val circularProgress: Any, @JvmField val progressText: TextView)

    fun finishWithResult(isHomeButtonPressed: Boolean) {}

    companion object {
        const val defaultValue = 0
    }
}
