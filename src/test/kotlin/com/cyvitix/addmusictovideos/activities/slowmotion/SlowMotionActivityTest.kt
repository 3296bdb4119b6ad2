package com.cyvitix.addmusictovideos.activities.slowmotion

import app.run.endScreens
import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.media2.MathUtils
import app.ui.QualityDialogFragment
import app.video.editor.AppState
import app.video.editor.SpeedSegment
import com.cyvitix.addmusictovideos.R
import com.cyvitix.addmusictovideos.activities.MainActivity
import com.cyvitix.billings.PurchaseActivity
import com.cyvitix.save.SaveActivity
import com.cyvitix.ui.BoostVolumeSeekBar
import com.cyvitix.videopicker.SystemVideoPickerActivity
import com.warkiz.widget.IndicatorSeekBar
import java.io.File
import java.time.Duration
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
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.util.DataSource

/**
 * Slow motion from the landing tile: the system picker answers with a small video (src/test/resources/video), the
 * picked copy opens the slow-motion editor, a speed is chosen for the selected part and the save goes to the save
 * screen.
 */
@RunWith(AndroidJUnit4::class)
class SlowMotionActivityTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val started = mutableListOf<ActivityController<out Activity>>()
    private lateinit var main: MainActivity

    @Before
    fun startLandingScreen() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        MathUtils.lastLaunchTime = 0L
        // Shared storage has room for the output (the save asks for its estimated size).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000)
        main = Robolectric.buildActivity(MainActivity::class.java).setup().also { started += it }.get()
    }

    @After
    fun tearDown() {
        endScreens(started)
        idle(100)
    }

    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** The media APIs under Robolectric answer what is registered for a source: a 3 s 64x64 video with sound. */
    private fun registerMedia(source: DataSource) {
        val video = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 64)
        video.setLong(MediaFormat.KEY_DURATION, DURATION_US)
        ShadowMediaExtractor.addTrack(source, video, ByteArray(0))
        val audio = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 8000, 1)
        audio.setLong(MediaFormat.KEY_DURATION, DURATION_US)
        ShadowMediaExtractor.addTrack(source, audio, ByteArray(0))
    }

    /** Picks the test video through the landing tile and the system picker; returns the editor's intent. */
    private fun pickVideo(): Intent {
        val values = ContentValues()
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "with_audio.mp4")
        values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4")
        val picked = app.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)!!
        app.contentResolver.openOutputStream(picked)!!.use { out ->
            out.write(javaClass.getResourceAsStream("/video/with_audio.mp4")!!.readBytes())
        }
        val copy = File(app.noBackupFilesDir, "picked_videos/with_audio.mp4")
        registerMedia(DataSource.toDataSource(app, picked, null))
        registerMedia(DataSource.toDataSource(copy.path))
        ShadowMediaMetadataRetriever.addMetadata(copy.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "${DURATION_US / 1000}")
        ShadowMediaMetadataRetriever.addMetadata(copy.path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64")
        ShadowMediaMetadataRetriever.addMetadata(copy.path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "64")
        ShadowMediaMetadataRetriever.addMetadata(copy.path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0")
        ShadowMediaMetadataRetriever.addMetadata(copy.path, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes")

        idle(2100)
        main.lastFeatureClickTime = 0L
        main.findViewById<View>(R.id.slow_motion).performClick()
        val pickerIntent = shadowOf(main).nextStartedActivity
        val picker = Robolectric.buildActivity(SystemVideoPickerActivity::class.java, pickerIntent).setup().also { started += it }.get()
        val request = shadowOf(picker).nextStartedActivityForResult
        shadowOf(picker).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(picked))
        repeat(250) {
            idle(20)
            if (picker.importJob == null && it > 0) return@repeat
            Thread.sleep(20)
        }
        return generateSequence { shadowOf(app).nextStartedActivity }
            .first { it.component?.className == SlowMotionActivity::class.java.name }
    }

    /** A finger goes down on [bar] at its left edge, moves to [x] and lifts there. */
    private fun drag(bar: View, x: Float, startX: Float = bar.paddingLeft.toFloat()) {
        val y = bar.height / 2f
        val now = SystemClock.uptimeMillis()
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, startX, y, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, y, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y, 0))
    }

    /** Drags the speed bar's thumb to tick [tick] of its five. */
    private fun dragSpeedTo(bar: IndicatorSeekBar, tick: Int) {
        val track = bar.width - bar.paddingLeft - bar.paddingRight
        drag(bar, bar.paddingLeft + track * tick / 4f)
    }

    @Test
    fun slowMotionPickedFromTheLandingTileSavesTheChosenSpeed() {
        val intent = pickVideo()
        assertEquals("1", intent.getStringExtra("hasAudio"))
        val screen = Robolectric.buildActivity(SlowMotionActivity::class.java, intent).setup().also { started += it }.get()
        idle(500)
        assertFalse(screen.isFinishing)
        assertTrue(AppState.instance.isSlowMotion)
        // Playback and export follow the parts' speeds.
        assertTrue(AppState.instance.speedMapped)
        // The whole video is the one part, selected; its length shows.
        assertEquals(0, screen.selectedSegmentIndex)
        assertEquals(1, AppState.instance.speedRanges.size)
        assertEquals("00:03", (screen.binding.totalDurationText as android.widget.TextView).text.toString())
        screen.updateTimeAndButtons(2_000_000L)
        assertEquals("00:02", screen.binding.currentTimeText.text.toString())

        // Half speed (the second of the five ticks: 0.25x, 0.5x, 0.75x, 1x, 2x).
        dragSpeedTo(screen.binding.speedSeekBar as IndicatorSeekBar, 1)
        idle(300)
        assertEquals(0.5f, (AppState.instance.speedRanges[0] as SpeedSegment).speed)

        // The volume tab shows the volume bar; three quarters along it is 150 %, the part's volume (not its speed).
        screen.binding.volumeTab.performClick()
        idle(100)
        assertEquals(View.VISIBLE, screen.binding.volumeLayout.visibility)
        val volumeBar = screen.binding.volumeSeekBar as BoostVolumeSeekBar
        drag(volumeBar, volumeBar.width * 0.75f)
        idle(100)
        val part = AppState.instance.speedRanges[0] as SpeedSegment
        assertEquals(1.5f, part.volume, 0.1f)
        assertEquals(volumeBar.getProgress() / 100f, part.volume)
        assertEquals(0.5f, part.speed)

        // A free user with no rewarded ad ready taps the Pro button on the preview (the watermark's unlock): the plans open.
        screen.binding.proButton.performClick()
        assertEquals(PurchaseActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)

        // Save: the quality dialog offers 720p (free) and 1080p; OK keeps 720p.
        screen.binding.saveBtn.performClick()
        idle(100)
        val quality = screen.supportFragmentManager.findFragmentByTag("SavePopupFragment") as QualityDialogFragment
        quality.binding.txtOk.performClick()
        idle(500)

        val save = shadowOf(screen).nextStartedActivityForResult
        assertEquals(SaveActivity::class.java.name, save.intent.component?.className)
        assertEquals(15, save.requestCode)
        assertEquals("SLOW_MOTION", save.intent.getStringExtra("SenderActivity"))
        assertEquals("SevenTwenty", save.intent.getStringExtra("OutputQuality"))
        // The edit the save screen renders: the picked video, at the chosen speed.
        assertEquals(intent.getStringExtra("path"), AppState.instance.videoPath)
        assertEquals(0.5f, (AppState.instance.speedRanges[0] as SpeedSegment).speed)
    }

    private companion object {
        const val DURATION_US = 3_000_000L
    }
}
