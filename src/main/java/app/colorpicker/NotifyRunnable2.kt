/*
 * Rebinds FillAdapter's current selectedPosition with a true payload in mode 1 (highlight on) and
 * a false payload in every other mode (highlight off).
 */
package app.colorpicker

class NotifyRunnable2(private val owner: FillAdapter, private val mode: Int) : java.lang.Runnable {
    override fun run() {
        when (mode) {
            0 -> owner.notifyItemChanged(owner.selectedPosition, false)
            1 -> owner.notifyItemChanged(owner.selectedPosition, true)
            else -> owner.notifyItemChanged(owner.selectedPosition, false)
        }
    }
}
