/*
 * A Runnable that sends a partial change for item 0. Each run builds a fresh CachedReel whose path
 * field carries an action string rather than a file path. ReelBindAndUpdateTask reads that path to
 * decide whether to seek.
 */
package app.reel

// Notifies the first item with a payload chosen by kind
class ReelChangeNotifier(private val owner: OptionsViewHolder, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                var x = CachedReel().apply { path = "change_speed" }
                owner.notifyItemChanged(0, x);
                return
            }
            1 -> {
                var x = CachedReel().apply { path = "trim_update" }
                owner.notifyItemChanged(0, x);
                return
            }
            2 -> {
                var x = CachedReel().apply { path = "pointer_down" }
                owner.notifyItemChanged(0, x);
                return
            }
            3 -> {
                var x = CachedReel().apply { path = "single_frame_strech" }
                owner.notifyItemChanged(0, x);
                return
            }
            4 -> {
                var x = CachedReel().apply { path = "overlay_update" }
                owner.notifyItemChanged(0, x);
                return
            }
            else -> {
                // Every kind outside 0 to 4, including negatives, sends pointer_up.
                var x = CachedReel().apply { path = "pointer_up" }
                owner.notifyItemChanged(0, x)
                return
            }
        }
    }
}
