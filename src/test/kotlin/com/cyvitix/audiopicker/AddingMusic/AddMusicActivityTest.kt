/*
 * Exercises AddMusicActivity as a host opens it through AudioPickerBuilderClass, with a Host
 * callback that records what is handed back and which categories are unlocked. Before each test a
 * LocalMusicStore is started and its URL is published through a system property. The picker is
 * then opened from a plain Activity by following the intent it started. Store tracks, device
 * tracks served by a ContentProvider registered under the media store authority, and microphone
 * recordings are each taken through selection and the use button until the callback receives them.
 * The private idleUntil advances the paused main looper and sleeps between polls so background
 * work can post back.
 */
package com.cyvitix.audiopicker.AddingMusic

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.ui.AudioPickerData
import com.cyvitix.audiopicker.R
import com.cyvitix.audiopicker.builder.AudioPickerBuilderClass
import com.cyvitix.audiopicker.builder.AudioPickerCallback
import com.cyvitix.audiopicker.events.PurchaseEventForAudioPicker
import com.cyvitix.audiopicker.models.AudioPickerDataBoolean
import com.cyvitix.audiopicker.models.AudioPickerDataString
import com.cyvitix.audiopicker.models.SelectedAudioData
import musicstore.LocalMusicStore
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration
import kotlin.math.sin

/**
 * The music picker as a host opens it: through AudioPickerBuilderClass with the host's callback,
 * against the local music store of stubs/ (catalogue: Happy 3 tracks, 1 free; Calm 2, 2 free;
 * Energetic 1, 0 free).
 */
@RunWith(AndroidJUnit4::class)
class AddMusicActivityTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * One test replaces it partway through, so stopStore always stops whichever store is current.
     */
    private lateinit var store: LocalMusicStore

    /** The host's side: what it is asked and what it is handed. */
    private class Host : AudioPickerCallback {
        /**
         * Set by OnAudioSelected. Tests poll it, and null means nothing was handed back.
         */
        var selected: SelectedAudioData? = null
        /**
         * Tests add to this set directly to change the answer partway through a test.
         */
        val unlocked = mutableSetOf<String>()
        override fun OnAudioSelected(audioData: SelectedAudioData?) { selected = audioData }
        override fun OnExtractAudioFromVideoBtnSelected() {}
        /**
         * Always false, which keeps every test on the free-user path.
         */
        override fun isPurchasedUser() = false
        override fun isProAudioUnlockedForThisCategory(category: String?) = category in unlocked
        /**
         * A null category makes the !! throw.
         */
        override fun unlockProAudioForThisCategory(category: String?) { unlocked += category!! }
        override fun setNewPurchaseListener(liveData: MutableLiveData<Boolean>?) {}
    }

    private val host = Host()
    /**
     * The view id the banner text is found by. The tests see the banner only through this id, and
     * it is null once the banner has gone.
     */
    private val CROUTON_TEXT = 257

    @Before
    fun startStore() {
        // Runs before every test, so each test starts with a store of its own.
        store = LocalMusicStore.start(0)
        // Set before openPicker builds the activity, so the picker finds this store's address.
        System.setProperty(LocalMusicStore.DATABASE_URL_PROPERTY, store.url())
        // Frames come only as the clock is advanced, so the endless spinners of the rows can't
        // keep the looper busy.
        ShadowChoreographer.setPaused(true)
    }

    @After
    fun stopStore() {
        // Cleared first so a later test cannot pick up this store's address.
        System.clearProperty(LocalMusicStore.DATABASE_URL_PROPERTY)
        // Wrapped in runCatching because some tests have already stopped the store themselves.
        runCatching { store.stop() }
    }

    /** Opens the picker the way the landing screen does for "cut audio". */
    private fun openPicker(recordScreen: Boolean = true): AddMusicActivity {
        // A plain Activity acts as the caller. Robolectric records the intent createActivity
        // starts from it instead of launching that intent.
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        // back_button_text is the label storeListsTheCatalogueCategories expects on tv_cancel.
        // from_where carries recordScreen, which editorHostRecordsItselfWhenTheRecordScreenIsOff
        // sets to false.
        AudioPickerBuilderClass(false, 1, 1).createActivity(
            caller, host,
            listOf(AudioPickerDataString("back_button_text", "Audio Cutter")),
            listOf(
                AudioPickerDataBoolean("back_button_at_start", true),
                AudioPickerDataBoolean("from_where", recordScreen),
                AudioPickerDataBoolean("isPurchased", false),
                AudioPickerDataBoolean("shouldShowNativeAd", false),
                AudioPickerDataBoolean("should_show_interstitial_ad", false),
            ),
            listOf(AudioPickerData(3)),
            "ca-app-pub-0000000000000000/3333333333", "R-M-0000000-0",
        )
        // The picker is built from the very intent the builder started, so its extras arrive as a
        // host would send them.
        val intent = shadowOf(caller).nextStartedActivity
        val activity = Robolectric.buildActivity(AddMusicActivity::class.java, intent).setup().get()
        // The tiles ignore taps in the first 2 s of the device clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        return activity
    }

    /** Lets the clock and the background work (database read, downloads) run until [done]. */
    private fun idleUntil(done: () -> Boolean) {
        // At most 150 rounds, each 100 ms of looper time plus a 20 ms real sleep. That is 15 s on
        // the device clock and about 3 s of sleeping before the test fails with "timed out".
        repeat(150) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // Checked only after each advance, so even a condition that already holds costs one
            // 100 ms step.
            if (done()) return
            // The real sleep gives the database read and the downloads on background threads time
            // to post their results back to the looper.
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    private fun RecyclerView.row(position: Int): View {
        // Waits until the RecyclerView has a holder at that position. A position that never gets
        // one ends in a timeout instead of a null dereference.
        idleUntil { findViewHolderForAdapterPosition(position) != null }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun openCategory(activity: AddMusicActivity, name: String): RecyclerView {
        val grid = activity.findViewById<RecyclerView>(R.id.recyclerView_gallery)
        idleUntil { (grid.adapter?.itemCount ?: 0) > 0 }
        // Tiles are found by their name, so this does not depend on the order of the catalogue;
        // first throws if no tile has that name.
        val position = (0 until grid.adapter!!.itemCount).first {
            grid.row(it).findViewById<TextView>(R.id.textView_gallery_name).text == name
        }
        // Tapping the tile image opens that category's track list, whose RecyclerView exists only
        // after the tap.
        grid.row(position).findViewById<View>(R.id.imageView_gallery).performClick()
        idleUntil { activity.findViewById<RecyclerView>(R.id.recyclerView_music_list) != null }
        return activity.findViewById(R.id.recyclerView_music_list)
    }

    private fun trackUrl(category: String, track: String) =
        "${store.url()}/tracks/$category/${track.replace(" ", "%20")}"

    @Test
    fun storeListsTheCatalogueCategories() {
        val activity = openPicker()
        val grid = activity.findViewById<RecyclerView>(R.id.recyclerView_gallery)
        // Waits for all three tiles before reading any, since rows are bound as the adapter fills.
        idleUntil { grid.adapter?.itemCount == 3 }
        val tiles = (0 until 3).map {
            val row = grid.row(it)
            row.findViewById<TextView>(R.id.textView_gallery_name).text.toString() to
                row.findViewById<TextView>(R.id.textView_gallery).text.toString()
        }
        // Each pair is the tile's name and its second text, the track count: 3, 2 and 1 in
        // catalogue order.
        assertEquals(listOf("Happy" to "3", "Calm" to "2", "Energetic" to "1"), tiles)
        assertEquals("Audio Cutter", activity.findViewById<TextView>(R.id.tv_cancel).text.toString())
    }

    @Test
    fun downloadedStoreTrackIsHandedToTheCaller() {
        val activity = openPicker()
        val url = trackUrl("Happy", "Sunny Day.mp3")
        // ShadowMediaPlayer needs media info registered for a data source before it can prepare
        // it. Here 500 is the duration in milliseconds and 0 the preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(500, 0))
        val list = openCategory(activity, "Happy")
        // Row 0 is Happy's free track. The use button appears only once it has been selected.
        list.row(0).findViewById<View>(R.id.container_gallery).performClick()
        idleUntil { activity.findViewById<View>(R.id.useButton).visibility == View.VISIBLE }
        activity.findViewById<View>(R.id.useButton).performClick()
        // The download runs in the background, so the callback comes some rounds later.
        idleUntil { host.selected != null }

        val selected = host.selected!!
        assertEquals("tracks", selected.source)
        assertEquals("Happy", selected.category)
        // The copy is saved under .Musics/<category>/ with the track's own file name.
        assertTrue(selected.audioPath!!.endsWith("/.Musics/Happy/Sunny Day.mp3"))
        // The saved file must match the stub the store served byte for byte.
        assertArrayEquals(
            File("stubs/music-store/tracks/Happy/Sunny Day.mp3").readBytes(),
            File(selected.audioPath!!).readBytes(),
        )
        // Handing the track back also finishes the picker.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun storeTrackIsNotHandedBackWhenItCantBeFetched() {
        val activity = openPicker()
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(trackUrl("Calm", "Slow River.mp3")), ShadowMediaPlayer.MediaInfo(500, 0))
        val list = openCategory(activity, "Calm")
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        // The current network is kept so it can be restored for the second half of the test.
        val network = app.getSystemService(ConnectivityManager::class.java).activeNetworkInfo

        // Offline: a banner says so, and the track is neither played nor handed back.
        connectivity.setActiveNetworkInfo(null)
        list.row(0).findViewById<View>(R.id.container_gallery).performClick()
        activity.findViewById<View>(R.id.useButton).performClick()
        // Waits first for the banner to appear with that text and then for it to leave, so the
        // whole offline answer is seen.
        idleUntil { activity.findViewById<TextView?>(CROUTON_TEXT)?.text == "No Internet Connection" }
        idleUntil { activity.findViewById<TextView?>(CROUTON_TEXT) == null }
        // download_music is the tag the download fragment is shown under, so its absence means no
        // download started.
        assertNull(activity.supportFragmentManager.findFragmentByTag("download_music"))

        // Online, but the store's server is gone: the download fails and the list comes back.
        connectivity.setActiveNetworkInfo(network)
        // With the server stopped, the fetch of the track URL has nothing to connect to.
        store.stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        activity.findViewById<View>(R.id.useButton).performClick()
        // The fragment must first appear and then go. Checking only that it is absent would pass
        // before the download had even begun.
        idleUntil { activity.supportFragmentManager.findFragmentByTag("download_music") != null }
        idleUntil { activity.supportFragmentManager.findFragmentByTag("download_music") == null }
        // The track list's container is visible again once the download has failed.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.containerLayout_listFragment).visibility)
        assertNull(host.selected)
    }

    @Test
    fun storeTrackTheStoreAnswersNotFoundForIsNotHandedBack() {
        // The store serves a copy without Night Air's file: the catalogue lists it, its URL answers 404.
        val root = File(app.cacheDir, "music-store")
        // The copy lives in the app's cache dir, so deleting a file from it leaves stubs/
        // untouched.
        File("stubs/music-store").copyRecursively(root)
        File(root, "tracks/Calm/Night Air.mp3").delete()
        // The store started in @Before is stopped and replaced by one serving the copy, and the
        // property is pointed at it. stopStore then stops this new store.
        store.stop()
        store = LocalMusicStore.start(root, 0)
        System.setProperty(LocalMusicStore.DATABASE_URL_PROPERTY, store.url())

        val activity = openPicker()
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(trackUrl("Calm", "Night Air.mp3")), ShadowMediaPlayer.MediaInfo(500, 0))
        val list = openCategory(activity, "Calm")
        // Set by a lifecycle callback rather than by polling the tag, because a fragment that
        // comes and goes between two polls would be missed.
        var downloadClosed = false
        activity.supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) { if (f.tag == "download_music") downloadClosed = true }
        }, false)
        // Row 1 of the Calm list is Night Air, whose file was deleted from the copy.
        list.row(1).findViewById<View>(R.id.container_gallery).performClick()
        idleUntil { activity.findViewById<View>(R.id.useButton).visibility == View.VISIBLE }
        activity.findViewById<View>(R.id.useButton).performClick()

        // The download fails: the error page is not handed back as the track, and the list comes back.
        idleUntil { host.selected != null || downloadClosed }
        // Either outcome ends the wait above. A track handed back fails here.
        assertNull(host.selected)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.containerLayout_listFragment).visibility)
    }

    /**
     * Filled by onPurchaseEvent only while this test instance is registered on the default
     * EventBus.
     */
    private var purchaseEvent: PurchaseEventForAudioPicker? = null

    /**
     * EventBus finds subscriber methods through this annotation, so the handler is a public member
     * of the test class.
     */
    @Subscribe
    fun onPurchaseEvent(event: PurchaseEventForAudioPicker) { purchaseEvent = event }

    @Test
    fun proTrackOfAFreeUserIsLockedUntilItsCategoryIsUnlocked() {
        val activity = openPicker()
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(trackUrl("Happy", "Bright Steps.mp3")), ShadowMediaPlayer.MediaInfo(500, 0))
        val list = openCategory(activity, "Happy")
        assertEquals(View.GONE, list.row(0).findViewById<View>(R.id.unlock_image).visibility)
        // Happy has 3 tracks and 1 of them free: row 0 shows no lock and row 1 shows one.
        assertEquals(View.VISIBLE, list.row(1).findViewById<View>(R.id.unlock_image).visibility)

        // Registered only around the tap and unregistered in finally, so a failed wait does not
        // leave this instance subscribed for later tests.
        EventBus.getDefault().register(this)
        try {
            list.row(1).findViewById<View>(R.id.container_gallery).performClick()
            idleUntil { activity.findViewById<View>(R.id.useButton).visibility == View.VISIBLE }
            activity.findViewById<View>(R.id.useButton).performClick()
            idleUntil { purchaseEvent != null }
        } finally {
            EventBus.getDefault().unregister(this)
        }
        // No rewarded ad fills, so the locked track sends the user to the purchase screen.
        assertEquals(PurchaseEventForAudioPicker.EventTitle.NO_AD_OPEN_PURCHASE_ACTIVITY, purchaseEvent!!.eventTitle)
        // No download fragment and no track handed back while the category stays locked.
        assertNull(activity.supportFragmentManager.findFragmentByTag("download_music"))
        assertNull(host.selected)

        // Once the host reports the category unlocked, the same track downloads and comes back.
        host.unlocked += "Happy"
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // The same use button is tapped again without reopening the picker, and the unlocked set
        // is now consulted with Happy in it.
        activity.findViewById<View>(R.id.useButton).performClick()
        idleUntil { host.selected != null }
        assertTrue(host.selected!!.audioPath!!.endsWith("/Happy/Bright Steps.mp3"))
    }

    /** The device's audio as the media store lists it. */
    open class DeviceMusicProvider : ContentProvider() {
        /** Its rows: path, album, title, duration and size. */
        open val rows = listOf(
            arrayOf("/sdcard/Music/voice.ogg", "Memos", "Voice", "4000", "900"),
            arrayOf("/sdcard/Music/holiday.mp3", "Trips", "Holiday", "61000", "90000"),
        )
        override fun onCreate() = true
        /**
         * Ignores the uri, projection, selection and sort order and returns every row in the same
         * five columns. Any filtering therefore happens in the picker.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sortOrder: String?): Cursor {
            val columns = arrayOf(
                MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE,
            )
            // Each row array must follow the column order: path, album, title, duration, size.
            return MatrixCursor(columns).apply { rows.forEach { addRow(it) } }
        }
        /**
         * The provider supports no writes: each write method returns null or 0.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    @Test
    fun deviceTrackIsHandedBackOnceTheAudioPermissionIsGranted() {
        // Registered under MediaStore.AUTHORITY, so media store queries resolve to
        // DeviceMusicProvider's rows.
        Robolectric.setupContentProvider(DeviceMusicProvider::class.java, MediaStore.AUTHORITY)
        val activity = openPicker()
        idleUntil { activity.findViewById<RecyclerView>(R.id.recyclerView_gallery).adapter?.itemCount == 3 }

        // Refused: the settings alert explains where to allow it, and no list opens.
        activity.findViewById<View>(R.id.iv_my_music).performClick()
        val request = shadowOf(activity).lastRequestedPermission
        // The tap asks for READ_MEDIA_AUDIO and nothing else.
        assertEquals(listOf(Manifest.permission.READ_MEDIA_AUDIO), request.requestedPermissions.toList())
        // -1 is PackageManager.PERMISSION_DENIED, delivered straight to the activity as the
        // refusal.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(-1))
        assertNotNull(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog())
        assertNull(activity.supportFragmentManager.findFragmentByTag("music_list"))

        // Granted at the application level, so the second tap finds the permission already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO)
        activity.findViewById<View>(R.id.iv_my_music).performClick()
        idleUntil { activity.findViewById<RecyclerView?>(R.id.recyclerView_music_list) != null }
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView_music_list)
        // Only the mp3 is offered.
        idleUntil { list.row(0).findViewById<TextView>(R.id.text_view_music_name).text.isNotEmpty() }
        // voice.ogg is left out, so Holiday, from holiday.mp3, takes row 0.
        assertEquals("Holiday", list.row(0).findViewById<TextView>(R.id.text_view_music_name).text.toString())
        // Row 1 exists but is invisible; it is the spare row past the tracks.
        assertEquals(View.INVISIBLE, list.row(1).findViewById<View>(R.id.container_gallery).visibility)
        // 61000 ms matches the duration column of holiday.mp3's row.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/Music/holiday.mp3"), ShadowMediaPlayer.MediaInfo(61000, 0))
        list.row(0).findViewById<View>(R.id.container_gallery).performClick()
        idleUntil { activity.findViewById<View>(R.id.useButton).visibility == View.VISIBLE }
        activity.findViewById<View>(R.id.useButton).performClick()
        idleUntil { host.selected != null }
        assertEquals("/sdcard/Music/holiday.mp3", host.selected!!.audioPath)
        // Device tracks come back with source "music", store tracks with "tracks" and recordings
        // with "record".
        assertEquals("music", host.selected!!.source)
    }

    /** A device with 206 mp3 tracks: more than the 200 rows the list keeps bound for their own positions. */
    class ManyDeviceTracksProvider : DeviceMusicProvider() {
        /**
         * All 206 rows are mp3 files, so none of them is filtered out.
         */
        override val rows = (0 until 206).map { arrayOf("/sdcard/Music/track$it.mp3", "Album", "Track $it", "61000", "90000") }
    }

    @Test
    fun theDeviceTrackPlayingIsScrolledAwayAndItsRowReusedPastTheTracks() {
        Robolectric.setupContentProvider(ManyDeviceTracksProvider::class.java, MediaStore.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO)
        val activity = openPicker()
        activity.findViewById<View>(R.id.iv_my_music).performClick()
        idleUntil { activity.findViewById<RecyclerView?>(R.id.recyclerView_music_list) != null }
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView_music_list)
        idleUntil { list.row(0).findViewById<TextView>(R.id.text_view_music_name).text.isNotEmpty() }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/Music/track0.mp3"), ShadowMediaPlayer.MediaInfo(61000, 0))
        list.row(0).findViewById<View>(R.id.container_gallery).performClick()
        idleUntil { activity.findViewById<View>(R.id.useButton).visibility == View.VISIBLE }
        // The holder of the row now playing. The cast fails the test if the list uses another
        // adapter.
        val playing = (list.adapter as DeviceMusicAdapter).lastPlayed!!

        // Scrolled a row at a time to the end, the list reuses the playing row for a spare row past the tracks once
        // 200 rows have left the screen, and binds it there.
        val rowHeight = list.row(0).height
        // 210 single-row scrolls go past all 206 tracks. Each is followed by 100 ms of looper time
        // so recycling and binding run in between.
        repeat(210) {
            list.scrollBy(0, rowHeight)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        // An adapter position of 206 or more means the holder now shows a row beyond the last
        // track.
        assertTrue(playing.adapterPosition >= 206)
    }

    @Test
    fun recordedVoiceIsHandedBack() {
        // The microphone hears a 440 Hz tone, at the pace a real one delivers it.
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            // Counts samples across reads, so the sine wave continues from one buffer into the
            // next.
            var n = 0L
            override fun readInByteArray(data: ByteArray, offset: Int, size: Int, blocking: Boolean): Int {
                // size bytes hold size/2 16-bit samples. The source sleeps as long as those last
                // at 44100 Hz; for example, 4410 bytes are 2205 samples and a 50 ms sleep.
                Thread.sleep(size / 2 * 1000L / 44100)
                for (i in 0 until size / 2) {
                    // An amplitude of 12000 stays inside the signed 16-bit range of ±32767.
                    val v = (sin(2 * Math.PI * 440 * n++ / 44100) * 12000).toInt()
                    // Little-endian: the low byte first, then the high byte.
                    data[offset + 2 * i] = v.toByte()
                    data[offset + 2 * i + 1] = (v shr 8).toByte()
                }
                // Always reports the whole request as filled.
                return size
            }
        })
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val activity = openPicker()
        activity.findViewById<View>(R.id.iv_record).performClick()
        idleUntil { activity.findViewById<View>(R.id.iv_record_stop_btn) != null }
        // The name shown for the new recording before anything is recorded.
        assertEquals("Record 3", activity.findViewById<TextView>(R.id.tv_track_name).text.toString())

        val recordButton = activity.findViewById<View>(R.id.iv_record_stop_btn)
        recordButton.performClick()
        // Real time passes because the source paces its reads by sleeping, giving about 1.2 s of
        // audio before the looper is advanced.
        Thread.sleep(1200)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // single() fails unless exactly one file is in the record folder.
        val file = File(activity.getExternalFilesDir("/AMTV"), ".addMusicToVideo/.Record").listFiles()!!.single()
        assertTrue(file.name.startsWith("kgs_recorded_"))
        // Duration metadata and media info are registered for the recorded path as 1200 ms, the
        // time recorded.
        ShadowMediaMetadataRetriever.addMetadata(file.absolutePath, android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "1200")
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.absolutePath), ShadowMediaPlayer.MediaInfo(1200, 0))
        // The second tap on the same button stops the recording.
        recordButton.performClick()
        idleUntil { activity.findViewById<View>(R.id.btn_use_holder).visibility == View.VISIBLE }
        // The recording is a real WAV: the waveform shows its amplitudes, not the placeholder.
        val wave = activity.findViewById<com.masoudss.lib.WaveformSeekBar>(R.id.wave_form)
        idleUntil { wave.sample.size > 6 }

        activity.findViewById<View>(R.id.btn_use_holder).performClick()
        idleUntil { host.selected != null }
        assertEquals(file.absolutePath, host.selected!!.audioPath)
        assertEquals("record", host.selected!!.source)
        // The duration handed back is the 1200 registered for the file above.
        assertEquals(1200L, host.selected!!.audioDuration)
    }

    @Test
    fun editorHostRecordsItselfWhenTheRecordScreenIsOff() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val activity = openPicker(recordScreen = false)
        activity.findViewById<View>(R.id.iv_record).performClick()
        idleUntil { host.selected != null }
        // With from_where false, the picker hands the host AUDIO_RECORD as the path instead of
        // opening its own recorder.
        assertEquals(AddMusicActivity.AUDIO_RECORD, host.selected!!.audioPath)
    }
}
