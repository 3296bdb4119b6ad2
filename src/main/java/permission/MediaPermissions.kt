package permission

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import app.media.ScanMode
import picker.MediaSelection

/** The storage permissions the media picker reads audio and video with, by Android version. */
object MediaPermissions {
    private const val READ_AUDIO = "android.permission.READ_MEDIA_AUDIO"
    private const val READ_VIDEO = "android.permission.READ_MEDIA_VIDEO"
    private const val READ_SELECTED = "android.permission.READ_MEDIA_VISUAL_USER_SELECTED"
    private const val READ_STORAGE = "android.permission.READ_EXTERNAL_STORAGE"

    /** What to ask for so that the app may read all audio and/or all video; empty when nothing is asked. */
    fun requiredPermissions(audio: Boolean, video: Boolean): Array<String> = when {
        Build.VERSION.SDK_INT < 33 -> if (audio || video) arrayOf(READ_STORAGE) else emptyArray()
        else -> buildList {
            if (audio) add(READ_AUDIO)
            if (video) {
                add(READ_VIDEO)
                // From Android 14 the user may grant only the videos they choose.
                if (Build.VERSION.SDK_INT >= 34) add(READ_SELECTED)
            }
        }.toTypedArray()
    }

    /** The access the app has now to audio and to video. */
    fun selectionFor(context: Context): MediaSelection {
        fun held(permission: String) =
            ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
        if (Build.VERSION.SDK_INT < 33) {
            val mode = if (held(READ_STORAGE)) ScanMode.FULL else ScanMode.NONE
            return MediaSelection(mode, mode)
        }
        val video = when {
            held(READ_VIDEO) -> ScanMode.FULL
            Build.VERSION.SDK_INT >= 34 && held(READ_SELECTED) -> ScanMode.LIMITED
            else -> ScanMode.NONE
        }
        return MediaSelection(if (held(READ_AUDIO)) ScanMode.FULL else ScanMode.NONE, video)
    }
}
