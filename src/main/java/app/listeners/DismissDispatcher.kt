/*
 * Clears dialog-related state on dismissal: kind 0 drops the main screen's whatsNewDialog
 * reference, and any other kind cancels animations on the purchase dialog's item views and empties
 * that list.
 */
package app.listeners

import android.content.DialogInterface

/** DialogInterface.OnDismissListener whose action is chosen by [kind]. */
class DismissDispatcher(val target: Any, val kind: Int) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        when (kind) {
            0 -> (target as com.cyvitix.addmusictovideos.activities.MainActivity).whatsNewDialog = null
            else -> {
                val self = target as ui.dialog.PurchaseDialog
                for (animator in self.itemViews) animator.animate().cancel()
                self.itemViews.clear()
            }
        }
    }
}
