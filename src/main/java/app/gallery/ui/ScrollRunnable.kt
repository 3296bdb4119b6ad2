/*
 * Runnable that smooth-scrolls a RecyclerView to a stored position; TabPageListener posts it, and
 * both kinds behave the same.
 */
package app.gallery.ui

import androidx.recyclerview.widget.RecyclerView

class ScrollRunnable(val recyclerView: RecyclerView,
                     val position: Int,
                     val kind: Int
) : Runnable {

    override fun run() {
        when(kind) {
            0 -> recyclerView.smoothScrollToPosition(position)
            else -> recyclerView.smoothScrollToPosition(position)
        }
    }
}
