package stats

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.cyvitix.reminder.D1ReminderReceiver
import java.util.concurrent.TimeUnit

/**
 * What the daily (D1) reminder knows, in the prefs `d1_reminder_prefs`: what became of the last
 * feature used (`last_outcome`: "opened" by the landing screen, "exported" by the save screen)
 * and when the reminder alarm is due (`next_reminder_at`, epoch ms).
 */
object ReminderStats {
    const val PREFS = "d1_reminder_prefs"
    const val NEXT_REMINDER_AT = "next_reminder_at"

    /** A day after the app's first start. */
    val DELAY_MS = TimeUnit.DAYS.toMillis(1)

    private fun prefs(context: Context) =
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun lastAction(context: Context): String? = prefs(context).getString("last_outcome", null)

    /** When the pending reminder is due; null when none is. */
    fun nextReminderMillis(context: Context): Long? =
        prefs(context).takeIf { it.contains(NEXT_REMINDER_AT) }?.getLong(NEXT_REMINDER_AT, 0L)

    /**
     * Sets the reminder alarm a day ahead, once: at the app's first start. The time is stored, so
     * the receiver sets it again after a reboot or an update.
     */
    fun scheduleFirstReminder(context: Context) {
        val prefs = prefs(context)
        if (prefs.getBoolean("scheduled", false)) return
        val at = System.currentTimeMillis() + DELAY_MS
        prefs.edit().putBoolean("scheduled", true).putLong(NEXT_REMINDER_AT, at).apply()
        val appCtx = context.applicationContext
        val am = appCtx.getSystemService(Context.ALARM_SERVICE) as? AlarmManager ?: return
        am.setAndAllowWhileIdle(
            AlarmManager.RTC_WAKEUP,
            at,
            PendingIntent.getBroadcast(
                appCtx,
                D1ReminderReceiver.REQUEST_CODE,
                Intent(appCtx, D1ReminderReceiver::class.java).setAction(D1ReminderReceiver.ACTION_FIRE),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            ),
        )
    }

    /** The reminder has fired: none is due any more. */
    fun clearNextReminder(context: Context) {
        prefs(context).edit().remove(NEXT_REMINDER_AT).apply()
    }
}
