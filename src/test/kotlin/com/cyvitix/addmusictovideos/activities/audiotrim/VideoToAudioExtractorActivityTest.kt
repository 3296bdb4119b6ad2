package com.cyvitix.addmusictovideos.activities.audiotrim

import app.run.endScreens
import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.net.Uri
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.preference.PreferenceManager
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import analytics.Callback
import analytics.EventDispatcher
import app.export.ui.LoadState
import app.media2.MathUtils
import app.run.device.DeviceClip
import app.run.device.DeviceEgl14
import app.run.device.DeviceEglExt
import app.run.device.DeviceExtractor
import app.run.device.DeviceGles20
import app.run.device.DeviceGlUtils
import app.run.device.DeviceMediaCodec
import app.run.device.DeviceSurfaceTexture
import app.run.device.endDeviceScreens
import app.run.device.pickDeviceClip
import app.run.device.setUpDevice
import app.run.idleUntil
import app.run.layout
import app.ui.PopupFeatureDialog
import app.ui.PreferenceKeys
import app.ui.dataStore
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.runBlocking
import app.video.editor.AppState
import com.cyvitix.AddMusicApplication
import com.cyvitix.AppContainer
import com.cyvitix.addmusictovideos.R
import com.cyvitix.addmusictovideos.activities.MainActivity
import com.cyvitix.billings.PurchaseActivityTest
import com.cyvitix.save.SaveActivity
import com.cyvitix.save.TestMediaStore
import com.cyvitix.videopicker.SystemVideoPickerActivity
import com.jaygoo.widget.RangeSeekBar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import kotlin.math.abs

/**
 * Extract audio and cut video as the app reaches them: a landing tile opens the video picker, the
 * test plays the system Photo Picker and answers with the placeholder video of src/test/resources,
 * whose picked copy the media shadows describe as a 4 s video with a mono PCM sound; the picker
 * routes it to the extractor.
 */
@RunWith(AndroidJUnit4::class)
class VideoToAudioExtractorActivityTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val started = mutableListOf<ActivityController<out Activity>>()
    private lateinit var main: MainActivity
    private val copy get() = File(app.noBackupFilesDir, "picked_videos/with_audio.mp4")

    private fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().also { started += it }.get()

    @Before
    fun setUp() {
        AppState.instance.reset()
        MathUtils.lastLaunchTime = 0L
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000)
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(SECONDS * 1000, 0) }
        // The splash screen has counted one start of the app.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("APP_LAUNCH_COUNTER", 1).commit()
        main = start(MainActivity::class.java)
    }

    @After
    fun tearDown() {
        endScreens(started)
        endDeviceScreens()
        idle()
    }

    private fun idle(millis: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** The first second is hiss (under the de-noise's gate), the others louder each second. */
    private fun level(second: Int) = if (second == 0) HISS else 2000 * (second + 1)

    /** The video's sound: 4 s, mono 16-bit, at [level]. */
    private val sound: ByteArray = ByteBuffer.allocate(SECONDS * RATE * 2).order(ByteOrder.LITTLE_ENDIAN).apply {
        for (f in 0 until SECONDS * RATE) putShort(level(f / RATE).toShort())
    }.array()

    /** Tells the media APIs what [source] holds: a 64 x 64 video and the sound. */
    private fun registerTracks(source: DataSource) {
        val video = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 64)
        video.setLong(MediaFormat.KEY_DURATION, SECONDS * 1_000_000L)
        ShadowMediaExtractor.addTrack(source, video, ByteArray(0))
        val audio = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, RATE, 1)
        audio.setLong(MediaFormat.KEY_DURATION, SECONDS * 1_000_000L)
        ShadowMediaExtractor.addTrack(source, audio, sound)
    }

    /**
     * Puts the placeholder video in the device's media store and describes it and the copy the picker
     * makes of it (read by path and, as the edit's clip, by its path-only uri).
     */
    private fun videoInMediaStore() {
        val values = ContentValues()
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "with_audio.mp4")
        values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4")
        val picked = app.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)!!
        app.contentResolver.openOutputStream(picked)!!.use { out ->
            out.write(javaClass.getResourceAsStream("/video/with_audio.mp4")!!.readBytes())
        }
        registerTracks(DataSource.toDataSource(app, picked, null))
        registerTracks(DataSource.toDataSource(copy.path))
        registerTracks(DataSource.toDataSource(app, Uri.parse(copy.path), null))
        for ((key, value) in listOf(
            MediaMetadataRetriever.METADATA_KEY_DURATION to "${SECONDS * 1000}",
            MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH to "64",
            MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT to "64",
            MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION to "0",
            MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO to "yes",
        )) ShadowMediaMetadataRetriever.addMetadata(copy.path, key, value)
        pickedUri = picked
    }

    private lateinit var pickedUri: Uri

    /**
     * Taps the landing tile [tile], answers the system picker with the video and returns the
     * extractor the picked video opened, laid out and with its video prepared.
     */
    private fun extractorFrom(tile: Int): VideoToAudioExtractorActivity {
        videoInMediaStore()
        idle(2_100)
        main.lastFeatureClickTime = 0L
        main.findViewById<View>(tile).performClick()
        val pickerIntent = shadowOf(main).nextStartedActivity
        assertEquals(SystemVideoPickerActivity::class.java.name, pickerIntent.component?.className)
        val picker = start(SystemVideoPickerActivity::class.java, pickerIntent)
        val request = shadowOf(picker).nextStartedActivityForResult
        shadowOf(picker).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(pickedUri))
        repeat(250) {
            idle()
            if (picker.importJob == null && it > 0) return@repeat
            Thread.sleep(20)
        }
        val editor = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.action != MediaStore.ACTION_PICK_IMAGES }
        assertEquals(VideoToAudioExtractorActivity::class.java.name, editor?.component?.className)
        val activity = start(VideoToAudioExtractorActivity::class.java, editor)
        layout(activity)
        // The device's video player reports the video ready.
        val videoView = activity.findViewById<VideoView>(R.id.extractorVideoView)
        val videoPlayer = MediaPlayer().apply { setDataSource(copy.path); prepare() }
        shadowOf(videoView).onPreparedListener.onPrepared(videoPlayer)
        idle()
        return activity
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    /** Drags the range bar's thumb from the value [from] to the value [to] (ms of the 4 s video). */
    private fun drag(bar: RangeSeekBar, from: Float, to: Float) {
        val thumb = 24f * bar.resources.displayMetrics.density
        fun x(ms: Float) = thumb / 2 + ms / (SECONDS * 1000) * (bar.width - thumb)
        val y = bar.height / 2f
        val t = SystemClock.uptimeMillis()
        for ((action, ms) in listOf(MotionEvent.ACTION_DOWN to from, MotionEvent.ACTION_MOVE to (from + to) / 2, MotionEvent.ACTION_UP to to)) {
            bar.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, x(ms), y, 0))
        }
        idle()
    }

    private fun near(expected: Double, actual: Int) =
        assertTrue("expected $expected, was $actual", abs(expected - actual) <= expected * 0.02 + 2)

    @Test
    fun extractedAudioIsTrimmedFadedBoostedPreviewedAndSavedAsAnAudioFile() {
        val activity = extractorFrom(R.id.extract_audio)
        assertEquals(0, activity.mode)
        assertEquals(app.getString(R.string.extract_audio), text(activity, R.id.extractorTitle))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.videoPlaceholder).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.bottom_container).visibility)
        assertEquals("00:00 00:04", text(activity, R.id.startTimeText) + " " + text(activity, R.id.endTimeText))

        // Keep 0.5 s .. 3.5 s, fade in, volume up five steps to 150 %.
        val bar = activity.findViewById<RangeSeekBar>(R.id.range_seekbar)
        drag(bar, 0f, 500f)
        drag(bar, 4000f, 3500f)
        assertEquals(500f, activity.startPositionMs.toFloat(), 10f)
        assertEquals(3500f, activity.endPositionMs.toFloat(), 10f)
        assertEquals("00:01 00:04", text(activity, R.id.startTimeText) + " " + text(activity, R.id.endTimeText))
        click(activity, R.id.fadeInButton)
        assertTrue(activity.fadeInOn)
        click(activity, R.id.volumeTab)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.volume_slider_layout).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.fadeButtons).visibility)
        repeat(5) { click(activity, R.id.volumeUp) }
        assertEquals(150, activity.volumePercent)

        // Preview: the heard player starts at the selection's start, rises with the fade-in and
        // stops at its end, where the play button shows again.
        click(activity, R.id.extractorPlayButton)
        assertTrue(activity.mediaPlayer!!.isPlaying)
        // A quarter second in with the click's own 100 ms (a frame drawn meanwhile moves the clock a little on).
        idle(150)
        assertEquals(0.25f, shadowOf(activity.mediaPlayer).leftVolume, 0.1f)
        idle(1_000)
        assertEquals(1f, shadowOf(activity.mediaPlayer).leftVolume)
        assertEquals("00:02", text(activity, R.id.textView_currentTime))
        idle(2_000)
        assertFalse(activity.playing || activity.mediaPlayer!!.isPlaying)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.extractorPlayButton).visibility)

        // Save: the clip takes the selection, and the save screen renders it as an audio file.
        click(activity, R.id.extractorSaveButton)
        val clip = AppState.instance.getClip(0)!!
        assertEquals(activity.startPositionMs * 1000L, clip.startUs)
        assertEquals(activity.endPositionMs * 1000L, clip.endUs)
        assertTrue(clip.fadeIn && !clip.fadeOut)
        assertEquals(1.5f, clip.volume)
        val save = shadowOf(activity).nextStartedActivityForResult
        assertEquals(SaveActivity::class.java.name, save.intent.component?.className)
        assertEquals("EXTRACT_AUDIO", save.intent.getStringExtra("SenderActivity"))
        // The save screen writes into the media store (the picker read the video from the system's).
        TestMediaStore.entries.clear()
        Robolectric.setupContentProvider(TestMediaStore::class.java, MediaStore.AUTHORITY)
        val saveActivity = start(SaveActivity::class.java, save.intent)
        saveActivity.audioExportTask!!.thread.join(120_000)
        idle(500)
        assertEquals(LoadState.SUCCESS, saveActivity.uiState.mode)
        val entry = TestMediaStore.entries.single()
        assertTrue(entry.file.name, entry.file.name.endsWith(".mp3"))

        // The selected 3 s of the sound at 1.5 x, faded in over the first second.
        val out = ByteBuffer.wrap(entry.file.readBytes()).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
        assertEquals((clip.endUs - clip.startUs) * RATE / 1_000_000, out.remaining() / 2L)
        fun left(seconds: Double) = out.get((seconds * RATE).toInt() * 2).toInt()
        near(level(0) * 1.5 * 0.25, left(0.25)) // the sound's 0.75 s, a quarter into the fade-in
        near(level(2) * 1.5, left(1.75))
        near(level(3) * 1.5, left(2.75))
    }

    @Test
    fun cutVideoShowsTheWatermarkAndSavesTheSelectionAsAVideo() {
        val activity = extractorFrom(R.id.cut_video)
        assertEquals(1, activity.mode)
        assertEquals(app.getString(R.string.cut_video), text(activity, R.id.extractorTitle))
        // Without premium the watermark shows; a tap on it opens the unlock dialog, which with no rewarded ad
        // ready offers the yearly plan alone, its free days and price as Play Billing tells them.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.bottom_container).visibility)
        click(activity, R.id.bottom_container)
        val unlock = (activity.supportFragmentManager.findFragmentByTag("FeatureUnlockDialog") as PopupFeatureDialog).requireView()
        assertEquals("Remove Watermark", unlock.findViewById<TextView>(R.id.titleText).text.toString())
        assertEquals(View.GONE, unlock.findViewById<View>(R.id.watchAd).visibility)
        (app as AddMusicApplication).appContainer.appComponent.itemsProvider.skuDetailsMap[AppContainer.YEARLY_SKU]!!.value =
            PurchaseActivityTest.subscription(AppContainer.YEARLY_SKU, 29_990_000, "P1Y", trial = "P3D")
        idle(500)
        assertEquals("Try 3 Days of Premium for Free", unlock.findViewById<TextView>(R.id.goProHeadline).text.toString())
        assertEquals("Then USD 29.99 per year, renews automatically. Cancel anytime.",
            unlock.findViewById<TextView>(R.id.goProSubtext).text.toString())
        // The plan's tap is Play Billing's purchase of it (not connected here: the user stays free, the dialog open).
        val events = ArrayList<Pair<String, Map<String, Any>>>()
        val recorder = object : Callback {
            override fun onEvent(feature: String, action: String) {}
            override fun onEventProperties(name: String, properties: Map<String, Any>) { events += name to properties }
        }
        EventDispatcher.listeners += recorder
        unlock.findViewById<View>(R.id.goPro).performClick()
        idle(500)
        EventDispatcher.listeners -= recorder
        assertEquals("popup_pro_clicked" to mapOf("popup_features_source" to "watermark_remove"), events.last())
        assertTrue(unlock.isShown)
        unlock.findViewById<View>(R.id.cross).performClick()
        idle()
        assertNull(activity.supportFragmentManager.findFragmentByTag("FeatureUnlockDialog"))

        drag(activity.findViewById(R.id.range_seekbar), 4000f, 2000f)
        click(activity, R.id.extractorSaveButton)
        val save = shadowOf(activity).nextStartedActivityForResult
        assertEquals(SaveActivity::class.java.name, save.intent.component?.className)
        assertEquals("CUT_VIDEO", save.intent.getStringExtra("SenderActivity"))
        val track = AppState.instance.getTrack(0)
        assertEquals(0L, track.startUs)
        assertEquals(activity.endPositionMs * 1000L, track.endUs)
        assertEquals(2000f, activity.endPositionMs.toFloat(), 10f)
    }

    @Test
    fun aPremiumUserCutsTheVideoWithNoWatermark() {
        // The stored purchase flag, as the billing data source keeps it, reaches the app while it runs.
        runBlocking { app.dataStore.edit { it[PreferenceKeys.isPurchasedKey] = true } }
        try {
            val deadline = System.currentTimeMillis() + 10_000
            while (!AppState.instance.isPro && System.currentTimeMillis() < deadline) { Thread.sleep(10); idle(10) }
            val activity = extractorFrom(R.id.cut_video)
            assertEquals(View.GONE, activity.findViewById<View>(R.id.bottom_container).visibility)
            click(activity, R.id.extractorSaveButton)
            TestMediaStore.entries.clear()
            Robolectric.setupContentProvider(TestMediaStore::class.java, MediaStore.AUTHORITY)
            val save = start(SaveActivity::class.java, shadowOf(activity).nextStartedActivityForResult.intent)
            while (save.exportTask == null && System.currentTimeMillis() < deadline + 10_000) { Thread.sleep(10); idle(10) }
            assertFalse(save.exportTask!!.watermarkEnabled)
            // The export it started ends before the next test.
            save.exportTask?.exportThread?.join(10_000)
        } finally {
            runBlocking { app.dataStore.edit { it.clear() } }
            AppState.instance.isPro = false
        }
    }

    @Test
    fun shortSelectionRefusesFadesAndBackAsksBeforeTheEditIsDropped() {
        val activity = extractorFrom(R.id.extract_audio)
        drag(activity.findViewById(R.id.range_seekbar), 4000f, 1500f)
        click(activity, R.id.fadeOutButton)
        assertFalse(activity.fadeOutOn)
        assertEquals(app.getString(R.string.fade_needs_longer_selection), ShadowToast.getTextOfLatestToast())

        // Staying keeps the edit; leaving drops it, frees the player and ends the screen.
        activity.onBackPressedDispatcher.onBackPressed()
        var prompt = ShadowDialog.getLatestDialog()
        prompt.findViewById<View>(R.id.secondary).performClick()
        assertFalse(activity.isFinishing)
        assertEquals(1, AppState.instance.getClipCount())
        activity.onBackPressedDispatcher.onBackPressed()
        prompt = ShadowDialog.getLatestDialog()
        prompt.findViewById<View>(R.id.primary).performClick()
        assertTrue(activity.isFinishing)
        assertEquals(0, AppState.instance.getClipCount())
        assertNull(activity.mediaPlayer)
    }

    @Test
    fun denoiseRendersTheSoundWithoutItsHissAndTurnedOffIsNotSaved() {
        val activity = extractorFrom(R.id.extract_audio)
        click(activity, R.id.denoiseButton)
        // The export runs under its overlay, with the toggle and save held.
        val export = activity.pendingTask!!
        assertTrue(export.denoise)
        assertFalse(activity.findViewById<View>(R.id.extractorSaveButton).isEnabled)
        export.thread.join(120_000)
        idle(500)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.upper_view_of_guide_view).visibility)
        assertTrue(activity.findViewById<View>(R.id.extractorSaveButton).isEnabled)
        assertTrue(activity.denoiseOn)
        assertEquals(app.getString(R.string.denoise_badge_on), text(activity, R.id.denoiseButton))
        assertEquals(app.getString(R.string.switched_to_denoised_audio), ShadowToast.getTextOfLatestToast())
        // The de-noised file is the whole sound, its hiss turned down and the rest as it was.
        val denoised = File(activity.mediaClip!!.denoisedUri!!.path!!)
        val out = ByteBuffer.wrap(denoised.readBytes()).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
        assertEquals(SECONDS * RATE * 2L, out.remaining().toLong())
        assertTrue(out.get(RATE).toInt() < HISS / 5)
        assertEquals(level(2), out.get(2 * RATE * 2 + RATE).toInt())

        // Off again: the original sound plays, and the save takes it, not the de-noised one.
        click(activity, R.id.denoiseButton)
        assertFalse(activity.denoiseOn)
        assertEquals(app.getString(R.string.denoise_removed), ShadowToast.getTextOfLatestToast())
        click(activity, R.id.extractorSaveButton)
        assertNull(AppState.instance.getClip(0)!!.denoisedUri)
        assertEquals(SaveActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component?.className)
    }

    @Test
    @Config(shadows = [DeviceExtractor::class, DeviceMediaCodec::class, DeviceGles20::class, DeviceGlUtils::class, DeviceEgl14::class, DeviceEglExt::class, DeviceSurfaceTexture::class])
    fun theThumbnailStripOfAVideoShorterThanItsColumnsShowsFramesOfIncreasingTimes() {
        setUpDevice()
        val clip = DeviceClip(frames = 90)
        val activity = start(VideoToAudioExtractorActivity::class.java, pickDeviceClip(clip) { it.findViewById<View>(R.id.extract_audio).performClick() })
        layout(activity)
        // One slot a column (more columns than the 3 s has seconds), each showing the frame the reel's decoder drew for its time.
        val strip = activity.binding.thumbnailContainer
        fun frames() = (0 until strip.childCount).map { ((strip.getChildAt(it) as ImageView).drawable as? BitmapDrawable)?.bitmap?.let(clip::frameIn) }
        idleUntil { strip.childCount > 3 && frames().all { it != null } }
        val shown = frames()
        assertTrue("$shown", shown.zipWithNext().all { (a, b) -> a!! < b!! })
    }

    private companion object {
        const val HISS = 100
        const val RATE = 44100
        const val SECONDS = 4
    }
}
