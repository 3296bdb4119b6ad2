package analytics

/**
 * One tracked permission ask (FeatureTracker.askPermission): its analytics [key] ("video",
 * "notification", ...), the [permissions] asked, the ask count, the branch it was asked from, and
 * whether the system would show a rationale ([allowTriggered]) or the ask was still blocked.
 */
class SyncLambdaOn(
    val key: String,
    val permissions: Array<String>,
    val asks: Int,
    val state: String,
    val allowTriggered: Boolean,
    val blockedTriggered: Boolean
)
