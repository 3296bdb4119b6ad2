package actions

import android.view.View
import app.timeline.ClipDragTouchListener
import com.cyvitix.CustomWaveFormSeekbar
import com.cyvitix.addmusictovideos.R

/**
 * The timeline's posted steps: [kind] 2 marks a held track block ([target], its [ClipDragTouchListener] being
 * [owner]) as dragged once the press has lasted, 3 hands a row's waveform amplitudes ([target]) to its seekbar
 * ([owner]).
 */
class ActionRunnable(val kind: Int, val owner: Any, val flag: Boolean, val target: Any?) : Runnable {
    constructor(kind: Int, owner: Any, target: Any?) : this(kind, owner, false, target)

    override fun run() {
        when (kind) {
            2 -> if ((owner as ClipDragTouchListener).downTime > 0) {
                (target as View).setBackgroundResource(R.drawable.background_video_carousel_item_drag)
            }
            else -> (owner as CustomWaveFormSeekbar).setSample(target as IntArray)
        }
    }
}
