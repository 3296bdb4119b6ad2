/*
 * Dispatches on kind among three jobs. Kind 0 builds a FrameExtractor for a save activity's
 * output, stores it on the activity, then starts it. Kind 1 forwards its slots to oc.a. Every
 * other kind, which the secondary constructor always selects, checks the caller's uid. When that
 * uid matches the app's, it records a preference and adjusts the notification delegate, and in all
 * cases it then completes a CompletionSource.
 */
package app.export.ui

import android.app.NotificationManager
import android.content.Context
import android.os.Binder
import android.util.Size
import com.cyvitix.save.SaveActivity
import frames.FrameExtractor
import io.appmetrica.analytics.impl.oc
import io.appmetrica.analytics.locationapi.internal.LocationControllerObserver
import prefs.SharedPrefsProvider
import tasks.CompletionSource

/** Runs one of several deferred tasks, chosen by [kind]. */
class TaskRunnable(
    val kind: Int,
    val target: Any?,
    val flag: Boolean,
    val argument: Any?
) : Runnable {

    constructor(
        context: Context,
        flag: Boolean,
        completion: CompletionSource
    ) : this(2, context, flag, completion)

    override fun run() {
        when (kind) {
            0 -> {
                // The extractor is assigned to activity.frameExtractor before start(), so the
                // activity holds it from the moment it runs.
                val activity = target as SaveActivity
                val size = argument as Size?
                FrameExtractor(activity, false, activity.outputPath, size, flag, activity)
                    .also { activity.frameExtractor = it }
                    .start()
            }
            1 -> {
                val observer = argument as LocationControllerObserver?
                oc.a(target as oc?, observer, flag)
            }
            else -> {
                val context = target as Context
                val completion = argument as CompletionSource
                // The finally completes the source with null even when a call below throws, so a
                // waiter is released; the exception still propagates.
                try {
                    // Only proceeds when called from the app's own uid.
                    if (Binder.getCallingUid() != context.applicationInfo.uid) {
                        context.packageName
                    } else {
                        val editor = SharedPrefsProvider.getPreferences(context).edit()
                        editor.putBoolean("proxy_notification_initialized", true)
                        editor.apply()
                        val systemService = context.getSystemService(NotificationManager::class.java)
                        // With flag set, h is called on the manager unconditionally; otherwise p
                        // is called only when the current delegate is the Google Play services
                        // package.
                        if (flag) {
                            com.huawei.hms.framework.common.a_2.h(systemService)
                        } else if ("com.google.android.gms" == systemService.notificationDelegate) {
                            com.huawei.hms.framework.common.a_2.p(systemService)
                        }
                    }
                } finally {
                    completion.complete(null)
                }
            }
        }
    }
}
