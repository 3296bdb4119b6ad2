/*
 * Immutable value record holding two effect names, download and purchase flags, and a URL.
 */
package app.ui

data class AiEffectContent(
    @JvmField val effectName: String,
    @JvmField val realEffectName: String,
    @JvmField val isDownloadAble: Boolean,
    val isPurchaseAble: Boolean,
    @JvmField val url: String
)
