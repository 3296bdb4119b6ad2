/*
 * Both answers to the ask go through record, which differs only by the outcome text.
 */
package notification

import analytics.FeatureTracker
import analytics.SyncLambdaOn
import android.app.Activity
import app.permission.PermissionCallback

/** Records the answer to the notification-permission ask [pending] that [activity] made. */
class NotificationPermissionCallback(
    val pending: SyncLambdaOn,
    val activity: Activity,
    val fromSettings: Boolean
) : PermissionCallback {
    override fun permissionGranted() = record("granted")

    override fun permissionRefused() = record("denied")

    /**
     * The outcome is saved for activity under pending.key, then logged with that key, pending's
     * asks and state, and the status "completed".
     */
    private fun record(outcome: String) {
        FeatureTracker.saveOutcome(activity, pending.key, outcome)
        FeatureTracker.logPermissionActivity(pending.asks, pending.key, outcome, "completed", pending.state)
    }
}
