// SCAFFOLD: stands for src/main/java/com/cyvitix/save/SaveForVideoAudioActivity.kt (an older save screen that nothing
// starts) while it stays out of the build; the constant CallbackDispatcher's kinds of this screen read, and the members
// BackPressedHandler (kind 4) uses.
package com.cyvitix.save

import android.view.View
import androidx.appcompat.app.AppCompatActivity

class SaveForVideoAudioActivity : AppCompatActivity() {
    lateinit var binding: Binding

    class Binding(val backButton: View)

    fun finishWithResult(isHomeButtonPressed: Boolean) {}

    companion object {
        const val defaultValue = 0
    }
}
