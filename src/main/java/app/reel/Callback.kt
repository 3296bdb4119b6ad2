package app.reel

import androidx.recyclerview.widget.RecyclerView

/** The reel's posted steps on its adapter [owner]: 1 redraws a new trim, 2, 3 and 5 scroll to the start, middle, end. */
class Callback(val owner: OptionsViewHolder, val kind: Int) : Runnable {
    override fun run() {
        val list = owner.hostView as RecyclerView? ?: return
        when (kind) {
            1 -> ReelChangeNotifier(owner, 1).run()
            2 -> list.scrollToPosition(0)
            3 -> list.scrollBy((list.computeHorizontalScrollRange() - list.width) / 2 - list.computeHorizontalScrollOffset(), 0)
            else -> list.scrollToPosition(owner.itemCount - 1)
        }
    }
}
