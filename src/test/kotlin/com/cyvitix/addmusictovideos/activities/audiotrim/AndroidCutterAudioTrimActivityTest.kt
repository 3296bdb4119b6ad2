package com.cyvitix.addmusictovideos.activities.audiotrim

import android.app.Activity
import android.content.Intent
import android.media.MediaFormat
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.export.ui.LoadState
import app.probe.AudioInfoProvider
import app.video.editor.AppState
import com.cyvitix.AddMusicApplication
import com.cyvitix.addmusictovideos.R
import com.cyvitix.save.SaveActivity
import com.cyvitix.save.TestMediaStore
import com.cyvitix.ui.BoostVolumeSeekBar
import com.jaygoo.widget.RangeSeekBar
import com.masoudss.lib.WaveformSeekBar
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import kotlin.math.abs
import kotlin.math.roundToInt

@RunWith(AndroidJUnit4::class)
class AndroidCutterAudioTrimActivityTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Before
    fun setUp() {
        TestMediaStore.entries.clear()
        Robolectric.setupContentProvider(TestMediaStore::class.java, MediaStore.AUTHORITY)
        AppState.instance.reset()
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000)
    }

    private fun idle(millis: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Lets the waveform thread finish its work, then the UI thread take the result. */
    private fun waveformDone() {
        shadowOf(AddMusicApplication.waveThread.looper).idle()
        idle()
    }

    /** 6 s of 16-bit stereo WAV whose level is 2000 x (second + 1). */
    private fun songWav(name: String): File {
        val pcm = ByteBuffer.allocate(SECONDS * RATE * 4).order(ByteOrder.LITTLE_ENDIAN)
        for (f in 0 until SECONDS * RATE) repeat(2) { pcm.putShort(level(f / RATE).toShort()) }
        val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
            .put("RIFF".toByteArray()).putInt(36 + pcm.capacity()).put("WAVEfmt ".toByteArray())
            .putInt(16).putShort(1).putShort(2).putInt(RATE).putInt(RATE * 4).putShort(4).putShort(16)
            .put("data".toByteArray()).putInt(pcm.capacity())
        return File(app.getExternalFilesDir(Environment.DIRECTORY_MUSIC), name).apply { writeBytes(header.array() + pcm.array()) }
    }

    private fun level(second: Int) = 2000 * (second + 1)

    /**
     * Does what the landing screen does with the music picker's answer (MainActivity.processPendingAudioPath:
     * a copy in the app's temp folder becomes the edit's only clip) and starts the cutter with its extras.
     * The framework's stand-ins are told the copy's audio: its PCM for the extractor, its length for the player.
     */
    private fun openCutter(picked: File, pcm: ByteArray = picked.readBytes().copyOfRange(44, picked.length().toInt())): AndroidCutterAudioTrimActivity {
        val copy = File(File(app.filesDir, "temp").apply { mkdirs() }, "${System.currentTimeMillis()}_${picked.name}")
        picked.copyTo(copy)
        val format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, RATE, 2).apply {
            setLong(MediaFormat.KEY_DURATION, SECONDS * 1_000_000L)
        }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(copy.path), format, pcm)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(copy.path), ShadowMediaPlayer.MediaInfo(SECONDS * 1000, 0))
        AudioInfoProvider.instance.prepareAudio(app, copy.path)
        AppState.instance.addClip(app, Uri.parse(copy.path), 0L, picked.nameWithoutExtension, true)

        val intent = Intent(app, AndroidCutterAudioTrimActivity::class.java)
            .putExtra("path", copy.path)
            .putExtra("audio_trim_index_to_edit", 0)
            .putExtra("audio_trim_player_time", 0)
        val activity = Robolectric.buildActivity(AndroidCutterAudioTrimActivity::class.java, intent).setup().get()
        layout(activity)
        return activity
    }

    private fun layout(activity: Activity) {
        val root = activity.window.decorView
        root.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
        )
        root.layout(0, 0, 1080, 1920)
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    /** Drags the range bar's thumb from the value [from] to the value [to] (ms of the 6 s track). */
    private fun drag(bar: RangeSeekBar, from: Float, to: Float) {
        val thumb = 24f * bar.resources.displayMetrics.density
        fun x(ms: Float) = thumb / 2 + ms / (SECONDS * 1000) * (bar.width - thumb)
        val y = bar.height / 2f
        val t = SystemClock.uptimeMillis()
        for ((action, ms) in listOf(MotionEvent.ACTION_DOWN to from, MotionEvent.ACTION_MOVE to (from + to) / 2, MotionEvent.ACTION_UP to to)) {
            bar.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, x(ms), y, 0))
        }
        idle()
    }

    @Test
    fun pickedWavIsTrimmedFadedBoostedPreviewedAndSaved() {
        val activity = openCutter(songWav("song.wav"))
        waveformDone()

        // The waveform holds the file's own amplitudes: 20 a second, the peak as a percentage.
        val expected = IntArray(SECONDS * 20) { (level(it / 20) * 100.0 / 32768).roundToInt() }
        assertArrayEquals(expected, activity.findViewById<WaveformSeekBar>(R.id.sb_waveform).sample)
        assertEquals("song", text(activity, R.id.titleTv))
        assertEquals("00:00", text(activity, R.id.tvStatsRangeSeekBar))
        assertEquals("00:06", text(activity, R.id.tvSongTitle))

        // Trim to 0.5 s .. 5.5 s (cuts are 5 s at least), fade in and out, volume up five steps to 150 %.
        val bar = activity.findViewById<RangeSeekBar>(R.id.audioCutterRangeSeekBar)
        drag(bar, 0f, 500f)
        drag(bar, 6000f, 5500f)
        assertEquals(500f, activity.startPos.toFloat(), 5f)
        assertEquals(5500f, activity.endPos.toFloat(), 5f)
        assertEquals("00:01 00:06 00:05", listOf(R.id.tvStatsRangeSeekBar, R.id.tvSongTitle, R.id.tvDuration).joinToString(" ") { text(activity, it) })
        click(activity, R.id.fadeInToggleController)
        click(activity, R.id.fadeOutToggleController)
        click(activity, R.id.llViewMain)
        val volumeBar = activity.findViewById<BoostVolumeSeekBar>(R.id.sbVolume)
        assertEquals(View.VISIBLE, volumeBar.visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.fadeInToggleController).visibility)
        repeat(5) { click(activity, R.id.rightIcon) }
        assertEquals(150, volumeBar.getProgress())
        assertEquals("\u2066150%\u2069", text(activity, R.id.volume_percent))

        // Preview: both players start at 0.5 s; half a second in, the fade-in has the level at half.
        idle(2_000)
        click(activity, R.id.playButton)
        idle(400)
        assertTrue(activity.playbackController!!.isPlaying)
        assertTrue(activity.mediaPlayer!!.isPlaying)
        assertEquals(0.5f, shadowOf(activity.mediaPlayer).leftVolume, 0.05f)
        assertEquals(100f * 1000 / 6000, activity.findViewById<WaveformSeekBar>(R.id.sb_waveform).progress, 1f)
        idle(6_000)
        assertFalse("playback stops at the range's end", activity.isPlaying || activity.playbackController!!.isPlaying)

        // Save: the clip takes the range, fades and volume, and the save screen renders it.
        click(activity, R.id.btn_save)
        val clip = AppState.instance.getClip(0)!!
        assertEquals(activity.startPos * 1000L, clip.startUs)
        assertEquals(activity.endPos * 1000L, clip.endUs)
        assertTrue(clip.fadeIn && clip.fadeOut)
        assertEquals(1.5f, clip.volume)
        val save = shadowOf(activity).nextStartedActivityForResult
        assertEquals(SaveActivity::class.java.name, save.intent.component?.className)
        assertEquals("CUT_AUDIO", save.intent.getStringExtra("SenderActivity"))
        val saveActivity = Robolectric.buildActivity(SaveActivity::class.java, save.intent).setup().get()
        saveActivity.audioExportTask!!.thread.join(60_000)
        idle(500)
        assertEquals(LoadState.SUCCESS, saveActivity.uiState.mode)

        // 5 s of the source at 1.5 x, faded in over the first second and out over the last.
        val out = ByteBuffer.wrap(TestMediaStore.entries.single().file.readBytes()).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
        assertEquals((clip.endUs - clip.startUs) * RATE / 1_000_000, out.remaining() / 2L)
        fun left(seconds: Double) = out.get((seconds * RATE).toInt() * 2).toInt()
        near(level(0) * 1.5 * 0.25, left(0.25)) // source 0.75 s, a quarter into the fade-in
        near(level(2) * 1.5, left(1.75))
        near(level(3) * 1.5, left(3.25))
        near(level(5) * 1.5 * 0.25, left(4.75)) // source 5.25 s, a quarter before the end
    }

    private fun near(expected: Double, actual: Int) =
        assertTrue("expected $expected, was $actual", abs(expected - actual) <= expected * 0.02 + 2)

    @Test
    fun fileTheWaveformCannotReadShowsThePlaceholderWave() {
        val noise = File(app.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "noise.mp3").apply { writeBytes(ByteArray(4096) { (it * 31).toByte() }) }

        val activity = openCutter(noise, ByteArray(SECONDS * RATE * 4))
        waveformDone()

        assertArrayEquals(intArrayOf(0, 0, 0, 0, 0, 1), activity.findViewById<WaveformSeekBar>(R.id.sb_waveform).sample)
        assertFalse(activity.isFinishing)
        assertEquals("noise", text(activity, R.id.titleTv))
    }

    @Test
    fun fileOutsideTheAppsOwnFilesIsRefused() {
        val outside = File(Environment.getExternalStorageDirectory(), "song.wav").apply { writeBytes(ByteArray(64)) }
        val intent = Intent(app, AndroidCutterAudioTrimActivity::class.java)
            .putExtra("path", outside.path)
            .putExtra("audio_trim_index_to_edit", 0)

        val activity = Robolectric.buildActivity(AndroidCutterAudioTrimActivity::class.java, intent).setup().get()

        assertTrue(activity.isFinishing)
        assertEquals(app.getString(R.string.error_in_file), ShadowToast.getTextOfLatestToast())
    }

    private companion object {
        const val RATE = 44100
        const val SECONDS = 6
    }
}
