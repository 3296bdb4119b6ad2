/*
 * Handles broadcasts that either fire a reminder or re-arm its alarm. A FIRE action runs
 * DispatchRunnable on a new thread and passes it the goAsync result, so the broadcast can outlive
 * onReceive while that runnable works. On boot or app update, the next reminder time from
 * ReminderStats is set again as a wakeup alarm allowed while idle. That alarm's PendingIntent
 * targets this same receiver with ACTION_FIRE, which closes the loop.
 */
package com.cyvitix.reminder

import app.reminder.DispatchRunnable
import stats.ReminderStats
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import java.util.concurrent.TimeUnit
import kotlin.math.max

/**
 * Reminder receiver.
 *
 * Watches:
 *  - [ACTION_FIRE]: hands the work to a background thread
 *  - BOOT_COMPLETED & MY_PACKAGE_REPLACED: reschedules the stored reminder alarm.
 */
class D1ReminderReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            ACTION_FIRE -> {
                // goAsync has to be called inside onReceive, and the PendingResult it returns goes
                // to the thread so the work can go on after onReceive returns.
                val pending = goAsync()
                Thread(DispatchRunnable(0, context.applicationContext, pending), "d1-reminder").start()
            }
            Intent.ACTION_BOOT_COMPLETED,
            Intent.ACTION_MY_PACKAGE_REPLACED -> {
                try {
                    val appCtx = context.applicationContext
                    val next = ReminderStats.nextReminderMillis(appCtx)
                    // A null or non-positive stored time means there is nothing to reschedule, so
                    // no alarm is set.
                    if (next != null && next > 0L) {
                        // Schedule no sooner than one minute from now.
                        val effective = max(next, System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1))
                        // The safe cast gives null if the service is missing, and the ?. call then
                        // skips scheduling.
                        val am = appCtx.getSystemService(Context.ALARM_SERVICE) as? AlarmManager
                        am?.setAndAllowWhileIdle(
                            AlarmManager.RTC_WAKEUP,
                            effective,
                            PendingIntent.getBroadcast(
                                appCtx,
                                REQUEST_CODE,
                                Intent(appCtx, D1ReminderReceiver::class.java).setAction(ACTION_FIRE),
                                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                            )
                        )
                        TimeUnit.MILLISECONDS.toMinutes(effective - System.currentTimeMillis())
                    }
                } catch (_: Exception) { }
            }
        }
    }

    companion object {
        const val ACTION_FIRE = "com.cyvitix.reminder.action.FIRE"
        /**
         * The FIRE action together with this code identifies the PendingIntent, so rescheduling
         * replaces an earlier alarm rather than adding one.
         */
        const val REQUEST_CODE = 4201
    }
}
