/*
 * Robolectric tests of the landing screen, each driving a MainActivity built by start(), whose
 * controllers collect in started so tearDown can end them and drain the main looper. A test builds
 * the screen, acts on it (a tile tap through tap(), a deep link or extra route, a back press, a
 * dialog button or a picked audio file) and then asserts on the next started intent, the tool mode
 * on AppState.instance, and values in preferences, DataStore or dialogs. Launch counters and other
 * stored flags are written before start() so the new screen finds them while it sets up.
 * freshLaunch resets the process-wide values that otherwise carry from one test into the next.
 */
package com.cyvitix.addmusictovideos.activities

import app.run.endScreens
import android.Manifest
import android.app.NotificationManager
import android.content.Intent
import android.media.MediaFormat
import android.net.Uri
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.media2.MathUtils
import app.ui.PreferenceKeys
import app.ui.dataStore
import app.video.editor.AppState
import com.cyvitix.addmusictovideos.R
import com.cyvitix.addmusictovideos.activities.audiotrim.AndroidCutterAudioTrimActivity
import com.cyvitix.audiopicker.AddingMusic.AddMusicActivity
import com.cyvitix.billings.PurchaseActivity
import com.cyvitix.custom.drag.list.MergeAudioDragableActivity
import com.cyvitix.mediapicker.MediaPickerActivity
import com.cyvitix.videopicker.SystemVideoPickerActivity
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import whatsnew.WhatsNewDialog

@RunWith(AndroidJUnit4::class)
class MainActivityTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * Default preferences where tests store launch counters and the what's-new flag before
     * starting a screen.
     */
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)
    /**
     * Every controller start() builds, in order; tearDown ends them all.
     */
    private val started = mutableListOf<ActivityController<MainActivity>>()

    /**
     * Resets values held on singletons and class-level properties so one test's last launch,
     * purchase screen flag and tool mode don't leak into the next.
     */
    @Before
    fun freshLaunch() {
        MathUtils.lastLaunchTime = 0L
        MainActivity.purchaseScreenShown = false
        AppState.instance.toolMode = 0
    }

    @After
    fun tearDown() {
        endScreens(started)
        // Runs work the ended screens posted, so none of it lands in the next test.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun start(intent: Intent = Intent(app, MainActivity::class.java)): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { started += it }

    /**
     * A tap on the view [id], as a user makes it: more than two seconds after the last one (the tap
     * guard reads the wall clock, which the test doesn't wait for, so its last tap is forgotten).
     * Returns the screen it started.
     */
    private fun tap(main: MainActivity, id: Int): Intent? {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        main.lastFeatureClickTime = 0L
        main.findViewById<View>(id).performClick()
        // Takes off any for-result start the tap made, so later checks of
        // nextStartedActivityForResult see only what comes after the tap.
        shadowOf(main).nextStartedActivityForResult
        return shadowOf(main).nextStartedActivity
    }

    @Test
    fun eachTileStartsItsFeature() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val main = start().get()

        // Checks that a tile opens the system video picker, sets toolMode and passes the
        // require-audio extra.
        fun picker(id: Int, toolMode: Int, requireAudio: Boolean) {
            val intent = tap(main, id)!!
            assertEquals(SystemVideoPickerActivity::class.java.name, intent.component?.className)
            assertEquals(toolMode, AppState.instance.toolMode)
            // The default is the opposite of the expected value, so this passes only if the extra
            // is present and holds the expected value.
            assertEquals(requireAudio, intent.getBooleanExtra(MathUtils.EXTRA_REQUIRE_AUDIO, !requireAudio))
        }
        // Tool modes 1, 7, 2 and 4; only audio extraction asks for a clip with audio.
        picker(R.id.cl_add_music, 1, requireAudio = false)
        picker(R.id.slow_motion, 7, requireAudio = false)
        picker(R.id.extract_audio, 2, requireAudio = true)
        picker(R.id.cut_video, 4, requireAudio = false)

        val cutAudio = tap(main, R.id.cut_audio)!!
        assertEquals(AddMusicActivity::class.java.name, cutAudio.component?.className)
        assertEquals(3, AppState.instance.toolMode)
        assertEquals(app.getString(R.string.audio_cutter), cutAudio.getStringExtra("back_button_text"))
        // The default true means a pass proves the screen sent isPurchased as false for a free
        // user.
        assertFalse(cutAudio.getBooleanExtra("isPurchased", true))

        val merge = tap(main, R.id.merge_audio)!!
        assertEquals(MergeAudioDragableActivity::class.java.name, merge.component?.className)
        assertEquals(5, AppState.instance.toolMode)
        assertTrue(merge.getBooleanExtra("IS_FROM_MAIN", false))

        val deNoise = tap(main, R.id.de_noise)!!
        assertEquals(MediaPickerActivity::class.java.name, deNoise.component?.className)
        assertEquals(app.getString(R.string.de_noise), deNoise.getStringExtra("com.cyvitix.mediapicker.EXTRA_TITLE"))

        // The menu and pro buttons are checked only by their target screen, not by tool mode.
        assertEquals(MenuActivity::class.java.name, tap(main, R.id.menu_button)!!.component?.className)
        assertEquals(PurchaseActivity::class.java.name, tap(main, R.id.pro_button)!!.component?.className)
    }

    @Test
    fun aSecondTapWithinTwoSecondsIsIgnored() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val main = start().get()
        assertNotNull(tap(main, R.id.merge_audio))
        // 500 ms is within the two-second guard, and lastFeatureClickTime is not cleared here as
        // tap() does, so the second click must start nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        main.findViewById<View>(R.id.cut_audio).performClick()
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun routesOpenTheirFeatureOnce() {
        // setClass makes the link target MainActivity directly, as a launch from the system would.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("amtv://feature/cut_audio")).setClass(app, MainActivity::class.java)
        val controller = start(link)
        val main = controller.get()
        assertEquals(AddMusicActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        // The route is cleared so a recreation doesn't open the feature again, and the launch skipped
        // the notification prompt.
        assertNull(main.intent.data)
        // This test grants no notification permission, so a null request shows the prompt was
        // skipped, not that it was unnecessary.
        assertNull(shadowOf(main).lastRequestedPermission)

        // An extra route reaches the running screen too (splash and reminder clear it to the top).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        controller.newIntent(Intent(app, MainActivity::class.java).putExtra("route", "slow_motion"))
        assertEquals(SystemVideoPickerActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        assertEquals(7, AppState.instance.toolMode)
        // The extra is removed after use, as the link's data was.
        assertNull(main.intent.getStringExtra("route"))
    }

    @Test
    fun unknownOrMalformedRoutesAreIgnored() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Three links: an unknown tool, an extra path segment, and another scheme; the uri is the
        // assertion message, so a failure names which one opened something.
        for (uri in listOf("amtv://feature/no_such_tool", "amtv://feature/cut_audio/more", "https://feature/cut_audio")) {
            val main = start(Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setClass(app, MainActivity::class.java)).get()
            assertNull(uri, shadowOf(main).nextStartedActivity)
        }
        // An unknown extra route falls back to the link.
        val both = Intent(Intent.ACTION_VIEW, Uri.parse("amtv://feature/merge_audio")).setClass(app, MainActivity::class.java)
            .putExtra("route", "no_such_tool")
        // The link's merge_audio wins because the extra route names no tool.
        assertEquals(
            MergeAudioDragableActivity::class.java.name,
            shadowOf(start(both).get()).nextStartedActivity.component?.className
        )
    }

    @Test
    fun premiumIsTheStoredPurchaseFlag() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Play Billing answers "unavailable" here: nothing is bought, so the user is free.
        assertFalse(start().get().subscriptionViewModel!!.isSupported())

        // runBlocking waits until the flag is written, so the next screen can read it.
        runBlocking { app.dataStore.edit { it[PreferenceKeys.isPurchasedKey] = true } }
        val main = start().get()
        // Lets pending main-looper work finish before isSupported is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(main.subscriptionViewModel!!.isSupported())
        val cutAudio = tap(main, R.id.cut_audio)!!
        assertTrue(cutAudio.getBooleanExtra("isPurchased", false))
        // Clears the stored flag so other tests using the same data store start free.
        runBlocking { app.dataStore.edit { it.clear() } }
    }

    @Test
    fun theNotificationPermissionIsAskedTwiceAtMostOnDifferentLaunches() {
        // Permission is not granted, so the prompt can appear; the ask count is kept in the
        // separate notification_popup_shown preferences.
        prefs.edit().putInt("APP_LAUNCH_COUNTER", 4).commit()
        val first = start()
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(first.get()).lastRequestedPermission.requestedPermissions[0])
        val asks = app.getSharedPreferences("notification_popup_shown", 0)
        assertEquals(1, asks.getInt("ask_count", 0))

        // Not again on the same launch ...
        first.pause().resume()
        // Pausing and resuming the same screen is the same launch, so the count stays at 1.
        assertEquals(1, asks.getInt("ask_count", 0))
        // ... once more on a later one, then never.
        prefs.edit().putInt("APP_LAUNCH_COUNTER", 5).commit()
        start()
        assertEquals(2, asks.getInt("ask_count", 0))
        prefs.edit().putInt("APP_LAUNCH_COUNTER", 6).commit()
        // With ask_count already 2, a third launch requests nothing and the count stays at 2.
        assertNull(shadowOf(start().get()).lastRequestedPermission)
        assertEquals(2, asks.getInt("ask_count", 0))
    }

    @Test
    fun whatsNewShowsOnceFromTheThirdLaunchAndOpensTheAiEffects() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // A counter of 2 shows no dialog; 3 shows it once and sets whats_new_popup_shown.
        prefs.edit().putInt("whats_new_popup_launch_counter", 2).commit()
        start()
        assertNull(ShadowDialog.getLatestDialog())

        prefs.edit().putInt("whats_new_popup_launch_counter", 3).commit()
        val main = start().get()
        val dialog = ShadowDialog.getLatestDialog() as WhatsNewDialog
        assertTrue(dialog.isShowing)
        assertTrue(prefs.getBoolean("whats_new_popup_shown", false))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        dialog.findViewById<View>(R.id.whats_new_try)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        assertNull(main.whatsNewDialog)
        // The try button dismisses the dialog, clears the field and opens the video picker in tool
        // mode 8.
        assertEquals(8, AppState.instance.toolMode)
        assertEquals(SystemVideoPickerActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
    }

    @Test
    fun theLanguageIntroOffersANewTranslationOnce() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val intro = app.getSharedPreferences("language_intro", 0)
        // The last known translations didn't have the device's language yet.
        intro.edit().putString("known_languages", "fr").commit()
        val main = start().get()
        val dialog = main.languageDialog!!
        assertTrue(dialog.isShowing)
        dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("en", intro.getString("known_languages", null))
        // The next launch finds "en" known and shows no intro.
        assertNull(start().get().languageDialog)
    }

    @Test
    fun backTwiceLeavesAndTheChannelExists() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val main = start().get()
        // The notification channel exists once the screen has started.
        assertNotNull(
            app.getSystemService(NotificationManager::class.java)
                .getNotificationChannel(app.getString(R.string.default_notification_channel_id))
        )
        // The first back press only shows the toast; the second finishes the screen.
        main.onBackPressedDispatcher.onBackPressed()
        assertEquals(app.getString(R.string.double_back_press), ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onBackPressedDispatcher.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun theCutterGetsACopyOfThePickedAudio() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val main = start().get()
        tap(main, R.id.cut_audio)
        // Sixteen distinct bytes, 0 to 15, so a byte-for-byte comparison shows the copy is whole.
        val song = File(app.cacheDir, "song.mp3").apply { writeBytes(ByteArray(16) { it.toByte() }) }
        // The copy is named after the wall clock at the copy: each name it may get in the next few
        // seconds is an audio track to the media probe.
        val track = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_MPEG, 44100, 2)
        track.setLong(MediaFormat.KEY_DURATION, 2_000_000L)
        val now = System.currentTimeMillis()
        // 5000 paths, one for each millisecond from now, each registered with a 2 s MPEG stereo
        // 44.1 kHz track, so any timestamp-based name the copy gets in that window probes as
        // audio.
        for (t in now until now + 5000) {
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(File(app.filesDir, "temp/${t}_song.mp3").path), track, ByteArray(0))
        }

        // The music picker hands the chosen file to the landing screen.
        main.onAudioPicked(song.path)
        val trimmer = shadowOf(main).nextStartedActivityForResult
        assertEquals(AndroidCutterAudioTrimActivity::class.java.name, trimmer.intent.component?.className)
        // The cutter is started for result with request code 14, and the copy lands in
        // filesDir/temp.
        assertEquals(14, trimmer.requestCode)
        val copy = File(trimmer.intent.getStringExtra("path")!!)
        assertEquals(File(app.filesDir, "temp"), copy.parentFile)
        assertTrue(copy.readBytes().contentEquals(song.readBytes()))
        // The clip takes the file's name without its extension and is the only clip.
        assertEquals("song", AppState.instance.getClip(0).name)
        assertEquals(1, AppState.instance.getClipCount())
    }

    @Test
    fun anAudioThatCantBeReadDoesntOpenTheCutter() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val main = start().get()
        tap(main, R.id.cut_audio)
        // The file was never written and no track is registered for it, so no cutter starts and no
        // clip is added.
        main.onAudioPicked(File(app.cacheDir, "missing.mp3").path)
        assertNull(shadowOf(main).nextStartedActivityForResult)
        assertEquals(0, AppState.instance.getClipCount())
    }
}
