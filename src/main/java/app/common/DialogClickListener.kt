package app.common

import android.content.DialogInterface

/** A dialog button that closes its dialog; [kind] tells the dialog (the menu's restore and language dialogs, the paywall's restore and billing dialogs). */
class DialogClickListener(val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
