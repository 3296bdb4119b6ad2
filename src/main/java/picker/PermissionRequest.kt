package picker

import analytics.SyncLambdaOn

/**
 * The media picker's last permission prompt: what it asked, whether a full scan was asked for,
 * whether the user had denied before, when it was asked, and one tracked ask per media kind.
 */
class PermissionRequest(
    val permissions: Array<String>,
    val forceFullScan: Boolean,
    val previouslyDenied: Boolean,
    val requestedAt: Long,
    val promptEvents: List<SyncLambdaOn>,
)
