package com.cyvitix.splash

import android.content.Intent
import android.os.Looper
import android.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.cyvitix.addmusictovideos.activities.MainActivity
import com.cyvitix.addmusictovideos.onbaording.OnboardingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(AndroidJUnit4::class)
class SplashActivityTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)

    /** Starts the launcher activity as the system does and lets its clock run until it opens the next screen. */
    private fun startFromLauncher(): Intent? {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        Robolectric.buildActivity(SplashActivity::class.java, launch).setup()
        repeat(150) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            shadowOf(app).nextStartedActivity?.let { return it }
        }
        return null
    }

    @Test
    fun firstStartOpensOnboardingAndCountsTheLaunch() {
        val next = startFromLauncher()
        assertEquals(OnboardingActivity::class.java.name, next?.component?.className)
        assertEquals(1, prefs.getInt("APP_LAUNCH_COUNTER", 0))
        assertEquals(1, prefs.getInt("whats_new_popup_launch_counter", 0))
    }

    @Test
    fun laterStartOpensTheLandingScreen() {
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13))
        val next = shadowOf(app).nextStartedActivity
        assertEquals("cut_audio", next.getStringExtra("route"))
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        assertTrue(controller.get().isFinishing)
    }
}
