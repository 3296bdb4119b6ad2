package app.listeners

import app.run.endScreens
import android.Manifest
import android.os.Looper
import android.view.View
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.media2.MathUtils
import app.ui.PreferenceKeys
import app.ui.dataStore
import app.video.editor.AppState
import com.cyvitix.addmusictovideos.R
import com.cyvitix.addmusictovideos.activities.MainActivity
import com.cyvitix.audiopicker.AddingMusic.AddMusicActivity
import com.cyvitix.audiopicker.builder.AudioPickerCallback
import com.cyvitix.audiopicker.utils.ModuleCommunicator
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The landing screen as the music picker's host (AudioPickerListener kind 0). */
@RunWith(AndroidJUnit4::class)
class AudioPickerListenerTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val started = mutableListOf<ActivityController<MainActivity>>()

    @After
    fun tearDown() {
        endScreens(started)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Opens the music picker from the landing screen's "cut audio" tile; gives the host's callback as the picker holds it. */
    private fun openPickerFromLanding(): AudioPickerCallback {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        MathUtils.lastLaunchTime = 0L
        AppState.instance.toolMode = 0
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().also { started += it }.get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        main.lastFeatureClickTime = 0L
        main.findViewById<View>(R.id.cut_audio).performClick()
        assertEquals(AddMusicActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        return ModuleCommunicator.comunicator
    }

    @Test
    fun onlyTheCategoriesTheUserUnlockedAreUnlockedAndPremiumIsTheStoredPurchase() {
        val picker = openPickerFromLanding()
        assertFalse(picker.isPurchasedUser())
        assertFalse(picker.isProAudioUnlockedForThisCategory("Happy"))

        // What the picker calls once the user has watched the rewarded ad for a category.
        picker.unlockProAudioForThisCategory("Happy")
        assertTrue(picker.isProAudioUnlockedForThisCategory("Happy"))
        assertFalse(picker.isProAudioUnlockedForThisCategory("Calm"))
        // The unlock is stored: the next launch's host still knows it.
        assertTrue(openPickerFromLanding().isProAudioUnlockedForThisCategory("Happy"))

        // A premium user is purchased (the picker then opens every track); the categories stay as unlocked as they were.
        runBlocking { app.dataStore.edit { it[PreferenceKeys.isPurchasedKey] = true } }
        try {
            val premium = openPickerFromLanding()
            assertTrue(premium.isPurchasedUser())
            assertFalse(premium.isProAudioUnlockedForThisCategory("Calm"))
        } finally {
            runBlocking { app.dataStore.edit { it.clear() } }
        }
    }
}
