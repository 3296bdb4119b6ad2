package app.media3

import android.graphics.Bitmap
import android.graphics.Canvas
import app.context.AppContextHolder
import app.deviceinfo.DeviceInfoView
import com.cyvitix.AddMusicApplication
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.Random

/**
 * The picture of the menu's feedback: moved unchanged out of FileUtils2.kt's companion, whose other members don't
 * build yet.
 */
object DeviceInfoFiles {
    /**
     * Draws [pv] into a bitmap and writes it as JPEG to [path].
     */
    fun saveViewAsJpeg(pv: DeviceInfoView, path: String?) {

        val r = Random()
        r.nextInt(1000)

        pv.isDrawingCacheEnabled = true
        pv.buildDrawingCache(true)

        pv.width
        pv.height
        var bitmap: Bitmap?
        try {
            // createBitmap throws when the width or height is 0, for example before the view
            // is laid out. The method then returns without writing anything.
            bitmap = Bitmap.createBitmap(pv.width, pv.height, Bitmap.Config.ARGB_8888)
        } catch (ex: IllegalArgumentException) {
            return
        }
        val c = Canvas(bitmap!!)
        pv.layout(0, 0, pv.layoutParams.width, pv.layoutParams.height)
        pv.draw(c)
        pv.isDrawingCacheEnabled = false
        val bs = ByteArrayOutputStream()
        // Quality 100 is the highest JPEG quality setting.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bs)
        val bis = ByteArrayInputStream(bs.toByteArray())
        // save to file
        val ts = System.currentTimeMillis()
        try {

            val file = File(path)
            val f = FileOutputStream(file)
            val buffer = ByteArray(1024)
            var len1 = 0
            // Bytes are copied in 1024-byte chunks until read returns -1 at the end of the
            // data.
            try {
                while (bis.read(buffer).also { len1 = it } > 0) {
                    f.write(buffer, 0, len1)
                }
            } finally {
                f.close()
            }
            bis.close()
            file.path
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Path of "deviceinfo.jpg" in the "temp" folder of the app's files directory.
     */
    val deviceInfoImagePath: String
        get() {
            val thread = AddMusicApplication.handlerThread
            val rootDir: File = AppContextHolder.getContext().filesDir
            val tempDir =
                File(rootDir, "temp").apply {
                    // mkdirs does nothing when the folder already exists, so calling this
                    // getter again is harmless.
                    mkdirs()
                }
            return File(tempDir, "deviceinfo.jpg").absolutePath
        }
}
