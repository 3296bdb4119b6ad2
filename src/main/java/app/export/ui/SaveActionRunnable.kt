/*
 * Finishes an export step on a save activity according to kind. Kind 0 marks the export successful
 * in uiState and publishes the output file; for audio exports it also prepares a MediaPlayer for
 * that file. The fallback branch sets a failed state instead. Several kinds only restart the
 * export, kind 3 only clears a window flag, and kind 13 runs the pending success action and the
 * review request.
 */
package app.export.ui

import android.content.ContentValues
import android.media.MediaPlayer
import android.media.MediaScannerConnection
import android.os.Build
import com.cyvitix.save.SaveActivity
import app.reminder.DispatchRunnable
import player.AudioPreparedListener
import files.FileUtils2

/** Runs one deferred [SaveActivity] action, chosen by [kind]. */
class SaveActionRunnable(val activity: SaveActivity, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                activity.window.clearFlags(128)
                activity.isSuccess = true
                // copy keeps every field not named here, and both ad flags are the negation of
                // isSupported().
                activity.uiState = activity.uiState.copy(
                    mode = LoadState.SUCCESS,
                    backEnabled = true,
                    homeEnabled = true,
                    shareEnabled = true,
                    showRemoveAds = !activity.purchaseViewModel.isSupported(),
                    showNativeAd = !activity.purchaseViewModel.isSupported(),
                    videoPath = activity.outputPath,
                )
                // Audio exports either clear the pending state (API 30 and up) or scan the file,
                // while video exports always scan first and then, on API 30 and up, clear the
                // pending state.
                if (activity.isAudioExport()) {
                    if (Build.VERSION.SDK_INT > 29) {
                        try {
                            val contentValues = ContentValues()
                            // Setting the MediaStore is_pending column to 0 makes the entry
                            // visible to other apps.
                            contentValues.put("is_pending", 0)
                            activity.outputUri?.let { uri ->
                                activity.contentResolver.update(uri, contentValues, null, null)
                            }
                            // The path is read back from the uri only after the update, and
                            // uiState is refreshed so its videoPath matches. If update throws,
                            // this step is skipped as well.
                            activity.outputUri?.let { uri ->
                                activity.outputPath = FileUtils2.resolveOutputPath(activity, uri)
                                activity.uiState = activity.uiState.copy(videoPath = activity.outputPath)
                            }
                        } catch (e: Exception) {
                            e.toString()
                        }
                    } else {
                        activity.outputPath?.let { path ->
                            MediaScannerConnection.scanFile(
                                activity,
                                arrayOf(path),
                                null,
                                MediaScanListener(0)
                            )
                        }
                    }
                    activity.outputPath?.let { path ->
                        var created: MediaPlayer? = null
                        // created holds the player so the catch can release it when setDataSource
                        // or prepareAsync throws; activity.mediaPlayer is set only after
                        // prepareAsync returns, so a failed player is never stored.
                        try {
                            val mediaPlayer = MediaPlayer()
                            created = mediaPlayer
                            mediaPlayer.setDataSource(path)
                            mediaPlayer.setOnPreparedListener(AudioPreparedListener(activity, 1))
                            mediaPlayer.setOnCompletionListener(VideoCompletionListener(activity, 0))
                            // prepareAsync returns at once, and the prepared listener runs once
                            // the source is ready.
                            mediaPlayer.prepareAsync()
                            activity.mediaPlayer = mediaPlayer
                        } catch (e: Exception) {
                            e.toString()
                            created?.release()
                        }
                    }
                    // These run whether or not the player setup succeeded.
                    activity.performPendingSuccessAction()
                    activity.requestReviewIfNeeded()
                } else {
                    activity.outputPath?.let { path ->
                        MediaScannerConnection.scanFile(
                            activity,
                            arrayOf(path),
                            null,
                            MediaScanListener(0)
                        )
                    }
                    if (Build.VERSION.SDK_INT > 29) {
                        try {
                            val contentValues2 = ContentValues()
                            contentValues2.put("is_pending", 0)
                            // The pending update runs on a new thread through DispatchRunnable.
                            // The catch only sees errors from creating or starting that thread,
                            // and this branch does not call performPendingSuccessAction itself.
                            Thread(DispatchRunnable(2, activity, contentValues2)).start()
                        } catch (e: Exception) {
                            e.toString()
                            activity.onFailure()
                        }
                    } else {
                        activity.performPendingSuccessAction()
                        activity.requestReviewIfNeeded()
                    }
                }
            }
            // Kinds 1, 2 and 4 to 12 all do the same thing: they restart the export.
            1 -> activity.startExportProcess()
            2 -> activity.startExportProcess()
            3 -> activity.window.clearFlags(16)
            4 -> activity.startExportProcess()
            5 -> activity.startExportProcess()
            6 -> activity.startExportProcess()
            7 -> activity.startExportProcess()
            8 -> activity.startExportProcess()
            9 -> activity.startExportProcess()
            10 -> activity.startExportProcess()
            11 -> activity.startExportProcess()
            12 -> activity.startExportProcess()
            13 -> {
                activity.performPendingSuccessAction()
                activity.requestReviewIfNeeded()
            }
            else -> {
                // Reached for every kind not listed above, including negative values; unlike the
                // success branch, sharing stays disabled.
                activity.window.clearFlags(128)
                activity.uiState = activity.uiState.copy(
                    mode = LoadState.FAILED,
                    failedMessage = activity.getString(2132018008),
                    backEnabled = true,
                    homeEnabled = true,
                    shareEnabled = false,
                )
            }
        }
    }
}
