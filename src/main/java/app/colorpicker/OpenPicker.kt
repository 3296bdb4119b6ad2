/*
 * Builds the objects and runs the actions that CanvasEditFragment asks for by kind. Kind 0 opens
 * the image picker, 1 builds the pattern list adapter and 5 builds the color picker. Every other
 * kind builds a billing factory.
 */
package app.colorpicker

import android.os.Bundle
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import app.ui.BillingViewModelFactory
import com.cyvitix.AddMusicApplication

/**
 * Lazy initializers and actions of [CanvasEditFragment], chosen by [kind]. (Its kinds 2 to 4 built list decorations
 * through an SDK's obfuscated builder; nothing constructs them.)
 */
class OpenPicker(private val owner: CanvasEditFragment, private val kind: Int) : () -> Any {

    override fun invoke(): Any =
        when (kind) {
            // ImageOnly limits the system media picker to images, and patternLauncher receives the
            // chosen result.
            0 -> with(owner) {
                patternLauncher.launch(
                    PickVisualMediaRequest(
                        ActivityResultContracts.PickVisualMedia.ImageOnly
                    )
                )
            }

            // PickerOpener kind 1 becomes the adapter's selection callback, so a tapped pattern
            // runs the pattern branch there.
            1 -> PatternAdapter(owner.viewModel, owner, PickerOpener(owner, 1), owner.openPicker)
            5 -> with(owner) {
                val color = selectedTab
                val callback = fragmentCallback
                // The color is read when the fragment is built, so later changes to selectedTab
                // reach it only through PickerOpener's picker branch.
                ColorPickerFragment()
                    .also { it.viewModel = callback }
                    .apply {
                        arguments = Bundle().apply { putInt("color", color) }
                    }
            }

            else -> {
                // The cast throws unless the application object is an AddMusicApplication.
                val appContainer = (owner.requireActivity().application as AddMusicApplication).appContainer
                BillingViewModelFactory(appContainer.appComponent)
            }
        }
}
