package com.cyvitix.addmusictovideos.activities.slowmotion

import android.Manifest
import android.graphics.SurfaceTexture
import android.os.Environment
import android.view.View
import android.view.WindowManager
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.media2.MathUtils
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
import app.run.idle
import app.run.idleUntil
import app.video.editor.AppState
import com.cyvitix.addmusictovideos.R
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
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs

/**
 * The slow-motion editor's preview on the stand-in device: the picked video plays in the preview, and the reel
 * moves its playhead.
 */
@RunWith(AndroidJUnit4::class)
@Config(shadows = [DeviceExtractor::class, DeviceMediaCodec::class, DeviceGles20::class, DeviceGlUtils::class, DeviceEgl14::class, DeviceEglExt::class, DeviceSurfaceTexture::class])
class SlowMotionPreviewTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val clip = DeviceClip(frames = 60)
    private var screen: ActivityController<SlowMotionActivity>? = null

    @Before
    fun setUp() = setUpDevice()

    @After
    fun tearDown() {
        screen?.pause()?.stop()?.destroy()
        idle(200)
    }

    private fun touchable(activity: SlowMotionActivity) =
        activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE == 0

    @Test
    fun thePickedVideoPlaysInThePreviewAndTheReelSeeksIt() {
        val intent = pickDeviceClip(clip) { it.findViewById<View>(R.id.slow_motion).performClick() }
        screen = Robolectric.buildActivity(SlowMotionActivity::class.java, intent).setup()
        val editor = screen!!.get()
        // The preview's surface comes; the players are built on it and the first frame shows.
        editor.onSurfaceTextureAvailable(SurfaceTexture(1), 64, 64)
        idleUntil { editor.videoPlayer != null && touchable(editor) && editor.binding.loadingProgress.visibility != View.VISIBLE }
        assertEquals(String(clip.frameBytes(0)), String(DeviceGpu.shownFrames().last().picture!!))

        // A tap on the preview plays: frames follow each other and the position moves.
        editor.binding.playerControlView1.performClick()
        val shown = DeviceGpu.shownFrames().size
        idleUntil { editor.currentPosition > 500_000L }
        assertTrue(DeviceGpu.shownFrames().size > shown + 5)
        assertEquals(View.INVISIBLE, editor.binding.playIcon.visibility)
    }
}
