/*
 * Robolectric tests that drive the merge-audio screen through picking, listing, reordering,
 * previewing, deleting and saving tracks, then check the list, the shared AppState clips and the
 * bytes written to the media store. Each screen is built through start, which records its
 * controller so tearDown can end every screen a test opened. setUp starts a local music store
 * whose url reaches the code under test through a system property, pauses frame callbacks, and
 * resets the shared singletons. holds registers raw PCM for a file path so extractor reads of that
 * path return it. rows and dragDown force layout and then read or touch the RecyclerView's rows.
 */
package com.cyvitix.custom.drag.list

import app.run.endScreens
import app.run.idle
import app.run.idleUntil
import app.run.layout
import app.run.pickFromStore
import app.run.row
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.media.MediaFormat
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.export.ui.LoadState
import app.media2.MathUtils
import app.video.editor.AppState
import app.video.editor.ClipSegment
import com.cyvitix.addmusictovideos.R
import com.cyvitix.addmusictovideos.activities.MainActivity
import com.cyvitix.audiopicker.AddingMusic.AddMusicActivity
import com.cyvitix.audiopicker.models.SelectedAudioData
import com.cyvitix.audiopicker.utils.ModuleCommunicator
import com.cyvitix.save.SaveActivity
import com.cyvitix.save.TestMediaStore
import musicstore.LocalMusicStore
import org.junit.After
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
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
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

/**
 * Merge audio as the app reaches it: the landing screen's tile opens the merge screen, which opens the
 * music picker; picked tracks are listed, reordered by their drag handle and merged by the save screen.
 */
@RunWith(AndroidJUnit4::class)
class MergeAudioDragableActivityTest {
    /**
     * The runtime's application context, used for file folders, string lookups and permission
     * grants.
     */
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * Started fresh in each setUp and stopped last in tearDown.
     */
    private lateinit var store: LocalMusicStore
    /**
     * Read when the test instance is built, before setUp pauses the choreographer, so tearDown can
     * put the flag back as it was.
     */
    private val choreographerPaused = ShadowChoreographer.isPaused()
    /**
     * Every controller made by start is appended here, so tearDown ends all screens, including
     * ones a test never finishes.
     */
    private val started = mutableListOf<ActivityController<out Activity>>()

    /**
     * setup() takes the activity through create, start and resume before the controller is
     * recorded.
     */
    private fun <T : Activity> start(type: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(type, intent).setup().also { started += it }

    @Before
    fun setUp() {
        store = LocalMusicStore.start(0)
        // Set before any screen starts, so the store's url is in place for the code that reads
        // this property.
        System.setProperty(LocalMusicStore.DATABASE_URL_PROPERTY, store.url())
        // While paused, frame callbacks wait for the main looper's clock to advance, so idle calls
        // decide when layout and animation frames run.
        ShadowChoreographer.setPaused(true)
        TestMediaStore.entries.clear()
        // Registered under the MediaStore authority, so inserts made by the save screen land in
        // TestMediaStore.entries, which was emptied just above.
        Robolectric.setupContentProvider(TestMediaStore::class.java, MediaStore.AUTHORITY)
        MathUtils.lastLaunchTime = 0L
        // AppState.instance is a shared singleton, so it is reset here to stop clips from an
        // earlier test leaking into this one.
        AppState.instance.reset()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // External storage reports 100 000 blocks for the total, free and available counts, so a
        // free-space check sees room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000)
        // Every media player reports a 1000 ms duration and no preparation delay, which is why
        // each row shows 00:01.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
    }

    @After
    fun tearDown() {
        // Screens are ended first and their posted work drained by idle, before the choreographer,
        // the property and the store they may use are undone.
        endScreens(started)
        idle()
        ShadowChoreographer.setPaused(choreographerPaused)
        System.clearProperty(LocalMusicStore.DATABASE_URL_PROPERTY)
        store.stop()
    }

    /** The probe and the exporter read [file] as one second of 44.1 kHz mono audio at [level]. */
    private fun holds(file: File, level: Int) {
        // Holds one 16-bit sample per frame: 44100 mono frames take 88200 bytes.
        val pcm = ByteBuffer.allocate(RATE * 2).order(ByteOrder.LITTLE_ENDIAN)
        // Every sample holds the same level, so any sample read back from a merge shows which
        // track it came from.
        repeat(RATE) { pcm.putShort(level.toShort()) }
        val format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, RATE, 1)
        // 1 000 000 µs is one second, matching the 44100 frames written above.
        format.setLong(MediaFormat.KEY_DURATION, 1_000_000L)
        // Keyed by the file's path; the file itself is never written here, so only reads through
        // this data source see the audio.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.path), format, pcm.array())
    }

    private fun rows(activity: MergeAudioDragableActivity): List<String> {
        // Layout first, so rows for every adapter position are bound before they are read.
        layout(activity)
        val list = activity.recyclerView
        // Counts the adapter's items, and each entry reads as "title (text)", for example "Sunny
        // Day (00:01 - Unknown artist)".
        return (0 until list.adapter!!.itemCount).map {
            val row = list.row(it)
            "${row.findViewById<TextView>(R.id.image_title).text} (${row.findViewById<TextView>(R.id.image_text).text})"
        }
    }

    /** Drags row [from]'s handle down by [rows] rows and lets go. */
    private fun dragDown(activity: MergeAudioDragableActivity, from: Int, rows: Float) {
        val list = activity.recyclerView
        val row = list.row(from)
        val handle = row.findViewById<View>(R.id.drag_handle)
        // The point is the handle's centre in list coordinates, so the press lands on the handle
        // and not elsewhere in the row.
        val x = row.left + handle.left + handle.width / 2f
        val y = row.top + handle.top + handle.height / 2f
        val t = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        // The move goes out in four equal steps: with rows = 1.5 and a 100 px row, they reach y +
        // 37.5, 75, 112.5 and 150.
        for (step in 1..4) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + step * rows * row.height / 4, 0))
            // Layout runs between moves so the list can settle each step before the next one.
            layout(activity)
        }
        // The finger lifts at the full distance, the same point the last move reached.
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + rows * row.height, 0))
        // A second of looper time lets any settle animation and posted work finish before the rows
        // are read again.
        idle(1_000)
    }

    @Test
    fun twoStoreTracksReorderedByDragAreMergedInTheirNewOrder() {
        // The two tracks are registered under category folders named like those passed to
        // pickFromStore below.
        val musics = File(app.getExternalFilesDir("/AMTV"), ".addMusicToVideo/.Musics")
        holds(File(musics, "Happy/Sunny Day.mp3"), 2000)
        // The two levels differ, so the merged file shows which track comes first.
        holds(File(musics, "Calm/Slow River.mp3"), 6000)

        val main = start(MainActivity::class.java).get()
        idle(2_100)
        // Cleared before the tile's tap, as setUp clears MathUtils.lastLaunchTime.
        main.lastFeatureClickTime = 0L
        main.findViewById<View>(R.id.merge_audio).performClick()
        val mergeIntent = shadowOf(main).nextStartedActivity
        // The merge screen is built from the intent the tile's tap recorded, so it gets the extras
        // the landing screen adds.
        val controller = start(MergeAudioDragableActivity::class.java, mergeIntent)
        val merge = controller.get()

        // From the landing screen the music picker opens at once.
        controller.pause()
        // Each pick is made while the screen is paused and is followed by resume, as when the
        // screen comes back from the picker.
        pickFromStore(shadowOf(merge).nextStartedActivity, "Happy", "Sunny Day")
        controller.resume()
        // Opens the picker again; its intent is the next started activity read just below.
        merge.findViewById<View>(R.id.addMoreButton).performClick()
        controller.pause()
        pickFromStore(shadowOf(merge).nextStartedActivity, "Calm", "Slow River")
        controller.resume()
        assertEquals(listOf("Sunny Day (00:01 - Unknown artist)", "Slow River (00:01 - Unknown artist)"), rows(merge))

        // Row 0 moves one and a half rows down, half a row past the start of row 1, and the two
        // rows trade places.
        dragDown(merge, 0, 1.5f)
        assertEquals(listOf("Slow River", "Sunny Day"), rows(merge).map { it.substringBefore(" (") })
        // The shared edit follows the list's new order, and that is the order the merge reads.
        assertEquals(listOf("Slow River", "Sunny Day"), AppState.instance.clips.map { (it as ClipSegment).name })

        merge.findViewById<View>(R.id.mergeButton).performClick()
        // The save screen is started for a result, and SenderActivity tells it which flow is
        // asking.
        val save = shadowOf(merge).nextStartedActivityForResult
        assertEquals(SaveActivity::class.java.name, save.intent.component?.className)
        assertEquals("MERGE_AUDIO", save.intent.getStringExtra("SenderActivity"))
        val saveActivity = start(SaveActivity::class.java, save.intent).get()
        // The export runs on its own thread; joining it, then idling, lets results posted to the
        // main thread arrive before the state is checked.
        saveActivity.audioExportTask!!.thread.join(120_000)
        idle(500)
        assertEquals(LoadState.SUCCESS, saveActivity.uiState.mode)

        // The saved file: Slow River's second, then Sunny Day's.
        val entry = TestMediaStore.entries.single()
        assertEquals("Music/Add Music", entry.values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH))
        // The output is read as 16-bit little-endian samples.
        val out = ByteBuffer.wrap(entry.file.readBytes()).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
        // remaining() counts samples, two per frame, so 4 × 44100 samples make 88200 frames, that
        // is two seconds.
        assertEquals(2 * RATE, out.remaining() / 2)
        // Index RATE / 2 * 2 = 44100 is the left sample of frame 22050, in the middle of the first
        // second; the second index, 132300, lands in the middle of the next second.
        near(6000, out.get(RATE / 2 * 2).toInt())
        near(2000, out.get((RATE + RATE / 2) * 2).toInt())
    }

    /**
     * A slack of 2 allows for small rounding in the export.
     */
    private fun near(expected: Int, actual: Int) = assertTrue("expected $expected, was $actual", abs(expected - actual) <= 2)

    @Test
    fun rowsPreviewOneAtATimeDeleteLeavesTheEditMergeTakesTwoTracksAndBackAsksFirst() {
        // first and second get 64 bytes on disk and registered audio at levels 1000 and 3000;
        // broken gets bytes but no registered track.
        val first = File(app.filesDir, "first.wav").apply { writeBytes(ByteArray(64)) }.also { holds(it, 1000) }
        val second = File(app.filesDir, "second.wav").apply { writeBytes(ByteArray(64)) }.also { holds(it, 3000) }
        val broken = File(app.filesDir, "broken.mp3").apply { writeBytes(ByteArray(64)) }
        val intent = Intent(app, MergeAudioDragableActivity::class.java).putExtra("IS_FROM_MAIN", true)
        val controller = start(MergeAudioDragableActivity::class.java, intent)
        val merge = controller.get()
        // The picker the screen opened at once hands back its answers; the list takes them as the
        // screen shows again.
        assertEquals(AddMusicActivity::class.java.name, shadowOf(merge).nextStartedActivity.component?.className)
        controller.pause()
        // The unreadable file is handed in between the two good ones, so the list order shows it
        // is skipped without disturbing the rest.
        for (file in listOf(first, broken, second)) {
            // Each pick reports a duration of 1000 and goes straight to
            // ModuleCommunicator.comunicator, the way the picker answers.
            ModuleCommunicator.comunicator.OnAudioSelected(SelectedAudioData(file.path, 1000, "custom", null, null, false))
        }
        controller.resume()
        // The unreadable pick shows the failed_to_get_file toast and adds no row.
        assertEquals(app.getString(R.string.failed_to_get_file), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("first", "second"), rows(merge).map { it.substringBefore(" (") })

        val list = merge.recyclerView
        // The adapter's players are indexed like the rows.
        val players = merge.adapter.players
        fun play(row: Int) = list.row(row).findViewById<ImageView>(R.id.playPauseImgView)
        play(0).performClick()
        assertTrue(players[0].isPlaying)
        play(1).performClick()
        // Idle lets posted work run before the players are checked.
        idle()
        assertTrue(players[1].isPlaying)
        assertFalse("one preview plays at a time", players[0].isPlaying)
        // Icons are compared by the resource id each drawable was created from.
        assertEquals(R.drawable.pause_icon_new, shadowOf(play(1).drawable).createdFromResId)
        assertEquals(R.drawable.play_icon_new, shadowOf(play(0).drawable).createdFromResId)

        // Deleting the first row drops its clip from the edit and its player; one track can't be merged.
        list.row(0).findViewById<View>(R.id.deleteBtnImgView).performClick()
        assertEquals(listOf("second"), rows(merge).map { it.substringBefore(" (") })
        assertEquals(listOf("second"), AppState.instance.clips.map { (it as ClipSegment).name })
        // The deleted row's player leaves the adapter's list too.
        assertEquals(1, players.size)
        merge.findViewById<View>(R.id.mergeButton).performClick()
        assertEquals(app.getString(R.string.merge_needs_two), ShadowToast.getTextOfLatestToast())
        // With one track, tapping merge starts no screen.
        assertNull(shadowOf(merge).nextStartedActivity)

        // Back with a track listed asks first; discarding empties the edit and closes the screen.
        merge.onBackPressedDispatcher.onBackPressed()
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.merge_discard_message), ask.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertFalse(merge.isFinishing)
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(merge.isFinishing)
        // Discarding leaves the shared edit with no clips.
        assertEquals(0, AppState.instance.getClipCount())
    }

    private companion object {
        /**
         * Frames per second for the registered audio and for the sample indexes the assertions
         * read.
         */
        const val RATE = 44100
    }
}
