package app.ui

import analytics.AnalyticsHandler
import android.app.Activity
import com.cyvitix.audiopicker.utils.PermissionObserver
import kotlin.jvm.internal.FunctionAdapter
import kotlin.reflect.KFunction

/**
 * Adapts an AnalyticsHandler to PermissionObserver.Answer by forwarding answered.
 */
class PermissionAnswerObserver(val action: AnalyticsHandler) :
    PermissionObserver.Answer, FunctionAdapter {
    override fun answered(activity: Activity) {
        action.answered(activity)
    }

    override val functionDelegate: KFunction<*>
        get() = action::answered

    /**
     * Two wrappers equal each other when both point at answered of equal handlers, so a second
     * wrapper matches the first.
     */
    override fun equals(other: Any?): Boolean =
        other is PermissionObserver.Answer && other is FunctionAdapter && this.functionDelegate == other.functionDelegate

    override fun hashCode(): Int = this.functionDelegate.hashCode()
}
