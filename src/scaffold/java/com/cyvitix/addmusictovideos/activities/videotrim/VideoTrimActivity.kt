// SCAFFOLD: stands for src/main/java/com/cyvitix/addmusictovideos/activities/videotrim/VideoTrimActivity.java (the
// slow-motion trimmer) until it builds; what BackPressedHandler (kind 11) calls.
package com.cyvitix.addmusictovideos.activities.videotrim

import androidx.appcompat.app.AppCompatActivity

class VideoTrimActivity : AppCompatActivity() {
    fun stopAndRelease(finishActivity: Boolean) {}
}
