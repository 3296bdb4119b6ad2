package app.filter.ui

import app.colorpicker.DownloadState

/**
 * A filter row's state change, posted to its list: filter [position] of [controller] takes state [kind] (0 its file
 * is still to be downloaded, 1 downloading, 2 there).
 */
class ApplyFilterRunnable(val controller: FilterItemController, val position: Int, val kind: Int) : Runnable {
    override fun run() {
        controller.getStates()[position] = kind
        controller.notifyItemChanged(position, FilterPayload())
    }
}
