/*
 * Runs SplashActivity under Robolectric and checks where it sends the user and what it records in
 * the default shared preferences. On a first start it opens onboarding, and once "onboarding_key"
 * is set it opens the landing screen. A "route" extra is passed on with FLAG_ACTIVITY_CLEAR_TOP,
 * and the end of the splash clip hands over early. Time moves only when a test idles the main
 * looper, and the application shadow hands out each started intent once, so each read consumes it.
 */
package com.cyvitix.splash

import android.content.Intent
import android.media.MediaPlayer
import android.os.Looper
import android.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.cyvitix.addmusictovideos.R
import com.cyvitix.addmusictovideos.activities.MainActivity
import com.cyvitix.addmusictovideos.onbaording.OnboardingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

@RunWith(AndroidJUnit4::class)
class SplashActivityTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)

    /** Starts the launcher activity as the system does and lets its clock run until it opens the next screen. */
    private fun startFromLauncher(): Intent? {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        Robolectric.buildActivity(SplashActivity::class.java, launch).setup()
        // 150 steps of 100 ms cover 15 s of looper time, past the 12 s fallback, so null means
        // nothing started within that span.
        repeat(150) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // `return it` leaves startFromLauncher itself, which the inline repeat allows, as soon
            // as the first started screen appears.
            shadowOf(app).nextStartedActivity?.let { return it }
        }
        return null
    }

    @Test
    fun firstStartOpensOnboardingAndCountsTheLaunch() {
        val next = startFromLauncher()
        assertEquals(OnboardingActivity::class.java.name, next?.component?.className)
        // Both counters go from absent (read as 0) to 1 on this launch.
        assertEquals(1, prefs.getInt("APP_LAUNCH_COUNTER", 0))
        assertEquals(1, prefs.getInt("whats_new_popup_launch_counter", 0))
    }

    @Test
    fun laterStartOpensTheLandingScreen() {
        // commit() writes at once, so the activity reads the seeded values during setup; the
        // counter then goes from 4 to 5.
        prefs.edit().putBoolean("onboarding_key", true).putInt("APP_LAUNCH_COUNTER", 4).commit()
        val next = startFromLauncher()
        assertEquals(MainActivity::class.java.name, next?.component?.className)
        assertEquals(5, prefs.getInt("APP_LAUNCH_COUNTER", 0))
    }

    @Test
    fun routeIsHandedToTheLandingScreen() {
        prefs.edit().putBoolean("onboarding_key", true).commit()
        val controller = Robolectric.buildActivity(
            SplashActivity::class.java,
            Intent(app, SplashActivity::class.java).putExtra("route", "cut_audio")
        ).setup()
        // 13 s is past the 12 s fallback, so a single read of the started activity is enough here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13))
        val next = shadowOf(app).nextStartedActivity
        assertEquals("cut_audio", next.getStringExtra("route"))
        // Infix `and` binds tighter than `!=`, so this checks that the clear-top bit is set.
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        assertTrue(controller.get().isFinishing)
    }

    @Test
    fun theVideosEndOpensTheNextScreenAtOnce() {
        prefs.edit().putBoolean("onboarding_key", true).commit()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val videoView = splash.videoView!!
        val video = shadowOf(videoView)

        // The player that the video view opens for the splash clip: a wide clip of one second.
        val clip = splash.videoUri.toString()
        // MediaInfo(1000, 0) gives the clip a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), ShadowMediaPlayer.MediaInfo(1000, 0))
        val player = MediaPlayer()
        player.setDataSource(clip)
        // The shadow reports the video size from these fields, which are set by reflection.
        ReflectionHelpers.setField(shadowOf(player), "videoWidth", 1920)
        ReflectionHelpers.setField(shadowOf(player), "videoHeight", 1080)
        // Giving this player the view's completion listener lets the clip's end reach the
        // activity's handler.
        player.setOnCompletionListener(video.onCompletionListener)
        player.prepare()
        video.onPreparedListener.onPrepared(player)

        // Prepared: it plays, stretched across the view's width so that it fills the view undistorted.
        assertTrue(player.isPlaying)
        assertTrue(videoView.width > 0 && videoView.height > 0)
        // For example, a 1080×1920 view has a ratio of 0.5625 and the clip 1.778, so scaleX would
        // be about 3.16.
        assertEquals((1920f / 1080f) / (videoView.width.toFloat() / videoView.height), videoView.scaleX, 0.001f)
        assertEquals(1f, videoView.scaleY, 0f)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // After 500 ms of the 1000 ms clip, no screen has started yet.
        assertNull(shadowOf(app).nextStartedActivity)

        // Its end opens the landing screen long before the 12 s fallback, and the background clip takes over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        // With 600 ms more, the clock stands at 1100 ms, past the clip's end, so completion has
        // fired.
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)
        assertEquals("android.resource://${app.packageName}/${R.raw.bg}", video.videoURIString)
        assertTrue(splash.isFinishing)
    }
}
