/*
 * Tests drive the menu screen under Robolectric: one reaches MenuActivity through MainActivity's
 * deep link and taps each item, checking the intents it starts, its toasts, its dialogs and the
 * app locale; the other taps feedback and waits for the share chooser. Each controller a test
 * builds goes into `started`, and the @After method ends those screens before it resets the
 * process-wide locale and FileProvider cache. Some results arrive from background work, so the
 * helpers poll the main looper against a wall-clock deadline instead of idling it once.
 */
package com.cyvitix.addmusictovideos.activities

import app.run.endScreens
import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.FileProvider
import androidx.core.os.LocaleListCompat
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.media2.MathUtils
import app.media3.DeviceInfoFiles
import com.cyvitix.addmusictovideos.R
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

@RunWith(AndroidJUnit4::class)
class MenuActivityTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * Controllers are appended as they are built so forgetProcessState can end every screen a test
     * opened, even when an assertion stops the test midway.
     */
    private val started = mutableListOf<ActivityController<out Activity>>()

    /**
     * Until this runs, the shadow ConnectivityManager reports no connected network, which the
     * offline checks in theMenuOpensItsItems rely on.
     */
    private fun online() {
        val wifi = ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED,
        )
        // ShadowNetworkInfo.newInstance takes no type name, so the field is set by reflection.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI")
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi)
    }

    /** The text of the dialog on top, once it shows (the menu's results come through the billing data source's scope). */
    private fun latestDialogText(id: Int): String? {
        // Each pass advances the looper 10 ms and then sleeps 10 ms of real time, so work
        // finishing on other threads can post to the main thread; after 5 s it returns null.
        val deadline = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            // Only a dialog that is still showing counts, so a dismissed earlier dialog is never
            // read.
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(id)?.let { return it.text.toString() }
            Thread.sleep(10)
        }
        return null
    }

    /**
     * The app's language and the FileProvider's folders (this test's own) are kept by the process; the next tests
     * start with no language chosen and their own folders.
     */
    @After
    fun forgetProcessState() {
        endScreens(started)
        // Idling after endScreens lets the ended screens' teardown callbacks run before the shared
        // state is reset.
        shadowOf(Looper.getMainLooper()).idle()
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList())
        // Clearing the static cache makes the next test's FileProvider resolve its paths again,
        // for its own folders.
        ReflectionHelpers.getStaticField<HashMap<*, *>>(FileProvider::class.java, "sCache").clear()
    }

    @Test
    fun theMenuOpensItsItems() {
        // The device speaks French; the app is translated into English only.
        RuntimeEnvironment.setQualifiers("fr")
        MathUtils.lastLaunchTime = 0L
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("amtv://feature/menu")).setClass(app, MainActivity::class.java)
        val main = Robolectric.buildActivity(MainActivity::class.java, link).setup().also { started += it }.get()
        // MainActivity only forwards the link, so the intent it starts is reused to build the menu
        // with the same data.
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(MenuActivity::class.java.name, opened.component?.className)
        val menu = Robolectric.buildActivity(MenuActivity::class.java, opened).setup().also { started += it }.get()
        shadowOf(Looper.getMainLooper()).idle()
        // Returns the next intent the menu started after the click and the idle, or null when the
        // tap opened nothing.
        fun tap(id: Int): Intent? {
            menu.findViewById<View>(id).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            return shadowOf(menu).nextStartedActivity
        }

        // Consent is not required, so there are no privacy options to offer.
        assertEquals(View.GONE, menu.findViewById<View>(R.id.menu_privacy_options).visibility)
        assertEquals(TutorialActivity::class.java.name, tap(R.id.menu_tutorial)?.component?.className)

        // Offline the legal pages and the restore don't open; online they do.
        assertEquals(null, tap(R.id.menu_terms))
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast())
        // The restore tap's intent is not checked; only its toast is.
        tap(R.id.menu_restore)
        assertEquals("Please check your internet connection.", ShadowToast.getTextOfLatestToast())
        online()
        val terms = tap(R.id.menu_terms)
        assertEquals(TermsAndServicesActivity::class.java.name, terms?.component?.className)
        assertEquals("https://legal-pages.example/terms-and-conditions", terms?.getStringExtra("url"))
        assertEquals("https://legal-pages.example/privacy", tap(R.id.menu_privacy)?.getStringExtra("url"))

        // Restoring asks Play Billing, which is unavailable here: the menu says so.
        tap(R.id.menu_restore)
        // The restore answer comes through background work, so the dialog title is polled rather
        // than read at once.
        assertEquals("Purchase issue", latestDialogText(androidx.appcompat.R.id.alertTitle))
        // Dismissing this dialog makes the language dialog the latest one for the checks below.
        ShadowDialog.getLatestDialog().dismiss()

        // The language item names the device's language; choosing English applies it to the app.
        assertEquals("Français", menu.findViewById<TextView>(R.id.menu_language_name).text.toString())
        tap(R.id.menu_language)
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertTrue(dialog.isShowing)
        // A count of 1 shows the French device locale is not offered, because only English is
        // listed.
        assertEquals(1, dialog.listView.adapter.count)
        assertEquals("English", dialog.listView.adapter.getItem(0).toString())
        dialog.listView.performItemClick(dialog.listView.getChildAt(0), 0, 0)
        shadowOf(Looper.getMainLooper()).idle()
        // The chosen language becomes the application locale, which the @After method empties
        // again.
        assertEquals("en", AppCompatDelegate.getApplicationLocales().toLanguageTags())

        tap(R.id.menu_back)
        assertTrue(menu.isFinishing)
    }

    @Test
    fun feedbackMailsAPictureOfTheDeviceInfo() {
        val menu = Robolectric.buildActivity(MenuActivity::class.java).setup().also { started += it }.get()
        // Deleting the picture first means a nonzero length at the end proves this run wrote it.
        val picture = File(DeviceInfoFiles.deviceInfoImagePath)
        picture.delete()
        menu.findViewById<View>(R.id.menu_feedback).performClick()
        val progress = ShadowDialog.getLatestDialog()
        assertTrue(progress.isShowing)

        // The panel is laid out off screen, drawn into the picture after two seconds, then taken away.
        var mail: Intent? = null
        // The loop allows 10 s; in 50 ms looper steps the two-second drawing delay takes about 40
        // passes.
        val deadline = System.currentTimeMillis() + 10000
        while (mail == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            mail = shadowOf(menu).nextStartedActivity
            Thread.sleep(20)
        }
        assertEquals(Intent.ACTION_CHOOSER, mail?.action)
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        val send = mail!!.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("image/jpeg", send.type)
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java).toString().endsWith("deviceinfo.jpg"))
        assertTrue(picture.length() > 0)
        assertFalse(progress.isShowing)
        // A null lookup shows the device-info panel was removed from the menu's view hierarchy.
        assertNull(menu.findViewById<View>(R.id.device_info_app_version))
    }
}
