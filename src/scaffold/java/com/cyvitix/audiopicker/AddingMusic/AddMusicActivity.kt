// SCAFFOLD: stands for src/main/java/com/cyvitix/audiopicker/AddingMusic/AddMusicActivity.java until the
// music-picker job brings it in; the picker builder only starts it.
package com.cyvitix.audiopicker.AddingMusic

import androidx.appcompat.app.AppCompatActivity

class AddMusicActivity : AppCompatActivity() {
    companion object {
        const val NEXT_RECORD_COUNT = "next_record_count"
    }
}
