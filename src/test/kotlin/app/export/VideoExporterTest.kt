package app.export

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.export.ui.LoadState
import app.filter.ui.RenderMode
import app.probe.AudioInfoProvider
import app.run.ScreenPrinter
import app.run.device.DeviceClip
import app.run.device.DeviceEgl14
import app.run.device.DeviceEglExt
import app.run.device.DeviceExtractor
import app.run.device.DeviceGles20
import app.run.device.DeviceGlUtils
import app.run.device.DeviceGpu
import app.run.device.DeviceMediaCodec
import app.run.device.DeviceSurfaceTexture
import app.run.device.rms
import app.run.device.savedSound
import app.run.device.tone
import app.ui.AspectRatio
import app.ui.FilterAssets
import app.video.editor.AppState
import app.video.editor.SpeedSegment
import com.cyvitix.save.SaveActivity
import com.cyvitix.save.TestMediaStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration

@RunWith(AndroidJUnit4::class)
@Config(shadows = [DeviceExtractor::class, DeviceMediaCodec::class, DeviceGles20::class, DeviceGlUtils::class, DeviceEgl14::class, DeviceEglExt::class, DeviceSurfaceTexture::class])
class VideoExporterTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val clip = DeviceClip(frames = 60)

    @Before
    fun setUp() {
        TestMediaStore.entries.clear()
        Robolectric.setupContentProvider(TestMediaStore::class.java, MediaStore.AUTHORITY)
        DeviceExtractor.clear()
        DeviceGpu.reset()
        DeviceClip.installCodecs()
        AppState.instance.reset()
    }

    private var screen: ActivityController<SaveActivity>? = null

    /**
     * Closes the save screen, so its composition asks for no more frames: a frame still asked for
     * when the test ends is dropped with the main looper's queue, and Compose waits for it forever.
     */
    @After
    fun tearDown() {
        AppState.instance.filtersEnabled = false
        FilterAssets.lutOverlayBitmap = null
        AspectRatio.INSTANCE.ratioMode = 9
        screen?.pause()?.stop()?.destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /**
     * The editor's session as the launcher and the music picker leave it: the clip (cut to
     * [0.5 s, 1.5 s)) with its own sound, and a song from the device.
     */
    private fun session() {
        val video = File(app.filesDir, "clip.mp4").apply { writeBytes(ByteArray(8)) }.path
        clip.register(app, video)
        val song = File(app.filesDir, "song.wav").apply { writeBytes(ByteArray(8)) }.path
        DeviceExtractor.register(DataSource.toDataSource(song), DeviceClip(frames = 60).tracks().last())
        with(AppState.instance) {
            videoPath = video
            AudioInfoProvider.instance.load(app, video)
            AudioInfoProvider.instance.prepareAudio(app, video)
            addTrack(Uri.parse(video), false)!!.apply {
                startUs = 500_000
                endUs = 1_500_000
            }
            addClip(app, Uri.parse(video), 0, "video_audio", false)!!
            AudioInfoProvider.instance.prepareAudio(app, song)
            addClip(app, Uri.parse(song), 0, "song", false)!!
        }
    }

    /** Opens the save screen as the editor does and waits for its export to end. */
    private fun save(sender: String): SaveActivity {
        val intent = Intent(app, SaveActivity::class.java).putExtra("SenderActivity", sender)
        screen = Robolectric.buildActivity(SaveActivity::class.java, intent).setup()
        val activity = screen!!.get()
        val deadline = System.currentTimeMillis() + 60_000
        while (activity.uiState.mode == LoadState.PROGRESS && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
        activity.exportTask?.exportThread?.join(10_000)
        repeat(2) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)) }
        return activity
    }

    private fun texts(activity: SaveActivity): List<String> {
        val root = activity.window.decorView
        root.measure(1080 or (1 shl 30), 1920 or (1 shl 30))
        root.layout(0, 0, 1080, 1920)
        return ScreenPrinter.composeTexts(root)
    }

    @Test
    fun addMusicSaveRendersTheCutClipWithTheWatermarkIntoMoviesAndShowsItDone() {
        session()

        val activity = save("AMTV")

        assertEquals(LoadState.SUCCESS, activity.uiState.mode)
        assertTrue(texts(activity).toString(), "Your video is saved" in texts(activity))
        val entry = TestMediaStore.entries.single()
        assertEquals("Movies/Add Music", entry.values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH))
        assertTrue(entry.values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).matches(Regex("addmusic\\d+\\.mp4")))
        assertEquals("published once written", 0, entry.values.getAsInteger(MediaStore.MediaColumns.IS_PENDING))
        assertEquals(entry.file.path, activity.outputPath)
        assertEquals("exported", app.getSharedPreferences("d1_reminder_prefs", Context.MODE_PRIVATE).getString("last_outcome", null))

        // Each frame of the cut, in order, from the start of the output; an unpaid user's
        // frames carry the watermark.
        val frames = DeviceGpu.encodedFrames()
        val first = 16 // the first frame at or after 0.5 s
        assertEquals((first until 46).map { String(clip.frameBytes(it)) }, frames.map { String(it.image.picture ?: ByteArray(0)) })
        frames.forEachIndexed { i, f ->
            assertTrue("frame $i at ${f.timeUs}", Math.abs(f.timeUs - ((first + i) * DeviceClip.FRAME_US - 500_000)) < 1_000)
            assertEquals("frame $i watermarked", 1, f.image.overlays.size)
            assertEquals("frame $i in the clip's square", f.width, f.height)
        }
        val written = String(entry.file.readBytes(), Charsets.ISO_8859_1)
        assertTrue("the muxer wrote the encoded frames", String(clip.frameBytes(first)) in written && String(clip.frameBytes(45)) in written)
    }

    @Test
    fun aShortMusicClipPlacedLaterInsideOneMixChunkIsSavedWithTheVideosSound() {
        session()
        // The export mixes 128 frames (the encoder's 512-byte buffers) from each 2902 us step: the
        // song, cut to [1 ms, 2.8 ms), starts 1100 us into the hundredth and ends 2 us before its end.
        AppState.instance.getClip(1)!!.apply { startUs = 1_000; endUs = 2_800; timelineStartUs = 100 * 2902L + 1_100 }

        assertEquals(LoadState.SUCCESS, save("AMTV").uiState.mode)

        val sound = savedSound()
        assertEquals("one second", DeviceClip.RATE.toDouble(), sound.size / 2.0, 50.0)
        // The song's level (1000) is added to the video's sound where it plays, and only there.
        val at = (291_300L * DeviceClip.RATE / 1_000_000).toInt() + 40
        assertEquals(1000, sound[at * 2] - sound[(at - 80) * 2])
        assertEquals(0, sound[(at + 80) * 2] - sound[(at - 80) * 2])
    }

    /** Taps the Compose node that shows or is described by [label]. */
    private fun tap(activity: SaveActivity, label: String) {
        texts(activity)
        val node = ScreenPrinter.composeNode(activity.window.decorView, label, SemanticsActions.OnClick)
            ?: throw AssertionError("no tappable \"$label\" in ${texts(activity)}")
        node.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_000))
    }

    /**
     * The player of the result's player page once it has played the clip to its end. Robolectric
     * never draws the window, and Compose lays out what changed when it draws, so each step asks
     * for that layout.
     */
    @OptIn(ExperimentalComposeUiApi::class)
    private fun playedThrough(activity: SaveActivity): Player {
        fun View.tree(): Sequence<View> =
            sequenceOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { g.getChildAt(it).tree() } } ?: emptySequence())
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20) // the player reads the file on its own threads
            texts(activity)
            activity.window.decorView.tree().filterIsInstance<RootForTest>().forEach { it.measureAndLayoutForTest() }
            val view = activity.window.decorView.tree().filterIsInstance<PlayerView>().singleOrNull()
            if (view != null && view.width > 0 && view.player?.playbackState == Player.STATE_ENDED) return view.player!!
        }
        throw AssertionError("the result's player page shows no player that plays the file")
    }

    @Test
    fun theVideoIsSharedByItsContentUriItsCardOpensAPlayerWhoseSliderSeeksItAndHomeClosesTheEditor() {
        session()
        val activity = save("AMTV")
        assertEquals(LoadState.SUCCESS, activity.uiState.mode)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2_500))
        tap(activity, "More")
        val send = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("video/*", send.type)
        val shared = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", shared.scheme)
        val saved = File(activity.outputPath!!)
        assertTrue(app.contentResolver.openInputStream(shared)!!.use { it.readBytes() }.contentEquals(saved.readBytes()))

        // The muxer stand-in writes the samples without the MPEG-4 boxes the result's player (Media3)
        // reads, so the saved file becomes a real one-second clip before the player opens it.
        saved.writeBytes(javaClass.getResourceAsStream("/video/with_audio.mp4")!!.readBytes())
        // The result's card opens the full-screen player; its slider seeks the player, and its close
        // button brings the result back.
        tap(activity, "Play")
        assertTrue(activity.uiState.showVideoPlayer)
        val player = playedThrough(activity)
        val slider = ScreenPrinter.composeNode(activity.window.decorView, null, SemanticsActions.SetProgress)!!
        slider.config[SemanticsActions.SetProgress].action!!.invoke(400f)
        assertEquals(400L, player.currentPosition)
        tap(activity, "Close")
        assertFalse(activity.uiState.showVideoPlayer)

        tap(activity, "Home")
        assertTrue(shadowOf(activity).resultIntent.getBooleanExtra("is_home_button_pressed", false))
    }

    @Test
    fun aiEffectsSaveDrawsEachPaintedEffectWithItsProgramOverItsRange() {
        session()
        with(AppState.instance) {
            initTimeline(clip.durationUs)
            addEffect(12, 600_000, 900_000) // A3, the echo
            addEffect(2, 1_100_000, 1_400_000) // A1, the polygon images of the assets
        }

        val activity = save("AI_EFFECTS")

        assertEquals(LoadState.SUCCESS, activity.uiState.mode)
        val frames = DeviceGpu.encodedFrames()
        assertEquals(30, frames.size)
        // A frame's program is chosen by its source time.
        for (frame in frames) {
            val sourceUs = frame.timeUs + 500_000
            val echo = sourceUs in 600_000..900_000
            val polygon = sourceUs in 1_100_000..1_400_000
            assertEquals("echo at $sourceUs", echo, "echoColor" in frame.image.uniforms)
            assertEquals("polygon images at $sourceUs", polygon, "effectFrameTex" in frame.image.uniforms)
            // The polygon image (16 x 16) is laid over the picture as well as the watermark.
            assertEquals("images over $sourceUs", if (polygon) 2 else 1, frame.image.overlays.size)
            assertTrue(frame.image.picture != null)
        }
    }

    @Test
    fun aSaveWithAFilterAndACanvasRatioGradesEachFrameThroughTheLookupImageOnThatCanvas() {
        session()
        AppState.instance.filtersEnabled = true
        FilterAssets.renderMode = RenderMode.LOOKUP
        FilterAssets.lutOverlayBitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888)
        AspectRatio.INSTANCE.ratioMode = 1 // 16:9

        assertEquals(LoadState.SUCCESS, save("AMTV").uiState.mode)

        // The cut's frames, each graded through the lookup image and fitted on a 16:9 canvas (the
        // plain save draws them as they are, in the clip's square).
        val frames = DeviceGpu.encodedFrames()
        assertEquals((16 until 46).map { String(clip.frameBytes(it)) }, frames.map { String(it.image.picture ?: ByteArray(0)) })
        frames.forEach { f ->
            assertTrue(f.image.overlays.any { it.width == 512 && it.height == 512 })
            assertEquals(16.0 / 9, f.width.toDouble() / f.height, 0.01)
        }
    }

    /** A video's session as the cut-video screen leaves it: [clip], its own sound at [volume]. */
    private fun videoSession(clip: DeviceClip, volume: Float) {
        val video = File(app.filesDir, "clip.mp4").apply { writeBytes(ByteArray(8)) }.path
        clip.register(app, video)
        with(AppState.instance) {
            videoPath = video
            AudioInfoProvider.instance.load(app, video)
            AudioInfoProvider.instance.prepareAudio(app, video)
            addTrack(Uri.parse(video), false)!!
            addClip(app, Uri.parse(video), 0, "video_audio", false)!!.volume = volume
        }
    }

    @Test
    fun aCutAtHalfVolumeSavesItsSoundAtHalfTheLevelForTheCutsLength() {
        // A slow-motion session before this one left its speeds mapped; the new session starts afresh.
        AppState.instance.speedMapped = true
        AppState.instance.reset()
        videoSession(clip, 0.5f)
        with(AppState.instance) {
            getTrack(0)!!.apply { startUs = 500_000; endUs = 1_500_000 }
            getClip(0)!!.apply { startUs = 500_000; endUs = 1_500_000 }
        }

        assertEquals(LoadState.SUCCESS, save("CUT_VIDEO").uiState.mode)

        val sound = savedSound()
        assertEquals("one second", DeviceClip.RATE.toDouble(), sound.size / 2.0, 50.0)
        // The middle of each quarter second of the cut, at half its level.
        for (quarter in 0 until 4) {
            val frame = quarter * DeviceClip.RATE / 4 + DeviceClip.RATE / 8
            assertEquals(clip.level(frame + DeviceClip.RATE / 2) / 2, sound[frame * 2].toInt())
        }
    }

    @Test
    fun aPartAtTwiceTheSpeedSavesItsSoundInHalfTheTimeAtItsLevel() {
        val tone = DeviceClip(frames = 60, toneHz = 441)
        videoSession(tone, 1f)
        with(AppState.instance) {
            speedMapped = true
            initTimeline(tone.durationUs)
            splitSpeedRangesAt(1_000_000)
            (speedRanges[0] as SpeedSegment).speed = 2f
        }

        assertEquals(LoadState.SUCCESS, save("SLOW_MOTION").uiState.mode)

        // The first second in half a second, the next at its own pace: a tone of 1000 to 4000, then 5000 to 8000.
        val sound = savedSound()
        assertEquals("1.5 s", 1.5 * DeviceClip.RATE, sound.size / 2.0, 100.0)
        assertEquals(tone(1000, 2000), rms(sound, 0, 250_000), tone(1000, 2000) / 5)
        assertEquals(tone(3000, 4000), rms(sound, 250_000, 500_000), tone(3000, 4000) / 5)
        assertEquals(tone(5000, 6000, 7000, 8000), rms(sound, 500_000, 1_500_000), tone(5000, 6000, 7000, 8000) / 20)
    }

    @Test
    fun anExportOfAClipGoneFromTheDeviceFailsDeletesItsFileAndOffersARetry() {
        session()
        DeviceExtractor.clear() // the clip is gone from the device when the export starts

        val activity = save("CUT_VIDEO")

        assertEquals(LoadState.FAILED, activity.uiState.mode)
        val shown = texts(activity)
        assertTrue(shown.toString(), "Saving failed. Please try again." in shown && "Try again" in shown)
        assertFalse("the partial output is deleted", TestMediaStore.entries.single().file.exists())
    }
}
