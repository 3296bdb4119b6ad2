package app.reminder

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.cyvitix.addmusictovideos.R
import com.cyvitix.splash.SplashActivity
import stats.ReminderStats

/**
 * Posts the daily reminder: the text [ReminderMessages] picks (the last feature used, or the next
 * suggestion in turn), and a tap opens the app at the splash screen with the feature's `route`.
 */
object ReminderNotifier {
    const val CHANNEL_ID = "d1_reminder"
    const val NOTIFICATION_ID = 4201

    /** The reminder's stage in the extras: the day-one reminder. */
    const val STAGE = 1

    /**
     * Shows the reminder when notifications are allowed and a text is found; [askOnly] only shows
     * it, otherwise (the reminder alarm) the alarm that fired is also cleared.
     */
    fun maybeShowReminder(context: Context, askOnly: Boolean) {
        if (!askOnly) {
            ReminderStats.clearNextReminder(context)
        }
        val manager = NotificationManagerCompat.from(context)
        if (!manager.areNotificationsEnabled()) return
        val message = ReminderMessages.buildMessage(context) ?: return
        if (message.reason == "discover") {
            // The next discover reminder suggests the next feature in turn.
            val prefs = context.getSharedPreferences(ReminderStats.PREFS, Context.MODE_PRIVATE)
            prefs.edit().putInt("suggest_index", prefs.getInt("suggest_index", 0) + 1).apply()
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getSystemService(NotificationManager::class.java).createNotificationChannel(
                NotificationChannel(CHANNEL_ID, context.getString(R.string.reminders_channel_name), NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        val open = Intent(context, SplashActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .putExtra("route", message.route.key)
            .putExtra("route_source", "d1_reminder")
            .putExtra("route_source_reason", message.reason)
            .putExtra("reminder_stage", STAGE)
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(message.title)
            .setContentText(message.body)
            .setAutoCancel(true)
            .setContentIntent(
                PendingIntent.getActivity(
                    context,
                    NOTIFICATION_ID,
                    open,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
                )
            )
            .build()
        try {
            manager.notify(NOTIFICATION_ID, notification)
        } catch (e: SecurityException) {
            // The notification permission was taken back meanwhile.
        }
    }
}
