// SCAFFOLD: stands for src/main/java/app/listeners/ClickDispatcher.kt (its other kinds need the slow-motion, exposure,
// extractor, purchase and library-picker classes) until it builds; kind 0 (the menu's back button) copied from it.
package app.listeners

import android.view.View
import com.cyvitix.addmusictovideos.activities.MenuActivity

class ClickDispatcher(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> (target as MenuActivity).onBackPressedDispatcher.onBackPressed()
        }
    }
}
