package com.cyvitix.addmusictovideos.activities.videoplayer

import app.run.idle
import app.run.idleUntil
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
import app.editor.EditorLauncher
import app.media2.MathUtils
import app.video.editor.AppState
import com.cyvitix.addmusictovideos.R
import com.cyvitix.addmusictovideos.activities.MainActivity
import com.cyvitix.addmusictovideos.activities.audiotrim.AudioTrimActivity
import com.cyvitix.audiopicker.AddingMusic.AddMusicActivity
import com.cyvitix.save.SaveActivity
import musicstore.LocalMusicStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration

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
        ShadowChoreographer.setPaused(true)
        MathUtils.lastLaunchTime = 0L
        AppState.instance.reset()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        video = File(app.filesDir, "picked_videos/with_audio.mp4")
        video.parentFile!!.mkdirs()
        video.writeBytes(javaClass.getResourceAsStream("/video/with_audio.mp4")!!.readBytes())
        // The media APIs under Robolectric answer what is registered: one second of 64x64 video with sound.
        val source = DataSource.toDataSource(video.path)
        val videoFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 64)
        videoFormat.setLong(MediaFormat.KEY_DURATION, 1_000_000L)
        ShadowMediaExtractor.addTrack(source, videoFormat, ByteArray(0))
        val audioFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 8000, 1)
        audioFormat.setLong(MediaFormat.KEY_DURATION, 1_000_000L)
        ShadowMediaExtractor.addTrack(source, audioFormat, ByteArray(0))
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000")
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64")
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "64")
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0")
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes")
    }

    @After
    fun tearDown() {
        started.asReversed().forEach { if (it.get().isFinishing) it.destroy() else it.pause().stop().destroy() }
        idle()
        ShadowChoreographer.setPaused(choreographerPaused)
        System.clearProperty(LocalMusicStore.DATABASE_URL_PROPERTY)
        store.stop()
        AppState.instance.reset()
    }

    /** The probe reads [file] as one second of 44.1 kHz mono audio. */
    private fun holdsAudio(file: File) {
        val pcm = ByteBuffer.allocate(44100 * 2).order(ByteOrder.LITTLE_ENDIAN)
        repeat(44100) { pcm.putShort(3000) }
        val format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, 44100, 1)
        format.setLong(MediaFormat.KEY_DURATION, 1_000_000L)
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.path), format, pcm.array())
    }

    private fun layout(activity: Activity) {
        val root = activity.window.decorView
        root.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
        )
        root.layout(0, 0, 1080, 1920)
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

    private fun uriOf(player: androidx.media3.exoplayer.ExoPlayer): Uri = player.currentMediaItem!!.localConfiguration!!.uri

    @Test
    fun pickedMusicJoinsTheVideoAndTheSessionIsSavedAsAddMusic() {
        val musics = File(app.getExternalFilesDir("/AMTV"), ".addMusicToVideo/.Musics")
        holdsAudio(File(musics, "Happy/Sunny Day.mp3"))
        val controller = openEditor()
        val editor = controller.get()

        // The picked video plays; its own sound is the session's first clip and no music row.
        val preview = editor.player!!
        assertEquals(Uri.fromFile(video), uriOf(preview.getItem(0)))
        assertSame(preview.getItem(0), editor.binding.playerView.player)
        assertTrue(preview.getItem(0).playWhenReady)
        assertEquals(1, preview.items.size)
        assertEquals(0, editor.adapter.itemCount)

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
        assertEquals("Sunny Day", row.findViewById<TextView>(R.id.track_name).text)
        assertEquals("00:01", row.findViewById<TextView>(R.id.track_duration).text)
        assertEquals(clip.uri, uriOf(editor.player!!.getItem(1)))

        // A tap on the row opens the track's trimmer on that clip once the players are released.
        row.performClick()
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
}
