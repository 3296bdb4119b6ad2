/*
 * Tests the day-one reminder from the alarm to the opened screen. It covers the alarm set at the
 * app's start, the broadcast that posts the notification, and the tap intent passing through the
 * splash to the home screen and its analytics event. It also covers setting the alarm again after
 * a boot, and how the worker picks its text from the last feature used. All tests share the
 * application's reminder preferences, the shadowed alarm and notification managers, and a list of
 * started activity controllers that tearDown ends before idling the main looper. Posting happens
 * off the main thread, so posted() polls the notification manager and idles the looper between
 * tries.
 */
package com.cyvitix.reminder

import app.run.endScreens
import analytics.Callback
import analytics.EventDispatcher
import android.app.Activity
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.Configuration
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.cyvitix.addmusictovideos.activities.MainActivity
import com.cyvitix.splash.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

@RunWith(AndroidJUnit4::class)
class D1ReminderReceiverTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val prefs = app.getSharedPreferences("d1_reminder_prefs", Context.MODE_PRIVATE)
    /**
     * Shadow of the real alarm manager, so the tests can read the alarms that were scheduled and
     * the pending intents they carry.
     */
    private val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
    private val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
    /**
     * Every activity a test builds is added here, so tearDown can hand it to endScreens.
     */
    private val started = mutableListOf<ActivityController<out Activity>>()

    @After
    fun tearDown() {
        endScreens(started)
        idle()
    }

    /**
     * idleFor moves the shadow clock 100 ms forward and runs every main-looper task that falls due
     * in that span.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /** The reminder once its work has posted it (the alarm's work runs on its own thread). */
    private fun posted(): Notification {
        // Tries up to 100 times, each with 20 ms of real sleep and 100 ms of looper time, so a
        // reminder has about 2 s of wall time to appear before the test fails.
        repeat(100) {
            notifications.allNotifications.firstOrNull()?.let { return it }
            Thread.sleep(20)
            idle()
        }
        throw AssertionError("no reminder posted")
    }

    /** The intent the reminder's tap starts. */
    private fun opened(notification: Notification): Intent = shadowOf(notification.contentIntent).savedIntent

    @Test
    fun theAlarmSetAtFirstStartPostsAReminderThatOpensSplashOnItsRoute() {
        // The app's start set the alarm a day ahead, on the receiver's fire action.
        val alarm = alarms.scheduledAlarms.single()
        // The bound is 23 hours, so an alarm set about a day ahead passes without depending on
        // exact timing.
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis() + Duration.ofHours(23).toMillis())
        val fire = shadowOf(alarm.operation).savedIntent
        assertEquals(D1ReminderReceiver.ACTION_FIRE, fire.action)
        // The stored time must equal the alarm's trigger time; takeIf turns a mismatch into null,
        // so assertNotNull fails.
        assertNotNull(prefs.getLong("next_reminder_at", 0).takeIf { it == alarm.triggerAtTime })

        // Sending the saved fire intent acts as the alarm going off.
        app.sendBroadcast(fire)
        val reminder = posted()

        // Nothing was used yet: the first suggestion in turn, adding music.
        assertEquals("Put music on your video", reminder.extras.getString(Notification.EXTRA_TITLE))
        val open = opened(reminder)
        assertEquals(SplashActivity::class.java.name, open.component!!.className)
        assertEquals("add_music", open.getStringExtra("route"))
        assertEquals("d1_reminder", open.getStringExtra("route_source"))
        assertEquals("discover", open.getStringExtra("route_source_reason"))
        assertEquals(1, open.getIntExtra("reminder_stage", 0))
        assertEquals("the next suggestion is the next feature", 1, prefs.getInt("suggest_index", 0))
        assertFalse("the alarm has fired", prefs.contains("next_reminder_at"))

        // The tap: the splash hands the reminder's source and stage on, and the home screen logs the opening.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("onboarding_key", true).commit()
        Robolectric.buildActivity(SplashActivity::class.java, open).setup().also { started += it }
        // Runs 13 s of looper time, so the splash's delayed start of the next screen has happened
        // before nextStartedActivity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13))
        val home = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, home.component!!.className)
        assertEquals(1, home.getIntExtra("reminder_stage", 0))
        val events = mutableListOf<Pair<String, Map<String, Any>>>()
        val recorder = object : Callback {
            override fun onEvent(feature: String, action: String) {}
            override fun onEventProperties(name: String, properties: Map<String, Any>) { events += name to properties }
        }
        // The recorder is attached only while MainActivity is set up, so only the events logged
        // during its creation are caught; single then needs exactly one d1_reminder event.
        EventDispatcher.listeners += recorder
        Robolectric.buildActivity(MainActivity::class.java, home).setup().also { started += it }
        EventDispatcher.listeners -= recorder
        assertEquals(
            "d1_reminder" to mapOf("stage" to 1, "feature" to "amtv", "action" to "opened", "outcome" to "saved", "reason" to "discover"),
            events.single { it.first == "d1_reminder" }
        )
    }

    @Test
    fun afterABootTheStoredAlarmIsSetAgainAtLeastAMinuteAhead() {
        // A stored time 5 s in the past acts as an alarm that was missed while the device was off.
        prefs.edit().putLong("next_reminder_at", System.currentTimeMillis() - 5_000).apply()

        // Calls onReceive directly with the boot action, as the system would deliver it.
        D1ReminderReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))

        // The same alarm as the first start's, now a minute ahead.
        val alarm = alarms.scheduledAlarms.single()
        val ahead = alarm.triggerAtTime - System.currentTimeMillis()
        // The alarm was set about 60 s ahead inside onReceive; the lower bound of 55 s allows for
        // the time spent before this check.
        assertTrue("$ahead ms ahead", ahead in 55_000..60_000)
        assertEquals(D1ReminderReceiver.ACTION_FIRE, shadowOf(alarm.operation).savedIntent.action)
    }

    @Test
    fun theWorkerRemindsOfTheLastFeatureUsed() {
        // A synchronous executor runs the enqueued work on the caller's executor, so the work
        // state can be asserted right after result.get().
        WorkManagerTestInitHelper.initializeTestWorkManager(
            app, Configuration.Builder().setExecutor(SynchronousExecutor()).build()
        )
        // With a last feature and outcome recorded, the worker reminds of that feature instead of
        // the next suggestion, so suggest_index stays 0.
        prefs.edit().putString("last_feature", "merge_audio").putString("last_outcome", "exported").apply()

        val work = OneTimeWorkRequestBuilder<D1ReminderWorker>().build()
        WorkManager.getInstance(app).enqueue(work).result.get()

        assertEquals(WorkInfo.State.SUCCEEDED, WorkManager.getInstance(app).getWorkInfoById(work.id).get()!!.state)
        val reminder = posted()
        assertEquals("Merge more songs", reminder.extras.getString(Notification.EXTRA_TITLE))
        val open = opened(reminder)
        assertEquals("merge_audio", open.getStringExtra("route"))
        assertEquals("do_it_again", open.getStringExtra("route_source_reason"))
        assertEquals("no suggestion was used", 0, prefs.getInt("suggest_index", 0))
    }
}
