package com.cyvitix.addmusictovideos.activities.videotrim

import app.run.endScreens
import actions.EditAction
import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.test.core.app.ApplicationProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.media2.MathUtils
import app.video.editor.AppState
import app.video.editor.TimeRange
import com.cyvitix.addmusictovideos.R
import com.cyvitix.addmusictovideos.activities.MainActivity
import com.cyvitix.billings.PurchaseActivity
import com.cyvitix.save.SaveActivity
import com.cyvitix.videopicker.SystemVideoPickerActivity
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import trim.AiEffectCatalog
import app.exposure.AdjustmentDefaults
import app.exposure.AiEffectAdapter
import app.exposure.EffectViewHolder
import musicstore.LocalMusicStore
import app.exposure.AudioEditFragment
import app.run.idle
import app.run.idleUntil
import app.exposure.ExposureFragment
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
import app.ui.PopupFeatureDialog
import app.ui.PreferenceKeys
import app.ui.dataStore
import android.os.SystemClock
import android.view.MotionEvent
import androidx.datastore.preferences.core.edit
import com.cyvitix.save.TestMediaStore
import com.cyvitix.views.RulerView
import kotlinx.coroutines.runBlocking
import org.junit.After
import androidx.lifecycle.ViewModelProvider
import org.robolectric.util.ReflectionHelpers
import org.robolectric.annotation.Config
import ui.dialog.PromptDialog

/**
 * The AI effects route: a placeholder video picked in tool mode 8 opens the AI editor, an effect is
 * painted over the video by holding it on the effect strip, and saving goes to the save screen.
 */
@RunWith(AndroidJUnit4::class)
class VideoTrimWithAiActivityTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val started = mutableListOf<ActivityController<out Activity>>()
    private lateinit var main: MainActivity
    private lateinit var pickedUri: Uri
    private lateinit var copy: File
    private var editorScreen: ActivityController<VideoTrimWithAiActivity>? = null

    @Before
    fun startLandingScreen() {
        // A process has one application, which the view models' factory keeps; each test has its own, so the
        // editor's effect view model would hand the effects' downloads an earlier test's files folder.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory::class.java, "_instance", null)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        MathUtils.lastLaunchTime = 0L
        DeviceClip.installCodecs()
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000)
        main = Robolectric.buildActivity(MainActivity::class.java).setup().also { started += it }.get()
    }

    /**
     * Picks the placeholder video with sound on the AI effects route and opens the screen it routes to; with a
     * [device] clip, the device's media stand-ins serve that clip as the picked video.
     */
    private fun openEditor(device: DeviceClip? = null): VideoTrimWithAiActivity {
        val values = ContentValues()
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "with_audio.mp4")
        values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4")
        pickedUri = app.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)!!
        app.contentResolver.openOutputStream(pickedUri)!!.use {
            it.write(javaClass.getResourceAsStream("/video/with_audio.mp4")!!.readBytes())
        }
        copy = File(app.noBackupFilesDir, "picked_videos/with_audio.mp4")
        if (device != null) device.register(app, copy.path, pickedUri) else {
        register(DataSource.toDataSource(app, pickedUri, null))
        register(DataSource.toDataSource(copy.path))
        }
        if (device == null) for ((key, value) in listOf(
            MediaMetadataRetriever.METADATA_KEY_DURATION to "1000", MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH to "64",
            MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT to "64", MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION to "0",
            MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO to "yes",
        )) ShadowMediaMetadataRetriever.addMetadata(copy.path, key, value)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        main.lastFeatureClickTime = 0L
        main.launchFeature(EditAction.AI_EFFECTS, "deeplink")
        val pickerIntent = shadowOf(main).nextStartedActivity
        val picker = Robolectric.buildActivity(SystemVideoPickerActivity::class.java, pickerIntent).setup().also { started += it }.get()
        val request = shadowOf(picker).nextStartedActivityForResult
        shadowOf(picker).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(pickedUri))
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idle()
            if (picker.importJob == null && it > 0) return@repeat
            Thread.sleep(20)
        }
        val editorIntent = generateSequence { shadowOf(app).nextStartedActivity }
            .single { it.action != MediaStore.ACTION_PICK_IMAGES }
        assertEquals(VideoTrimWithAiActivity::class.java.name, editorIntent.component?.className)
        editorScreen = Robolectric.buildActivity(VideoTrimWithAiActivity::class.java, editorIntent).setup()
        return editorScreen!!.get()
    }

    private fun register(source: DataSource) {
        val video = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 64)
        video.setLong(MediaFormat.KEY_DURATION, 1_000_000L)
        ShadowMediaExtractor.addTrack(source, video, ByteArray(0))
        val audio = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 8000, 1)
        audio.setLong(MediaFormat.KEY_DURATION, 1_000_000L)
        ShadowMediaExtractor.addTrack(source, audio, ByteArray(0))
    }

    /** Opens the editor on a clip of the stand-in device and waits until its preview shows the clip's start. */
    private fun openPlaying(): VideoTrimWithAiActivity {
        DeviceExtractor.clear()
        DeviceGpu.reset()
        val editor = openEditor(DeviceClip(frames = 30))
        editor.onSurfaceTextureAvailable(android.graphics.SurfaceTexture(1), 64, 64)
        idleUntil {
            editor.playbackController != null && editor.binding!!.loadingBar.visibility != View.VISIBLE &&
                editor.window.attributes.flags and android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE == 0
        }
        return editor
    }

    /**
     * Seeks to [fromUs], then holds the strip's effect [name] with a finger: the hold plays the video; still
     * holding, the video is sought to [toUs], where the finger lets go. Answers the part of the timeline painted.
     */
    private fun paint(editor: VideoTrimWithAiActivity, name: String, fromUs: Long = 200_000, toUs: Long = 600_000): TimeRange {
        val player = editor.playbackController!!
        seek(editor, fromUs) { editor.binding!!.loadingBar.visibility != View.VISIBLE && player.lastPts >= fromUs - DeviceClip.FRAME_US }
        val item = effectRow(editor, name).itemView
        assertEquals(name, item.findViewById<TextView>(R.id.effectName).text.toString())
        val down = SystemClock.uptimeMillis()
        item.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(android.view.ViewConfiguration.getLongPressTimeout().toLong()))
        // The hold plays the video; still holding, the video is sought to toUs, where the finger lets go.
        seek(editor, toUs) {
            editor.binding!!.loadingBar.visibility != View.VISIBLE &&
                player.lastPts >= toUs - DeviceClip.FRAME_US && player.positionUs >= toUs - DeviceClip.FRAME_US
        }
        item.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10f, 10f, 0))
        shadowOf(Looper.getMainLooper()).idle()
        val type = AiEffectCatalog.effects.single { it.name == name }.type
        return (AppState.instance.timeRanges as List<*>).map { it as TimeRange }.single { it.type == type }
    }

    /** Seeks the editor to [timeUs] and waits until [arrived]. */
    private fun seek(editor: VideoTrimWithAiActivity, timeUs: Long, arrived: () -> Boolean) {
        editor.seekTo(timeUs)
        idleUntil(arrived)
    }

    private fun texts(view: View): List<String> = if (view is ViewGroup) {
        (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    } else {
        listOfNotNull((view as? TextView)?.text?.toString())
    }

    @Test
    @Config(shadows = [DeviceExtractor::class, DeviceMediaCodec::class, DeviceGles20::class, DeviceGlUtils::class, DeviceEgl14::class, DeviceEglExt::class, DeviceSurfaceTexture::class])
    fun pickedVideoOpensTheAiEditorAndAFreeEffectIsSavedAt720() {
        val editor = openPlaying()
        assertFalse(editor.isFinishing)
        // The landing header with its save button shows, the AI effect strip is the open panel.
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.btn_save).visibility)
        assertNotNull(editor.supportFragmentManager.findFragmentByTag("ai_effect_fragment"))
        assertEquals(copy.path, editor.filePath)

        val effect = paint(editor, "A3")
        // The timeline the export follows holds the effect's type over the time it was held, no
        // further; nothing is held any more, and the video stops where the finger let go.
        // (the seek shows a frame at or a few after the asked time, and the hold begins from the next one)
        assertTrue("${effect.start}", effect.start in 200_000L - DeviceClip.FRAME_US..400_000L)
        assertTrue("${effect.end}", effect.end in 600_000L - DeviceClip.FRAME_US..900_000L)
        assertEquals(effect, (AppState.instance.timeRanges as List<*>).single { (it as TimeRange).type != 1 })
        assertEquals(0, AppState.instance.activeEffectType)
        assertTrue(editor.playbackState != 2)

        editor.findViewById<View>(R.id.btn_save).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = editor.supportFragmentManager.findFragmentByTag("SavePopupFragment") as DialogFragment
        val choices = (sheet.dialog as AlertDialog).listView as ListView
        // A one-second clip at 720p is well under a megabyte (about 360 kB).
        assertEquals("720p (about 0 MB)", choices.adapter.getItem(1).toString())
        choices.performItemClick(choices.adapter.getView(1, null, choices), 1, 1L)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

        val save = shadowOf(editor).nextStartedActivity
        assertEquals(SaveActivity::class.java.name, save.component?.className)
        assertEquals("AI_EFFECTS", save.getStringExtra("SenderActivity"))
        assertEquals("SevenTwenty", save.getStringExtra("OutputQuality"))
    }

    @Test
    @Config(shadows = [DeviceExtractor::class, DeviceMediaCodec::class, DeviceGles20::class, DeviceGlUtils::class, DeviceEgl14::class, DeviceEglExt::class, DeviceSurfaceTexture::class])
    fun aPremiumEffectAsksFreeUsersToGoProBeforeSaving() {
        val editor = openPlaying()
        paint(editor, "A1")
        editor.findViewById<View>(R.id.btn_save).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertNull(editor.supportFragmentManager.findFragmentByTag("SavePopupFragment"))
        val question = ShadowDialog.getLatestDialog() as PromptDialog
        assertTrue(question.isShowing)
        // It asks about the Pro effects, not about leaving the editor.
        assertNotNull(question.findViewById<View>(R.id.primary))
        val shown = texts(question.window!!.decorView)
        assertTrue(shown.toString(), app.getString(R.string.ai_pro_effects_message) in shown)
        question.findViewById<View>(R.id.primary).performClick()
        assertEquals(PurchaseActivity::class.java.name, shadowOf(editor).nextStartedActivity.component?.className)
    }

    @Test
    @Config(shadows = [DeviceExtractor::class, DeviceMediaCodec::class, DeviceGles20::class, DeviceGlUtils::class, DeviceEgl14::class, DeviceEglExt::class, DeviceSurfaceTexture::class])
    fun theAudioPanelsVolumeAndFadeInReachTheSession() {
        DeviceExtractor.clear()
        val editor = openEditor(DeviceClip(frames = 30))
        // The preview's surface comes: the preview's sound is built on it.
        editor.onSurfaceTextureAvailable(android.graphics.SurfaceTexture(1), 64, 64)
        idleUntil { editor.previewBundle != null }

        // The volume tab opens the audio panel on its volume bar; two steps up raise the sound by 20 %.
        editor.findViewById<View>(R.id.ai_volume_tab).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val volume = editor.supportFragmentManager.findFragmentByTag("volume_fragment") as AudioEditFragment
        assertEquals(View.VISIBLE, volume.requireView().findViewById<View>(R.id.audio_volume_panel).visibility)
        val raised = (volume.progress + 20) / 100f
        repeat(2) { volume.requireView().findViewById<View>(R.id.trim_volume_up).performClick() }
        assertEquals(raised, editor.previewBundle!!.getAudio(0).volume, 0.001f)

        // The de-noise tab shows the toggles; fade-in turns on in the preview's sound.
        editor.findViewById<View>(R.id.ai_audio_tab).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val toggles = editor.supportFragmentManager.findFragmentByTag("volume_fragment") as AudioEditFragment
        assertEquals(View.INVISIBLE, toggles.requireView().findViewById<View>(R.id.audio_volume_panel).visibility)
        toggles.requireView().findViewById<View>(R.id.audio_fade_in_button).performClick()
        assertTrue(editor.previewBundle!!.getAudio(0).fadeIn)

        // Saving hands both to the session's sound, which the export mixes.
        editor.findViewById<View>(R.id.btn_save).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val clip = AppState.instance.getClip(0)
        assertEquals(listOf(raised, true, false), listOf(clip.volume, clip.fadeIn, clip.fadeOut))
    }

    @Test
    @Config(shadows = [DeviceExtractor::class, DeviceMediaCodec::class, DeviceGles20::class, DeviceGlUtils::class, DeviceEgl14::class, DeviceEglExt::class, DeviceSurfaceTexture::class])
    fun theStripsResetTakesThePaintedEffectsAway() {
        val editor = openPlaying()
        paint(editor, "A3")
        val strip = editor.supportFragmentManager.findFragmentByTag("ai_effect_fragment")!!.requireView()
        strip.findViewById<View>(R.id.ai_reset_text).performClick()
        val question = ShadowDialog.getLatestDialog() as AlertDialog
        question.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(1), (AppState.instance.timeRanges as List<*>).map { (it as TimeRange).type }.distinct())
        assertFalse(strip.findViewById<View>(R.id.ai_reset_text).isClickable)
    }

    @Test
    @Config(shadows = [DeviceExtractor::class, DeviceMediaCodec::class, DeviceGles20::class, DeviceGlUtils::class, DeviceEgl14::class, DeviceEglExt::class, DeviceSurfaceTexture::class])
    fun withoutFreeSpaceNothingIsSaved() {
        val editor = openPlaying()
        paint(editor, "A3")
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 0, 0)
        editor.findViewById<View>(R.id.btn_save).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(app.getString(R.string.ai_no_space), ShadowToast.getTextOfLatestToast())
        assertNull(editor.supportFragmentManager.findFragmentByTag("SavePopupFragment"))
        assertNull(shadowOf(editor).nextStartedActivity)
    }

    @Test
    @Config(shadows = [DeviceExtractor::class, DeviceMediaCodec::class, DeviceGles20::class, DeviceGlUtils::class, DeviceEgl14::class, DeviceEglExt::class, DeviceSurfaceTexture::class])
    fun aSilentVideoIsReversedAndPlaysBackwardsInTheAiEditor() {
        DeviceExtractor.clear()
        DeviceGpu.reset()
        // The process's session still names an earlier test's reversed copy, which the reverse tab would replay.
        AppState.instance.reversedVideoPath = null
        // A clip without a sound track: the session's composition has no audio item.
        val clip = DeviceClip(frames = 30, audio = false)
        val editor = openEditor(clip)
        editor.onSurfaceTextureAvailable(android.graphics.SurfaceTexture(1), 64, 64)
        idleUntil { editor.playbackController != null && editor.binding!!.loadingBar.visibility != View.VISIBLE }

        // The reverse tab writes the copy, which the device reads as a clip without sound too; the editor plays it.
        val reversed = File(editor.filesDir, "revert_video.mp4")
        editor.findViewById<View>(R.id.ai_reverse_tab).performClick()
        editor.revertThread!!.join(20_000)
        clip.register(app, reversed.path)
        idleUntil { editor.binding!!.progressContainer.visibility == View.GONE }
        assertEquals(reversed.path, AppState.instance.getTrack(0).uri.path)
        assertNull(editor.previewBundle!!.getAudio(0))
        // The reverse has ended as it does on a clip with sound: its overlay is gone and the editor takes touches again.
        assertFalse(editor.isFinishing)
        assertEquals(View.GONE, editor.binding!!.revertOverlay.visibility)
        assertEquals(0, editor.window.attributes.flags and android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    @Test
    fun theWatermarkButtonOffersAFreeUserItsRemovalByName() {
        val editor = openEditor()
        editor.binding!!.watermarkButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val unlock = editor.supportFragmentManager.findFragmentByTag("FeatureUnlockDialog") as PopupFeatureDialog
        assertEquals("Remove Watermark", unlock.requireView().findViewById<TextView>(R.id.titleText).text.toString())
    }

    @Test
    fun aPremiumUserOpensTheAiEditorWithoutTheWatermarkButtonOrThe1080pLock() {
        runBlocking { app.dataStore.edit { it[PreferenceKeys.isPurchasedKey] = true } }
        // The app has heard the stored flag; the editor's own view model hears it only after the editor opens.
        idleUntil { AppState.instance.isPro }
        val editor = openEditor()
        assertEquals(View.GONE, editor.binding!!.watermarkButton.visibility)
        assertEquals(View.GONE, editor.progressDialog!!.findViewById<View>(R.id.ai_quality_pro).visibility)
    }

    @Test
    fun aVideoGoneBeforeTheEditorOpensClosesIt() {
        openEditor().finish()
        copy.delete()
        val intent = Intent(app, VideoTrimWithAiActivity::class.java)
            .putExtra("path", copy.path).putExtra("fromLandingPage", true).putExtra("hasAudio", "1")
        // The system skips the later steps of a screen that finishes while it is created.
        val editor = Robolectric.buildActivity(VideoTrimWithAiActivity::class.java, intent).create().also { started += it }.get()
        assertTrue(editor.isFinishing)
        assertEquals(app.getString(R.string.ai_file_missing), ShadowToast.getTextOfLatestToast())
    }

    @After
    fun resetAdjustments() {
        // The editor is left as a user leaves it, so that no player of it (a seek it began) runs on into the next test.
        editorScreen?.pause()?.stop()?.destroy()
        endScreens(started)
        shadowOf(Looper.getMainLooper()).idle()
        AdjustmentDefaults.identityValues.copyInto(AdjustmentDefaults.currentValues)
        AppState.instance.filtersEnabled = false
        System.clearProperty(LocalMusicStore.CONTENT_BASE_PROPERTY)
        runBlocking { app.dataStore.edit { it.clear() } }
        AppState.instance.isPro = false
    }

    /** Drags [ruler] by [dx] pixels as a finger does. */
    private fun drag(ruler: View, dx: Float) {
        val t = SystemClock.uptimeMillis()
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 200f, MotionEvent.ACTION_MOVE to 200f + dx / 2, MotionEvent.ACTION_MOVE to 200f + dx, MotionEvent.ACTION_UP to 200f + dx)) {
            ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, action, x, 10f, 0))
        }
    }

    @Test
    @Config(shadows = [DeviceExtractor::class, DeviceMediaCodec::class, DeviceGles20::class, DeviceGlUtils::class, DeviceEgl14::class, DeviceEglExt::class, DeviceSurfaceTexture::class])
    fun exposureTheReverseAndTwoPaintedEffectsReachTheExport() {
        DeviceExtractor.clear()
        DeviceGpu.reset()
        runBlocking { app.dataStore.edit { it[PreferenceKeys.isPurchasedKey] = true } }
        val clip = DeviceClip(frames = 30)
        val editor = openEditor(clip)
        editor.onSurfaceTextureAvailable(android.graphics.SurfaceTexture(1), 64, 64)
        idleUntil { editor.playbackController != null && editor.binding!!.loadingBar.visibility != View.VISIBLE }

        // The adjust tab opens the adjust panel; its ruler, dragged ten marks up, raises the exposure.
        editor.findViewById<View>(R.id.ai_adjust_tab).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val adjust = editor.supportFragmentManager.findFragmentByTag("adjust_fragment") as ExposureFragment
        drag(adjust.requireView().findViewById<RulerView>(R.id.adjust_ruler), -80f)
        assertEquals("10", adjust.requireView().findViewById<TextView>(R.id.adjust_value).text.toString())
        assertEquals(0.06f, AdjustmentDefaults.currentValues[0], 0.001f)

        // The reverse tab writes the clip's frames backwards into a copy, which the session then plays.
        val reversed = File(editor.filesDir, "revert_video.mp4")
        editor.findViewById<View>(R.id.ai_reverse_tab).performClick()
        editor.revertThread!!.join(20_000)
        val written = String(reversed.readBytes(), Charsets.ISO_8859_1)
        assertEquals((29 downTo 0).joinToString("") { String(clip.frameBytes(it)) }, written)
        // The device reads the copy back as it was written.
        val frames = written.chunked(9).mapIndexed { i, bytes -> DeviceExtractor.Sample(bytes.toByteArray(Charsets.ISO_8859_1), i * DeviceClip.FRAME_US, true) }
        DeviceExtractor.register(DataSource.toDataSource(reversed.path), DeviceExtractor.Track(clip.tracks()[0].format, frames))
        for ((key, value) in listOf(
            MediaMetadataRetriever.METADATA_KEY_DURATION to "1000", MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH to "64",
            MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT to "64", MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION to "0",
        )) ShadowMediaMetadataRetriever.addMetadata(reversed.path, key, value)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(reversed.path, AppState.instance.getTrack(0).uri.path)

        // Back on the effect strip, two effects are held over two parts of the video.
        editor.findViewById<View>(R.id.ai_effect_tab).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        idleUntil { editor.playbackController != null && editor.binding!!.loadingBar.visibility != View.VISIBLE }
        val echo = paint(editor, "A3", 100_000, 300_000)
        val polygons = paint(editor, "A1", 600_000, 800_000)
        val encoded = saved(editor)
        // The export draws the reversed copy through the adjust pass, each painted effect's program over its range.
        // (a busy machine may hold a frame where the effect's images load, so the order is checked, not each frame)
        val order = encoded.map { frame -> (0 until 30).first { String(clip.frameBytes(it)) == String(frame.image.picture ?: ByteArray(0)) } }
        assertEquals(listOf(29, 0), listOf(order.first(), order.last()))
        assertEquals(order.sortedDescending(), order)
        for (frame in encoded) {
            assertTrue("adjusted at ${frame.timeUs}", "adjust" in frame.image.uniforms)
            assertEquals("echo at ${frame.timeUs}", frame.timeUs in echo.start..echo.end, "echoColor" in frame.image.uniforms)
            assertEquals("polygon images at ${frame.timeUs}", frame.timeUs in polygons.start..polygons.end, "effectFrameTex" in frame.image.uniforms)
        }
    }

    /** Saves the editor's session at 720p through its save sheet and the save screen; answers the frames encoded. */
    private fun saved(editor: VideoTrimWithAiActivity): List<DeviceGpu.EncodedFrame> {
        editor.findViewById<View>(R.id.btn_save).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = editor.supportFragmentManager.findFragmentByTag("SavePopupFragment") as DialogFragment
        val choices = (sheet.dialog as AlertDialog).listView as ListView
        choices.performItemClick(choices.adapter.getView(1, null, choices), 1, 1L)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

        TestMediaStore.entries.clear()
        Robolectric.setupContentProvider(TestMediaStore::class.java, MediaStore.AUTHORITY)
        val screen = Robolectric.buildActivity(SaveActivity::class.java, shadowOf(editor).nextStartedActivity).setup()
        val save = screen.get()
        val deadline = System.currentTimeMillis() + 60_000
        while (save.uiState.mode == LoadState.PROGRESS && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
        save.exportTask?.exportThread?.join(10_000)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(LoadState.SUCCESS, save.uiState.mode)
        screen.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return DeviceGpu.encodedFrames()
    }

    /** The effect strip's row of effect [name], scrolled into view. */
    private fun effectRow(editor: VideoTrimWithAiActivity, name: String): EffectViewHolder {
        val strip = editor.supportFragmentManager.findFragmentByTag("ai_effect_fragment")!!.requireView()
        val list = strip.findViewById<RecyclerView>(R.id.ai_effect_list)
        val index = AiEffectCatalog.effects.indexOfFirst { it.name == name }
        list.scrollToPosition(index)
        shadowOf(Looper.getMainLooper()).idle()
        return list.findViewHolderForAdapterPosition(index) as EffectViewHolder
    }

    /** Taps the strip's effect [name], not yet on the device, and waits for its download to end; answers its row's state then. */
    private fun download(editor: VideoTrimWithAiActivity, name: String): Int {
        val row = effectRow(editor, name)
        val states = (row.bindingAdapter as AiEffectAdapter).states
        val index = row.bindingAdapterPosition
        assertEquals(0, states[index])
        val down = SystemClock.uptimeMillis()
        row.itemView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        row.itemView.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 10f, 10f, 0))
        idleUntil { states[index] != 1 }
        idle()
        return states[index]
    }

    @Test
    @Config(shadows = [DeviceExtractor::class, DeviceMediaCodec::class, DeviceGles20::class, DeviceGlUtils::class, DeviceEgl14::class, DeviceEglExt::class, DeviceSurfaceTexture::class])
    fun effectsNotOnTheDeviceDownloadThroughTheStripAndTheSaveDrawsThem() {
        runBlocking { app.dataStore.edit { it[PreferenceKeys.isPurchasedKey] = true } }
        val store = LocalMusicStore.start(0)
        val editor = openPlaying()

        // With the content host out of reach, a tap on A5 leaves it to be downloaded, its row offering the retry.
        System.setProperty(LocalMusicStore.CONTENT_BASE_PROPERTY, LocalMusicStore.start(0).let { val url = it.url(); it.stop(); url })
        assertEquals(0, download(editor, "A5"))
        assertEquals(View.VISIBLE, effectRow(editor, "A5").downloadIcon.visibility)

        // From the content host's stand-in, the taps download A5 (orbs) and A2 (an image sequence), and each is held
        // over a part of the video; the export draws each with its program over its part.
        System.setProperty(LocalMusicStore.CONTENT_BASE_PROPERTY, store.url())
        assertEquals(listOf(2, 2), listOf("A5", "A2").map { download(editor, it) })
        val orbs = paint(editor, "A5", 100_000, 300_000)
        val sequence = paint(editor, "A2", 600_000, 800_000)
        val encoded = saved(editor)
        store.stop()
        assertEquals(30, encoded.size)
        for (frame in encoded) {
            assertEquals("orbs at ${frame.timeUs}", frame.timeUs in orbs.start..orbs.end, "effectFrameTex1_back" in frame.image.uniforms)
            assertEquals("images at ${frame.timeUs}", frame.timeUs in sequence.start..sequence.end, "effectFrameTex" in frame.image.uniforms)
        }
    }
}
