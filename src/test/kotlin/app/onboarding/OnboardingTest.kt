/*
 * Drives the app's first-run path under Robolectric: the launcher starts the splash, the test
 * polls for the screen the splash opens, then builds the onboarding activity from that intent and
 * taps the Compose welcome button or clicks the pager's view buttons. Each test checks the pager's
 * page, the description text, the stored onboarding_key flag and which activity is started next.
 * Every controller goes into started so endScreens can tear them all down, and the static
 * choreographer pause is set before each test and restored after. Each nextStartedActivity call
 * takes one intent off the application's queue, so later checks see only newer starts.
 */
package app.onboarding

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.viewpager2.widget.ViewPager2
import com.cyvitix.addmusictovideos.R
import com.cyvitix.addmusictovideos.activities.MainActivity
import com.cyvitix.addmusictovideos.activities.TermsAndServicesActivity
import com.cyvitix.addmusictovideos.onbaording.OnboardingActivity
import com.cyvitix.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import app.run.ScreenPrinter
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

@RunWith(AndroidJUnit4::class)
class OnboardingTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * The default preferences where the app stores onboarding_key; the tests expect it to stay
     * false while paging and turn true only on leaving to the home screen.
     */
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)

    /**
     * Read when the test instance is built, before frameByFrame runs, so endScreens can put back
     * the static paused state other test classes started with.
     */
    private val choreographerPaused = ShadowChoreographer.isPaused()

    /** The welcome screen animates without end: frames come only as the clock advances, as on a device. */
    @Before
    fun frameByFrame() = ShadowChoreographer.setPaused(true)

    /**
     * Every controller a test opens, including the splash and the terms page, so endScreens can
     * end each of them.
     */
    private val started = mutableListOf<ActivityController<out Activity>>()

    /**
     * Ends the screens, so no animation frame is left pending in Compose's dispatcher, and gives the
     * next test classes their frames back as Robolectric had them.
     */
    @After
    fun endScreens() {
        started.forEach { it.pause().stop().destroy() }
        // Runs the main-looper work the destroy calls queued while frames are still paused, before
        // the choreographer is restored.
        idle()
        ShadowChoreographer.setPaused(choreographerPaused)
    }

    /**
     * Advances the main looper's clock by millis, 100 ms by default, running every task due in
     * that span; with the choreographer paused this is also the only way frames arrive.
     */
    private fun idle(millis: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Starts the launcher activity as the system does and returns the screen it opens next. */
    private fun startFromLauncher(): Intent {
        // Resolved from the manifest's launcher entry; the !! fails the test outright if the
        // package declares none.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        started += Robolectric.buildActivity(SplashActivity::class.java, launch).setup()
        // Polls 150 times at 100 ms, so the splash gets up to 15 s of clock to start its next
        // screen; the first intent found is returned at once.
        repeat(150) {
            idle()
            shadowOf(app).nextStartedActivity?.let { return it }
        }
        throw AssertionError("the splash opened no screen")
    }

    private fun openOnboarding(): OnboardingActivity {
        val next = startFromLauncher()
        // A first start with no stored onboarding flag must lead to the onboarding screen rather
        // than home.
        assertEquals(OnboardingActivity::class.java.name, next.component?.className)
        val controller = Robolectric.buildActivity(OnboardingActivity::class.java, next).setup()
        started += controller
        val activity = controller.get()
        // Gives the welcome screen 500 ms of frames before any tap.
        idle(500)
        return activity
    }

    /** Taps the Compose node of the activity that shows [text] (with its merged descendants). */
    private fun tapText(activity: Activity, text: String) {
        // Lays out and idles once before tap, which lays out again, so work queued by the first
        // measure has run before the node is looked up.
        ScreenPrinter.layout(activity)
        idle()
        ScreenPrinter.tap(activity, text)
        idle(500)
    }

    private fun description(activity: Activity) = activity.findViewById<TextView>(R.id.tvDescription).text.toString()

    @Test
    fun firstStartWalksWelcomeAndPagesToHomeThenLaterStartsGoHome() {
        val activity = openOnboarding()

        tapText(activity, "Get started")
        val pager = activity.findViewById<ViewPager2>(R.id.viewPager)
        assertNotNull("the pages open over the welcome screen", pager)
        assertEquals(0, pager.currentItem)
        assertEquals("Add music to any video in seconds", description(activity))

        activity.findViewById<Button>(R.id.nextButton).performClick()
        idle(500)
        assertEquals(1, pager.currentItem)
        assertEquals("Bring your clips to life with AI effects", description(activity))
        // Moving between pages alone does not store the onboarding flag.
        assertFalse(prefs.getBoolean("onboarding_key", false))

        activity.findViewById<TextView>(R.id.skipText).performClick()
        idle()
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)
        assertTrue(prefs.getBoolean("onboarding_key", false))
        assertTrue(activity.isFinishing)

        // With the flag now stored, a fresh launch skips onboarding and the splash opens the home
        // screen directly.
        assertEquals(MainActivity::class.java.name, startFromLauncher().component?.className)
    }

    @Test
    fun lastPageHidesSkipAndNextFinishes() {
        val activity = openOnboarding()
        tapText(activity, "Get started")
        val next = activity.findViewById<Button>(R.id.nextButton)
        next.performClick()
        idle(500)
        next.performClick()
        idle(500)
        // Two Next clicks from page 0 reach page 2, the last page.
        assertEquals(2, activity.findViewById<ViewPager2>(R.id.viewPager).currentItem)
        assertEquals("Pick a genre and find the perfect track", description(activity))
        assertEquals(View.GONE, activity.findViewById<TextView>(R.id.skipText).visibility)
        assertFalse(prefs.getBoolean("onboarding_key", false))

        // On the last page Next finishes onboarding as Skip does, starting the home screen and
        // storing the flag.
        next.performClick()
        idle()
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)
        assertTrue(prefs.getBoolean("onboarding_key", false))
    }

    @Test
    fun legalLinksOpenTheirPagesOnlyOnline() {
        val activity = openOnboarding()
        tapText(activity, "Terms of Use")
        // With no network registered the tap starts nothing and only shows a toast.
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast())

        val wifi = ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED,
        )
        // Fills in the network's type name by reflection, since ShadowNetworkInfo.newInstance
        // takes no name.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI")
        // Registers the connected Wi-Fi network with the ConnectivityManager shadow so the app's
        // connectivity check passes on the next tap.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi)

        tapText(activity, "Terms of Use")
        val terms = shadowOf(app).nextStartedActivity
        assertEquals(TermsAndServicesActivity::class.java.name, terms?.component?.className)
        assertEquals("Terms and Conditions", terms?.getStringExtra("title"))
        // The page shows its title in the bar and asks its web view for the link's address (the
        // web view under Robolectric loads nothing).
        val page = Robolectric.buildActivity(TermsAndServicesActivity::class.java, terms).setup()
        started += page
        assertEquals("Terms and Conditions", page.get().findViewById<TextView>(R.id.terms_title).text.toString())
        assertEquals(
            "https://legal-pages.example/terms-and-conditions",
            shadowOf(page.get().findViewById<WebView>(R.id.terms_web_view)).lastLoadedUrl,
        )
        // Same online state; for the privacy link only the title extra of the started intent is
        // checked.
        tapText(activity, "Privacy Policy")
        assertEquals("Privacy Policy", shadowOf(app).nextStartedActivity?.getStringExtra("title"))
    }
}
