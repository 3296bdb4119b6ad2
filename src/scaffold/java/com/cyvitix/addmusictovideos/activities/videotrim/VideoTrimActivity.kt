// SCAFFOLD: stands for src/main/java/com/cyvitix/addmusictovideos/activities/videotrim/VideoTrimActivity.java (the
// slow-motion trimmer) until it builds; what BackPressedHandler (kind 11) calls and UiTaskRunnable (kind 6, its play
// position) reads.
package com.cyvitix.addmusictovideos.activities.videotrim

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

class VideoTrimActivity : AppCompatActivity() {
    lateinit var binding: Binding
    lateinit var startTimeText: TextView
    lateinit var playIcon: View
    @JvmField var seekPosition = 0
    @JvmField var endPosition = 0

    class Binding(@JvmField val trimSlider: Any)

    fun stopAndRelease(finishActivity: Boolean) {}

    fun onVideoCompleted() {}

    companion object {
        @JvmStatic
        fun formatTime(ms: Int): String = ""
    }
}
