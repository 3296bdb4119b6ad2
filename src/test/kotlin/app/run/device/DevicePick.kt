package app.run.device

import app.run.endScreens
import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.os.Environment
import android.provider.MediaStore
import androidx.test.core.app.ApplicationProvider
import app.media2.MathUtils
import app.run.idle
import app.video.editor.AppState
import com.cyvitix.addmusictovideos.activities.MainActivity
import com.cyvitix.save.TestMediaStore
import com.cyvitix.videopicker.SystemVideoPickerActivity
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs

/** A new session on a fresh stand-in device (its codecs, no clips, no GL objects), with room on shared storage. */
fun setUpDevice() {
    DeviceExtractor.clear()
    DeviceGpu.reset()
    DeviceClip.installCodecs()
    AppState.instance.reset()
    shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
    ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000)
    MathUtils.lastLaunchTime = 0L
}

/** Puts [clip] in the media store's Movies folder as [name] and on the device as the picker's copy; returns its uri. */
fun storeDeviceClip(clip: DeviceClip, name: String): android.net.Uri {
    val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    val values = ContentValues()
    values.put(MediaStore.MediaColumns.DISPLAY_NAME, name)
    values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Movies/")
    val picked = app.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)!!
    app.contentResolver.openOutputStream(picked)!!.use { it.write(ByteArray(8)) }
    clip.register(app, File(app.noBackupFilesDir, "picked_videos/$name").path, picked)
    return picked
}

/** The screens [pickDeviceClip] opened (and those a test adds); [endDeviceScreens] ends them at the test's end. */
val deviceScreens = mutableListOf<ActivityController<out Activity>>()

/** Ends [deviceScreens] ([endScreens]). */
fun endDeviceScreens() {
    endScreens(deviceScreens)
    deviceScreens.clear()
}

/**
 * Puts [clip] in the media store and on the device, opens the landing screen, lets [open] start a feature there
 * (a tile's tap or a route) and answers the system picker with the clip; returns the intent of the editor the
 * app opens next.
 */
fun pickDeviceClip(clip: DeviceClip, open: (MainActivity) -> Unit): Intent {
    val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().also { deviceScreens += it }.get()
    val values = ContentValues()
    values.put(MediaStore.MediaColumns.DISPLAY_NAME, "clip.mp4")
    values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4")
    val picked = app.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)!!
    app.contentResolver.openOutputStream(picked)!!.use { it.write(ByteArray(8)) }
    clip.register(app, File(app.noBackupFilesDir, "picked_videos/clip.mp4").path, picked)
    // The tiles ignore taps in the first 2 s.
    idle(2100)
    main.lastFeatureClickTime = 0L
    open(main)
    val picker = Robolectric.buildActivity(SystemVideoPickerActivity::class.java, shadowOf(main).nextStartedActivity).setup().also { deviceScreens += it }.get()
    val request = shadowOf(picker).nextStartedActivityForResult
    shadowOf(picker).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(picked))
    repeat(250) {
        idle(20)
        if (picker.importJob == null && it > 0) return@repeat
        Thread.sleep(20)
    }
    return generateSequence { shadowOf(app).nextStartedActivity }
        .first { it.action != MediaStore.ACTION_PICK_IMAGES && it.component?.className != SystemVideoPickerActivity::class.java.name }
}

/** The saved video's sound, interleaved: the output file less the encoded frames (the codecs pass samples through). */
fun savedSound(): ShortArray {
    val bytes = String(TestMediaStore.entries.single().file.readBytes(), Charsets.ISO_8859_1)
        .replace(Regex("frame \\d{3}"), "").toByteArray(Charsets.ISO_8859_1)
    val shorts = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
    return ShortArray(shorts.remaining()).also { shorts.get(it) }
}

/** The root mean square of the left channel of [sound] from [fromUs] to [toUs]. */
fun rms(sound: ShortArray, fromUs: Long, toUs: Long): Double {
    val frames = (fromUs * DeviceClip.RATE / 1_000_000).toInt() until (toUs * DeviceClip.RATE / 1_000_000).toInt()
    return Math.sqrt(frames.map { sound[it * 2].toDouble() * sound[it * 2] }.average())
}

/** The root mean square of a tone that steps through the amplitudes [levels] in equal times. */
fun tone(vararg levels: Int) = Math.sqrt(levels.map { it.toDouble() * it }.average() / 2)
