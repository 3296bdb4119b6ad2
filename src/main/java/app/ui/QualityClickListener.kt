/*
 * Handles the quality dialog's buttons: 0 and 1 pick 720 or 1080, 2 sends the chosen size to the
 * host activity and closes, and the others just close.
 */
package app.ui

import android.view.View

class QualityClickListener(val dialog: QualityDialogFragment, val action: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> dialog.setSelectedSize(720)
            1 -> dialog.setSelectedSize(1080)
            // The host activity must implement IndexListener, or the cast throws.
            2 -> {
                (dialog.activity as IndexListener).onIndexChanged(dialog.selectedSize)
                dialog.dismissAllowingStateLoss()
            }
            else -> dialog.dismissAllowingStateLoss()
        }
    }

}
