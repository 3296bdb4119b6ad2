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
import app.run.device.endDeviceScreens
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
    fun setUp() {
        setUpDevice()
        // Editors of earlier tests in this JVM may not have been left, so their reel videos are still registered.
        app.videoframes.ReelRegistry.videos.clear()
    }

    @After
    fun tearDown() {
        screen?.pause()?.stop()?.destroy()
        endDeviceScreens()
        idle(200)
    }

    private fun touchable(activity: SlowMotionActivity) =
        activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE == 0

    /**
     * The screen's start seeks the players to where it stood, 100 ms after it built them: a tap or drag comes after
     * that seek, once its thread, which reports the position after the screen takes touches again, has ended and the
     * timeline has followed the report.
     */
    private fun afterStartSeek(editor: SlowMotionActivity) {
        idle(200)
        idleUntil { touchable(editor) && editor.binding.loadingProgress.visibility != View.VISIBLE && Thread.getAllStackTraces().keys.none { it.name == "VideoEngineSeek" } }
        idle()
    }

    /** Opens the slow-motion editor on the clip picked from the home screen, and gives its preview a surface. */
    private fun openWithSurface(): SlowMotionActivity {
        val intent = pickDeviceClip(clip) { it.findViewById<View>(R.id.slow_motion).performClick() }
        screen = Robolectric.buildActivity(SlowMotionActivity::class.java, intent).setup()
        val editor = screen!!.get()
        editor.onSurfaceTextureAvailable(SurfaceTexture(1), 64, 64)
        return editor
    }

    @Test
    fun thePickedVideoPlaysInThePreviewAndSaveOpensAfterTheRelease() {
        // The preview's surface comes; the players are built on it and a frame of the clip's start shows.
        val editor = openWithSurface()
        idleUntil { editor.videoPlayer != null && touchable(editor) && editor.binding.loadingProgress.visibility != View.VISIBLE && DeviceGpu.shownFrames().isNotEmpty() }
        afterStartSeek(editor)
        // The first frame put on screen, whatever the frames after it (a loaded machine idles more often before the check).
        val first = String(DeviceGpu.shownFrames().first().picture!!)
        assertTrue(first, (0 until 5).any { String(clip.frameBytes(it)) == first })

        // A tap on the preview plays: frames follow each other and the position moves.
        editor.binding.playerControlView1.performClick()
        val shown = DeviceGpu.shownFrames().size
        idleUntil { editor.currentPosition > 500_000L }
        assertTrue(DeviceGpu.shownFrames().size > shown + 5)
        assertEquals(View.INVISIBLE, editor.binding.playIcon.visibility)

        // Another tap pauses: the play icon shows and the position stops.
        editor.binding.playerControlView1.performClick()
        assertEquals(View.VISIBLE, editor.binding.playIcon.visibility)
        idle(100)
        Thread.sleep(100)
        val paused = editor.currentPosition
        Thread.sleep(300)
        idle()
        assertEquals(paused, editor.currentPosition)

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

    private fun drag(view: View, fromX: Float, toX: Float) {
        val time = android.os.SystemClock.uptimeMillis()
        fun send(action: Int, x: Float) = view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, android.os.SystemClock.uptimeMillis(), action, x, 10f, 0))
        send(android.view.MotionEvent.ACTION_DOWN, fromX)
        for (step in 1..10) send(android.view.MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * step / 10)
        send(android.view.MotionEvent.ACTION_UP, toX)
    }

    @Test
    fun theReelShowsTheVideoAndItsScrollSeeksTheVideoAndATapSelectsAPart() {
        val editor = openWithSurface()
        idleUntil { touchable(editor) && editor.binding.loadingProgress.visibility != View.VISIBLE }
        afterStartSeek(editor)
        // The layout pass built the reel: one row of thumbnails as wide as the clip at the reel's scale.
        val reel = editor.binding.recyclerView as androidx.recyclerview.widget.RecyclerView
        idleUntil { reel.childCount == 1 }
        val info = app.videoframes.ReelRegistry.videos[0]
        val row = reel.getChildAt(0)
        val width = info.timelineWidth()
        assertEquals(width, row.findViewById<View>(R.id.reel_frames).layoutParams.width)
        assertTrue(width > 0)

        // A drag on the reel moves the playhead: once the scroll settles, the player is at the time under it and
        // the preview shows that time's frame.
        val scroll = editor.binding.timelineScrollView as com.cyvitix.addmusictovideos.widget.KGSHorizontalScrollView
        drag(scroll, 200f, 200f - 2 * width / 3f - 20f)
        val dragged = scroll.scrollX
        assertTrue(dragged > 0)
        fun near(us: Long?) = us != null && Math.abs(us - utils.EditorUtils.pixelsToMillis(scroll.scrollX) * 1000L) < 100_000L
        fun shown() = DeviceGpu.shownFrames().lastOrNull()?.picture?.let { p -> (0 until clip.frames).firstOrNull { clip.frameBytes(it).contentEquals(p) } }
        idleUntil { scroll.scrollX >= dragged && near(editor.currentPosition) && near(shown()?.let { it * DeviceClip.FRAME_US }) }
        // The scroll view stops at 0.9 s while the player settles from a seek to 0.3 s: 0.9 s is sought once that
        // seek's frame shows.
        editor.seekTo(300_000L)
        idle(60)
        editor.pendingPosition = 900_000L
        editor.onIdle()
        idleUntil { Math.abs(editor.currentPosition - 900_000L) < 100_000L && near(editor.currentPosition) && near(shown()?.let { it * DeviceClip.FRAME_US }) }

        // A split there makes two parts; a tap on the second one selects it for the speed bar.
        editor.binding.slowMotionToggleBtn.performClick()
        idle(100)
        assertEquals(2, info.splitSegments.size)
        val overlay = row.findViewById<kgs.com.videoreel.view.VideoReelItemOverlay>(R.id.overlay)
        idleUntil { overlay.segmentInfos.size == 2 }
        editor.selectedSegmentIndex = 0
        val tapX = width - 5f
        val time = android.os.SystemClock.uptimeMillis()
        overlay.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, tapX, 10f, 0))
        overlay.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 50, android.view.MotionEvent.ACTION_UP, tapX, 10f, 0))
        assertEquals(1, editor.selectedSegmentIndex)
        assertEquals(info.splitSegments[1], info.selectedSegment)
    }

    @Test
    fun theReelsThumbnailIsTheVideosFrameDecodedForItsTime() {
        val editor = openWithSurface()
        val reel = editor.binding.recyclerView as androidx.recyclerview.widget.RecyclerView
        idleUntil { reel.childCount == 1 }
        // The reel's decoder draws the frame at the middle of the first slot's time and reads it back as a bitmap.
        val slot = reel.getChildAt(0).findViewById<android.widget.LinearLayout>(R.id.reel_frames).getChildAt(0) as android.widget.ImageView
        idleUntil { (slot.drawable as? android.graphics.drawable.BitmapDrawable)?.bitmap != null }
        val bitmap = (slot.drawable as android.graphics.drawable.BitmapDrawable).bitmap
        val info = app.videoframes.ReelRegistry.videos[0]
        val timeUs = app.reel.OptionsViewHolder.sourceTimeAt(info, 0.5f * info.frameSize * kgs.com.videoreel.models.ReelVideoInfo.msPerPixel) * 1000L
        // A frame of the clip at or after that time (the decoder starts from the sync frame nearest to it).
        val frame = clip.frameIn(bitmap)
        assertTrue("$frame", frame != null && frame * DeviceClip.FRAME_US >= timeUs)
    }
}
