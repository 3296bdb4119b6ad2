package app.ui

import ads.proxy.TypedHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The download queue of a download holder (a [TypedHolder] of kind 8 sets it up as [kind] 13): each target it
 * accepts is downloaded on the IO dispatcher, its progress and its result going to [holder].
 */
class AdLoadCallback(val kind: Int) {
    lateinit var holder: TypedHolder

    fun accept(target: DownloadTarget) {
        CoroutineScope(Dispatchers.IO).launch { download(target, this@AdLoadCallback) }
    }
}
