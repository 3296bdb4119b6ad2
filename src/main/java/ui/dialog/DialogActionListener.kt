/*
 * Passes a tap to the dialog's SavedActions callbacks, kind 0 to onConfirm and any other to
 * onCancel, then dismisses the dialog.
 */
package ui.dialog

import android.view.View

class DialogActionListener(val owner: PromptDialog, val kind: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> (owner.callbacks as SavedActions).onConfirm()
            else -> (owner.callbacks as SavedActions).onCancel()
        }
        owner.dismiss()
    }
}
