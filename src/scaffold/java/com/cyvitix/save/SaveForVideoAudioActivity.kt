// SCAFFOLD: stands for src/main/java/com/cyvitix/save/SaveForVideoAudioActivity.kt (an older save screen that nothing
// starts) while it stays out of the build; the constant CallbackDispatcher's kinds of this screen read.
package com.cyvitix.save

import androidx.appcompat.app.AppCompatActivity

class SaveForVideoAudioActivity : AppCompatActivity() {
    companion object {
        const val defaultValue = 0
    }
}
