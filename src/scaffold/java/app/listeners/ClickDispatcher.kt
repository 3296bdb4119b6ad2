// SCAFFOLD: stands for src/main/java/app/listeners/ClickDispatcher.kt (its other kinds need the slow-motion, exposure,
// extractor and library-picker classes) until it builds; kinds 0 (the menu's back button) and 18 (the paywall's buy
// button) copied from it.
package app.listeners

import android.view.View
import com.cyvitix.addmusictovideos.activities.MenuActivity
import com.cyvitix.billings.PurchaseActivity

class ClickDispatcher(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> (target as MenuActivity).onBackPressedDispatcher.onBackPressed()
            18 -> (target as PurchaseActivity).onFreeTrialButtonClicked(v)
        }
    }
}
