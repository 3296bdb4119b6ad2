/*
 * Robolectric tests of the de-noise media picker, run with the DeviceExtractor and
 * DeviceMediaCodec shadows. onDevice inserts files into TestMediaStore through the content
 * resolver, and serveAudio registers PCM for an entry's file. openPicker reaches the picker from
 * the home screen's tile and waits until its list is READY. pickAndSave then carries the pick
 * through processing, preview and save, and returns the newest media-store file. The tests check
 * the saved bytes of an audio file and a remuxed video, and that a video with no readable media is
 * kept out of the list.
 */
package com.cyvitix.mediapicker

import app.run.endScreens
import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.media.MediaFormat
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.export.ui.LoadState
import app.media.SearchStatus
import app.media2.MathUtils
import app.run.ScreenPrinter
import app.run.device.DeviceClip
import app.run.device.DeviceExtractor
import app.run.device.DeviceMediaCodec
import app.run.idle
import app.run.idleUntil
import app.video.editor.AppState
import com.cyvitix.addmusictovideos.R
import com.cyvitix.addmusictovideos.activities.MainActivity
import com.cyvitix.denoisepreview.DenoisePreviewActivity
import com.cyvitix.denoiseprocessing.DenoiseProcessingActivity
import com.cyvitix.save.SaveActivity
import com.cyvitix.save.TestMediaStore
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

@RunWith(AndroidJUnit4::class)
@Config(shadows = [DeviceExtractor::class, DeviceMediaCodec::class])
class MediaPickerActivityTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * One clip of 60 frames, used both to register the video and to build the bytes the remux is
     * expected to contain.
     */
    private val clip = DeviceClip(frames = 60)
    private val started = mutableListOf<ActivityController<out Activity>>()
    /**
     * Read before setUp pauses the choreographer, so tearDown can restore the earlier flag.
     */
    private val choreographerPaused = ShadowChoreographer.isPaused()

    @Before
    fun setUp() {
        // Frames follow the looper's clock.
        ShadowChoreographer.setPaused(true)
        // Drops registrations left by earlier tests.
        DeviceExtractor.clear()
        TestMediaStore.entries.clear()
        Robolectric.setupContentProvider(TestMediaStore::class.java, MediaStore.AUTHORITY)
        AppState.instance.reset()
        MathUtils.lastLaunchTime = 0L
        // Notifications and audio and video media reads are granted up front.
        shadowOf(app).grantPermissions(
            Manifest.permission.POST_NOTIFICATIONS,
            Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.READ_MEDIA_VIDEO,
        )
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000)
    }

    @After
    fun tearDown() {
        endScreens(started)
        idle()
        ShadowChoreographer.setPaused(choreographerPaused)
    }

    /**
     * The controller is recorded before setup(), so tearDown ends it even if setting it up throws.
     */
    private fun <T : Activity> start(type: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(type, intent).also { started += it }.setup().get()

    /** Puts a file on the device's media store; returns its entry. */
    private fun onDevice(collection: Uri, name: String, folder: String, durationMs: Long): Uri {
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, name)
            put(MediaStore.MediaColumns.RELATIVE_PATH, folder)
            put(MediaStore.MediaColumns.DURATION, durationMs)
            put(MediaStore.MediaColumns.SIZE, 4096L)
            // Each entry's value is one more than the one inserted before it, so every file gets a
            // distinct, later time.
            put(MediaStore.MediaColumns.DATE_MODIFIED, 1_700_000_000L + TestMediaStore.entries.size)
        }
        // Insertion creates the entry; 16 bytes are then written so its file exists.
        val uri = app.contentResolver.insert(collection, values)!!
        app.contentResolver.openOutputStream(uri)!!.use { it.write(ByteArray(16)) }
        return uri
    }

    /** Serves [pcm] (16-bit stereo at the clip's rate) as the one audio track of [file]. */
    private fun serveAudio(uri: Uri, pcm: ByteArray) = serveAudio(TestMediaStore.entry(uri).file, pcm)

    private fun serveAudio(file: File, pcm: ByteArray) =
        DeviceExtractor.register(DataSource.toDataSource(file.path), DeviceClip.soundTrack(MediaFormat.MIMETYPE_AUDIO_RAW, pcm))

    /** The de-noise picker, opened from the home screen's tile, once its list is loaded. */
    private fun openPicker(): MediaPickerActivity {
        val main = start(MainActivity::class.java, Intent(app, MainActivity::class.java))
        idle(2100)
        // Cleared before the tile's tap, as setUp clears MathUtils.lastLaunchTime.
        main.lastFeatureClickTime = 0L
        main.findViewById<View>(R.id.de_noise).performClick()
        val picker = start(MediaPickerActivity::class.java, shadowOf(main).nextStartedActivity)
        // The picker's list loads off the main thread, so rows can be tapped only once the status
        // reaches READY.
        idleUntil { picker.viewModel.uiState.value.status == SearchStatus.READY }
        idle()
        return picker
    }

    /** Picks [name] in the picker's list and takes it through processing and preview to the save screen's written file. */
    private fun pickAndSave(picker: MediaPickerActivity, name: String, saveButton: String): File {
        ScreenPrinter.tap(picker, name)
        idle()
        // Next records the processing screen's intent, which is read just below.
        ScreenPrinter.tap(picker, "Next")
        val processingIntent = shadowOf(picker).nextStartedActivity
        val processing = start(DenoiseProcessingActivity::class.java, processingIntent)
        // The exporter's thread appears only after the screen's own setup work, so it is waited
        // for before joining.
        idleUntil { processing.engine.exporter?.thread != null }
        processing.engine.exporter!!.thread.join(120_000)
        idle(500)

        val previewIntent = shadowOf(processing).nextStartedActivity
        assertEquals(DenoisePreviewActivity::class.java.name, previewIntent.component!!.className)
        val denoised = File(previewIntent.getStringExtra(DenoisePreviewActivity.EXTRA_DENOISED_PATH)!!)
        // The denoised output is registered as audio before the preview reads it.
        serveAudio(denoised, denoised.readBytes())
        val preview = start(DenoisePreviewActivity::class.java, previewIntent)
        idle(500)
        ScreenPrinter.tap(preview, saveButton)
        idle()

        val save = start(SaveActivity::class.java, shadowOf(preview).nextStartedActivity)
        // The audio is exported on its thread; a video's remux starts once its media-store entry is pending.
        save.audioExportTask?.thread?.join(120_000)
        // A video save gets no audio task, so this waits for the remux thread to exist before
        // joining it.
        idleUntil { save.audioExportTask != null || save.denoiseTask?.thread != null }
        save.denoiseTask?.thread?.join(120_000)
        idle(500)
        assertEquals(LoadState.SUCCESS, save.uiState.mode)
        // Entries are appended in insert order, so last() is the file this save wrote.
        return TestMediaStore.entries.last().file
    }

    /**
     * Writes frames × 4 bytes; level gets the frame index, and both channels carry its value.
     */
    private fun pcm(level: (Int) -> Int, frames: Int): ByteArray {
        val out = ByteBuffer.allocate(frames * 4).order(ByteOrder.LITTLE_ENDIAN)
        for (f in 0 until frames) repeat(2) { out.putShort(level(f).toShort()) }
        return out.array()
    }

    @Test
    fun anAudioFileAndAVideoPickedInTheListAreSavedDenoised() {
        // A recording: half a second of hiss, then a loud part; a video with its sound.
        val voice = onDevice(MediaStore.Audio.Media.getContentUri("external"), "voice.wav", "Music/", 1000)
        // The first RATE / 2 frames flip between 100 and -100; the remaining frames hold 8000, one
        // second in all.
        val recording = pcm({ f -> if (f < DeviceClip.RATE / 2) (if (f % 2 == 0) 100 else -100) else 8000 }, DeviceClip.RATE)
        serveAudio(voice, recording)
        // The listed duration in ms comes from the clip's length in µs.
        val video = onDevice(MediaStore.Video.Media.getContentUri("external"), "walk.mp4", "Movies/", clip.durationUs / 1000)
        // The clip is registered under both the entry's file path and its Uri.
        clip.register(app, TestMediaStore.entry(video).file.path, video)

        val picker = openPicker()
        assertTrue(ScreenPrinter.composeTexts(ScreenPrinter.layout(picker)).containsAll(listOf("voice.wav", "walk.mp4")))

        // The audio: its hiss is gated down, the loud part kept.
        val audio = pickAndSave(picker, "voice.wav", "Save")
        val saved = ByteBuffer.wrap(audio.readBytes()).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
        // Frame RATE / 4 lies in the hiss, where 100 becomes exactly 10; frame 3 × RATE / 4 lies
        // in the loud part and keeps 8000, sign included.
        assertEquals(10, Math.abs(saved.get(2 * (DeviceClip.RATE / 4)).toInt()))
        assertEquals(8000, saved.get(2 * (3 * DeviceClip.RATE / 4)).toInt())

        // The video: its frames copied as they are, then the de-noised sound in place of its own.
        val remuxed = pickAndSave(openPicker(), "walk.mp4", "Save video").readBytes()
        val frames = (0 until clip.frames).flatMap { clip.frameBytes(it).toList() }.toByteArray()
        // The file must begin with the clip's frames, byte for byte.
        assertArrayEquals(frames, remuxed.copyOfRange(0, frames.size))
        val sound = ByteBuffer.wrap(remuxed, frames.size, remuxed.size - frames.size).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
        // The sound after the frames holds durationUs × RATE / 1 000 000 frames at two samples
        // each.
        assertEquals(clip.durationUs * DeviceClip.RATE / 1_000_000L * 2, sound.remaining().toLong())
        // The left sample at frame RATE / 2 equals the clip's own level there.
        assertEquals(clip.level(DeviceClip.RATE / 2), sound.get(2 * (DeviceClip.RATE / 2)).toInt())
    }

    @Test
    fun aVideoThatCannotBeReadIsNotOffered() {
        // A readable audio file of 4410 frames at 8000 is listed alongside, so its name shows the
        // list has loaded.
        serveAudio(onDevice(MediaStore.Audio.Media.getContentUri("external"), "voice.wav", "Music/", 1000), pcm({ 8000 }, 4410))
        // Its file holds no media the device can read.
        onDevice(MediaStore.Video.Media.getContentUri("external"), "broken.mp4", "Movies/", 2000)

        val texts = ScreenPrinter.composeTexts(ScreenPrinter.layout(openPicker()))

        assertTrue(texts.toString(), "voice.wav" in texts)
        // The video's name never appears among the picker's texts.
        assertTrue(texts.toString(), "broken.mp4" !in texts)
    }
}
