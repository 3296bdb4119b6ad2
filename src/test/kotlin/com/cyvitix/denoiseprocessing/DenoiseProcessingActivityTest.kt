/*
 * Robolectric tests of noise removal across the processing, preview and save screens. recorder is
 * added to EventDispatcher's listeners in setUp and removed in tearDown, so events finishing work
 * are captured in events. serve registers PCM for a file under both its path and its file Uri.
 * process starts the processing screen, waits for its output path to be set from a worker thread,
 * joins the exporter's thread and returns the screen. The tests follow a picked recording to the
 * saved file, the save choices offered for a video, and a file the engine cannot read.
 */
package com.cyvitix.denoiseprocessing

import app.run.endScreens
import analytics.Callback
import analytics.EventDispatcher
import android.app.Activity
import android.content.Intent
import android.media.MediaFormat
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.export.ui.LoadState
import app.run.ScreenPrinter
import app.video.editor.AppState
import app.video.editor.ClipSegment
import com.cyvitix.denoisepreview.DenoisePreviewActivity
import com.cyvitix.save.SaveActivity
import com.cyvitix.save.TestMediaStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import kotlin.math.abs

@RunWith(AndroidJUnit4::class)
class DenoiseProcessingActivityTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * Events are stored in arrival order as (name, properties); only onEventProperties records,
     * and onEvent drops its calls.
     */
    private val events = mutableListOf<Pair<String, Map<String, Any>>>()
    private val recorder = object : Callback {
        override fun onEvent(feature: String, action: String) {}

        override fun onEventProperties(name: String, properties: Map<String, Any>) {
            events += name to properties
        }
    }

    @Before
    fun setUp() {
        TestMediaStore.entries.clear()
        Robolectric.setupContentProvider(TestMediaStore::class.java, MediaStore.AUTHORITY)
        AppState.instance.reset()
        // EventDispatcher.listeners is shared, so tearDown takes the recorder out again.
        EventDispatcher.listeners += recorder
    }

    @After
    fun tearDown() {
        // Ends the screens, so no Compose frame or player is left running for the next test classes.
        endScreens(started)
        idle()
        // Removed after the screens end and idle has run, so events they send while closing are
        // still recorded.
        EventDispatcher.listeners -= recorder
    }

    private val started = mutableListOf<ActivityController<out Activity>>()

    /**
     * The controller is recorded before setup(), so tearDown still ends the screen if setting it
     * up throws.
     */
    private fun <T : Activity> start(type: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(type, intent).also { started += it }.setup().get()

    /**
     * Advances the main looper's clock by millis and runs every task that falls due; 100 ms by
     * default.
     */
    private fun idle(millis: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Registers [pcm] (16-bit stereo at [RATE]) as the audio of [file] with the framework's extractor stand-in. */
    private fun serve(file: File, pcm: ByteArray) {
        val format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, RATE, 2).apply {
            // Duration in µs comes from the byte count at 4 bytes per stereo frame: 352800 bytes
            // are 88200 frames, and 88200 × 1 000 000 / 44100 gives 2 000 000 µs; multiplying
            // before dividing keeps precision.
            setLong(MediaFormat.KEY_DURATION, pcm.size / 4 * 1_000_000L / RATE)
        }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.path), format, pcm)
        // The same track is keyed by the file's Uri as well, so a lookup through either form finds
        // it.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(app, Uri.fromFile(file), null), format, pcm)
    }

    /** A recording: one second of hiss (±100), then one second of a loud square wave (±8000). */
    private fun noisyRecording(): File {
        // Two seconds of stereo frames at 4 bytes each: 352800 bytes.
        val pcm = ByteBuffer.allocate(2 * RATE * 4).order(ByteOrder.LITTLE_ENDIAN)
        for (f in 0 until 2 * RATE) {
            // The first RATE frames flip between 100 and -100 every frame; after that, f / 50 % 2
            // flips the sign every 50 frames, so frames 44100–44149 hold 8000 and 44150–44199 hold
            // -8000.
            val v = if (f < RATE) (if (f % 2 == 0) 100 else -100) else (if (f / 50 % 2 == 0) 8000 else -8000)
            // The left and right channels carry the same value.
            pcm.putShort(v.toShort()).putShort(v.toShort())
        }
        val file = File(app.filesDir, "voice.wav")
        // The bytes are also written to disk, so the file exists at its path.
        file.writeBytes(pcm.array())
        serve(file, pcm.array())
        return file
    }

    /** The level of [frame] of the file as 16-bit stereo PCM (the framework's codec stand-in writes samples unencoded). */
    private fun left(file: File, frame: Int) =
        abs(ByteBuffer.wrap(file.readBytes()).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(frame * 2).toInt())

    private fun near(expected: Int, actual: Int, slack: Int = 2) =
        assertTrue("expected $expected, was $actual", abs(expected - actual) <= slack)

    /**
     * Collects the texts of the laid-out Compose tree.
     */
    private fun texts(activity: Activity) = ScreenPrinter.composeTexts(ScreenPrinter.layout(activity))

    private fun tap(activity: Activity, text: String) {
        ScreenPrinter.tap(activity, text)
        // Idle after the tap lets the resulting state changes and any started screen settle.
        idle()
    }

    private fun process(source: File): DenoiseProcessingActivity {
        // The Uri is parsed from the bare path, with no scheme.
        val intent = Intent(app, DenoiseProcessingActivity::class.java)
            .putExtra(DenoiseProcessingActivity.EXTRA_URI, Uri.parse(source.path))
            .putExtra(DenoiseProcessingActivity.EXTRA_IS_VIDEO, false)
        val activity = start(DenoiseProcessingActivity::class.java, intent)
        // The source path is set from a worker thread, then the export starts on the main thread.
        repeat(100) { if (activity.outputPath.value == null) { Thread.sleep(20); idle(20) } }
        // exporter is null when the export never starts, as for the unreadable file, and then
        // nothing is joined.
        activity.engine.exporter?.thread?.join(120_000)
        idle(500)
        return activity
    }

    @Test
    fun pickedAudioIsDenoisedPreviewedAndSavedFromTheDenoisedSource() {
        val source = noisyRecording()

        val processing = process(source)

        val preview = shadowOf(processing).nextStartedActivity
        assertEquals(DenoisePreviewActivity::class.java.name, preview.component!!.className)
        assertTrue("the processing screen leaves", processing.isFinishing)
        assertEquals(source.path, preview.getStringExtra(DenoisePreviewActivity.EXTRA_SOURCE_PATH))
        val denoised = File(preview.getStringExtra(DenoisePreviewActivity.EXTRA_DENOISED_PATH)!!)
        // The name must be denoisedAudio_, then one or more digits, then .mp3.
        assertTrue(denoised.name.matches(Regex("denoisedAudio_\\d+\\.mp3")))
        // The hiss is gated down to a tenth, the loud part passes unchanged.
        near(10, left(denoised, RATE / 2))
        near(8000, left(denoised, 3 * RATE / 2))
        // Clip 0 of the shared edit now points at the denoised file.
        assertEquals(Uri.parse(denoised.path), AppState.instance.getClip(0).denoisedUri)
        assertTrue(events.any { it.first == "denoise_processing_finished" && it.second["outcome"] == "success" })

        // The preview and save screens read the denoised file, so its bytes are registered as
        // audio too.
        serve(denoised, denoised.readBytes())
        val previewScreen = start(DenoisePreviewActivity::class.java, preview)
        idle(500)
        // The assert message prints every text on screen if the label is missing.
        assertTrue(texts(previewScreen).toString(), "DE-NOISED" in texts(previewScreen))
        tap(previewScreen, "Save")

        val save = shadowOf(previewScreen).nextStartedActivity
        assertEquals(SaveActivity::class.java.name, save.component!!.className)
        assertEquals("DENOISE_AUDIO", save.getStringExtra("SenderActivity"))
        val saveScreen = start(SaveActivity::class.java, save)
        // Waits up to 120 s for the export thread before idle delivers its results to the main
        // thread.
        saveScreen.audioExportTask!!.thread.join(120_000)
        idle(500)

        assertEquals(LoadState.SUCCESS, saveScreen.uiState.mode)
        val saved = TestMediaStore.entries.single().file
        // The saved file shows the same levels as the denoised one, so the save used the denoised
        // source and not the noisy recording.
        near(10, left(saved, RATE / 2))
        near(8000, left(saved, 3 * RATE / 2))
    }

    @Test
    fun aVideosPreviewSavesTheVideoWithTheDenoisedSoundOrTheSoundAlone() {
        // 16 bytes on disk are enough here; no audio is registered for either file.
        val video = File(app.filesDir, "clip.mp4").apply { writeBytes(ByteArray(16)) }
        val denoised = File(app.filesDir, "denoisedAudio_1.mp3").apply { writeBytes(ByteArray(16)) }
        // The shared edit holds one clip whose uri and sourceUri both point at the video.
        AppState.instance.clips.add(ClipSegment().apply { uri = Uri.parse(video.path); sourceUri = uri })
        // As the processing screen hands a video on.
        val intent = Intent(app, DenoisePreviewActivity::class.java)
            .putExtra(DenoisePreviewActivity.EXTRA_SOURCE_PATH, video.path)
            .putExtra(DenoisePreviewActivity.EXTRA_DENOISED_PATH, denoised.path)
            .putExtra(DenoisePreviewActivity.EXTRA_IS_VIDEO, true)
        val preview = start(DenoisePreviewActivity::class.java, intent)
        idle(500)

        tap(preview, "Save video")
        val withVideo = shadowOf(preview).nextStartedActivity
        assertEquals("DENOISE_VIDEO", withVideo.getStringExtra("SenderActivity"))
        assertEquals(video.path, withVideo.getStringExtra("DenoiseVideoPath"))
        assertEquals(denoised.path, withVideo.getStringExtra("DenoiseAudioPath"))
        // The sound is handed on at full volume, 1f, against a default of 0f.
        assertEquals(1f, withVideo.getFloatExtra("DenoiseAudioVolume", 0f))

        tap(preview, "Save audio")
        val soundAlone = shadowOf(preview).nextStartedActivity
        assertEquals("DENOISE_AUDIO", soundAlone.getStringExtra("SenderActivity"))
        // The audio-only save also leaves clip 0 pointing at the denoised file.
        assertEquals(Uri.parse(denoised.path), AppState.instance.getClip(0)?.denoisedUri)
    }

    @Test
    fun aFileTheEngineCannotReadFailsToStart() {
        // Plain text with no registered track, so the engine cannot read it.
        val unreadable = File(app.filesDir, "notes.mp3").apply { writeText("not audio") }

        val processing = process(unreadable)

        assertTrue(processing.isFailed.value)
        assertTrue(events.any { it.first == "denoise_processing_finished" && it.second["reason"] == "start_failed" })
        // A failed start never moves on to the preview.
        assertEquals(null, shadowOf(processing).nextStartedActivity)
        assertTrue(texts(processing).toString(), "Noise removal failed" in texts(processing))
    }

    private companion object {
        /**
         * Frames per second for the test recording and for every frame index the assertions use.
         */
        const val RATE = 44100
    }
}
