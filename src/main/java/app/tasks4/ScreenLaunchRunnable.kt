/*
 * Packages a deferred action: the constructor captures a target and two arguments, and run chooses
 * a branch by the integer type code. Each branch casts the captured values to the types it needs,
 * so a mismatched pairing of code and values throws ClassCastException when run. The branches
 * cover several jobs: leaving the splash screen for one of two intents, deleting two files and
 * releasing picker permissions, sending partial updates to list controllers, retrying a pattern
 * download behind a pro check, and handing a WAV file to a recording fragment. Type codes without
 * a branch do nothing.
 */
package app.tasks4

import app.colorpicker.CanvasEditFragment
import app.colorpicker.DownloadState
import app.colorpicker.NamedValue
import app.colorpicker.PatternAdapter
import app.colorpicker.PatternCanvas
import app.filter.ui.FilterItemController
import app.filter.ui.FilterPayload
import app.media2.MathUtils
import app.ui.DownloadProgress
import app.ui.DownloadProgress2
import android.content.Context
import android.content.Intent
import android.os.HandlerThread
import android.preference.PreferenceManager
import com.cyvitix.AddMusicApplication
import com.cyvitix.audiopicker.AddingMusic.NewRecordFragment
import com.cyvitix.splash.SplashActivity
import java.io.File
import kotlin.jvm.internal.Ref.ObjectRef
import app.context.AppContextHolder

/**
 * Runs one of several deferred actions, chosen by [type], on the captured [target], [arg1] and [arg2].
 */
class ScreenLaunchRunnable(
    val target: Any?,
    val arg1: Any?,
    val arg2: Any?,
    val type: Int
) : Runnable {
    override fun run() {

//@formatter:off
        when (type) {
            1 -> {
                // Here arg1 is the intent used while onboarding is not yet marked shown, and arg2
                // is the intent used after that.
                val splashActivity = target as SplashActivity

                // The videoView non-null assertion throws if the view is absent.
                splashActivity.videoView!!.stopPlayback()

                // A stopped splash just finishes without launching either intent.
                if (splashActivity.stopped) {
                    splashActivity.finish()
                } else {
                    val executorService =
                        AddMusicApplication.waveThread
                    val currentSettings =
                        PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getContext())
                    val isOnboardingShown =
                        currentSettings.getBoolean("onboarding_key", false)
                    // A missing "onboarding_key" reads as false, which selects arg1.
                    if (!isOnboardingShown) {
                        splashActivity.startActivity(arg1 as Intent)
                    } else {
                        splashActivity.startActivity(arg2 as Intent)
                    }
                    splashActivity.finish()
                }
            }
            2 -> {
                val file  = target  as File
                val file2 = arg1    as File
                val context = arg2  as Context

                // The Boolean results of both deletions are ignored, so permissions are released
                // even if a deletion fails.
                file.deleteRecursively()

                file2.deleteRecursively()


                MathUtils
                    .releasePickerPermissions(context)
            }
            3 -> {
                val adapter = target  as PatternAdapter
                val progress = arg1   as DownloadProgress
                val bitmap = arg2     as ObjectRef<*>
                // The progress status is used as the adapter position for both payload updates.
                val position = progress.status

                adapter.notifyItemChanged(position, NamedValue("state", DownloadState.DOWNLOADED))

                adapter.notifyItemChanged(position, NamedValue("thumbnail", bitmap.element))
            }
            4 -> {
                val adapter    = target as PatternAdapter
                val progress   = arg1   as DownloadProgress
                val retryItem  = arg2   as PatternCanvas
                val fragment   = (adapter.patternItemListener)
                // Nothing happens unless the item's position equals the adapter's selected
                // position.
                val isSelected = progress.status == adapter.selectedPosition

                if (isSelected) {
                    // A pro item proceeds only if billing is supported or the "is_unlocked" flag
                    // is set. Otherwise the unlock prompt is shown and the download is skipped.
                    // The cast throws if the listener is not a CanvasEditFragment.
                    if (retryItem.isPro) {
                        val viewModel   = (fragment as CanvasEditFragment).billingViewModel
                        val isSupported = viewModel.isSupported()

                        if (!isSupported) {
                            val sharedPrefs  = fragment.requireActivity().getSharedPreferences("canvas_patterns_unlock", 0)
                            val isUnlockedBySharedPrefs = sharedPrefs.getBoolean("is_unlocked", false)
                            if (!isUnlockedBySharedPrefs) {
                                fragment.showUnlockOrPurchase()
                                return
                            }
                        }
                    }

                    // If no download listener is set, the retry does nothing.
                    adapter.downloadListener?.invoke(retryItem)
                }
            }
            5 -> {
                val adapter  = target as FilterItemController
                val position = arg1   as DownloadProgress2
                val data     = arg2   as FilterPayload

                // The DownloadProgress2 index gives the position, and the FilterPayload is passed
                // as the change payload.
                adapter.notifyItemChanged(position.index, data)
            }
            28 -> {
                val wavFile = arg1          as File
                val handlerThread = arg2    as HandlerThread

                (target as NewRecordFragment)
                    .setWave(
                        wavFile,
                        handlerThread
                    )
            }
        }
        //@formatter:on
    }
}
