package app.colorpicker

/**
 * Runnable that refreshes the adapter's selected item with a highlight payload when executed.
 *
 * @param adapter Picker adapter to notify
 * @param kind 1 marks the selected item as highlighted, any other value clears the highlight
 */
class NotifyRunnable(
    private val adapter: PickerAdapter,
    private val kind: Int
) : Runnable {

    /**
     * Reads selectedPosition when run, not when posted. Kind 0 and unknown values both send false;
     * only 1 sends true.
     */
    override fun run() {
        when (kind) {
            0 -> adapter.notifyItemChanged(adapter.selectedPosition, false)
            1 -> adapter.notifyItemChanged(adapter.selectedPosition, true)
            else -> adapter.notifyItemChanged(adapter.selectedPosition, false)
        }
    }
}
