package app.ui

import ads.proxy.TypedHolder
import app.context.AppContextHolder
import com.cyvitix.addmusictovideos.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The download queue of a download holder (a [TypedHolder] of kind 8 sets it up as [kind] 13): each target it
 * accepts is downloaded on the IO dispatcher, its progress and its result going to [holder]. A target on the content
 * host is fetched from the content base ([contentUrl]).
 */
class AdLoadCallback(val kind: Int) {
    lateinit var holder: TypedHolder

    fun accept(target: DownloadTarget) {
        target.host = contentUrl(target.host)
        CoroutineScope(Dispatchers.IO).launch { download(target, this@AdLoadCallback) }
    }

    companion object {
        /** The content host the editors' filters, AI effects and canvas patterns are downloaded from, by its two names. */
        private val CONTENT_HOSTS = listOf("https://cdn.example", "https://assets.example")

        /**
         * [url] with the content host's origin replaced by the content base: the system property content.base.url,
         * else the string content_base_url (the local store stand-in on this machine, as the catalogue's
         * firebase_database_url); other URLs as they are.
         */
        private fun contentUrl(url: String): String {
            val host = CONTENT_HOSTS.firstOrNull { url.startsWith("$it/") } ?: return url
            val base = System.getProperty("content.base.url") ?: AppContextHolder.getContext().getString(R.string.content_base_url)
            return base.trimEnd('/') + url.substring(host.length)
        }
    }
}
