package app.ui

/**
 * Describes one AI effect: its display name, its internal name, whether it can be downloaded or
 * bought, and where it is fetched from.
 */
data class AiEffectContent(
    val effectName: String,
    val realEffectName: String,
    val isDownloadAble: Boolean,
    val isPurchaseAble: Boolean,
    val url: String
)
