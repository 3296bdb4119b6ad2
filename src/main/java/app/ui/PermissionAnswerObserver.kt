/*
 * Forwards each permission answer to an AnalyticsHandler. Equality and hash come from the bound
 * reference action::answered, so two observers wrapping the same handler compare equal.
 */
package app.ui

import analytics.AnalyticsHandler
import android.app.Activity
import com.cyvitix.audiopicker.utils.PermissionObserver
import kotlin.jvm.internal.FunctionAdapter

class PermissionAnswerObserver(val action: AnalyticsHandler) :
    PermissionObserver.Answer, FunctionAdapter {
    override fun answered(activity: Activity) {
        action.answered(activity)
    }

    override fun getFunctionDelegate(): Function<*> = action::answered

    override fun equals(other: Any?): Boolean =
        other is PermissionObserver.Answer && other is FunctionAdapter && this.getFunctionDelegate() == other.getFunctionDelegate()

    override fun hashCode(): Int = this.getFunctionDelegate().hashCode()
}
