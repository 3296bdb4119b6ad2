package com.cyvitix.addmusictovideos.activities.audiotrim

import app.run.endScreens
import ads.proxy.TypedHolder
import analytics.FeatureTracker
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.export.ui.LoadState
import app.media2.MathUtils
import app.run.device.DeviceClip
import app.run.device.storeDeviceClip
import app.run.device.DeviceExtractor
import app.run.device.DeviceMediaCodec
import app.run.ScreenPrinter
import app.run.layout
import app.video.editor.AppState
import com.cyvitix.AddMusicApplication
import com.cyvitix.addmusictovideos.R
import com.cyvitix.addmusictovideos.activities.MainActivity
import com.cyvitix.audiopicker.AddingMusic.AddMusicActivity
import com.cyvitix.save.SaveActivity
import com.cyvitix.save.TestMediaStore
import com.cyvitix.videopicker.SystemVideoPickerActivity
import com.cyvitix.ui.BoostVolumeSeekBar
import com.jaygoo.widget.RangeSeekBar
import com.masoudss.lib.WaveformSeekBar
import musicstore.LocalMusicStore
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import kotlin.math.abs

/**
 * The cutter as the app reaches it: the landing screen's "cut audio" tile opens the music picker, whose
 * answer MainActivity copies into the edit (processPendingAudioPath) before it starts the cutter.
 */
@RunWith(AndroidJUnit4::class)
class AndroidCutterAudioTrimActivityTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    private lateinit var store: LocalMusicStore
    private val choreographerPaused = ShadowChoreographer.isPaused()
    private val started = mutableListOf<ActivityController<out Activity>>()

    private fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().also { started += it }.get()

    @Before
    fun setUp() {
        store = LocalMusicStore.start(0)
        System.setProperty(LocalMusicStore.DATABASE_URL_PROPERTY, store.url())
        // Frames come only as the clock is advanced, so the picker's endless spinners can't keep the
        // looper busy.
        ShadowChoreographer.setPaused(true)
        TestMediaStore.entries.clear()
        Robolectric.setupContentProvider(TestMediaStore::class.java, MediaStore.AUTHORITY)
        MathUtils.lastLaunchTime = 0L
        AppState.instance.reset()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.RECORD_AUDIO)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000)
        // The platform player takes any file and reports the songs' length.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(SECONDS * 1000, 0) }
    }

    @After
    fun tearDown() {
        // The waveform decodes the screens queued on the app's waveform thread end before the next test.
        shadowOf(AddMusicApplication.waveThread.looper).idle()
        // Ends the screens, so no Compose frame is left pending for the next test classes (one that
        // finished itself while it was created goes straight to its end, as on a device).
        endScreens(started)
        idle()
        ShadowChoreographer.setPaused(choreographerPaused)
        System.clearProperty(LocalMusicStore.DATABASE_URL_PROPERTY)
        store.stop()
    }

    private fun idle(millis: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    private fun idleUntil(done: () -> Boolean) {
        repeat(150) {
            idle()
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    /** Lets the waveform thread finish its work, then the UI thread take the result. */
    private fun waveformDone() {
        shadowOf(AddMusicApplication.waveThread.looper).idle()
        idle()
    }

    private fun level(second: Int) = 2000 * (second + 1)

    /** The song the tests record: 6 s, mono 16-bit, whose level is 2000 x (second + 1). */
    private val song: ByteArray = ByteBuffer.allocate(SECONDS * RATE * 2).order(ByteOrder.LITTLE_ENDIAN).apply {
        for (f in 0 until SECONDS * RATE) putShort(level(f / RATE).toShort())
    }.array()

    /** Taps the landing screen's "cut audio" tile and opens the music picker it starts. */
    private fun openPicker(): Pair<MainActivity, AddMusicActivity> {
        val main = start(MainActivity::class.java)
        // The tiles ignore taps in the first 2 s.
        idle(2_100)
        main.lastFeatureClickTime = 0L
        main.findViewById<View>(R.id.cut_audio).performClick()
        val pickerIntent = shadowOf(main).nextStartedActivity
        assertEquals(AddMusicActivity::class.java.name, pickerIntent.component?.className)
        val picker = start(AddMusicActivity::class.java, pickerIntent)
        idle(2_000)
        return main to picker
    }

    /**
     * Tells the media probe that any copy the landing screen may make of [file] in the next few
     * seconds (its name starts with the wall clock) holds [pcm] as 44.1 kHz mono audio.
     */
    private fun copiesHold(file: File, pcm: ByteArray) {
        val track = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, RATE, 1)
        track.setLong(MediaFormat.KEY_DURATION, SECONDS * 1_000_000L)
        val now = System.currentTimeMillis()
        for (t in now until now + 5000) {
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(File(app.filesDir, "temp/${t}_${file.name}").path), track, pcm)
        }
    }

    /** The cutter MainActivity started after the picker's answer. */
    private fun cutterOf(main: MainActivity): AndroidCutterAudioTrimActivity {
        val cutter = shadowOf(main).nextStartedActivityForResult
        assertEquals(AndroidCutterAudioTrimActivity::class.java.name, cutter.intent.component?.className)
        assertEquals(0, cutter.intent.getIntExtra("audio_trim_index_to_edit", -1))
        val activity = start(AndroidCutterAudioTrimActivity::class.java, cutter.intent)
        layout(activity)
        return activity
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
    fun recordedWavIsTrimmedFadedBoostedPreviewedAndSaved() {
        val (main, picker) = openPicker()
        // The microphone hears the song, then silence.
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            var at = 0
            override fun readInByteArray(data: ByteArray, offset: Int, size: Int, blocking: Boolean): Int {
                val n = minOf(size, song.size - at)
                if (n <= 0) return 0.also { Thread.sleep(5) }
                System.arraycopy(song, at, data, offset, n)
                at += n
                return n
            }
        })
        picker.findViewById<View>(R.id.iv_record).performClick()
        idleUntil { picker.findViewById<View>(R.id.iv_record_stop_btn) != null }
        val recordButton = picker.findViewById<View>(R.id.iv_record_stop_btn)
        recordButton.performClick()
        val recordings = File(picker.getExternalFilesDir("/AMTV"), ".addMusicToVideo/.Record")
        idleUntil { recordings.listFiles()!!.singleOrNull()?.let { it.length() >= 44 + song.size } == true }
        val recorded = recordings.listFiles()!!.single()
        ShadowMediaMetadataRetriever.addMetadata(recorded.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "${SECONDS * 1000}")
        // Recordings are a second and a half at least.
        idle(1_500)
        recordButton.performClick()
        idleUntil { picker.findViewById<View>(R.id.btn_use_holder).visibility == View.VISIBLE }
        copiesHold(recorded, song)
        picker.findViewById<View>(R.id.btn_use_holder).performClick()
        idle()

        val activity = cutterOf(main)
        waveformDone()
        // The waveform holds the recording's amplitudes, which rise with its level.
        val wave = activity.findViewById<WaveformSeekBar>(R.id.sb_waveform).sample
        assertTrue(wave.contentToString(), wave.size > SECONDS * 20 && wave.first() > 0 && wave.last() > 5 * wave.first())
        assertEquals(wave.sorted(), wave.toList())
        assertEquals("Record 1", text(activity, R.id.titleTv))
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

        // Preview: both players start at 0.5 s; the heard one rises with the fade-in, then plays at full
        // level (its part up to 100 %; the rest is the gain effect's).
        idle(2_000)
        click(activity, R.id.playButton)
        idle(400)
        assertTrue(activity.playbackController!!.isPlaying)
        assertTrue(activity.mediaPlayer!!.isPlaying)
        assertEquals(0.45f, shadowOf(activity.mediaPlayer).leftVolume, 0.15f)
        assertEquals(100f * 1000 / 6000, activity.findViewById<WaveformSeekBar>(R.id.sb_waveform).progress, 2f)
        idle(1_500)
        assertEquals(1f, shadowOf(activity.mediaPlayer).leftVolume)
        idle(4_500)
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
        val saveActivity = start(SaveActivity::class.java, save.intent)
        saveActivity.audioExportTask!!.thread.join(120_000)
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

        // Home on the result closes the cutter too, back to the landing screen.
        idle(1_000)
        layout(saveActivity)
        ScreenPrinter.composeNode(saveActivity.window.decorView, "Home", SemanticsActions.OnClick)!!.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(activity).receiveResult(save.intent, shadowOf(saveActivity).resultCode, shadowOf(saveActivity).resultIntent)
        assertTrue(activity.isFinishing)
    }

    private fun near(expected: Double, actual: Int) =
        assertTrue("expected $expected, was $actual", abs(expected - actual) <= expected * 0.02 + 2)

    /**
     * Opens the cutter on [mp3], by default a song whose bytes the platform player plays and that opens as MPEG audio
     * (a frame's sync word) but holds no MPEG audio frame.
     */
    private fun cutterOnMp3(
        mp3: File = File(app.cacheDir, "tune.mp3").apply { writeBytes(byteArrayOf(-1, -5) + ByteArray(4094) { (it * 31).toByte() }) },
    ): AndroidCutterAudioTrimActivity {
        val (main, picker) = openPicker()
        copiesHold(mp3, ByteArray(SECONDS * RATE * 2))
        // The picker hands the chosen song to its host.
        picker.finish()
        main.onAudioPicked(mp3.path)

        val activity = cutterOf(main)
        waveformDone()
        return activity
    }

    @Test
    fun songTheWaveformCannotReadShowsThePlaceholderWave() {
        val activity = cutterOnMp3()

        assertArrayEquals(intArrayOf(0, 0, 0, 0, 0, 1), activity.findViewById<WaveformSeekBar>(R.id.sb_waveform).sample)
        assertFalse(activity.isFinishing)
        assertEquals("tune", text(activity, R.id.titleTv))
    }

    @Test
    fun aStoreSongShowsItsWaveform() {
        // The store's track: 0.57 s of a steady tone, an MP3 (MPEG-2 layer III, 22.05 kHz) after an ID3 tag and an Info frame.
        val song = File(app.cacheDir, "Sunny Day.mp3")
        song.writeBytes(java.net.URL("${store.url()}/tracks/Happy/Sunny%20Day.mp3").readBytes())
        val wave = cutterOnMp3(song).findViewById<WaveformSeekBar>(R.id.sb_waveform).sample
        assertEquals(listOf(0, 8, 9, 9, 9, 9, 9, 9, 9, 9, 9, 8, 0), wave.toList())
    }

    @Test
    @Config(shadows = [DeviceExtractor::class, DeviceMediaCodec::class])
    fun theSoundOfAnotherVideoShowsItsWaveform() {
        DeviceExtractor.clear()
        DeviceClip.installCodecs()
        val (main, picker) = openPicker()
        // The music picker's "video" entry opens the video picker, where the user picks a two-second video with sound.
        picker.findViewById<View>(R.id.iv_extract_audio_from_video).performClick()
        val videoPicker = start(SystemVideoPickerActivity::class.java, shadowOf(main).nextStartedActivity)
        val clip = DeviceClip()
        val picked = storeDeviceClip(clip, "other.mp4")
        val request = shadowOf(videoPicker).nextStartedActivityForResult
        shadowOf(videoPicker).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(picked))
        idleUntil { videoPicker.importJob?.isActive != true && shadowOf(main).peekNextStartedActivity() != null }

        // Its sound is extracted (AAC in MP4, which the device's pass-through codec leaves as its PCM samples), and the
        // landing screen's copy of it (named after the wall clock) opens in the cutter.
        val extractor = start(VideoToAudioInternalExtractorActivity::class.java, shadowOf(main).nextStartedActivity)
        extractor.extractionTask!!.thread.join(60_000)
        val sound = DeviceClip.soundTrack(MediaFormat.MIMETYPE_AUDIO_AAC, File(extractor.outputPath).readBytes())
        val now = System.currentTimeMillis()
        for (t in now until now + 5000) {
            DeviceExtractor.register(DataSource.toDataSource(File(app.filesDir, "temp/${t}_add_music_extracted_audio.mp3").path), sound)
        }
        idle()
        val activity = cutterOf(main)
        waveformDone()

        // Each amplitude (1024 frames) is the level of the quarter second it lies in.
        val wave = activity.findViewById<WaveformSeekBar>(R.id.sb_waveform).sample
        assertEquals(2 * RATE / 1024 + 1, wave.size)
        for (quarter in 0 until 8) assertEquals(clip.level(quarter * RATE / 4) / 256, wave[(quarter * RATE / 4 + RATE / 8) / 1024])
    }

    @Test
    fun backAsksFirstAndLeavingDropsTheSongFromTheEdit() {
        val activity = cutterOnMp3()
        assertEquals(1, AppState.instance.getClipCount())

        // Staying (the prompt's second button) keeps the cutter and the song.
        activity.onBackPressedDispatcher.onBackPressed()
        var prompt = ShadowDialog.getLatestDialog()
        assertTrue(prompt.isShowing)
        prompt.findViewById<View>(R.id.secondary).performClick()
        assertFalse(prompt.isShowing || activity.isFinishing)
        assertEquals(1, AppState.instance.getClipCount())

        // Leaving takes the song out of the edit, frees both players and ends the cutter.
        activity.onBackPressedDispatcher.onBackPressed()
        prompt = ShadowDialog.getLatestDialog()
        prompt.findViewById<View>(R.id.primary).performClick()
        assertTrue(activity.isFinishing)
        assertEquals(0, AppState.instance.getClipCount())
        assertNull(activity.mediaPlayer)
        assertNull(activity.playbackController)
    }

    /**
     * On Android 10 and below, saving first asks for storage (this Android needs no ask): the save button hands the
     * permission helper the tracked ask and the cutter; the answer is recorded, and only a grant opens the save screen.
     */
    @Test
    fun storageAnswerIsRecordedAndOnlyAGrantOpensTheSaveScreen() {
        val activity = cutterOnMp3()
        val storage = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        fun answer() = app.getSharedPreferences("permission_tracker", 0).getString("storage_outcome", null)
        shadowOf(activity).clearNextStartedActivities()

        TypedHolder(18, activity, FeatureTracker.askPermission(activity, "storage", storage, 0, "export")).permissionRefused()
        assertEquals("denied", answer())
        assertNull(shadowOf(activity).nextStartedActivity)

        shadowOf(app).grantPermissions(*storage)
        TypedHolder(18, activity, FeatureTracker.askPermission(activity, "storage", storage, 0, "export")).permissionGranted()
        assertEquals("granted", answer())
        assertEquals(SaveActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component?.className)
    }

    @Test
    fun fileOutsideTheAppsOwnFilesIsRefused() {
        val outside = File(Environment.getExternalStorageDirectory(), "song.wav").apply { writeBytes(ByteArray(64)) }
        val intent = Intent(app, AndroidCutterAudioTrimActivity::class.java)
            .putExtra("path", outside.path)
            .putExtra("audio_trim_index_to_edit", 0)

        val activity = start(AndroidCutterAudioTrimActivity::class.java, intent)

        assertTrue(activity.isFinishing)
        assertEquals(app.getString(R.string.error_in_file), ShadowToast.getTextOfLatestToast())
    }

    private companion object {
        const val RATE = 44100
        const val SECONDS = 6
    }
}
