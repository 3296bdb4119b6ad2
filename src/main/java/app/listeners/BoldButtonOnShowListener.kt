/*
 * Makes one button of an alert dialog bold once the dialog is shown, because the dialog's buttons
 * can only be looked up after it is shown. Both kind branches resolve to the positive button, so
 * every kind bolds that button. A missing button is skipped.
 */
package app.listeners

import android.content.DialogInterface
import android.graphics.Typeface
import androidx.appcompat.app.AlertDialog

class BoldButtonOnShowListener(
    private val alertDialog: AlertDialog,
    private val kind: Int
) : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface?) {
        val button = when (kind) {
            0 -> alertDialog.getButton(defaultListener)
            else -> alertDialog.getButton(zeroValuePurchase)
        }
        button?.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
    }

    private companion object {
        private const val defaultListener = DialogInterface.BUTTON_POSITIVE
        private const val zeroValuePurchase = DialogInterface.BUTTON_POSITIVE
    }
}
