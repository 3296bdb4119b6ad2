package app.colorpicker

import android.os.Bundle
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import app.ui.BillingViewModelFactory
import com.cyvitix.AddMusicApplication
import decor.DecorHolder
import java.util.ArrayList

/** Lazy initializers and actions of [CanvasEditFragment], chosen by [kind]. */
internal class OpenPicker(private val owner: CanvasEditFragment, private val kind: Int) : () -> Any {

    /**
     * The result is typed Any because each kind yields an unrelated value; callers cast it to what
     * their kind produces.
     */
    override fun invoke(): Any =
        when (kind) {
            // Opens the system photo picker restricted to images; the picked image arrives through
            // the fragment's launcher result callback.
            0 -> with(owner) {
                patternLauncher.launch(
                    PickVisualMediaRequest(
                        ActivityResultContracts.PickVisualMedia.ImageOnly
                    )
                )
            }

            // The adapter's selection callback is PickerOpener kind 1, so choosing a pattern
            // clears the color and blur lists.
            1 -> PatternAdapter(viewModel, owner, PickerOpener(owner, 1), openPicker)
            2 -> with(owner) {
                // Top and bottom builders differ only in which decor and item values they read,
                // and both are resolved here, at first use.
                val builder = com.facebook.e()
                (builder.c as ArrayList<Any>).add(DecorHolder(topDecorLazy.value))
                builder.f(topItemLazy.value)
                builder.a()
            }

            3 -> with(owner) {
                val builder = com.facebook.e()
                (builder.c as ArrayList<Any>).add(DecorHolder(bottomDecorLazy.value))
                builder.f(bottomItemLazy.value)
                builder.a()
            }

            4 -> with(owner) {
                // The blur builder adds no DecorHolder, unlike the top and bottom ones.
                val builder = com.facebook.e()
                builder.f(blurItemLazy.value)
                builder.a()
            }
            5 -> with(owner) {
                // Colour and callback are read into locals first, because inside apply the name
                // callback would not refer to the fragment's member.
                val color = selectedColor
                val callback = callback
                ColorPickerFragment()
                    .also { it.viewModel = callback }
                    .apply {
                        arguments = Bundle().apply { putInt("color", color) }
                    }
            }

            else -> {
                // Any kind other than 0 to 5 builds the billing factory from the application's
                // container; it fails if the application is not AddMusicApplication.
                val appContainer = (owner.requireActivity().application as AddMusicApplication).appContainer
                BillingViewModelFactory(appContainer.repository)
            }
        }
}
