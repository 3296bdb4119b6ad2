/*
 * Builds a bottom sheet whose 480, 720, 1080 and close rows only call the listener, which decides
 * about dismissing it.
 */
package dialogs

import android.app.Activity
import android.app.Dialog
import android.view.View
import com.cyvitix.addmusictovideos.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import savedialog.SaveDialogListener

/** Builds the slow-motion save sheet (layout `dialog_slow_motion_save`): its rows go to the listener. */
object SaveDialogBuilder {
    @JvmStatic
    fun create(activity: Activity, listener: SaveDialogListener): Dialog {
        val dialog = BottomSheetDialog(activity)
        // Content must be set first, since findViewById finds none of the sheet's views before it.
        dialog.setContentView(R.layout.dialog_slow_motion_save)
        // Each !! throws if dialog_slow_motion_save lacks that id.
        dialog.findViewById<View>(R.id.save_sheet_480)!!.setOnClickListener { listener.onSave480Selected() }
        dialog.findViewById<View>(R.id.save_sheet_720)!!.setOnClickListener { listener.onSave720Selected() }
        dialog.findViewById<View>(R.id.save_sheet_1080)!!.setOnClickListener { listener.onSave1080Selected() }
        dialog.findViewById<View>(R.id.save_sheet_close)!!.setOnClickListener { listener.onCloseSaveSheet() }
        return dialog
    }
}
