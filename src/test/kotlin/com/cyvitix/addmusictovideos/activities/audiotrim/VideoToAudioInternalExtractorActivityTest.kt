/*
 * Drives a Robolectric run from the editor to a new sound track. A one-second clip opens in the
 * editor, and the music picker's extract entry opens the video picker. The picker answers with an
 * eight-second clip, whose sound the extraction screen writes to a file. That file is registered
 * as an AAC track, the editor is paused and resumed, and the session is checked before and after a
 * trim to six seconds. AppState.instance is shared by every screen, so it is reset both before and
 * after each test.
 */
package com.cyvitix.addmusictovideos.activities.audiotrim

import app.run.endScreens
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.media.MediaFormat
import android.provider.MediaStore
import android.os.SystemClock
import android.view.View
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.editor.EditorLauncher
import app.media2.MathUtils
import app.run.device.DeviceClip
import app.run.device.storeDeviceClip
import app.run.device.DeviceEgl14
import app.run.device.DeviceEglExt
import app.run.device.DeviceExtractor
import app.run.device.DeviceGlUtils
import app.run.device.DeviceGles20
import app.run.device.DeviceGpu
import app.run.device.DeviceMediaCodec
import app.run.device.DeviceSurfaceTexture
import app.run.ScreenPrinter
import app.run.dragThumb
import app.run.idle
import app.run.idleUntil
import app.run.row
import app.video.editor.AppState
import app.video.editor.ClipSegment
import com.cyvitix.AddMusicApplication
import com.cyvitix.addmusictovideos.R
import com.cyvitix.addmusictovideos.activities.MainActivity
import com.cyvitix.addmusictovideos.activities.videoplayer.VideoPlayerActivity
import com.cyvitix.audiopicker.AddingMusic.AddMusicActivity
import com.cyvitix.save.TestMediaStore
import com.cyvitix.videopicker.SystemVideoPickerActivity
import com.jaygoo.widget.RangeSeekBar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File

@RunWith(AndroidJUnit4::class)
@Config(shadows = [DeviceExtractor::class, DeviceMediaCodec::class, DeviceGles20::class, DeviceGlUtils::class, DeviceEgl14::class, DeviceEglExt::class, DeviceSurfaceTexture::class])
class VideoToAudioInternalExtractorActivityTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * Every controller built by start is added here, so tearDown can end all of them, including
     * ones a failed assertion left open.
     */
    private val started = mutableListOf<ActivityController<out Activity>>()
    /**
     * Read when the test class is constructed, before setUp pauses frames, so tearDown can put
     * back the state the runner had.
     */
    private val choreographerPaused = ShadowChoreographer.isPaused()

    @Before
    fun setUp() {
        // Frames follow the looper's clock.
        ShadowChoreographer.setPaused(true)
        // These registries, the store entries and the session singleton live on across tests in
        // one JVM, so they are emptied before each test.
        DeviceExtractor.clear()
        DeviceGpu.reset()
        DeviceClip.installCodecs()
        TestMediaStore.entries.clear()
        Robolectric.setupContentProvider(TestMediaStore::class.java, MediaStore.AUTHORITY)
        AppState.instance.reset()
        MathUtils.lastLaunchTime = 0L
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Every MediaPlayer reports an 8000 ms duration with no preparation delay; the trimmer's
        // 0..8000 drag scale below matches that length.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(8000, 0) }
    }

    @After
    fun tearDown() {
        // The waveform decodes the screens queued on the app's waveform thread end before the next test.
        shadowOf(AddMusicApplication.waveThread.looper).idle()
        endScreens(started)
        idle()
        ShadowChoreographer.setPaused(choreographerPaused)
        AppState.instance.reset()
    }

    /**
     * setup() takes the activity through create, start and resume before the controller is
     * recorded for tearDown.
     */
    private fun <T : Activity> start(type: Class<T>, intent: Intent?): ActivityController<T> =
        Robolectric.buildActivity(type, intent).setup().also { started += it }

    @Test
    fun theSoundOfAnotherVideoPickedInTheMusicPickerJoinsTheEditorAsATrack() {
        // The editor, on a one-second video.
        val own = File(app.filesDir, "own.mp4").apply { writeBytes(ByteArray(8)) }
        DeviceClip(frames = 30).register(app, own.path)
        val main = start(MainActivity::class.java, null).get()
        AppState.instance.toolMode = 1
        // The start this requests is read from the main screen's shadow and used to build the
        // editor on the next line.
        EditorLauncher(2, main, false).routeSelectedVideo(own.path)
        idle()
        val editorController = start(VideoPlayerActivity::class.java, shadowOf(main).nextStartedActivity)
        val editor = editorController.get()

        // The music picker's "video" entry opens the video picker.
        editor.binding.addMusicButton.performClick()
        val picker = start(AddMusicActivity::class.java, shadowOf(editor).nextStartedActivity).get()
        idle(2_000)
        picker.findViewById<View>(R.id.iv_extract_audio_from_video).performClick()
        val videoPicker = start(SystemVideoPickerActivity::class.java, shadowOf(editor).nextStartedActivity).get()

        // The user picks an eight-second video with its sound.
        val other = DeviceClip(frames = 240)
        val picked = storeDeviceClip(other, "other.mp4")
        // The video picker launches a pick for a result, and the test answers that request with
        // the stored clip's uri.
        val request = shadowOf(videoPicker).nextStartedActivityForResult
        shadowOf(videoPicker).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(picked))
        // Because of the `!= true`, a null job counts as finished as well as an inactive one, and
        // the editor must also have a start queued.
        idleUntil { videoPicker.importJob?.isActive != true && shadowOf(editor).peekNextStartedActivity() != null }

        // Its sound is extracted on the extraction screen.
        val extraction = shadowOf(editor).nextStartedActivity
        assertEquals(VideoToAudioInternalExtractorActivity::class.java.name, extraction.component!!.className)
        val extractor = start(VideoToAudioInternalExtractorActivity::class.java, extraction).get()
        // The extraction runs on its own thread; join gives up after 60 s, so a stalled extraction
        // surfaces in the file checks that follow.
        extractor.extractionTask!!.thread.join(60_000)
        val extracted = File(extractor.outputPath)
        // The extracted bytes are registered as an AAC track for that path, so the editor can read
        // the file as sound when it resumes.
        DeviceExtractor.register(DataSource.toDataSource(extracted.path), DeviceClip.soundTrack(MediaFormat.MIMETYPE_AUDIO_AAC, extracted.readBytes()))
        editorController.pause()
        idle()
        editorController.resume()

        // The session is the editor's video and its sound, and the new track of the other video's length.
        assertEquals(1, AppState.instance.tracks.size)
        // Two clips: the editor's own video and the new track.
        assertEquals(2, AppState.instance.getClipCount())
        val track = AppState.instance.getClip(1) as ClipSegment
        assertEquals(extracted.path, track.uri.path)
        // The track must last as long as the eight-second clip, within 30 ms.
        assertEquals(other.durationUs.toDouble(), (track.endUs - track.startUs).toDouble(), 30_000.0)

        // Its row opens the track's trimmer, where the user keeps 1 s .. 7 s of it.
        ScreenPrinter.layout(editor)
        idle(600)
        editor.binding.trackList.row(0).findViewById<View>(R.id.item_video_effect_handle).performClick()
        idle(200)
        val trimmer = start(AudioTrimActivity::class.java, shadowOf(editor).nextStartedActivity).get()
        ScreenPrinter.layout(trimmer)
        idle(500)
        val bar = trimmer.findViewById<RangeSeekBar>(R.id.trim_range_bar)
        dragThumb(bar, 0f, 1000f, 8000f)
        dragThumb(bar, 8000f, 7000f, 8000f)
        SystemClock.sleep(1_100)
        trimmer.findViewById<View>(R.id.save_card).performClick()
        idle(200)
        assertEquals(6_000_000.0, (track.endUs - track.startUs).toDouble(), 30_000.0)
    }
}
