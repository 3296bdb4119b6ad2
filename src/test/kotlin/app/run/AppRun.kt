package app.run

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import musicstore.LocalMusicStore
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/**
 * Runs the app under Robolectric as a program (README: "Start the app"): starts the manifest's launcher
 * activity, or with -Dapp.start=<route> the deep link amtv://feature/<route>, or with -Dapp.start=<activity class>
 * that activity; then follows each screen the app opens and prints it. Not a test: surefire skips it unless named.
 */
@RunWith(AndroidJUnit4::class)
class AppRun {
    @Test
    fun run() {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        // Frames come only as the clock advances, as on a device, so endless animations don't stall the start.
        ShadowChoreographer.setPaused(true)
        // The music store (catalogue database and track files) and the content host are the local stand-in server of stubs/.
        val store = LocalMusicStore.start(0)
        for (setting in listOf(LocalMusicStore.DATABASE_URL_PROPERTY, LocalMusicStore.CONTENT_BASE_PROPERTY)) {
            if (System.getProperty(setting) == null) System.setProperty(setting, store.url())
        }
        // A device has been up a while when the app starts (Robolectric's uptime starts near zero).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        val start = System.getProperty("app.start").orEmpty()
        var intent: Intent? = when {
            start.isEmpty() -> context.packageManager.getLaunchIntentForPackage(context.packageName)
            start.contains('.') -> Intent().setClassName(context, start)
            else -> Intent(Intent.ACTION_VIEW, Uri.parse("amtv://feature/$start")).setPackage(context.packageName)
        }
        val maxScreens = Integer.getInteger("app.screens", 4)
        var shown = 0
        while (intent != null && shown < maxScreens) {
            val activity = launch(context, intent) ?: break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            println(ScreenPrinter.print(activity))
            shown++
            intent = nextStartedActivity(context, activity)
        }
        store.stop()
    }

    private fun launch(context: android.app.Application, intent: Intent): Activity? {
        val component = intent.component ?: context.packageManager.resolveActivity(intent, 0)?.activityInfo?.let {
            android.content.ComponentName(it.packageName, it.name)
        } ?: return null.also { println("no activity answers $intent") }
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(component.className) as Class<out Activity>
        return Robolectric.buildActivity(cls, Intent(intent).setComponent(component)).setup().get()
    }

    /** Lets the app's clock run (up to 20 s) until [activity] starts another screen; null if it never does. */
    private fun nextStartedActivity(context: android.app.Application, activity: Activity): Intent? {
        val app = shadowOf(context)
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            app.nextStartedActivity?.let { return it }
        }
        return null
    }
}
