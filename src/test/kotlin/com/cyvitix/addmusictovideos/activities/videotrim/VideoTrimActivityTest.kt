package com.cyvitix.addmusictovideos.activities.videotrim

import android.app.Activity
import android.view.View
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.run.device.DeviceClip
import app.run.device.DeviceExtractor
import app.run.device.deviceScreens
import app.run.device.endDeviceScreens
import app.run.device.pickDeviceClip
import app.run.device.setUpDevice
import app.run.dragThumb
import app.run.idle
import app.video.editor.AppState
import app.videoframes.ReelRegistry
import com.cyvitix.addmusictovideos.R
import com.cyvitix.addmusictovideos.activities.slowmotion.SlowMotionActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The slow-motion editor's trim screen: opened from the editor on a picked 10 s video, its range moved to 2 s - 8 s
 * and its volume to 150 % and confirmed, it answers RESULT_OK and the session's video and its sound keep that part at
 * that volume, and the editor's reel takes the range; left by back, it answers RESULT_CANCELED and changes nothing.
 */
@RunWith(AndroidJUnit4::class)
@Config(shadows = [DeviceExtractor::class])
class VideoTrimActivityTest {
    private val clip = DeviceClip(frames = 300)

    @Before
    fun setUp() = setUpDevice()

    @After
    fun tearDown() {
        endDeviceScreens()
        idle()
    }

    @Test
    fun theRangeChosenOnTheTrimScreenBecomesTheSessionsClipRange() {
        val intent = pickDeviceClip(clip) { it.findViewById<View>(R.id.slow_motion).performClick() }
        val editor = Robolectric.buildActivity(SlowMotionActivity::class.java, intent).setup().also { deviceScreens += it }.get()
        idle(500)
        editor.findViewById<View>(R.id.slow_motion_trim).performClick()
        idle(200)
        val request = generateSequence { shadowOf(editor).nextStartedActivityForResult }
            .first { it.intent.component?.className == VideoTrimActivity::class.java.name }
        assertEquals(13, request.requestCode)

        val trim = Robolectric.buildActivity(VideoTrimActivity::class.java, request.intent).setup().also { deviceScreens += it }.get()
        idle(200)
        assertEquals("00:10", trim.endTimeText.text.toString())
        val bar = trim.binding.rangeSlider
        dragThumb(bar, 0f, 2_000f, 10_000f)
        dragThumb(bar, 10_000f, 8_000f, 10_000f)
        // The position label follows the start, the length shows beside it.
        assertEquals("00:02", trim.startTimeText.text.toString())
        assertEquals("00:08", trim.endTimeText.text.toString())
        assertEquals("00:06", trim.binding.labelOne.text.toString())

        // The volume tab shows the volume slider; 150 there is the sound at 1.5 times.
        trim.findViewById<View>(R.id.video_trim_volume_tab).performClick()
        assertEquals(View.VISIBLE, (trim.binding.bottomGroup as View).visibility)
        assertEquals(View.GONE, trim.binding.thirdRow.visibility)
        trim.thumbSlider.getThumb(0).setValue(150)

        trim.findViewById<View>(R.id.ai_done).performClick()
        idle(200)
        assertTrue(trim.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(trim).resultCode)
        val session = AppState.instance
        assertEquals(2_000_000.0, session.getClip(0)!!.startUs.toDouble(), 50_000.0)
        assertEquals(8_000_000.0, session.getClip(0)!!.endUs.toDouble(), 50_000.0)
        assertEquals(session.getClip(0)!!.startUs, session.getTrack(0)!!.startUs)
        assertEquals(session.getClip(0)!!.endUs, session.getTrack(0)!!.endUs)
        assertEquals(1.5f, session.getClip(0)!!.volume)
        // The editor hears it: its reel's trim range is the part kept.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, null)
        idle(200)
        assertEquals(2_000.0, ReelRegistry.videos[0].trimRange().startTime.toDouble(), 50.0)
        assertEquals(8_000.0, ReelRegistry.videos[0].trimRange().endTime.toDouble(), 50.0)

        // Opened again and left by back, the screen answers RESULT_CANCELED and the range stays.
        val again = Robolectric.buildActivity(VideoTrimActivity::class.java, request.intent).setup().also { deviceScreens += it }.get()
        idle(200)
        dragThumb(again.binding.rangeSlider, 2_000f, 0f, 10_000f)
        again.onBackPressedDispatcher.onBackPressed()
        idle(200)
        assertTrue(again.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).resultCode)
        assertEquals(2_000_000.0, session.getClip(0)!!.startUs.toDouble(), 50_000.0)
    }
}
