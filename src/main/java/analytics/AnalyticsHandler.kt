package analytics

import android.app.Activity

/** A tracked permission ask, told when the system dialog has been answered. */
interface AnalyticsHandler {
    fun answered(activity: Activity)
}
