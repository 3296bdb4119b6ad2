package display

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

/** Whether the save screen may write its output into the shared Music or Movies folder. */
object ScreenUtils {
    /** Audio goes to Music/Add Music. */
    fun hasStorageAccess(context: Context): Boolean = canWriteSharedStorage(context)

    /** Video goes to Movies/Add Music. */
    fun hasMediaAccess(context: Context): Boolean = canWriteSharedStorage(context)

    /**
     * From Android 10 the file is created through MediaStore, which needs no permission; before,
     * it is written by path into external storage.
     */
    private fun canWriteSharedStorage(context: Context): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
            PackageManager.PERMISSION_GRANTED
}
