// SCAFFOLD: stands for src/main/java/com/cyvitix/addmusictovideos/activities/slowmotion/SlowMotionActivity.kt until it builds;
// the members BackPressedHandler (kind 9), its leave prompt's answer (AdLoadCallback kind 22) and DispatchRunnable (kind 14) use.
package com.cyvitix.addmusictovideos.activities.slowmotion

import androidx.appcompat.app.AppCompatActivity

class SlowMotionActivity : AppCompatActivity() {
    fun showPlayButton() {}

    fun releasePlayers() {}

    companion object {
        @JvmStatic
        fun openSaveActivity(instance: SlowMotionActivity, flag: Int) {}
    }
}
