package com.cyvitix.addmusictovideos.activities.videoplayer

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
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.codec.CodecSelector
import app.editor.EditorLauncher
import app.media2.MathUtils
import app.video.editor.AppState
import com.cyvitix.AddMusicApplication
import com.cyvitix.addmusictovideos.R
import com.cyvitix.addmusictovideos.activities.MainActivity
import com.cyvitix.addmusictovideos.activities.audiotrim.AudioTrimActivity
import com.cyvitix.audiopicker.AddingMusic.AddMusicActivity
import com.cyvitix.save.SaveActivity
import musicstore.LocalMusicStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import androidx.viewpager2.widget.ViewPager2
import app.colorpicker.PatternAdapter
import app.videoframes.ReelRegistry
import app.colorpicker.PatternCanvas
import app.colorpicker.DownloadState
import app.filter.ui.FilterItemController
import app.filter.ui.RenderMode
import app.ui.AspectRatio
import app.ui.FilterAssets
import app.ui.RenderSettings
import com.cyvitix.addmusictovideos.activities.videoplayer.Filter.Filter
import app.ui.PopupFeatureDialog
import app.ui.UnlockFeature
import app.ui.PreferenceKeys
import app.ui.dataStore
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.runBlocking
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import app.export.ui.LoadState
import app.run.device.DeviceClip
import app.run.device.DeviceEgl14
import app.run.device.DeviceEglExt
import app.run.device.DeviceExtractor
import app.run.device.DeviceGles20
import app.run.device.DeviceGlUtils
import app.run.device.DeviceGpu
import app.run.device.DeviceMediaCodec
import app.run.device.DeviceSurfaceTexture
import android.provider.MediaStore
import com.cyvitix.save.TestMediaStore
import org.robolectric.Robolectric
import app.run.device.setUpDevice
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import com.cyvitix.billings.PurchaseActivity
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import app.exposure.TrimRangeController
import app.run.dragThumb
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.cyvitix.addmusictovideos.activities.videotrim.VideoTrimWithAiActivity
import com.jaygoo.widget.RangeSeekBar

/**
 * Add music to a video as the app joins it: a picked video is routed by the landing screen's EditorLauncher (add
 * music) to the editor, which plays it; the music picker hands back a store track, which joins the session and the
 * preview; a tap on its row opens its trimmer, and save opens the save screen for the add-music export.
 */
@RunWith(AndroidJUnit4::class)
class VideoPlayerActivityTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    private lateinit var store: LocalMusicStore
    private val choreographerPaused = ShadowChoreographer.isPaused()
    private val started = mutableListOf<ActivityController<out Activity>>()
    private lateinit var video: File

    private fun <T : Activity> start(type: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(type, intent).setup().also { started += it }

    @Before
    fun setUp() {
        store = LocalMusicStore.start(0)
        System.setProperty(LocalMusicStore.DATABASE_URL_PROPERTY, store.url())
        System.setProperty(LocalMusicStore.CONTENT_BASE_PROPERTY, store.url())
        ShadowChoreographer.setPaused(true)
        MathUtils.lastLaunchTime = 0L
        AppState.instance.reset()
        // The timeline's scale, which the other editors' reels zoom, at its start.
        kgs.com.videoreel.models.ReelVideoInfo.msPerPixel = 20f
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        video = pickedVideo("with_audio.mp4", 1_000_000L)
    }

    /** A picked video the media APIs under Robolectric answer for: [durationUs] of 64x64 video with sound. */
    private fun pickedVideo(name: String, durationUs: Long): File {
        val file = File(app.filesDir, "picked_videos/$name")
        file.parentFile!!.mkdirs()
        file.writeBytes(javaClass.getResourceAsStream("/video/with_audio.mp4")!!.readBytes())
        val source = DataSource.toDataSource(file.path)
        val videoFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 64)
        videoFormat.setLong(MediaFormat.KEY_DURATION, durationUs)
        ShadowMediaExtractor.addTrack(source, videoFormat, ByteArray(0))
        val audioFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 8000, 1)
        audioFormat.setLong(MediaFormat.KEY_DURATION, durationUs)
        ShadowMediaExtractor.addTrack(source, audioFormat, ByteArray(0))
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, (durationUs / 1000).toString())
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64")
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "64")
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0")
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes")
        return file
    }

    @After
    fun tearDown() {
        // The waveform decodes the screens queued on the app's waveform thread end before the next test.
        shadowOf(AddMusicApplication.waveThread.looper).idle()
        endScreens(started)
        idle()
        ShadowChoreographer.setPaused(choreographerPaused)
        System.clearProperty(LocalMusicStore.DATABASE_URL_PROPERTY)
        System.clearProperty(LocalMusicStore.CONTENT_BASE_PROPERTY)
        store.stop()
        AppState.instance.reset()
        // The editor's render choices are process-wide.
        AspectRatio.INSTANCE.ratioMode = 9
        FilterAssets.renderMode = RenderMode.LOOKUP
        RenderSettings.instance.overlay = null
        RenderSettings.instance.active = false
        ShadowAudioRecord.clearSource()
        CodecSelector.cachedBitmap = null
        // A premium user's purchase flag.
        runBlocking { app.dataStore.edit { it.clear() } }
        AppState.instance.isPro = false
    }

    /** The probe reads [file] as one second of 44.1 kHz mono audio. */
    private fun holdsAudio(file: File) {
        val pcm = ByteBuffer.allocate(44100 * 2).order(ByteOrder.LITTLE_ENDIAN)
        repeat(44100) { pcm.putShort(3000) }
        val format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, 44100, 1)
        format.setLong(MediaFormat.KEY_DURATION, 1_000_000L)
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.path), format, pcm.array())
    }

    /** The landing screen routes the picked video for "add music"; returns the editor it opens. */
    private fun openEditor(): ActivityController<VideoPlayerActivity> {
        val main = start(MainActivity::class.java).get()
        AppState.instance.toolMode = 1
        EditorLauncher(2, main, false).routeSelectedVideo(video.path)
        idle()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(VideoPlayerActivity::class.java.name, intent.component?.className)
        return start(VideoPlayerActivity::class.java, intent)
    }

    /** The stand-in device plays [frames] of the picked video and answers the store track as its sound. */
    private fun onDevice(frames: Int) {
        setUpDevice()
        val clip = DeviceClip(frames = frames).apply { register(app, video.path) }
        val musics = File(app.getExternalFilesDir("/AMTV"), ".addMusicToVideo/.Musics")
        DeviceExtractor.register(DataSource.toDataSource(File(musics, "Happy/Sunny Day.mp3").path), clip.tracks().last())
    }

    /** The editor's preview surface appears at [width] x [height]: the preview is built on it. */
    private fun showPreview(editor: VideoPlayerActivity, width: Int = 64, height: Int = 64) =
        editor.onSurfaceTextureAvailable(android.graphics.SurfaceTexture(1).apply { setDefaultBufferSize(width, height) }, width, height)

    @Test
    @Config(shadows = [DeviceExtractor::class, DeviceMediaCodec::class, DeviceGles20::class, DeviceGlUtils::class, DeviceEgl14::class, DeviceEglExt::class, DeviceSurfaceTexture::class])
    fun pickedMusicJoinsTheVideoAndTheSessionIsSavedAsAddMusic() {
        onDevice(60)
        val musics = File(app.getExternalFilesDir("/AMTV"), ".addMusicToVideo/.Musics")
        val controller = openEditor()
        val editor = controller.get()
        showPreview(editor)

        // The picked video plays; its own sound is the session's first clip (the preview's only sound) and no music row.
        val preview = editor.player!!
        assertEquals(video.path, preview.getItem(0).uri.path)
        // Robolectric's AudioTrack takes each chunk at once, so the sound may already have run to its end and paused.
        idleUntil { preview.state == 2 || preview.positionUs > 0 }
        assertEquals(1, (preview.items as List<*>).size)
        assertEquals(0, editor.adapter.itemCount)
        idleUntil { editor.binding.timeText.text.endsWith(" / 00:01") }

        editor.binding.addMusicButton.performClick()
        controller.pause()
        pickFromStore(shadowOf(editor).nextStartedActivity, "Happy", "Sunny Day")
        controller.resume()
        layout(editor)

        // The track joins the session, is listed and plays with the video.
        assertEquals(2, AppState.instance.getClipCount())
        val clip = AppState.instance.getClip(1)
        assertEquals("Sunny Day", clip.name)
        assertEquals(File(musics, "Happy/Sunny Day.mp3").path, clip.uri.path)
        val row = editor.binding.trackList.row(0)
        assertEquals("Sunny Day", row.findViewById<TextView>(R.id.item_video_effect_name_text).text)
        assertEquals(clip.uri, editor.player!!.getItem(1).uri)

        // A tap on the track's handle opens the track's trimmer on that clip once the players are released.
        idle(600)
        row.findViewById<View>(R.id.item_video_effect_handle).performClick()
        idle(200)
        val trim = shadowOf(editor).nextStartedActivity
        assertEquals(AudioTrimActivity::class.java.name, trim.component?.className)
        assertEquals(1, trim.getIntExtra("audio_trim_index_to_edit", -1))
        controller.pause().resume()

        editor.binding.saveButton.performClick()
        idle(200)
        val save = shadowOf(editor).nextStartedActivityForResult
        assertEquals(SaveActivity::class.java.name, save.intent.component?.className)
        assertEquals("AMTV", save.intent.getStringExtra("SenderActivity"))
        assertEquals("Normal", save.intent.getStringExtra("OutputQuality"))
        assertEquals(15, save.requestCode)
    }

    @Test
    @Config(shadows = [DeviceExtractor::class, DeviceMediaCodec::class, DeviceGles20::class, DeviceGlUtils::class, DeviceEgl14::class, DeviceEglExt::class, DeviceSurfaceTexture::class])
    fun aNewPreviewDrawsItsFirstFrameAndASeekWhilePausedShowsTheFrameAtItsTime() {
        setUpDevice()
        val clip = DeviceClip(frames = 90).apply { register(app, video.path) }
        val editor = openEditor().get()
        showPreview(editor)
        /** The clip's frame the preview shows last. */
        fun shown() = DeviceGpu.shownFrames().lastOrNull()?.plan?.lastOrNull()?.image?.picture
            ?.let { p -> (0 until clip.frames).firstOrNull { clip.frameBytes(it).contentEquals(p) } }
        idleUntil { shown() != null }
        // Paused, each seek shows its time's frame.
        editor.togglePlayback()
        idle()
        for (us in listOf(500_000L, 1_400_000L, 2_200_000L)) {
            editor.seekPreview(us)
            // The first frame at or after the time.
            val frame = ((us + DeviceClip.FRAME_US - 1) / DeviceClip.FRAME_US).toInt()
            idleUntil { shown() in frame..frame + 1 }
        }
        // Paused shortly after playing, a seek a little back in the same group of frames shows its time's frame (or the next) too.
        repeat(5) {
            editor.seekPreview(1_233_333L)
            idleUntil { shown() in 38..39 && editor.currentPosition() in 1_233_333L..1_300_000L }
            editor.togglePlayback()
            idleUntil { (shown() ?: 0) >= 46 }
            editor.togglePlayback()
            idle()
            editor.seekPreview(1_400_000L)
            idleUntil { shown() in 43..44 && editor.currentPosition() in 1_400_000L..1_466_666L }
        }
    }

    /** A touch of [type] at [x] on [view], as the timeline gets it. */
    private fun touch(view: View, type: Int, x: Float) {
        val now = android.os.SystemClock.uptimeMillis()
        val event = android.view.MotionEvent.obtain(now, now, type, x, 10f, 0)
        view.dispatchTouchEvent(event)
        event.recycle()
    }

    /** The editor with a four-second video (so a one-second track has room to move) and a store track. */
    private fun openEditorWithTrack(): ActivityController<VideoPlayerActivity> {
        video = pickedVideo("four_seconds.mp4", 4_000_000L)
        onDevice(120)
        val controller = openEditor()
        val editor = controller.get()
        showPreview(editor)
        editor.binding.addMusicButton.performClick()
        controller.pause()
        pickFromStore(shadowOf(editor).nextStartedActivity, "Happy", "Sunny Day")
        controller.resume()
        layout(editor)
        return controller
    }

    /** The filter panel's row of filters of category page [page], once bound. */
    private fun filterRow(editor: VideoPlayerActivity, page: Int): RecyclerView {
        val pages = editor.findViewById<ViewPager2>(R.id.filter_pages)
        if (pages.currentItem != page) {
            editor.findViewById<RecyclerView>(R.id.filter_categories).row(page).performClick()
            idle(500)
            layout(editor)
            // A page still sliding in may be recycled under the test: the slide ends at once.
            if (pages.scrollState != ViewPager2.SCROLL_STATE_IDLE) pages.setCurrentItem(page, false)
        }
        val pageView = (pages.getChildAt(0) as RecyclerView).row(page)
        return pageView.findViewById(R.id.filter_items)
    }

    /** The filter panel's filter [index] of category page [page], once bound. */
    private fun filterTile(editor: VideoPlayerActivity, page: Int, index: Int): View = filterRow(editor, page).row(index)

    /**
     * Taps filter [index] of page [page], not yet on the device, and waits for its download to end; answers the
     * row's state then (2 there, 0 still to be downloaded).
     */
    private fun download(editor: VideoPlayerActivity, page: Int, index: Int): Int {
        val row = filterRow(editor, page)
        val states = (row.adapter as FilterItemController).getStates()
        assertEquals(0, states[index])
        row.row(index).performClick()
        idle()
        idleUntil { states[index] != 1 }
        return states[index]
    }

    @Test
    @Config(shadows = [DeviceExtractor::class, DeviceMediaCodec::class, DeviceGles20::class, DeviceGlUtils::class, DeviceEgl14::class, DeviceEglExt::class, DeviceSurfaceTexture::class])
    fun theFilterCanvasAndTrackPlaceReachTheSave() {
        // A pro pattern the user has (downloaded, patterns unlocked by an ad).
        val pattern = android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888)
        pattern.eraseColor(android.graphics.Color.BLUE)
        File(app.getDir("patterns", 0), "pattern_1.jpg").outputStream().use { pattern.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        app.getSharedPreferences("canvas_patterns_unlock", 0).edit().putBoolean("is_unlocked", true).commit()
        val controller = openEditorWithTrack()
        val editor = controller.get()

        // The filter panel opens over the timeline; "Mono" (a shader) is downloaded from the content host, then
        // picked, and is what the renderers draw.
        editor.binding.filterButton.performClick()
        idle()
        layout(editor)
        assertTrue(editor.supportFragmentManager.findFragmentByTag("filter_fragment")!!.isVisible)
        assertEquals(2, download(editor, 0, 1))
        filterTile(editor, 0, 1).performClick()
        idle()
        assertEquals("Mono", (editor.viewModel.volume.value as Filter).name)
        assertEquals(RenderMode.GLSL, FilterAssets.renderMode)
        assertEquals(File("stubs/music-store/contents/addmusic/filters/mono").readText(), FilterAssets.regularEffectSource)
        editor.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals(View.VISIBLE, editor.binding.timelineLayout.visibility)

        // The canvas panel: the 16:9 size frames the video at 16:9; the pattern fills the canvas around it.
        editor.binding.canvasButton.performClick()
        idle()
        layout(editor)
        editor.findViewById<RecyclerView>(R.id.canvas_sizes).row(2).performClick()
        idle()
        assertEquals(1, AspectRatio.INSTANCE.ratioMode)
        assertEquals(16.0 / 9.0, AspectRatio.INSTANCE.getAspectRatio(), 0.001)
        editor.findViewById<View>(R.id.canvas_tab_pattern).performClick()
        idle()
        layout(editor)
        editor.findViewById<RecyclerView>(R.id.canvas_patterns).row(2).performClick()
        idle()
        val chosen = AppState.instance.activeOverlay as PatternCanvas
        assertEquals("pattern_1.jpg", chosen.assetName)
        assertTrue(RenderSettings.instance.active)
        // Patterns are tiled over a 500 x 500 canvas.
        assertEquals(500, RenderSettings.instance.overlay!!.width)
        editor.onBackPressedDispatcher.onBackPressed()
        idle()
        layout(editor)

        // The track's block is held, then dragged one second (50 px at 20 ms a pixel) to the right and let go.
        val clip = AppState.instance.getClip(1)
        assertEquals(0L, clip.timelineStartUs)
        val block = editor.binding.trackList.row(0).findViewById<View>(R.id.item_video_effect_left_control_layout)
        val start = block.x
        touch(block, android.view.MotionEvent.ACTION_DOWN, 10f)
        // The hold is timed by the wall clock (System.currentTimeMillis).
        Thread.sleep(250)
        idle(300)
        touch(block, android.view.MotionEvent.ACTION_MOVE, 60f)
        touch(block, android.view.MotionEvent.ACTION_UP, 60f)
        assertEquals(start + 50f, block.x)
        assertEquals(1_000_000L, clip.timelineStartUs)
        // The preview sounds the track from there.
        assertEquals(clip.uri, editor.player!!.getItem(1).uri)
        assertEquals(1_000_000L, editor.player!!.getItem(1).clipStartUs)

        // The save screen's export renders the session as the editor leaves it: filter and canvas passes on, the
        // 16:9 canvas, the shader, the pattern and the track one second in.
        editor.binding.saveButton.performClick()
        idle(200)
        val save = shadowOf(editor).nextStartedActivityForResult.intent
        assertEquals(SaveActivity::class.java.name, save.component?.className)
        assertEquals("AMTV", save.getStringExtra("SenderActivity"))
        assertTrue(AppState.instance.filtersEnabled)
        assertEquals(16.0 / 9.0, AspectRatio.INSTANCE.getAspectRatio(), 0.001)
        assertEquals(RenderMode.GLSL, FilterAssets.renderMode)
        assertSame(chosen, AppState.instance.activeOverlay)
        assertEquals(1_000_000L, AppState.instance.getClip(1).timelineStartUs)
    }

    @Test
    @Config(shadows = [DeviceExtractor::class, DeviceMediaCodec::class, DeviceGles20::class, DeviceGlUtils::class, DeviceEgl14::class, DeviceEglExt::class, DeviceSurfaceTexture::class])
    fun aFilterNotOnTheDeviceDownloadsFromTheContentHostAndTheSaveDrawsIt() {
        DeviceExtractor.clear()
        DeviceGpu.reset()
        DeviceClip.installCodecs()
        DeviceClip(frames = 30).register(app, video.path)
        val editor = openEditor().get()
        showPreview(editor)
        editor.binding.filterButton.performClick()
        idle()
        layout(editor)

        // With the content host out of reach, "Fade" stays to be downloaded.
        System.setProperty(LocalMusicStore.CONTENT_BASE_PROPERTY, LocalMusicStore.start(0).let { val url = it.url(); it.stop(); url })
        assertEquals(0, download(editor, 1, 0))
        // With it back, the tap downloads the shader into the filters folder; the next tap picks it.
        System.setProperty(LocalMusicStore.CONTENT_BASE_PROPERTY, store.url())
        assertEquals(2, download(editor, 1, 0))
        filterTile(editor, 1, 0).performClick()
        idle()
        val fade = File("stubs/music-store/contents/addmusic/filters/fade").readText()
        assertEquals(fade, File(app.getDir("filters", 0), "fade").readText())
        assertEquals(fade, FilterAssets.regularEffectSource)

        // The save screen's export draws each frame through the downloaded shader's program.
        editor.binding.saveButton.performClick()
        idle(200)
        TestMediaStore.entries.clear()
        Robolectric.setupContentProvider(TestMediaStore::class.java, MediaStore.AUTHORITY)
        val save = start(SaveActivity::class.java, shadowOf(editor).nextStartedActivityForResult.intent).get()
        idleUntil { save.uiState.mode != LoadState.PROGRESS }
        save.exportTask?.exportThread?.join(10_000)
        assertEquals(LoadState.SUCCESS, save.uiState.mode)
        val frames = DeviceGpu.encodedFrames()
        assertEquals(30, frames.size)
        frames.forEach { assertTrue("${it.timeUs}", "sliderValue" in it.image.uniforms) }
    }

    @Test
    fun backOpensTheOptionsSheet() {
        val editor = openEditor().get()
        fun choose(id: Int) {
            editor.onBackPressedDispatcher.onBackPressed()
            ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
            idle(200)
        }
        // 1080p is a subscriber's: a free user is shown the paywall.
        choose(R.id.ai_quality_1080)
        assertEquals(PurchaseActivity::class.java.name, shadowOf(editor).nextStartedActivity.component?.className)
        choose(R.id.ai_quality_720)
        assertEquals("SevenTwenty", shadowOf(editor).nextStartedActivityForResult.intent.getStringExtra("OutputQuality"))
        editor.window.clearFlags(16)
        choose(R.id.editor_option_discard)
        assertTrue(editor.isFinishing)
    }

    @Test
    fun aPremiumFilterOffersAFreeUserTheUnlock() {
        File(app.getDir("filters", 0), "lut_warm.png").writeBytes(ByteArray(8))
        val editor = openEditor().get()
        layout(editor)
        editor.binding.filterButton.performClick()
        idle()
        layout(editor)
        // "Warm" of the Film category is premium: a free user (who may be shown ads) is offered its unlock.
        val warm = filterTile(editor, 1, 1)
        // The tapped category's tab is the one drawn orange.
        val tabs = editor.findViewById<RecyclerView>(R.id.filter_categories)
        assertEquals(android.graphics.Color.parseColor("#FD581F"), tabs.row(1).findViewById<TextView>(R.id.category_label).currentTextColor)
        assertEquals(android.graphics.Color.WHITE, tabs.row(0).findViewById<TextView>(R.id.category_label).currentTextColor)
        assertEquals(View.VISIBLE, warm.findViewById<View>(R.id.filter_lock).visibility)
        warm.performClick()
        idle()
        val unlock = editor.supportFragmentManager.findFragmentByTag("FeatureUnlockDialog") as PopupFeatureDialog
        assertEquals(UnlockFeature.FilterUnlock, unlock.purpose)
        assertTrue(editor.viewModel.volume.value == null)
    }

    @Test
    fun theWatermarkOffersAFreeUserTheUnlockAndTheCoverToolTakesAFrameForTheExport() {
        val editor = openEditor().get()
        layout(editor)
        // The watermark button: a free user (who may be shown ads) is offered the watermark's unlock.
        editor.binding.watermarkButton.performClick()
        idle()
        val unlock = editor.supportFragmentManager.findFragmentByTag("FeatureUnlockDialog") as PopupFeatureDialog
        assertEquals(UnlockFeature.WatermarkRemove, unlock.purpose)
        unlock.dismiss()
        idle()

        // The cover tool opens the video tools panel on the video's reel in place of the timeline and its bars.
        editor.binding.toolsButton.performClick()
        idle(400)
        layout(editor)
        assertTrue("${editor.supportFragmentManager.fragments}, back stack ${editor.supportFragmentManager.backStackEntryCount}", editor.supportFragmentManager.findFragmentByTag("cover_fragment") is ui.editor.VideoToolsFragment)
        assertEquals(View.GONE, editor.binding.timelineLayout.visibility)
        assertEquals(View.VISIBLE, editor.binding.toolBar.visibility)
        val reel = editor.findViewById<RecyclerView>(R.id.quinary)
        idleUntil { reel.childCount == 1 }

        // A drag on the reel moves the preview to the frame under the playhead; apply makes that frame the cover.
        val scroll = editor.findViewById<com.cyvitix.addmusictovideos.widget.KGSHorizontalScrollView>(R.id.bottomScrollView)
        val time = android.os.SystemClock.uptimeMillis()
        fun send(action: Int, x: Float) = scroll.dispatchTouchEvent(android.view.MotionEvent.obtain(time, android.os.SystemClock.uptimeMillis(), action, x, 10f, 0))
        send(android.view.MotionEvent.ACTION_DOWN, 500f)
        for (step in 1..10) send(android.view.MotionEvent.ACTION_MOVE, 500f - 4f * step)
        send(android.view.MotionEvent.ACTION_UP, 460f)
        idleUntil { !editor.seeking }
        assertTrue(scroll.scrollX > 0)
        val position = utils.EditorUtils.pixelsToMillis(scroll.scrollX) * 1000L
        assertEquals(position, editor.playbackPosition)
        val frame = android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888)
        frame.eraseColor(android.graphics.Color.RED)
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(video.path), position, frame)
        editor.binding.toolApplyButton.performClick()
        idle()
        assertTrue(frame.sameAs(CodecSelector.cachedBitmap))
        assertEquals(View.VISIBLE, editor.binding.timelineLayout.visibility)
        assertEquals(View.GONE, editor.binding.toolBar.visibility)
    }

    @Test
    fun theCoverToolCropsAPickedImageToTheVideosRatio() {
        val image = android.graphics.Bitmap.createBitmap(40, 20, android.graphics.Bitmap.Config.ARGB_8888)
        image.eraseColor(android.graphics.Color.GREEN)
        val picked = File(app.cacheDir, "picked.png")
        picked.outputStream().use { image.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        val editor = openEditor().get()
        layout(editor)
        editor.binding.toolsButton.performClick()
        idle(400)
        layout(editor)

        // The Image tab asks for an image; the one picked is cropped at the video's ratio (64 x 64) and is the cover.
        editor.findViewById<com.google.android.material.tabs.TabLayout>(R.id.quaternary).getTabAt(1)!!.select()
        idle()
        val pick = shadowOf(editor).nextStartedActivityForResult
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        idle()
        val crop = shadowOf(editor).nextStartedActivityForResult.intent
        assertEquals(64f, crop.getFloatExtra(com.yalantis.ucrop.UCrop.EXTRA_ASPECT_RATIO_X, 0f))
        assertEquals(64f, crop.getFloatExtra(com.yalantis.ucrop.UCrop.EXTRA_ASPECT_RATIO_Y, 0f))
        val cropScreen = start(com.yalantis.ucrop.UCropActivity::class.java, crop).get()
        assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).resultCode)
        shadowOf(editor).receiveResult(crop, shadowOf(cropScreen).resultCode, shadowOf(cropScreen).resultIntent)
        idle()
        assertTrue(CodecSelector.cachedBitmap != null)
        assertEquals(View.VISIBLE, editor.binding.timelineLayout.visibility)
    }

    /** The samples of the MPEG audio frames in [file] (it must be nothing but such frames) and their sample rate. */
    private fun mp3Samples(file: File): Pair<Int, Int> {
        val bytes = file.readBytes()
        val bitrates = intArrayOf(0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320)
        val rates = intArrayOf(44100, 48000, 32000)
        var at = 0
        var samples = 0
        var rate = 0
        while (at + 4 <= bytes.size) {
            val b1 = bytes[at + 1].toInt() and 0xFF
            val b2 = bytes[at + 2].toInt() and 0xFF
            // Frame sync, MPEG-1 layer III.
            assertEquals(0xFF, bytes[at].toInt() and 0xFF)
            assertEquals(0xFA, b1 and 0xFE)
            rate = rates[(b2 shr 2) and 3]
            val length = 144 * bitrates[b2 shr 4] * 1000 / rate + ((b2 shr 1) and 1)
            samples += 1152
            at += length
        }
        assertEquals(bytes.size, at)
        return samples to rate
    }

    @Test
    fun aRecordingOverTheVideoJoinsTheSessionAsAnMp3OfItsLength() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // The microphone hears 1.5 s of a 440 Hz tone at 44.1 kHz, then nothing more.
        val tone = ShortArray(66150) { (8000 * Math.sin(2 * Math.PI * 440 * it / 44100)).toInt().toShort() }
        var heard = 0
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInShortArray(audioData: ShortArray, offsetInShorts: Int, sizeInShorts: Int, isBlocking: Boolean): Int {
                val count = minOf(sizeInShorts, tone.size - heard)
                System.arraycopy(tone, heard, audioData, offsetInShorts, count)
                heard += count
                return count
            }
        })
        val controller = openEditor()
        val editor = controller.get()
        layout(editor)
        val number = AppState.instance.recordingCounter

        editor.binding.recordButton.performClick()
        idle(200)
        assertTrue(editor.stopped)
        assertFalse(editor.binding.recordButton.isEnabled)
        // The recording's file, in the recordings folder; the media APIs answer it as the audio it will hold.
        val recordings = com.cyvitix.audiopicker.utils.FileUtils.getRecordFile(app)
        idleUntil { heard == tone.size && recordings.listFiles()!!.any { it.name.startsWith("kgs_recorded_") } }
        val recorded = recordings.listFiles()!!.single { it.name.startsWith("kgs_recorded_") }
        holdsAudio(recorded)

        // The timeline's recording row: its stop button ends the recording; the file joins the session as a track.
        val row = editor.binding.trackList.row(editor.adapter.itemCount - 1)
        row.findViewById<View>(R.id.item_video_effect_thumbnail_image).performClick()
        idleUntil { AppState.instance.getClipCount() == 2 }
        val clip = AppState.instance.getClip(1)
        assertEquals(recorded.path, clip.uri.path)
        assertEquals("Record $number", clip.name)
        assertFalse(editor.stopped)
        // An MP3 of the recorded length: 1.5 s of samples (padded to whole frames of 1152).
        val (samples, rate) = mp3Samples(recorded)
        assertEquals(44100, rate)
        assertTrue("$samples samples", samples in 66150..66150 + 3 * 1152)
    }

    @Test
    fun aRefusedMicrophoneRecordsNothingAndOffersTheSettings() {
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO)
        val editor = openEditor().get()
        layout(editor)
        editor.binding.recordButton.performClick()
        val request = shadowOf(editor).lastRequestedPermission
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions.single())
        editor.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(android.content.pm.PackageManager.PERMISSION_DENIED))
        idle()
        assertFalse(editor.stopped)
        assertEquals(null, editor.recordingState)
        val alert = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(alert.isShowing)
        assertEquals(app.getString(R.string.setting_record_new), shadowOf(alert).message.toString())
    }

    @Test
    @Config(shadows = [DeviceExtractor::class, DeviceMediaCodec::class, DeviceGles20::class, DeviceGlUtils::class, DeviceEgl14::class, DeviceEglExt::class, DeviceSurfaceTexture::class])
    fun aSessionAfterHomeSavesThePlainFrameAtTheVideosRatio() {
        setUpDevice()
        DeviceClip(frames = 15).register(app, video.path)
        TestMediaStore.entries.clear()
        Robolectric.setupContentProvider(TestMediaStore::class.java, MediaStore.AUTHORITY)
        // A session that chose a lookup filter on the 16:9 canvas with a pattern around it, saved and went home.
        val first = openEditor().get()
        FilterAssets.lutOverlayBitmap = android.graphics.Bitmap.createBitmap(512, 512, android.graphics.Bitmap.Config.ARGB_8888)
        AspectRatio.INSTANCE.ratioMode = 1
        RenderSettings.instance.active = true
        first.binding.saveButton.performClick()
        idle(200)
        shadowOf(first).receiveResult(shadowOf(first).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().putExtra("is_home_button_pressed", true))

        // The next one, with nothing chosen, shows and saves the video's frames as they are, square like the video.
        val editor = openEditor().get()
        layout(editor)
        assertEquals(editor.binding.canvasFrame.width, editor.binding.canvasFrame.height)
        editor.binding.saveButton.performClick()
        idle(200)
        val save = start(SaveActivity::class.java, shadowOf(editor).nextStartedActivityForResult.intent).get()
        idleUntil { save.uiState.mode != LoadState.PROGRESS }
        save.exportTask?.exportThread?.join(10_000)
        assertEquals(LoadState.SUCCESS, save.uiState.mode)
        val frames = DeviceGpu.encodedFrames()
        assertTrue(frames.isNotEmpty())
        frames.forEach { assertTrue(it.width == it.height && it.image.overlays.none { image -> image.width == 512 }) }
    }

    @Test
    @Config(shadows = [DeviceExtractor::class, DeviceMediaCodec::class, DeviceGles20::class, DeviceGlUtils::class, DeviceEgl14::class, DeviceEglExt::class, DeviceSurfaceTexture::class])
    fun theCanvasPanelsColourPatternAndBlurAreSavedAroundTheFramedVideo() {
        setUpDevice()
        DeviceClip(frames = 5).register(app, video.path)
        Robolectric.setupContentProvider(TestMediaStore::class.java, MediaStore.AUTHORITY)
        // A premium user, with the content host out of reach at first.
        runBlocking { app.dataStore.edit { it[PreferenceKeys.isPurchasedKey] = true } }
        System.setProperty(LocalMusicStore.CONTENT_BASE_PROPERTY, LocalMusicStore.start(0).let { val url = it.url(); it.stop(); url })
        val editor = openEditor().get()
        idleUntil { AppState.instance.isPro }
        // A new session's canvas is the panel's default, the video blurred at 25 %.
        assertEquals(25, RenderSettings.instance.opacity)
        editor.binding.canvasButton.performClick()
        idle()
        layout(editor)
        editor.findViewById<RecyclerView>(R.id.canvas_sizes).row(2).performClick()
        idle()
        // The host out of reach: the first pattern's tile stays to be downloaded, and a tap on it picks nothing.
        editor.findViewById<View>(R.id.canvas_tab_pattern).performClick()
        idle()
        layout(editor)
        val patternList = editor.findViewById<RecyclerView>(R.id.canvas_patterns)
        val patterns = patternList.adapter as PatternAdapter
        patternList.row(2)
        idleUntil { patterns.differ.currentList[2].downloadState == DownloadState.NOT_DOWNLOADED }
        patternList.row(2).performClick()
        idle()
        assertTrue(AppState.instance.activeOverlay is app.colorpicker.BlurOption)
        assertFalse(File(app.getDir("patterns", 0), "pattern_1.jpg").exists())

        /** The canvas drawn first over the whole 16:9 [width] x [height], then the square frame in its middle. */
        fun assertFramed(draws: List<DeviceGpu.Draw>, width: Int, height: Int) {
            val (canvas, picture) = draws
            assertTrue(canvas.x <= 0 && canvas.y <= 0 && canvas.x + canvas.width >= width && canvas.y + canvas.height >= height)
            assertEquals(16.0 / 9.0, width.toDouble() / height, 0.01)
            assertEquals(listOf((width - height) / 2, 0, height, height), listOf(picture.x, picture.y, picture.width, picture.height))
            assertTrue(picture.image.picture != null)
        }

        /**
         * Picks row [index] of the canvas panel's tab [tab], then answers the draws of the preview's picture on its
         * 16:9 surface and, after a save, each saved frame's.
         */
        fun pickAndSave(tab: Int, list: Int, index: Int): List<List<DeviceGpu.Draw>> {
            editor.findViewById<View>(tab).performClick()
            editor.findViewById<RecyclerView>(list).apply { scrollToPosition(index); idle(); layout(editor) }.row(index).performClick()
            idle()
            val shown = DeviceGpu.shownFrames().size
            showPreview(editor, 160, 90)
            idleUntil { DeviceGpu.shownFrames().drop(shown).any { it.plan?.size == 2 } }
            val preview = DeviceGpu.shownFrames().last { it.plan?.size == 2 }.plan
            assertFramed(preview, 160, 90)
            DeviceGpu.reset()
            editor.binding.saveButton.performClick()
            idle(200)
            val intent = shadowOf(editor).nextStartedActivityForResult.intent
            val save = start(SaveActivity::class.java, intent).get()
            idleUntil { save.uiState.mode != LoadState.PROGRESS }
            save.exportTask?.exportThread?.join(10_000)
            assertEquals(LoadState.SUCCESS, save.uiState.mode)
            shadowOf(editor).receiveResult(intent, Activity.RESULT_CANCELED, null)
            return listOf(preview) + DeviceGpu.encodedFrames().map { frame ->
                assertFramed(frame.draws, frame.width, frame.height)
                frame.draws
            }.also { assertEquals(5, it.size) }
        }

        // A solid colour, then a pattern: the colour's bitmap, then the pattern's tiled one, is the canvas's texture,
        // in the preview and in the save.
        pickAndSave(R.id.canvas_tab_color, R.id.canvas_colors, 30).forEach {
            assertSame(RenderSettings.instance.overlay, it[0].image.overlays.single().bitmap)
        }
        assertEquals(-334442, (AppState.instance.activeOverlay as app.colorpicker.ColorCanvas).currentColors.single())
        // With the host back, the pattern tab's tiles download their patterns, each the host's image.
        System.setProperty(LocalMusicStore.CONTENT_BASE_PROPERTY, store.url())
        editor.findViewById<View>(R.id.canvas_tab_pattern).performClick()
        idle()
        layout(editor)
        val shown = (2 until patterns.itemCount).filter { patternList.findViewHolderForAdapterPosition(it) != null }
        assertTrue(shown.isNotEmpty())
        idleUntil { shown.all { patterns.differ.currentList[it].downloadState == DownloadState.DOWNLOADED } }
        fun colour(file: File) = android.graphics.BitmapFactory.decodeFile(file.path).getPixel(1, 1)
        shown.map { patterns.differ.currentList[it].assetName }.forEach {
            assertEquals(colour(File("stubs/music-store/contents/patterns/$it")), colour(File(app.getDir("patterns", 0), it)))
        }
        val patternColour = colour(File("stubs/music-store/contents/patterns/pattern_1.jpg"))
        pickAndSave(R.id.canvas_tab_pattern, R.id.canvas_patterns, 2).forEach {
            assertSame(RenderSettings.instance.overlay, it[0].image.overlays.single().bitmap)
        }
        val picked = AppState.instance.activeOverlay as PatternCanvas
        assertEquals("pattern_1.jpg", picked.assetName)
        assertEquals(patternColour, picked.bitmap!!.getPixel(1, 1))
        // 50 % blur: the frame itself through the blur pass at 50.
        pickAndSave(R.id.canvas_tab_blur, R.id.canvas_blurs, 3).forEach {
            assertEquals(50f, it[0].values["blurLevel"])
            assertTrue(it[0].image.overlays.isEmpty() && it[0].image.picture!!.contentEquals(it[1].image.picture))
        }
    }

    @Test
    fun aFileWithoutAudioIsRefusedAndTheSaveScreensHomeEndsTheSession() {
        val controller = openEditor()
        val editor = controller.get()
        val notAudio = File(app.cacheDir, "notes.mp3")
        notAudio.writeText("not audio")

        editor.addMusic(notAudio.path, "library")
        assertEquals(app.getString(R.string.audio_error), ShadowToast.getTextOfLatestToast())
        assertEquals(1, AppState.instance.getClipCount())
        assertEquals(0, editor.adapter.itemCount)

        editor.binding.saveButton.performClick()
        idle(200)
        val save = shadowOf(editor).nextStartedActivityForResult
        shadowOf(editor).receiveResult(save.intent, Activity.RESULT_OK, Intent().putExtra("is_home_button_pressed", true))
        assertTrue(editor.isFinishing)
        assertEquals(0, AppState.instance.getClipCount())
        assertEquals(0, AppState.instance.tracks.size)
    }

    @Test
    @Config(shadows = [DeviceExtractor::class, DeviceMediaCodec::class, DeviceGles20::class, DeviceGlUtils::class, DeviceEgl14::class, DeviceEglExt::class, DeviceSurfaceTexture::class])
    fun editVideoOpensTheVideoEditorWhoseCancelComesBackAndWhoseSaveKeepsTheTrimmedPart() {
        setUpDevice()
        // An 8 s video (the trim keeps at least 5 s), out of the picked videos' folder, which the landing screen empties.
        video = File(app.cacheDir, "eight_seconds.mp4").apply { writeBytes(ByteArray(8)) }
        val clip = DeviceClip(frames = 240)
        clip.register(app, video.path)
        val song = File(app.cacheDir, "song.wav").apply { writeBytes(ByteArray(8)) }
        DeviceExtractor.register(DataSource.toDataSource(song.path), clip.tracks().last())
        val controller = openEditor()
        val editor = controller.get()
        showPreview(editor)
        editor.addMusic(song.path, "library")
        fun openVideoEditor(): VideoTrimWithAiActivity {
            editor.binding.editVideoButton.performClick()
            idle(200)
            controller.pause()
            return start(VideoTrimWithAiActivity::class.java, shadowOf(editor).nextStartedActivity).get()
        }

        // The video editor opens on the session's video in its trim panel; cancelled, it gives the add-music editor
        // back its session with its track.
        var videoEditor = openVideoEditor()
        assertEquals(video.path, videoEditor.filePath)
        assertTrue(videoEditor.supportFragmentManager.findFragmentByTag("trimming_fragment") is TrimRangeController)
        videoEditor.findViewById<View>(R.id.ai_cancel).performClick()
        idle(200)
        assertTrue(videoEditor.isFinishing)
        // Closed untrimmed, it leaves the add-music editor's reel registered (the session is that editor's).
        assertEquals(listOf(video.path), ReelRegistry.videos.map { it.path })
        controller.resume()
        assertEquals(2, AppState.instance.getClipCount())
        assertEquals(1, editor.adapter.itemCount)
        assertEquals(song.path, editor.player!!.getItem(1).uri.path)

        // Trimmed to 1..7 s and saved at 720p, the video holds those frames.
        videoEditor = openVideoEditor()
        val panel = videoEditor.supportFragmentManager.findFragmentByTag("trimming_fragment") as TrimRangeController
        val bar = panel.requireView().findViewById<RangeSeekBar>(R.id.trim_range_bar)
        layout(videoEditor)
        dragThumb(bar, 0f, 1000f, 8000f)
        dragThumb(bar, 8000f, 7000f, 8000f)
        val start = videoEditor.trimStart
        val end = videoEditor.trimEnd
        assertTrue("$start..$end", start in 900..1100 && end in 6900..7100)
        assertTrue(videoEditor.findViewById<View>(R.id.btn_save).isShown)
        videoEditor.findViewById<View>(R.id.btn_save).performClick()
        idle()
        val sheet = videoEditor.supportFragmentManager.findFragmentByTag("SavePopupFragment") as DialogFragment
        val choices = (sheet.dialog as AlertDialog).listView
        choices.performItemClick(choices.adapter.getView(1, null, choices), 1, 1L)
        idle(300)
        TestMediaStore.entries.clear()
        Robolectric.setupContentProvider(TestMediaStore::class.java, MediaStore.AUTHORITY)
        val saveIntent = shadowOf(videoEditor).nextStartedActivity
        val save = start(SaveActivity::class.java, saveIntent).get()
        idleUntil { save.uiState.mode != LoadState.PROGRESS }
        save.exportTask?.exportThread?.join(10_000)
        assertEquals(LoadState.SUCCESS, save.uiState.mode)
        // The clip's frames (30 a second) from the kept start to the kept end.
        val kept = (start * 30 + 999) / 1000 until (end * 30 + 999) / 1000
        assertEquals(kept.map { String(clip.frameBytes(it)) }, DeviceGpu.encodedFrames().map { String(it.image.picture ?: ByteArray(0)) })

        // The save screen's Home ends the session: the video editor and the add-music editor behind it close, so the
        // landing screen is in front; a new session from there opens and saves the whole video as before.
        shadowOf(videoEditor).receiveResult(saveIntent, Activity.RESULT_OK, Intent().putExtra("is_home_button_pressed", true))
        assertTrue(videoEditor.isFinishing && editor.isFinishing && ReelRegistry.videos.isEmpty())
        val next = openEditor().get()
        assertEquals(1, AppState.instance.getClipCount())
        next.binding.saveButton.performClick()
        idle(200)
        DeviceGpu.reset()
        val nextSave = start(SaveActivity::class.java, shadowOf(next).nextStartedActivityForResult.intent).get()
        idleUntil { nextSave.uiState.mode != LoadState.PROGRESS }
        nextSave.exportTask?.exportThread?.join(10_000)
        assertEquals(LoadState.SUCCESS, nextSave.uiState.mode)
        assertEquals(240, DeviceGpu.encodedFrames().size)
    }

    @Test
    fun aPremiumUserOpensTheEditorWithoutTheWatermarkWhileAFreeUserSeesIt() {
        fun watermarkViews(editor: VideoPlayerActivity) = listOf(R.id.iv_watermark, R.id.iv_imarked_watermark)
            .map { editor.watermarkLayout.findViewById<View>(it).visibility } + editor.binding.watermarkButton.visibility
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE), watermarkViews(openEditor().get()))

        runBlocking { app.dataStore.edit { it[PreferenceKeys.isPurchasedKey] = true } }
        try {
            // The app has heard the stored flag; the editor's own view model hears it only after the editor opens.
            idleUntil { AppState.instance.isPro }
            assertEquals(listOf(View.GONE, View.GONE, View.GONE), watermarkViews(openEditor().get()))
        } finally {
            runBlocking { app.dataStore.edit { it.clear() } }
            AppState.instance.isPro = false
        }
    }
}
