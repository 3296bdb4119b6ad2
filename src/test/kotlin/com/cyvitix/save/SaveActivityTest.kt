/*
 * Drives the save screen end to end under Robolectric. Each test puts clips into the shared edit
 * state, opens SaveActivity as the audio screens do, and waits for its export thread. It then
 * checks the resulting MediaStore entry, the decoded output samples, the texts and taps on its
 * Compose screen, and the intents it starts. Audio comes from WAV files that wavClip writes and
 * registers with the shadow media extractor, so the expected output values can be worked out from
 * level, volume and fades. setUp clears TestMediaStore and the edit state and attaches an event
 * recorder; tearDown detaches it and ends every screen that was built.
 */
package com.cyvitix.save

import app.run.endScreens
import actions.EditAction
import analytics.Callback
import analytics.EventDispatcher
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaFormat
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.Manifest
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.export.ui.LoadState
import app.probe.AudioInfoProvider
import app.run.ScreenPrinter
import app.video.editor.AppState
import app.video.editor.ClipSegment
import com.cyvitix.addmusictovideos.activities.MainActivity
import com.cyvitix.custom.drag.list.MergeAudioDragableActivity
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
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import registry.SerializerRegistry
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import kotlin.math.abs

@RunWith(AndroidJUnit4::class)
class SaveActivityTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * Names of the property events recorded while the recorder is attached; tests look for
     * export_success or export_failed in it.
     */
    private val events = mutableListOf<String>()
    private val recorder = object : Callback {
        override fun onEvent(feature: String, action: String) {}

        override fun onEventProperties(name: String, properties: Map<String, Any>) {
            events += name
        }
    }

    @Before
    fun setUp() {
        TestMediaStore.entries.clear()
        // Registers the test provider under the media authority, so the save's inserts, updates
        // and deletes land in TestMediaStore.entries.
        Robolectric.setupContentProvider(TestMediaStore::class.java, MediaStore.AUTHORITY)
        // AppState.instance is shared, and resetting it keeps clips from an earlier test out of
        // this export.
        AppState.instance.reset()
        EventDispatcher.listeners += recorder
        // The result's player takes the saved file and reports the cut's length.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(2000, 0) }
    }

    private val screens = mutableListOf<ActivityController<out Activity>>()

    /**
     * Closes the screens, so their compositions ask for no more frames: a frame still asked for when
     * the test ends is dropped with the main looper's queue, and Compose waits for it forever.
     */
    @After
    fun tearDown() {
        EventDispatcher.listeners -= recorder
        endScreens(screens)
        idle()
    }

    /**
     * Advances the shadow clock by millis and runs the main-looper tasks due in that span; callers
     * pass longer spans after exports and before taps.
     */
    private fun idle(millis: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * Writes a 16-bit WAV of [seconds] at [rate] with [channels]; by default the level steps up
     * every quarter second (1000 × (quarter + 1)). The framework's extractor stand-in serves its PCM.
     */
    private fun wavClip(
        name: String,
        rate: Int = RATE,
        channels: Int = 2,
        seconds: Int = 3,
        level: (Int) -> Int = { frame -> 1000 * (frame / (rate / 4) + 1) },
    ): Uri {
        // At the defaults, 3 s at 44100 Hz gives 132300 frames, and each frame holds one 16-bit
        // sample per channel.
        val frames = seconds * rate
        val pcm = ByteBuffer.allocate(frames * 2 * channels).order(ByteOrder.LITTLE_ENDIAN)
        // Every channel of a frame gets the same level, so left equals right. With the default
        // level, frame 11025 (0.25 s) begins the second quarter at 2000.
        for (f in 0 until frames) repeat(channels) { pcm.putShort(level(f).toShort()) }
        val file = File(app.filesDir, name)
        // Standard 44-byte PCM WAV header: RIFF size (36 plus data), a 16-byte fmt chunk with
        // format 1, channels, rate, byte rate, block align and 16 bits, then the data chunk size.
        val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
            .put("RIFF".toByteArray()).putInt(36 + pcm.capacity()).put("WAVEfmt ".toByteArray())
            .putInt(16).putShort(1).putShort(channels.toShort()).putInt(rate).putInt(rate * 2 * channels)
            .putShort((2 * channels).toShort()).putShort(16)
            .put("data".toByteArray()).putInt(pcm.capacity())
        file.writeBytes(header.array() + pcm.array())
        val format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, rate, channels).apply {
            setLong(MediaFormat.KEY_DURATION, seconds * 1_000_000L)
        }
        // The extractor shadow serves this format and the raw PCM for the file path, not the WAV
        // bytes written to disk.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.path), format, pcm.array())
        // The composition's audio items open their source by uri, the exporter by path.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(app, Uri.fromFile(file), null), format, pcm.array())
        return Uri.fromFile(file)
    }

    /** The cutter's clip: [0.5 s, 2.5 s) of the source, fades in and out, half volume. */
    private fun addTrimmedClip(uri: Uri) {
        AppState.instance.clips.add(ClipSegment().apply {
            this.uri = uri
            sourceUri = uri
            startUs = 500_000
            endUs = 2_500_000
            timelineStartUs = 0
            fadeIn = true
            fadeOut = true
            volume = 0.5f
            name = "song"
            copied = false
        })
    }

    /** Opens the save screen as the audio screens do (the cutter by default) and lets its export finish. */
    private fun saveCutAudio(sender: String = "CUT_AUDIO"): SaveActivity {
        // SenderActivity names the calling screen; the tests pass CUT_AUDIO by default or
        // MERGE_AUDIO.
        val intent = Intent(app, SaveActivity::class.java)
            .putExtra("fromWhome", "0")
            .putExtra("SenderActivity", sender)
        val activity = Robolectric.buildActivity(SaveActivity::class.java, intent).setup().also { screens += it }.get()
        // Waits up to two minutes for the export thread, then idles so its result reaches the UI
        // state on the main looper.
        activity.audioExportTask!!.thread.join(120_000)
        idle(500)
        return activity
    }

    private fun texts(activity: Activity) = ScreenPrinter.composeTexts(layout(activity))

    /**
     * Measures and lays out the decor view at a fixed 1080×1920, so the Compose nodes have bounds
     * before texts are read or nodes are tapped.
     */
    private fun layout(activity: Activity): View {
        val root = activity.window.decorView
        root.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
        )
        root.layout(0, 0, 1080, 1920)
        return root
    }

    /** Taps the Compose node that shows or is described by [label]. */
    private fun tap(activity: Activity, label: String) {
        val node = ScreenPrinter.composeNode(layout(activity), label, SemanticsActions.OnClick)
            ?: throw AssertionError("no tappable \"$label\" in ${texts(activity)}")
        // Invokes the node's click action directly instead of sending touch events, then idles so
        // its effects run.
        node.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    @Test
    fun cutAudioSaveWritesTheTrimmedFadedClipAndShowsItDone() {
        addTrimmedClip(wavClip("song.wav"))

        val activity = saveCutAudio()

        assertEquals(LoadState.SUCCESS, activity.uiState.mode)
        assertTrue(texts(activity).toString(), "Your audio is saved" in texts(activity))
        // single fails unless exactly one entry was inserted.
        val entry = TestMediaStore.entries.single()
        assertEquals("Music/Add Music", entry.values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH))
        assertTrue(entry.values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).matches(Regex("addmusic\\d+\\.mp3")))
        assertEquals("published once written", 0, entry.values.getAsInteger(MediaStore.MediaColumns.IS_PENDING))
        assertEquals(entry.file.path, activity.outputPath)
        assertEquals("exported", app.getSharedPreferences("d1_reminder_prefs", Context.MODE_PRIVATE).getString("last_outcome", null))
        assertTrue(events.toString(), "export_success" in events)

        // The framework's codec stand-in passes samples through unencoded, so the file holds the
        // mixed PCM: 2 s of the source, from 0.5 s, at half volume, with one-second fades.
        val out = Pcm(entry.file)
        // 2 s of stereo output is 88200 frames, matching the cut from 0.5 s to 2.5 s.
        assertEquals(2 * RATE, out.frames)
        // Frame 0 is at the start of the fade-in, so the 3000-level source comes out at zero.
        near(0, out.left(0))
        near(500, out.left(RATE / 4)) // source 0.75 s: 4000 x 0.5 volume x 0.25 fade-in
        near(1250, out.left(RATE / 2)) // source 1.0 s: 5000 x 0.5 x 0.5
        near(3500, out.left(RATE)) // source 1.5 s: 7000 x 0.5, no fade
        near(3500, out.right(RATE))
        near(2250, out.left(3 * RATE / 2)) // source 2.0 s: 9000 x 0.5 x 0.5 fade-out
        // The last frame is at the end of the fade-out, so it is near zero as well.
        near(0, out.left(2 * RATE - 1))
    }

    /** The output as 16-bit stereo frames: left(frame), right(frame). */
    private class Pcm(file: File) {
        /**
         * Reads the whole file as little-endian shorts; frames is the remaining count divided by
         * the two channels.
         */
        val samples = ByteBuffer.wrap(file.readBytes()).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
        val frames get() = samples.remaining() / 2
        fun left(frame: Int) = samples.get(frame * 2).toInt()
        fun right(frame: Int) = samples.get(frame * 2 + 1).toInt()
    }

    /**
     * Allows a difference of up to 2 either way, so rounding in the gain arithmetic does not fail
     * an exact expected value.
     */
    private fun near(expected: Int, actual: Int) = assertTrue("expected $expected, was $actual", abs(expected - actual) <= 2)

    @Test
    fun mergeSavePlacesClipsOnTheTimelineAndTakesTheDenoisedSource() {
        val first = wavClip("first.wav")
        val second = wavClip("second.wav")
        // The cleaned file differs in rate, channel count and level (a flat 8000), so an output of
        // 8000 shows it was used in place of the second source.
        val cleaned = wavClip("second_clean.wav", rate = 22050, channels = 1, seconds = 2, level = { 8000 })
        fun clip(uri: Uri, atUs: Long) = ClipSegment().apply {
            this.uri = uri
            sourceUri = uri
            startUs = 0
            endUs = 1_000_000
            timelineStartUs = atUs
            volume = 1f
        }
        AppState.instance.clips.add(clip(first, 0))
        AppState.instance.clips.add(clip(second, 1_000_000).apply { denoisedUri = cleaned })

        val activity = saveCutAudio("MERGE_AUDIO")

        assertEquals(LoadState.SUCCESS, activity.uiState.mode)
        val out = Pcm(TestMediaStore.entries.single().file)
        assertEquals(2 * RATE, out.frames)
        // At 0.5 s into the first clip, frame 22050 falls in the third quarter, giving 1000 × 3 at
        // volume 1 with no fades.
        near(3000, out.left(RATE / 2)) // the first clip at 0.5 s
        // From 1 s the second clip plays from its de-noised file: mono 22.05 kHz made stereo 44.1 kHz.
        near(8000, out.left(RATE + RATE / 2))
        near(8000, out.right(RATE + RATE / 2))
    }

    @Test
    fun doneScreenPlaysSeeksSharesOpensAndOffersTheNextFeature() {
        addTrimmedClip(wavClip("song.wav"))
        val activity = saveCutAudio()
        val saved = File(activity.outputPath!!)
        // The done text names the folder that holds the saved file.
        assertTrue(texts(activity).toString(), "In ${saved.parent}" in texts(activity))
        idle(2_500)

        // The saved audio plays, and its seek bar moves the player.
        tap(activity, "Play")
        assertTrue(activity.mediaPlayer!!.isPlaying)
        val slider = ScreenPrinter.composeNode(layout(activity), null, SemanticsActions.SetProgress)!!
        // setUp gave the player a 2000 ms length, so 1500 is in range; after 10 ms of looper time
        // the player must sit within 100 ms after that point.
        slider.config[SemanticsActions.SetProgress].action!!.invoke(1500f)
        assertEquals(1500, activity.uiState.audioPositionMs)
        idle(10)
        assertTrue("${activity.mediaPlayer!!.currentPosition}", activity.mediaPlayer!!.currentPosition in 1500..1600)

        tap(activity, "More")
        // Sharing goes through a chooser that wraps an ACTION_SEND carrying the saved audio's
        // content uri with read permission.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("audio/*", send.type)
        val shared = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", shared.scheme)
        assertEquals("kgs.com.addmusictovideos", shared.authority)
        assertTrue(send.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        // Reading through the resolver proves the shared uri resolves to the bytes of the saved
        // file.
        val read = app.contentResolver.openInputStream(shared)!!.use { it.readBytes() }
        assertTrue("the FileProvider serves the saved file", read.contentEquals(saved.readBytes()))

        idle(2_500)
        tap(activity, "Open")
        val view = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(shared, view.data)
        assertEquals("audio/*", view.type)

        // "Try another feature": the landing screen comes back and opens the merge screen.
        idle(2_500)
        tap(activity, "Merge Audio")
        assertEquals(EditAction.MERGE_AUDIO, SerializerRegistry.pendingAction)
        val landing = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, landing.component?.className)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The landing screen reads pendingAction as it is set up, starts the merge screen and
        // clears it, as the two assertions below check.
        val main = Robolectric.buildActivity(MainActivity::class.java, landing).setup().also { screens += it }.get()
        idle(500)
        assertEquals(MergeAudioDragableActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        assertNull(SerializerRegistry.pendingAction)
    }

    @Test
    fun backKeepsTheEditorAndHomeClosesIt() {
        // Each call runs a new export and opens a fresh save screen, because leaving finishes the
        // activity.
        fun leave(button: String): Intent {
            addTrimmedClip(wavClip("song.wav"))
            val activity = saveCutAudio()
            tap(activity, button)
            assertTrue(activity.isFinishing)
            assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
            return shadowOf(activity).resultIntent
        }
        // The default given is the opposite of the expected value, so a missing extra fails the
        // check.
        assertFalse(leave("Back").getBooleanExtra("is_home_button_pressed", true))
        assertTrue(leave("Home").getBooleanExtra("is_home_button_pressed", false))
    }

    @Test
    fun exportOfAFileWithoutAudioFailsAndOffersARetry() {
        // The file's bytes do not matter: the extractor shadow answers for its path with a single
        // video track and no audio.
        val file = File(app.filesDir, "clip.mp4").apply { writeBytes(ByteArray(16)) }
        ShadowMediaExtractor.addTrack(
            DataSource.toDataSource(file.path),
            MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240),
            ByteArray(512),
        )
        // The edit takes no clip from a file without audio, so there is nothing to export.
        AudioInfoProvider.instance.prepareAudio(app, file.path)
        assertNull(AppState.instance.addClip(app, Uri.fromFile(file), 0, "clip", false))

        val activity = saveCutAudio()

        assertEquals(LoadState.FAILED, activity.uiState.mode)
        val shown = texts(activity)
        assertTrue(shown.toString(), "Saving failed. Please try again." in shown && "Try again" in shown)
        assertTrue(events.toString(), "export_failed" in events)
        assertNull(app.getSharedPreferences("d1_reminder_prefs", Context.MODE_PRIVATE).getString("last_outcome", null))
        // Each failed try removes its MediaStore entry: none is left pending and empty.
        tap(activity, "Try again")
        activity.audioExportTask!!.thread.join(120_000)
        idle(500)
        assertEquals(LoadState.FAILED, activity.uiState.mode)
        // Two entries show that the retry inserted its own entry instead of reusing the first.
        assertEquals(2, TestMediaStore.entries.size)
        assertTrue(TestMediaStore.entries.all { it.deleted && !it.file.exists() })
    }

    private companion object {
        /**
         * Sample rate of the default clips; the frame indexes in the assertions are fractions and
         * multiples of it.
         */
        const val RATE = 44100
    }
}
