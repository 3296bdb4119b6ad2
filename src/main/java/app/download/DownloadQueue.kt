package app.download

import ads.proxy.TypedHolder
import app.ui.AdLoadCallback
import app.ui.DownloadTarget

/**
 * The editor's asset downloads (a filter's file, a background pattern) under the name their callers give the queue
 * of a download holder ([TypedHolder] kind 8): each [enqueue]d target (its file name, URL and list position) goes to
 * the holder's own download ([AdLoadCallback], the app's OkHttp download), which reports to the holder and so to its
 * listener: progress as [app.ui.ResultCallback.onRelease], then the bytes or the failure.
 */
class DownloadQueue(private val holder: TypedHolder) {
    fun enqueue(target: DownloadTarget) {
        (holder.first as AdLoadCallback).accept(target)
    }
}
