/*
 * Opens VideoTrimWithAiActivity on a 300-frame clip and switches to the trim tab. It drags the
 * RangeSeekBar's thumbs and checks that the editor, the trim fragment, its two sliders and both
 * texts all agree on the range. It then saves and checks that the session's first track keeps that
 * range. setUpDevice is called inside the test rather than in a @Before method. tearDown still
 * takes the activity down and ends the device screens.
 */
package com.cyvitix.addmusictovideos.activities.videotrim

import actions.EditAction
import android.view.View
import android.widget.TextView
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.exposure.TrimRangeController
import app.run.device.DeviceClip
import app.run.device.DeviceEgl14
import app.run.device.DeviceEglExt
import app.run.device.DeviceExtractor
import app.run.device.DeviceGles20
import app.run.device.DeviceGlUtils
import app.run.device.DeviceMediaCodec
import app.run.device.DeviceSurfaceTexture
import app.run.device.endDeviceScreens
import app.run.device.pickDeviceClip
import app.run.device.setUpDevice
import app.run.dragThumb
import app.run.idle
import app.video.editor.AppState
import com.cyvitix.addmusictovideos.R
import com.jaygoo.widget.RangeSeekBar
import io.apptik.widget.MultiSlider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/** The AI editor's trim panel: its range bar, dragged as a finger does, sets the part of the clip the editor keeps. */
@RunWith(AndroidJUnit4::class)
@Config(shadows = [DeviceExtractor::class, DeviceMediaCodec::class, DeviceGles20::class, DeviceGlUtils::class, DeviceEgl14::class, DeviceEglExt::class, DeviceSurfaceTexture::class])
class VideoTrimWithAiTrimTest {
    /**
     * Stays null if the test fails before building the activity, and tearDown's ?. chain then does
     * nothing.
     */
    private var screen: ActivityController<VideoTrimWithAiActivity>? = null

    @After
    fun tearDown() {
        screen?.pause()?.stop()?.destroy()
        endDeviceScreens()
        idle(200)
    }

    @Test
    fun theTrimTabsRangeBarKeepsThePartBetweenItsThumbs() {
        setUpDevice()
        // The comment below treats these 300 frames as ten seconds, which matches the 10_000f full
        // scale passed to each dragThumb call.
        val intent = pickDeviceClip(DeviceClip(frames = 300)) { it.launchFeature(EditAction.AI_EFFECTS, "deeplink") }
        screen = Robolectric.buildActivity(VideoTrimWithAiActivity::class.java, intent).setup()
        val editor = screen!!.get()
        editor.findViewById<View>(R.id.ai_trim_tab).performClick()
        idle()
        // The tag must be the one the activity gives the trim fragment. The cast fails the test if
        // some other fragment holds that tag.
        val panel = editor.supportFragmentManager.findFragmentByTag("trimming_fragment") as TrimRangeController
        val bar = panel.requireView().findViewById<RangeSeekBar>(R.id.trim_range_bar)
        // A drag needs a bar that has been laid out, so this fails early if the bar has no width.
        assertTrue(bar.width > 0)

        // The ten-second clip: its start thumb goes to about 3 s, its end thumb to about 9 s.
        dragThumb(bar, 0f, 3000f, 10_000f)
        // The end thumb is picked up at the end of the scale, 10_000f, after the start thumb has
        // already moved to 3000f.
        dragThumb(bar, 10_000f, 9000f, 10_000f)
        val start = editor.trimStart
        val end = editor.trimEnd
        // Allows 500 either way around 3000 and 9000 for where the drag lands; for example, start
        // 3120 and end 8960 pass. The message shows the range that was actually set.
        assertTrue("$start..$end", start in 2500..3500 && end in 8500..9500)
        // The fragment's startSec and endSec must equal the editor's trimStart and trimEnd
        // exactly, not just fall within the same margin.
        assertEquals(listOf(start, end), listOf(panel.startSec, panel.endSec))
        // The playhead slider's single thumb is moved to the trim start, and the end slider's
        // thumb (next line) to the trim end.
        assertEquals(start, panel.requireView().findViewById<MultiSlider>(R.id.trim_playhead).getThumb(0).value)
        assertEquals(end, panel.requireView().findViewById<MultiSlider>(R.id.trim_end_slider).getThumb(0).value)
        assertEquals(com.bumptech.glide.f.t(start), panel.requireView().findViewById<TextView>(R.id.trim_start_text).text.toString())
        // The duration text is derived from the kept length, end minus start; for example,
        // 3000..9000 gives 6000.
        assertEquals(com.bumptech.glide.f.t(end - start), editor.binding.durationText.text.toString())

        // Saving keeps that part of the session's video.
        editor.findViewById<View>(R.id.btn_save).performClick()
        idle()
        val video = AppState.instance.getTrack(0)
        // The track keeps both ends multiplied by 1000, so a start of 3000 is stored as 3_000_000.
        assertEquals(listOf(start * 1000L, end * 1000L), listOf(video.startUs, video.endUs))
    }
}
