package com.cyvitix.addmusictovideos.activities.slowmotion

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
import app.run.device.pickDeviceClip
import app.run.device.setUpDevice
import app.ui.QualityDialogFragment
import app.video.editor.AppState
import com.cyvitix.addmusictovideos.R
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
 * (on the stand-in device) at that speed.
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
        idle(100)
    }

    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** The clip, picked through the landing tile and the system picker; returns the slow-motion screen's intent. */
    private fun pickClip(): Intent = pickDeviceClip(clip) { it.findViewById<View>(R.id.slow_motion).performClick() }

    @Test
    fun aPartSlowedToHalfSpeedIsSavedTwiceAsLong() {
        val screen = Robolectric.buildActivity(SlowMotionActivity::class.java, pickClip()).setup().get()
        idle(500)
        // Half speed (the second tick) for the selected part, the whole clip.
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
        val intent = shadowOf(screen).nextStartedActivityForResult.intent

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
        // Every frame of the clip, in order, each at twice its time in the clip.
        val frames = DeviceGpu.encodedFrames()
        assertEquals((0 until 30).map { String(clip.frameBytes(it)) }, frames.map { String(it.image.picture ?: ByteArray(0)) })
        frames.forEachIndexed { i, f ->
            assertTrue("frame $i at ${f.timeUs}", Math.abs(f.timeUs - 2 * i * DeviceClip.FRAME_US) < 1_000)
        }
    }
}
