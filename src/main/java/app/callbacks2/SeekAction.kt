package app.callbacks2

import app.reel.OptionsViewHolder
import app.reel.ReelRefreshTask
import app.reel.ReelViewHolder
import kotlinx.coroutines.launch

/** Kind 3: the reel's playhead moved to [position] (µs of the source); the thumbnail under it is asked first. */
class SeekAction(val owner: OptionsViewHolder, val position: Long, val kind: Int) : Runnable {
    override fun run() {
        owner.seekTime = position
        val holder = owner.hostView?.findViewHolderForAdapterPosition(0) as? ReelViewHolder ?: return
        owner.scope.launch { ReelRefreshTask(owner, owner.videos[0], holder).run() }
    }
}
