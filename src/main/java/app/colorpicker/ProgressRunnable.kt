/*
 * Runnable that sends a download update to PatternAdapter, using progress.status as the item
 * position. Mode 0 resets the item to NOT_DOWNLOADED, which hides its bar, and any other mode
 * passes progress.percent to the progress bar.
 */
package app.colorpicker

import app.ui.DownloadProgress

class ProgressRunnable(
    private val adapter: PatternAdapter,
    private val progress: DownloadProgress,
    val mode: Int
    ) : Runnable {
    override fun run() {
        when(mode){
            0-> {
                adapter.notifyItemChanged(
                    progress.status,
                    NamedValue("state", DownloadState.NOT_DOWNLOADED)
                )
            }
            else -> {
                adapter.notifyItemChanged(
                    progress.status,
                    NamedValue("progress", progress.percent)
                )
            }
        }
    }
}
