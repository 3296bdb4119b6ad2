/*
 * Click action for a bottom-sheet option: it always dismisses the dialog first. Mode 0 then posts
 * 23 to the view model's requestCode, and any other mode opens the system settings page for this
 * app.
 */
package app.picker

import android.content.Intent
import android.net.Uri
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lantanor.kgspicker.videoPicker.ui.VideoPickerFragment

class BottomSheetAction(
    private val dialog: BottomSheetDialog,
    private val fragment: VideoPickerFragment,
    private val mode: Int
) : (View) -> Unit {
    override fun invoke(it: View ) {
        when (mode) {
            0 -> {
                dialog.dismiss()
                fragment.viewModel.requestCode.value = 23
            }

            else -> {
                dialog.dismiss()
                val context = fragment.requireContext()
                // The package-scheme URI built from the context's package name selects which app
                // the settings page shows.
                val intent =  Intent("android.settings.APPLICATION_DETAILS_SETTINGS",  Uri.fromParts("package", context.packageName, null))
                intent.addFlags(268435456)
                context.startActivity(intent)
            }
        }
    }
}
