/*
 * Runnable that refreshes PatternAdapter's currently selected item with a payload chosen by mode;
 * only mode 0 sends the NamedValue that the adapter's payload bind reads as is_selected false,
 * which collapses the item.
 */
package app.colorpicker

class AdapterNotifyRunnable(
    private val adapter: PatternAdapter,
    private val mode: Int
) : Runnable{
    override fun run() {
        when (mode) {
            1 -> {
                adapter.notifyItemChanged(
                    adapter.selectedPosition,
                    false
                )
            }
            0 -> {
                adapter.notifyItemChanged(
                    adapter.selectedPosition,
                    NamedValue("is_selected", false)
                )
            }
            else -> {
                adapter.notifyItemChanged(
                    adapter.selectedPosition,
                    true
                )
            }
        }
    }
}
