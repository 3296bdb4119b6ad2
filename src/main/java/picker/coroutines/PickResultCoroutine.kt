/*
 * Handles one picked video. The import runs on the IO dispatcher through CacheVideoCoroutine, and
 * the work after it runs back on the caller's dispatcher. That work clears the activity's import
 * job, cancels task, hides progress and logs any fallback reason. A Callback result goes to the
 * listener held in MathUtils, and then the activity finishes. An AmplitudaCallback result logs a
 * reject, shows its message and opens the picker again.
 */
package picker.coroutines

import android.net.Uri
import android.os.SystemClock
import android.view.View
import android.widget.Toast
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.cyvitix.videopicker.SystemVideoPickerActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import analytics.PickerEventTracker
import app.media2.MathUtils
import app.picker.VideoPickListener

class PickResultCoroutine(
    val activity : SystemVideoPickerActivity,
    val task          : Job,
    val startTimeMillis         : Long,
    val clearCache          : Boolean,
    val uri           : Uri,
    val direct        : Boolean,
    val forceCopy           : Boolean
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope : CoroutineScope) {
        // withContext suspends until the import finishes, then resumes on the original context, so
        // the view updates below do not run on IO.
        val result : ImportResult = withContext(
            Dispatchers.IO,
            CacheVideoCoroutine(clearCache, activity, uri, direct, forceCopy)
        )
        activity.importJob = null
        // Runs for both result types, so the progress state is reset before either branch.
        task.cancel(null)
        activity.progress.visibility = View.GONE
        val fallbackReason : String? = result.fallbackReason
        val saved = "saved"
        if (fallbackReason != null) {
            // Logged before the branch for either result type, always labelled "saved".
            PickerEventTracker.logPickerEvent("fallback", fallbackReason, "saved", result.metadata().format, result.metadata().sizeBytes)
        }
        when (result) {
            is Callback -> {
                val callback : VideoPickListener? = MathUtils.pickerCallback
                // Both statics are cleared before use, so a later result cannot reach the same
                // listener twice.
                MathUtils.pickerCallback = null
                MathUtils.pickerListener = null
                if (callback == null) {
                    PickerEventTracker.logPickerEvent("lost", "none", "failed", null, null)
                } else {
                    val elapsed : Long = SystemClock.elapsedRealtime() - startTimeMillis
                    val format = result.metadata().format
                    val sizeBytes = result.metadata().sizeBytes
                    // Example: elapsed 2500 ms gives "1_3s" and exactly 10000 ms gives "10s_plus".
                    val bucket = if (elapsed < 1000L) "0_1s" else if (elapsed < 3000L) "1_3s" else if (elapsed < 10000L) "3_10s" else "10s_plus"
                    val isDirect : Boolean = result.direct
                    val directLabel = "direct"
                    PickerEventTracker.logPickerEvent("ready", bucket, if (isDirect) "direct" else saved, format, sizeBytes)
                    // A failure while setting the crash keys is swallowed, so it cannot stop the
                    // file being routed.
                    try {
                        val crashlytics = FirebaseCrashlytics.getInstance()
                        crashlytics.setCustomKey("picker_source", if (!isDirect) "copy" else directLabel)
                        crashlytics.setCustomKey("picker_branch", PickerEventTracker.branch)
                    } catch (e : Exception) {
                    }
                    callback.routeSelectedVideo(result.file.absolutePath)
                }
                // Finishes whether or not a listener was present.
                activity.finish()
            }
            is AmplitudaCallback -> {
                val format = result.metadata().format
                val sizeBytes = result.metadata().sizeBytes
                PickerEventTracker.logPickerEvent("reject", result.reason, "failed", format, sizeBytes)
                Toast.makeText(activity, result.messageRes, Toast.LENGTH_LONG).show()
                // The activity stays open, so the user can pick again after the rejection.
                activity.launchPicker()
            }
        }
    }
}
