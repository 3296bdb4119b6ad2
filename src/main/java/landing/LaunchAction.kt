package landing

import android.content.Intent
import com.cyvitix.addmusictovideos.activities.MainActivity

/** What the landing screen does once the interstitial (if any) is over: 0 starts [intent], 1 starts it for the trimmer's result. */
class LaunchAction(val activity: MainActivity, val intent: Intent, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> activity.startActivity(intent)
            // 14: the audio trimmer, as onActivityResult starts it too.
            else -> activity.startActivityForResult(intent, 14)
        }
    }
}
