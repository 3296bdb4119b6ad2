/*
 * The sheet's items are built from fields that newInstance sets straight on the fragment, not from
 * arguments. A tap is turned from its list index into one of three listener calls, and closing the
 * sheet without a choice makes a fourth call.
 */
package editor

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.cyvitix.addmusictovideos.R

/**
 * The save sheet: 480p, 720p or 1080p with the estimated sizes of the last two (in MB); 1080p is
 * marked Pro for users who are not. The choice goes to [listener].
 */
class SavePopupFragment : DialogFragment() {
    var listener: SavePopupListener? = null
    var size720 = 0L
    var size1080 = 0L
    var isPro = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The two sizes are format arguments of their strings. The 1080 line takes the
        // Pro-labelled string when isPro is false and still shows size1080.
        val items = arrayOf(
            getString(R.string.save_quality_480),
            getString(R.string.save_quality_720, size720),
            getString(if (isPro) R.string.save_quality_1080 else R.string.save_quality_1080_pro, size1080),
        )
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.save_quality_title)
            .setItems(items) { _, which ->
                when (which) {
                    0 -> listener?.onSave480()
                    1 -> listener?.onSave720()
                    else -> listener?.onSave1080()
                }
            }
            .create()
    }

    /**
     * AlertDialog runs this only for back or an outside tap. Picking an item dismisses the sheet
     * without cancelling it, so onQualityDialogDismiss is not called then.
     */
    override fun onCancel(dialog: android.content.DialogInterface) {
        super.onCancel(dialog)
        listener?.onQualityDialogDismiss()
    }

    companion object {
        @JvmStatic
        fun newInstance(listener: SavePopupListener, size720: Long, size1080: Long, isPro: Boolean) =
            SavePopupFragment().also {
                it.listener = listener
                it.size720 = size720
                it.size1080 = size1080
                it.isPro = isPro
            }
    }
}
