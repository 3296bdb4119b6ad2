package app.export

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.run.device.*
import app.video.editor.AppState
import app.probe.AudioInfoProvider
import com.cyvitix.save.SaveActivity
import com.cyvitix.save.TestMediaStore
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

@RunWith(AndroidJUnit4::class)
@Config(shadows = [DeviceExtractor::class, DeviceMediaCodec::class, DeviceGles20::class, DeviceGlUtils::class, DeviceEgl14::class, DeviceEglExt::class, DeviceSurfaceTexture::class])
class VideoExportProbeTest {
    @Test
    fun probe() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        TestMediaStore.entries.clear()
        Robolectric.setupContentProvider(TestMediaStore::class.java, MediaStore.AUTHORITY)
        DeviceClip.installCodecs()
        val ids = IntArray(3); android.opengl.GLES20.glGenTextures(3, ids, 0); val fbs = IntArray(2); android.opengl.GLES20.glGenFramebuffers(2, fbs, 0); println("PROBE ids=${ids.toList()} fbs=${fbs.toList()} prog=${android.opengl.GLES20.glCreateProgram()}")
        val path = File(app.filesDir, "clip.mp4").apply { writeBytes(ByteArray(8)) }.path
        val clip = DeviceClip()
        clip.register(app, path)
        AppState.instance.reset()
        AudioInfoProvider.instance.load(app, path)
        AudioInfoProvider.instance.prepareAudio(app, path)
        val track = AppState.instance.addTrack(Uri.parse(path), false)!!
        track.startUs = 500_000; track.endUs = 1_500_000
        val audio = AppState.instance.addClip(app, Uri.parse(path), 0, "video_audio", false)
        println("PROBE clip=$audio tracks=${AppState.instance.tracks.size}")
        val intent = Intent(app, SaveActivity::class.java).putExtra("SenderActivity", "CUT_VIDEO")
        val activity = Robolectric.buildActivity(SaveActivity::class.java, intent).setup().get()
        val deadline = System.currentTimeMillis() + 60_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            val t = activity.exportTask?.exportThread
            if (t != null && !t.isAlive) break
            Thread.sleep(5)
        }
        shadowOf(Looper.getMainLooper()).idle()
        println("PROBE state=${activity.uiState.mode} frames=${DeviceGpu.encodedFrames().map { it.timeUs.toString() + ":" + String(it.image.picture ?: ByteArray(0)) + ":" + it.image.overlays.map { o -> "${o.width}x${o.height}" } }}")
        val out = TestMediaStore.entries.single().file
        println("PROBE out=${out.length()} ${String(out.readBytes().filter { it in 32..126 }.toByteArray()).take(600)}")
    }
}
