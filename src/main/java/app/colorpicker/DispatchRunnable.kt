/*
 * Performs a deferred selection swap for a list adapter. When it runs, it scrolls through
 * ScreenUtils.onItemClicked with the clicked view, repaints the old and new rows, and then records
 * the new selection. ClickHandler builds it with the view as target and the adapter as argument.
 */
package app.colorpicker

import android.view.View
import app.common.ScreenUtils

/**
 * kind picks the branch: 0 the blur list's selection, 1 the canvas sizes'. (Its other kinds ran SDK internals
 * that nothing here constructs.)
 */
class DispatchRunnable : Runnable {

    private val target: Any?
    private val position: Int
    private val argument: Any?
    private val kind: Int

    constructor(target: Any?, argument: Any?, position: Int, kind: Int) {
        this.target = target
        this.position = position
        this.argument = argument
        this.kind = kind
    }

    /**
     * Sets the same fields as the first constructor; only the order of position and argument
     * differs.
     */
    constructor(target: Any?, position: Int, argument: Any?, kind: Int) {
        this.target = target
        this.position = position
        this.argument = argument
        this.kind = kind
    }

    override fun run() {
        when (kind) {
            0 -> {
                val holderAdapter = argument as PickerAdapter
                ScreenUtils.onItemClicked(target as View, holderAdapter.recyclerView)
                // The old row must be notified before selectedPosition is overwritten. Example:
                // with row 2 selected and row 5 tapped, row 2 gets false, row 5 gets true, and the
                // selection becomes 5.
                holderAdapter.notifyItemChanged(holderAdapter.selectedPosition, false)
                holderAdapter.notifyItemChanged(position, true)
                holderAdapter.selectedPosition = position
            }

            1 -> {
                val holderAdapter = argument as ThumbnailAdapter
                ScreenUtils.onItemClicked(target as View, holderAdapter.recyclerView)
                holderAdapter.notifyItemChanged(holderAdapter.selectedPosition, false)
                holderAdapter.notifyItemChanged(position, true)
                holderAdapter.selectedPosition = position
            }

        }
    }
}
