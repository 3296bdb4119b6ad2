package app.colorpicker

import android.graphics.Canvas
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.decoration.ItemDecorationDrawer

/**
 * Item decoration that hands the view holder of each decorated child to a callback.
 *
 * @param drawOverItem callback invoked with the view holder during decoration pass
 */
class SwipeDecoration(
    private val drawOverItem: ViewHolderCallback
) : ItemDecorationDrawer {

    /**
     * Runs on every onDraw call for each decorated child, so the callback fires again on each
     * redraw pass.
     */
    override fun onDraw(canvas: Canvas, view: View, recyclerView: RecyclerView, state: RecyclerView.State) {
        val holder = recyclerView.getChildViewHolder(view)!!
        drawOverItem.onHolderReady(holder)
    }
}
