/*
 * A click switches the slow-motion screen between its volume and speed panels, selecting the
 * matching tab and hiding the other panel.
 */
package slowmotion

import android.view.View
import com.cyvitix.addmusictovideos.activities.slowmotion.SlowMotionActivity

/** The slow-motion screen's tabs: [kind] 0 shows the volume bar, 1 the speed bar. */
class TabClickListener(private val activity: SlowMotionActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        val binding = activity.binding
        // Both tabs and both layouts are set on every click, so the previous choice is undone
        // without being tracked; a kind other than 0 or 1 deselects and hides both.
        binding.volumeTab.isSelected = kind == 0
        binding.speedTab.isSelected = kind == 1
        binding.volumeLayout.visibility = if (kind == 0) View.VISIBLE else View.GONE
        binding.speedLayout.visibility = if (kind == 1) View.VISIBLE else View.GONE
    }
}
