package com.cyvitix.addmusictovideos.activities.slowmotion

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.export.ui.LoadState
import app.run.device.DeviceClip
import app.run.device.DeviceEgl14
import app.run.device.DeviceEglExt
import app.run.device.DeviceExtractor
import app.run.device.DeviceGles20
import app.run.device.DeviceGlUtils
import app.run.device.DeviceGpu
import app.run.device.DeviceMediaCodec
import app.run.device.DeviceSurfaceTexture
import app.run.device.deviceScreens
import app.run.device.endDeviceScreens
import app.run.device.pickDeviceClip
import app.run.device.rms
import app.run.device.savedSound
import app.run.device.setUpDevice
import app.run.device.tone
import app.run.dragThumb
import app.ui.QualityDialogFragment
import app.video.editor.AppState
import com.cyvitix.addmusictovideos.R
import com.cyvitix.addmusictovideos.activities.videotrim.VideoTrimActivity
import com.cyvitix.save.SaveActivity
import com.cyvitix.save.TestMediaStore
import com.warkiz.widget.IndicatorSeekBar
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/**
 * The slow-motion result: a part slowed on the slow-motion screen is saved by the save screen's video export
 * (on the stand-in device) at that speed; of a video trimmed on the trim screen, the kept part is saved.
 */
@RunWith(AndroidJUnit4::class)
@Config(shadows = [DeviceExtractor::class, DeviceMediaCodec::class, DeviceGles20::class, DeviceGlUtils::class, DeviceEgl14::class, DeviceEglExt::class, DeviceSurfaceTexture::class])
class SlowMotionSaveTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val clip = DeviceClip(frames = 30)
    private var save: ActivityController<SaveActivity>? = null

    @Before
    fun setUp() = setUpDevice()

    @After
    fun tearDown() {
        save?.pause()?.stop()?.destroy()
        endDeviceScreens()
        idle(100)
    }

    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** The clip, picked through the landing tile and the system picker; returns the slow-motion screen's intent. */
    private fun pickClip(): Intent = pickDeviceClip(clip) { it.findViewById<View>(R.id.slow_motion).performClick() }

    /** Sets half speed (the second tick) for the selected part, saves in 720p and waits for the save screen's export. */
    private fun saveAtHalfSpeed(screen: SlowMotionActivity): SaveActivity {
        val bar = screen.binding.speedSeekBar as IndicatorSeekBar
        val y = bar.height / 2f
        val x = bar.paddingLeft + (bar.width - bar.paddingLeft - bar.paddingRight) / 4f
        val now = SystemClock.uptimeMillis()
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0))
        idle(300)
        screen.binding.saveBtn.performClick()
        idle(100)
        (screen.supportFragmentManager.findFragmentByTag("SavePopupFragment") as QualityDialogFragment).binding.txtOk.performClick()
        idle(500)
        val intent = generateSequence { shadowOf(screen).nextStartedActivityForResult }
            .first { it.intent.component?.className == SaveActivity::class.java.name }.intent

        // The save screen writes into the media store.
        TestMediaStore.entries.clear()
        Robolectric.setupContentProvider(TestMediaStore::class.java, MediaStore.AUTHORITY)

        save = Robolectric.buildActivity(SaveActivity::class.java, intent).setup()
        val activity = save!!.get()
        val deadline = System.currentTimeMillis() + 60_000
        while (activity.uiState.mode == LoadState.PROGRESS && System.currentTimeMillis() < deadline) {
            idle(10)
            Thread.sleep(10)
        }
        activity.exportTask?.exportThread?.join(10_000)
        idle(500)
        assertEquals(LoadState.SUCCESS, activity.uiState.mode)
        return activity
    }

    @Test
    fun aPartSlowedToHalfSpeedIsSavedTwiceAsLong() {
        val screen = Robolectric.buildActivity(SlowMotionActivity::class.java, pickClip()).setup().also { deviceScreens += it }.get()
        idle(500)
        // The selected part is the whole clip.
        saveAtHalfSpeed(screen)
        // Every frame of the clip, in order, each at twice its time in the clip.
        val frames = DeviceGpu.encodedFrames()
        assertEquals((0 until 30).map { String(clip.frameBytes(it)) }, frames.map { String(it.image.picture ?: ByteArray(0)) })
        frames.forEachIndexed { i, f ->
            assertTrue("frame $i at ${f.timeUs}", Math.abs(f.timeUs - 2 * i * DeviceClip.FRAME_US) < 1_000)
        }
    }

    @Test
    fun aTrimmedVideoIsSavedAsItsKeptPartAtItsPartsSpeeds() {
        val long = DeviceClip(frames = 240, toneHz = 441)
        val screen = Robolectric.buildActivity(SlowMotionActivity::class.java, pickDeviceClip(long) { it.findViewById<View>(R.id.slow_motion).performClick() }).setup().also { deviceScreens += it }.get()
        idle(500)
        // The trim screen keeps 2 s - 7 s of the 8 s video.
        screen.findViewById<View>(R.id.slow_motion_trim).performClick()
        idle(200)
        val request = generateSequence { shadowOf(screen).nextStartedActivityForResult }
            .first { it.intent.component?.className == VideoTrimActivity::class.java.name }
        val trim = Robolectric.buildActivity(VideoTrimActivity::class.java, request.intent).setup().also { deviceScreens += it }.get()
        idle(200)
        dragThumb(trim.binding.rangeSlider, 0f, 2_000f, 8_000f)
        dragThumb(trim.binding.rangeSlider, 8_000f, 7_000f, 8_000f)
        trim.findViewById<View>(R.id.ai_done).performClick()
        idle(200)
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, null)
        idle(200)
        val kept = AppState.instance.getClip(0)!!
        // A split 2.5 s into the kept part; its second part goes at half speed.
        screen.resumePosition = 2_500_000L
        screen.binding.slowMotionToggleBtn.performClick()
        idle(200)
        screen.selectedSegmentIndex = 1
        saveAtHalfSpeed(screen)

        // Every frame of the kept part, in order: the first 2.5 s at their pace, the rest each at twice its time.
        fun outputUs(frame: Int) = (frame * DeviceClip.FRAME_US - kept.startUs).let { if (it <= 2_500_000L) it else 2 * it - 2_500_000L }
        val keptFrames = (0 until long.frames).filter { it * DeviceClip.FRAME_US in kept.startUs until kept.endUs }
        val frames = DeviceGpu.encodedFrames()
        assertEquals(keptFrames.map { String(long.frameBytes(it)) }, frames.map { String(it.image.picture ?: ByteArray(0)) })
        frames.zip(keptFrames).forEach { (f, frame) -> assertEquals("frame $frame", outputUs(frame).toDouble(), f.timeUs.toDouble(), 1_000.0) }
        // The sound likewise: 2.5 s, then 2.5 s of the video in 5 s, a tone at the video's levels then.
        val sound = savedSound()
        assertEquals("7.5 s", 7.5 * DeviceClip.RATE, sound.size / 2.0, 100.0)
        assertEquals(tone(9000, 10000), rms(sound, 0, 500_000), tone(9000, 10000) / 5)
        assertEquals(tone(19000), rms(sound, 2_500_000, 3_000_000), tone(19000) / 5)
        assertEquals(tone(28000), rms(sound, 7_000_000, 7_500_000), tone(28000) / 5)
    }
}
