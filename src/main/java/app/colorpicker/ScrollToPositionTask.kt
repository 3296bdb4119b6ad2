/*
 * Reads the selected position when it runs, not when built, so a posted instance scrolls to the
 * latest selection. Kind 0 scrolls sizes, 1 blur, 2 pattern and any other the color list.
 */
package app.colorpicker

import androidx.recyclerview.widget.RecyclerView

/** Scrolls one of the editor lists to its adapter's selected position. */
internal class ScrollToPositionTask(private val owner: CanvasEditFragment, private val kind: Int) : Runnable {

    /**
     * Each branch casts its binding view to RecyclerView and throws if the layout holds another
     * view type.
     */
    override fun run() {
        when (kind) {
            0 -> {
                val position = owner.sizeAdapter.selectedPosition
                (owner.binding.recyclerSizes as RecyclerView).scrollToPosition(position)
            }

            1 -> {
                val position = owner.blurAdapter.selectedPosition
                (owner.binding.recyclerBlur as RecyclerView).scrollToPosition(position)
            }

            2 -> {
                val position = owner.getPatternAdapter().selectedPosition
                (owner.binding.recyclerPattern as RecyclerView).scrollToPosition(position)
            }

            else -> {
                val position = owner.colorAdapter.selectedPosition
                (owner.binding.recyclerColor as RecyclerView).scrollToPosition(position)
            }
        }
    }
}
