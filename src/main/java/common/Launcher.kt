package common

import actions.EditAction
import com.cyvitix.addmusictovideos.activities.MainActivity

/** Something the landing screen opens, by [kind]: 1 the AI effects, which the what's-new popup presents. */
class Launcher(val activity: MainActivity, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            1 -> activity.launchFeature(EditAction.AI_EFFECTS, "whats_new")
        }
    }
}
