package app.listeners

import android.view.View
import com.cyvitix.addmusictovideos.activities.audiotrim.AndroidCutterAudioTrimActivity

/** A click on a screen's control; [kind] picks the control. 1: the audio cutter's back card. */
class ClickListener(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            // Goes the way of the system back press: the cutter asks before it closes.
            1 -> (target as AndroidCutterAudioTrimActivity).onBackPressedDispatcher.onBackPressed()
        }
    }
}
