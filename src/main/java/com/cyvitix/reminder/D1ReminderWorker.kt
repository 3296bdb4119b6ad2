package com.cyvitix.reminder

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.reminder.ReminderNotifier

/**
 * WorkManager job that hands the reminder to [ReminderNotifier] and always
 * reports success.
 */
class D1ReminderWorker(
    appContext: Context,
    params: WorkerParameters
) : Worker(appContext, params) {

    override fun doWork(): Result {
        // Result.success is returned whatever the notifier does, so WorkManager never retries this
        // job.
        ReminderNotifier.maybeShowReminder(applicationContext, askOnly = true)
        return Result.success()
    }
}
