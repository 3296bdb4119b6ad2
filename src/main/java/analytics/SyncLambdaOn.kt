package analytics

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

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
) : AnalyticsHandler {
    /** Records the answer as the notification ask does: granted when every permission asked is held now. */
    override fun answered(activity: Activity) {
        val granted = permissions.all {
            ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED
        }
        val outcome = if (granted) "granted" else "denied"
        FeatureTracker.saveOutcome(activity, key, outcome)
        FeatureTracker.logPermissionActivity(asks, key, outcome, "completed", state)
    }
}
