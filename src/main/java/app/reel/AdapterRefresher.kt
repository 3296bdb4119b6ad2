/*
 * Runnable that makes the controller's adapter reload its segments on the view thread. Every kind
 * value takes the same path, and the adapter must be set by then.
 */
package app.reel

class AdapterRefresher(val owner: ReelController, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val adapter = owner.adapter
                adapter!!.refreshSegments()
            }
            1 -> {
                val adapter = owner.adapter
                adapter!!.refreshSegments()
            }
            else -> {
                val adapter = owner.adapter
                adapter!!.refreshSegments()
            }
        }
    }
}
