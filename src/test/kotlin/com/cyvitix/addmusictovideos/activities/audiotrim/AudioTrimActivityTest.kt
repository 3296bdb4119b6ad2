package com.cyvitix.addmusictovideos.activities.audiotrim

import app.run.endScreens
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.video.editor.AppState
import app.video.editor.ClipSegment
import com.cyvitix.AddMusicApplication
import com.cyvitix.addmusictovideos.R
import com.jaygoo.widget.RangeSeekBar
import com.masoudss.lib.WaveformSeekBar
import app.run.dragThumb
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration

/**
 * The add-music editor's track trimmer, opened on a track of the session as the editor's track row opens it (the
 * index of the track to edit): the track's waveform (Amplituda) under the range bar, played by the platform player;
 * "save" writes the range, the fades and the volume into the session's track, cancel leaves it as it was.
 */
@RunWith(AndroidJUnit4::class)
class AudioTrimActivityTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val started = mutableListOf<ActivityController<AudioTrimActivity>>()

    @Before
    fun setUp() {
        AppState.instance.reset()
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(SECONDS * 1000, 0) }
        // A two-track session: each track a 10 s mono WAV, louder each second.
        for (name in listOf("One", "Two")) AppState.instance.clips.add(ClipSegment().apply {
            uri = Uri.parse(wav(name).path)
            sourceUri = uri
            endUs = SECONDS * 1_000_000L
            volume = 1f
            this.name = name
        })
    }

    @After
    fun tearDown() {
        // The waveform decodes the screens queued on the app's waveform thread end before the next test.
        shadowOf(AddMusicApplication.waveThread.looper).idle()
        endScreens(started)
        idle()
        AppState.instance.reset()
    }

    private fun wav(name: String): File {
        val rate = 8000
        val pcm = ByteBuffer.allocate(SECONDS * rate * 2).order(ByteOrder.LITTLE_ENDIAN)
        for (i in 0 until SECONDS * rate) pcm.putShort((1000 * (1 + i / rate)).toShort())
        val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
        header.put("RIFF".toByteArray()).putInt(36 + pcm.capacity()).put("WAVEfmt ".toByteArray()).putInt(16)
            .putShort(1).putShort(1).putInt(rate).putInt(rate * 2).putShort(2).putShort(16)
            .put("data".toByteArray()).putInt(pcm.capacity())
        return File(app.filesDir, "$name.wav").apply { writeBytes(header.array() + pcm.array()) }
    }

    private fun idle(millis: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** The trimmer as the editor's row opens it, on the track at [index], its waveform drawn. */
    private fun trimmer(index: Int): AudioTrimActivity {
        val intent = Intent(app, AudioTrimActivity::class.java).putExtra("audio_trim_index_to_edit", index)
        val controller = Robolectric.buildActivity(AudioTrimActivity::class.java, intent).setup()
        started += controller
        val activity = controller.get()
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val deadline = System.currentTimeMillis() + 10_000
        while (activity.waveformSeekBar.sample.size < 10 && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            idle(10)
        }
        return activity
    }

    /** Drags the range bar's thumb from the value [from] to the value [to] (ms of the 10 s track). */
    private fun drag(bar: RangeSeekBar, from: Float, to: Float) = dragThumb(bar, from, to, SECONDS * 1000f)

    private fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    private fun snapshot(clip: ClipSegment) = listOf(clip.startUs, clip.endUs, clip.fadeIn, clip.fadeOut, clip.volume, clip.sourceUri)

    @Test
    fun theSecondTrackIsTrimmedFadedAndTurnedUpWhileTheFirstStaysAndCancelKeepsIt() {
        val first = snapshot(AppState.instance.getClip(0))
        val activity = trimmer(1)
        assertEquals("Two", activity.findViewById<TextView>(R.id.trim_title).text.toString())
        // The waveform is the track's: one bar per 1024 samples, rising with the track.
        val sample = activity.waveformSeekBar.sample
        assertEquals((SECONDS * 8000 + 1023) / 1024, sample.size)
        assertTrue(sample.last() > sample.first())

        // Keep 2 s .. 9 s, fade in, volume up to 150 % with the plus button, save.
        val bar = activity.findViewById<RangeSeekBar>(R.id.trim_range_bar)
        drag(bar, 0f, 2000f)
        drag(bar, 10_000f, 9000f)
        assertEquals(7000f, (activity.endMs - activity.startMs).toFloat(), 20f)
        click(activity, R.id.leftGroup)
        repeat(5) { click(activity, R.id.trim_volume_up) }
        assertEquals(150, activity.volumeProgress)
        SystemClock.sleep(1_100)
        click(activity, R.id.save_card)
        idle(200)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)

        val second = AppState.instance.getClip(1)
        assertEquals(2_000_000f, second.startUs.toFloat(), 20_000f)
        assertEquals(9_000_000f, second.endUs.toFloat(), 20_000f)
        assertTrue(second.fadeIn)
        assertFalse(second.fadeOut)
        assertEquals(1.5f, second.volume, 0.001f)
        assertEquals(first, snapshot(AppState.instance.getClip(0)))

        // Edited again and cancelled: the track keeps what was saved.
        val saved = snapshot(second)
        val again = trimmer(1)
        drag(again.findViewById(R.id.trim_range_bar), 2000f, 0f)
        click(again, R.id.rightGroup)
        again.onBackPressedDispatcher.onBackPressed()
        idle(200)
        assertTrue(again.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).resultCode)
        assertEquals(saved, snapshot(AppState.instance.getClip(1)))
    }

    @Test
    fun aSelectionUnderTheMinimumIsRefused() {
        // The range bar keeps five seconds between its thumbs.
        val activity = trimmer(0)
        drag(activity.findViewById(R.id.trim_range_bar), 10_000f, 1000f)
        assertEquals(5000, activity.endMs - activity.startMs)
        activity.finish()

        // A track the editor left at 1.5 s is too short to fade: the fade is refused with the trimmer's message.
        AppState.instance.getClip(1).endUs = 1_500_000L
        val short = trimmer(1)
        click(short, R.id.leftGroup)
        assertFalse(short.fadeInEnabled)
        assertEquals(app.getString(R.string.audio_too_short_to_fade), ShadowToast.getTextOfLatestToast())
    }

    companion object {
        const val SECONDS = 10
    }
}
