/*
 * Maps a fixed option index to a tab type and asks the owning CanvasEditFragment to select that
 * tab on click.
 */
package app.colorpicker

import android.view.View

class OptionClickListener(
    val owner: CanvasEditFragment,
    val optionIndex: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Any index outside 0 to 2, negatives included, selects Blur.
        val type = when (optionIndex) {
            0 -> OptionType.Size
            1 -> OptionType.Color
            2 -> OptionType.Pattern
            else -> OptionType.Blur
        }
        owner.selectTab(type)
    }
}
