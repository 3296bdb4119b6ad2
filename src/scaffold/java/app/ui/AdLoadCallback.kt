// SCAFFOLD: stands for the missing app.ui.AdLoadCallback (the download queue of the editor's patterns and AI effects,
// which DownloadCoroutine.kt's download reports through) until the editor job writes it; what TypedHolder.setListener sets.
package app.ui

import ads.proxy.TypedHolder

class AdLoadCallback(val kind: Int) {
    lateinit var holder: TypedHolder
}
