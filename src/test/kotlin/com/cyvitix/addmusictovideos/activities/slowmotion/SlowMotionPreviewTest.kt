package com.cyvitix.addmusictovideos.activities.slowmotion

import android.graphics.SurfaceTexture
import android.view.View
import android.view.WindowManager
import androidx.test.ext.junit.runners.AndroidJUnit4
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
import app.ui.QualityDialogFragment
import com.cyvitix.addmusictovideos.R
import com.cyvitix.save.SaveActivity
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
 * The slow-motion editor's preview on the stand-in device: the picked video plays in the preview, and the save
 * screen opens once the players have let go.
 */
@RunWith(AndroidJUnit4::class)
@Config(shadows = [DeviceExtractor::class, DeviceMediaCodec::class, DeviceGles20::class, DeviceGlUtils::class, DeviceEgl14::class, DeviceEglExt::class, DeviceSurfaceTexture::class])
class SlowMotionPreviewTest {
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
    fun thePickedVideoPlaysInThePreviewAndSaveOpensAfterTheRelease() {
        val intent = pickDeviceClip(clip) { it.findViewById<View>(R.id.slow_motion).performClick() }
        screen = Robolectric.buildActivity(SlowMotionActivity::class.java, intent).setup()
        val editor = screen!!.get()
        // The preview's surface comes; the players are built on it and a frame of the clip's start shows.
        editor.onSurfaceTextureAvailable(SurfaceTexture(1), 64, 64)
        idleUntil { editor.videoPlayer != null && touchable(editor) && editor.binding.loadingProgress.visibility != View.VISIBLE && DeviceGpu.shownFrames().isNotEmpty() }
        // The first frame put on screen, whatever the frames after it (a loaded machine idles more often before the check).
        val first = String(DeviceGpu.shownFrames().first().picture!!)
        assertTrue(first, (0 until 5).any { String(clip.frameBytes(it)) == first })

        // A tap on the preview plays: frames follow each other and the position moves.
        editor.binding.playerControlView1.performClick()
        val shown = DeviceGpu.shownFrames().size
        idleUntil { editor.currentPosition > 500_000L }
        assertTrue(DeviceGpu.shownFrames().size > shown + 5)
        assertEquals(View.INVISIBLE, editor.binding.playIcon.visibility)

        // Save: the players let go of the composition and tell so, and the save screen opens.
        editor.binding.saveBtn.performClick()
        idle(100)
        (editor.supportFragmentManager.findFragmentByTag("SavePopupFragment") as QualityDialogFragment).binding.txtOk.performClick()
        // Starts recorded earlier in the run (the picker's) come first: wait for the save screen's.
        idleUntil {
            generateSequence { shadowOf(editor).nextStartedActivityForResult }
                .any { it.intent.component?.className == SaveActivity::class.java.name }
        }
        assertTrue(touchable(editor))
    }
}
