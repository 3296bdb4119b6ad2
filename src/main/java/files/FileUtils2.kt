package files

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import androidx.appcompat.app.AppCompatActivity
import app.context.AppContextHolder
import java.io.File
import java.io.IOException
import java.util.Locale

/**
 * Where the save screen writes its results (the "Add Music" folders of shared storage), and the landing
 * screen's file helpers.
 */
object FileUtils2 {
    /**
     * A new video in Movies/Add Music: above API 29 the MediaStore uri of a new entry, otherwise a
     * path in the "Add Music" folder of external storage.
     */
    fun createOutputFile(activity: AppCompatActivity, fileName: String): String =
        create(activity, fileName, MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), "Movies/Add Music", false)

    /**
     * A new audio file in Music/Add Music, like [createOutputFile]; the MediaStore entry stays
     * pending (hidden from other apps) until the writer publishes it.
     */
    fun createAudioFile(activity: AppCompatActivity, fileName: String): String =
        create(activity, fileName, MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), "Music/Add Music", true)

    private fun create(activity: AppCompatActivity, fileName: String, collection: Uri, relativePath: String, pending: Boolean): String {
        if (Build.VERSION.SDK_INT > 29) {
            val values = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                put(MediaStore.MediaColumns.MIME_TYPE, MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileName.substringAfterLast('.')))
                put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath)
                if (pending) put(MediaStore.MediaColumns.IS_PENDING, 1)
            }
            // A failed insert has no uri to write to, so it throws here.
            return activity.contentResolver.insert(collection, values)!!.toString()
        }
        val folder = File(Environment.getExternalStorageDirectory(), "Add Music")
        folder.mkdirs()
        return File(folder, fileName).absolutePath
    }

    /** The file path behind a MediaStore [uri] (its "_data" column), or null if it has none. */
    fun resolveOutputPath(context: Context, uri: Uri): String? =
        context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) cursor.getString(0) else null
        }

    /**
     * The file name of [path] without folders and without its extension ("a/b.c/d.tar.gz" gives
     * "d.tar"); null for a null path.
     */
    @JvmStatic
    fun getFileName(path: String?): String? {
        if (path == null) return null
        val name = path.substring(maxOf(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1)
        val dot = name.lastIndexOf('.')
        return if (dot == -1) name else name.substring(0, dot)
    }

    /** Whether [path] names a readable, non-empty file (an editor's video must still be there). */
    @JvmStatic
    fun isValidFile(path: String?): Boolean {
        if (path.isNullOrEmpty()) return false
        val file = File(path)
        return file.isFile && file.canRead() && file.length() > 0L
    }

    /** Copies [src] to [dst]; false when the copy failed. */
    @JvmStatic
    fun copyFile(src: File, dst: File): Boolean = try {
        src.inputStream().use { input -> dst.outputStream().use { input.copyTo(it) } }
        true
    } catch (e: IOException) {
        false
    }

    /** 0 for an image, 1 for a json (Lottie) file, 2 for anything else, by the text after the last dot. */
    @JvmStatic
    fun getMediaType(path: String?): Int {
        if (path == null || !path.contains(".")) return 2
        return when (path.substring(path.lastIndexOf('.') + 1).lowercase(Locale.ROOT)) {
            "png", "jpg", "jpeg", "gif", "bmp", "webp" -> 0
            "json" -> 1
            else -> 2
        }
    }

    /**
     * Whether [path] is one of the app's own audio files, which its editors may change and delete:
     * inside the app's files folder (the copies of picked audio) or its external files folder (the
     * recordings).
     */
    @JvmStatic
    fun isRecordingPath(path: String?): Boolean {
        if (path == null) return false
        val context = AppContextHolder.getContext()
        val file = File(path).canonicalPath
        return listOfNotNull(context.filesDir, context.getExternalFilesDir(null))
            .any { file.startsWith(it.canonicalPath + File.separator) }
    }
}
