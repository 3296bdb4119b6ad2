/*
 * Runnable that PatternAdapter posts to change the selection (mode 0) or to mark an item as
 * downloading (any other mode), so that the notifications run outside a bind or layout pass.
 */
package app.colorpicker

class SelectPositionRunnable(
    private val adapter: PatternAdapter,
    private val position: Int,
    private val mode: Int
) : Runnable{
    override fun run() {
        when (mode) {
            0 -> {
                // Only one item can be selected at a time
                adapter.notifyItemChanged(
                    adapter.selectedPosition,
                    NamedValue("is_selected", false)
                )
                val selectedPosition = position
                adapter.notifyItemChanged(
                    selectedPosition,
                    NamedValue("is_selected", true)
                )
                // Stored last, after both payloads are queued; e.g. moving from 2 to 5 collapses
                // 2, expands 5, and then records 5.
                adapter.selectedPosition = selectedPosition
            }
            else -> {
                adapter.notifyItemChanged(
                    position,
                    NamedValue("state", DownloadState.DOWNLOADING)
                )
            }
        }
    }
}
