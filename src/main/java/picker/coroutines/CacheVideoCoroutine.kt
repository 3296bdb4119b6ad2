package picker.coroutines

import android.content.Context
import android.net.Uri
import com.cyvitix.videopicker.SystemVideoPickerActivity
import java.io.File
import java.util.concurrent.CancellationException
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import app.media2.MathUtils

class CacheVideoCoroutine(
    val clearCache : Boolean,
    val activity         : SystemVideoPickerActivity,
    val uri          : Uri,
    val direct       : Boolean,
    val forceCopy          : Boolean
) : suspend (CoroutineScope) -> ImportResult {

    override suspend fun invoke(scope : CoroutineScope) : ImportResult {
        // Previously picked copies are removed only once per activity
        if (clearCache && !activity.cacheCleared) {
            // The copies in noBackupFilesDir go together with the picker's kept read grants,
            // before a new copy could be written there.
            File(activity.applicationContext.noBackupFilesDir, "picked_videos").deleteRecursively()
            MathUtils.releasePickerPermissions(activity.applicationContext)
            // Set only after both steps, so a throw in either retries the clear on the next
            // pick.
            activity.cacheCleared = true
        }
        return try {
            val context : Context = activity.applicationContext
            // importVideo takes the caller's continuation directly
            suspendCoroutineUninterceptedOrReturn<ImportResult> { continuation ->
                SystemVideoPickerActivity.importVideo(activity, context, uri, direct, forceCopy, continuation)
            }
        } catch (e : Exception) {
            // Cancellation must propagate so the withContext caller stops; any other failure
            // becomes a rejection instead of a crash.
            if (e is CancellationException) {
                throw e
            }
            // Any read or copy failure maps to the same "unreadable" rejection, which sends the
            // user back to the picker.
            AmplitudaCallback(2132017834, "unreadable", VideoMetadata(null, null))
        }
    }
}
