/*
 * Drives VideoTrimWithAiActivity under Robolectric with the device shadows listed in @Config, on a
 * 60-frame DeviceClip picked on the AI effects route. setUpDevice runs before the test, and
 * tearDown takes the activity down before endDeviceScreens. The test hands the activity a preview
 * surface and waits until the first frame is shown. It then taps the preview and checks that
 * playback moves on.
 */
package com.cyvitix.addmusictovideos.activities.videotrim

import actions.EditAction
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
import app.run.device.endDeviceScreens
import app.run.device.pickDeviceClip
import app.run.device.setUpDevice
import app.run.idle
import app.run.idleUntil
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/** The AI editor's preview on the stand-in device: the video picked on the AI effects route plays in it. */
@RunWith(AndroidJUnit4::class)
@Config(shadows = [DeviceExtractor::class, DeviceMediaCodec::class, DeviceGles20::class, DeviceGlUtils::class, DeviceEgl14::class, DeviceEglExt::class, DeviceSurfaceTexture::class])
class VideoTrimWithAiPreviewTest {
    /**
     * Sixty frames, though the first-frame check below compares only against frames 0 to 4.
     */
    private val clip = DeviceClip(frames = 60)
    /**
     * Null until the test builds the activity, so tearDown's ?. chain does nothing if the test
     * stopped before that.
     */
    private var screen: ActivityController<VideoTrimWithAiActivity>? = null

    @Before
    fun setUp() = setUpDevice()

    @After
    fun tearDown() {
        // Goes through pause, stop and destroy in that order before the device screens are ended,
        // then idles 200 so work posted while tearing down runs inside this test.
        screen?.pause()?.stop()?.destroy()
        endDeviceScreens()
        idle(200)
    }

    @Test
    fun thePickedVideoPlaysInThePreview() {
        val intent = pickDeviceClip(clip) { it.launchFeature(EditAction.AI_EFFECTS, "deeplink") }
        screen = Robolectric.buildActivity(VideoTrimWithAiActivity::class.java, intent).setup()
        val editor = screen!!.get()
        // The preview's surface comes; the players are built on it and a frame of the clip's start shows.
        editor.onSurfaceTextureAvailable(SurfaceTexture(1), 64, 64)
        // All four must hold in the same poll: the controller exists, the loading bar is no longer
        // visible, the FLAG_NOT_TOUCHABLE bit is cleared from the window flags, and DeviceGpu has
        // recorded at least one shown frame.
        idleUntil {
            editor.playbackController != null && editor.binding!!.loadingBar.visibility != View.VISIBLE &&
                editor.window.attributes.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE == 0 &&
                DeviceGpu.shownFrames().isNotEmpty()
        }
        // The picture bytes are read as a String so they can be compared with the clip's frame
        // bytes and printed as the failure message.
        val first = String(DeviceGpu.shownFrames().first().picture!!)
        // Any of the first five frames passes, so a preview that starts a frame or two in still
        // counts.
        assertTrue(first, (0 until 5).any { String(clip.frameBytes(it)) == first })

        // A tap on the preview plays: frames follow each other and the position moves.
        editor.binding!!.textureView.performClick()
        // Counted before playback starts, so the check below counts only frames shown after the
        // tap.
        val shown = DeviceGpu.shownFrames().size
        // Waits until the position passes 500_000. It then requires more than five frames beyond
        // the count taken before the tap.
        idleUntil { editor.getPlaybackPosition() > 500_000L }
        assertTrue(DeviceGpu.shownFrames().size > shown + 5)
    }
}
