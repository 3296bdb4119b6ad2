// SCAFFOLD: stands for src/main/java/com/cyvitix/addmusictovideos/activities/slowmotion/SlowMotionActivity.kt until it builds;
// the members BackPressedHandler (kind 9), its leave prompt's answer (AdLoadCallback kind 22), DispatchRunnable (kind 14),
// TaggedAdapter (its speed bar) and TypedHolder (a full-HD unlock) use.
package com.cyvitix.addmusictovideos.activities.slowmotion

import androidx.appcompat.app.AppCompatActivity
import app.video.editor.AppState

class SlowMotionActivity : AppCompatActivity() {
    var selectedSegmentIndex = -1
    var editSession: AppState? = null
    val currentPosition: Long = 0

    fun showPlayButton() {}

    fun onFullHdUnlocked() {}

    fun releasePlayers() {}

    companion object {
        @JvmStatic
        fun openSaveActivity(instance: SlowMotionActivity, flag: Int) {}
    }
}
