package com.cyvitix.videopicker

import app.run.endScreens
import actions.EditAction
import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.media2.MathUtils
import app.video.editor.AppState
import com.cyvitix.addmusictovideos.R
import com.cyvitix.addmusictovideos.activities.MainActivity
import com.cyvitix.addmusictovideos.activities.audiotrim.VideoToAudioExtractorActivity
import com.cyvitix.addmusictovideos.activities.audiotrim.VideoToAudioInternalExtractorActivity
import com.cyvitix.addmusictovideos.activities.slowmotion.SlowMotionActivity
import com.cyvitix.addmusictovideos.activities.videoplayer.VideoPlayerActivity
import com.cyvitix.addmusictovideos.activities.videotrim.VideoTrimWithAiActivity
import com.cyvitix.audiopicker.utils.ModuleCommunicator
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertArrayEquals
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
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

/**
 * A tool chosen on the landing screen (or "a video's audio" in the audio picker) opens the picker;
 * the test plays the system Photo Picker and answers its intent with one of two tiny videos from
 * src/test/resources/video, then sees which screen the picked video opens.
 */
@RunWith(AndroidJUnit4::class)
class SystemVideoPickerActivityTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val started = mutableListOf<ActivityController<out Activity>>()
    private lateinit var main: MainActivity
    private lateinit var pickedUri: Uri
    private lateinit var copy: File

    @Before
    fun startLandingScreen() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Launches closer than a second apart are dropped; the clock restarts with every test.
        MathUtils.lastLaunchTime = 0L
        main = Robolectric.buildActivity(MainActivity::class.java).setup().also { started += it }.get()
    }

    @After
    fun tearDown() {
        endScreens(started)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The real media APIs under Robolectric answer what is registered for a source: the tracks of the test videos. */
    private fun registerMedia(source: DataSource, withAudio: Boolean) {
        val video = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 64)
        video.setLong(MediaFormat.KEY_DURATION, 1_000_000L)
        ShadowMediaExtractor.addTrack(source, video, ByteArray(0))
        if (withAudio) {
            val audio = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 8000, 1)
            audio.setLong(MediaFormat.KEY_DURATION, 1_000_000L)
            ShadowMediaExtractor.addTrack(source, audio, ByteArray(0))
        }
    }

    private fun registerCopy(withAudio: Boolean) {
        registerMedia(DataSource.toDataSource(copy.path), withAudio)
        ShadowMediaMetadataRetriever.addMetadata(copy.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000")
        ShadowMediaMetadataRetriever.addMetadata(copy.path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64")
        ShadowMediaMetadataRetriever.addMetadata(copy.path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "64")
        ShadowMediaMetadataRetriever.addMetadata(copy.path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0")
        if (withAudio) ShadowMediaMetadataRetriever.addMetadata(copy.path, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes")
    }

    private fun resource(name: String): ByteArray = javaClass.getResourceAsStream("/video/$name")!!.readBytes()

    /** Puts [video] in the device's media store, where the system picker finds it; the picker's copy is named after it. */
    private fun putInMediaStore(video: String) {
        val values = ContentValues()
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, video)
        values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4")
        pickedUri = app.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)!!
        app.contentResolver.openOutputStream(pickedUri)!!.use { it.write(resource(video)) }
        copy = File(app.noBackupFilesDir, "picked_videos/$video")
    }

    /**
     * Chooses a tool on the landing screen as the user does (a tap on its tile, [tile], or its
     * route); taps come more than two seconds apart.
     */
    private fun choose(tile: Int, route: EditAction? = null) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        main.lastFeatureClickTime = 0L
        if (route != null) main.launchFeature(route, "deeplink") else main.findViewById<View>(tile).performClick()
    }

    /** Starts the picker screen launched last; returns it once the system picker has been asked for a video. */
    private fun openPicker(): SystemVideoPickerActivity {
        val pickerIntent = shadowOf(main).nextStartedActivity
        assertEquals(SystemVideoPickerActivity::class.java.name, pickerIntent.component?.className)
        return Robolectric.buildActivity(SystemVideoPickerActivity::class.java, pickerIntent).setup().also { started += it }.get()
    }

    /** Plays the system picker: takes its pending request and answers it with [video] (null: the user backs out). */
    private fun answerSystemPicker(picker: SystemVideoPickerActivity, video: Uri?) {
        val request = shadowOf(picker).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_PICK_IMAGES, request.intent.action)
        assertEquals("video/*", request.intent.type)
        if (video == null) {
            shadowOf(picker).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        } else {
            shadowOf(picker).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(video))
        }
    }

    /** Lets the import (on the IO dispatcher) and what it posts back run. */
    private fun awaitImport(picker: SystemVideoPickerActivity) {
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idle()
            if (picker.importJob == null && it > 0) return
            Thread.sleep(20)
        }
    }

    /** Puts the video with sound in the media store, registers its tracks and those of its copy. */
    private fun videoWithAudio() {
        putInMediaStore("with_audio.mp4")
        registerMedia(DataSource.toDataSource(app, pickedUri, null), withAudio = true)
        registerCopy(withAudio = true)
    }

    /** Picks the video with sound after [choice] and lets it route; returns the screen it opened. */
    private fun pickAfter(choice: () -> Unit): Intent? {
        choice()
        val picker = openPicker()
        answerSystemPicker(picker, pickedUri)
        awaitImport(picker)
        assertTrue(picker.isFinishing)
        return startedScreens().singleOrNull()
    }

    /** The screens started since the last call (the system picker's requests aside). */
    private fun startedScreens(): List<Intent> = generateSequence { shadowOf(app).nextStartedActivity }
        .filter { it.action != MediaStore.ACTION_PICK_IMAGES }
        .toList()

    @Test
    fun pickedVideoIsCopiedAndOpensTheAddMusicEditor() {
        videoWithAudio()
        val editor = pickAfter { choose(R.id.cl_add_music) }!!

        assertArrayEquals(resource("with_audio.mp4"), copy.readBytes())
        assertEquals(VideoPlayerActivity::class.java.name, editor.component?.className)
        assertEquals(copy.path, editor.getStringExtra("path"))
        assertEquals("1", editor.getStringExtra("hasAudio"))
        assertFalse(editor.getBooleanExtra("is_record_pending", true))
        // The video is the project's track, its sound the first audio clip.
        assertEquals(copy.path, AppState.instance.videoPath)
        assertEquals(1, AppState.instance.tracks.size)
        assertEquals(1, AppState.instance.clips.size)
        assertTrue(AppState.instance.openedFromPicker)
        assertNull(MathUtils.pickerCallback)
    }

    @Test
    fun eachToolModeOpensItsEditor() {
        videoWithAudio()
        val extract = pickAfter { choose(R.id.extract_audio) }!!
        assertEquals(VideoToAudioExtractorActivity::class.java.name, extract.component?.className)
        assertEquals("0", extract.getStringExtra("isVideo"))

        val cut = pickAfter { choose(R.id.cut_video) }!!
        assertEquals(VideoToAudioExtractorActivity::class.java.name, cut.component?.className)
        assertEquals("1", cut.getStringExtra("isVideo"))
        assertEquals(copy.path, cut.getStringExtra("path"))

        val slowMotion = pickAfter { choose(R.id.slow_motion) }!!
        assertEquals(SlowMotionActivity::class.java.name, slowMotion.component?.className)
        assertEquals("1", slowMotion.getStringExtra("hasAudio"))
        assertTrue(AppState.instance.isSlowMotion)

        val aiEffects = pickAfter { choose(0, EditAction.AI_EFFECTS) }!!
        assertEquals(VideoTrimWithAiActivity::class.java.name, aiEffects.component?.className)
        assertTrue(aiEffects.getBooleanExtra("fromLandingPage", false))
        assertEquals(copy.path, aiEffects.getStringExtra("path"))

        // From the audio picker ("extract audio from a video"): the audio picker closes, the
        // extractor opens and its audio will come back to the landing screen.
        val audioPicker = Robolectric.buildActivity(Activity::class.java).setup().also { started += it }.get()
        ModuleCommunicator.setActivity(audioPicker)
        val internalExtractor = pickAfter {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
            main.openPicker(true)
        }!!
        assertEquals(VideoToAudioInternalExtractorActivity::class.java.name, internalExtractor.component?.className)
        assertEquals(copy.path, internalExtractor.getStringExtra("path"))
        assertTrue(audioPicker.isFinishing)
        assertTrue(main.isAmtvFeature)
        assertEquals(main, MathUtils.pickerListener)
    }

    @Test
    fun videoWithoutReadableMetadataTakesTheRoutesErrorPath() {
        // The copy's metadata can't be read: no editor opens, the error is shown.
        putInMediaStore("with_audio.mp4")
        choose(R.id.cl_add_music)
        val picker = openPicker()
        answerSystemPicker(picker, pickedUri)
        awaitImport(picker)

        assertTrue(copy.exists())
        assertEquals(app.getString(R.string.audio_error), ShadowToast.getTextOfLatestToast())
        assertEquals(emptyList<Intent>(), startedScreens())
    }

    @Test
    fun silentVideoIsTurnedDownWhenAudioIsRequired() {
        putInMediaStore("no_audio.mp4")
        registerMedia(DataSource.toDataSource(app, pickedUri, null), withAudio = false)
        choose(R.id.extract_audio)
        val picker = openPicker()
        answerSystemPicker(picker, pickedUri)
        awaitImport(picker)

        assertEquals(app.getString(R.string.video_without_audio), ShadowToast.getTextOfLatestToast())
        // Nothing is copied or opened; the system picker is asked again and the listener still waits.
        assertFalse(copy.exists())
        assertEquals(emptyList<Intent>(), startedScreens())
        assertFalse(picker.isFinishing)
        assertNotNull(shadowOf(picker).nextStartedActivityForResult)
        assertNotNull(MathUtils.pickerCallback)
    }

    @Test
    fun backingOutOfTheSystemPickerClosesThePicker() {
        choose(R.id.cl_add_music)
        val picker = openPicker()
        answerSystemPicker(picker, null)
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(picker.isFinishing)
        assertNull(MathUtils.pickerCallback)
        assertEquals(emptyList<Intent>(), startedScreens())
    }
}
