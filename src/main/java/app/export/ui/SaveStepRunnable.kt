/*
 * Runs one step of the save screen, chosen by i: finishing with a message (0), finishing with
 * success (1), making the window touchable again (2), or reporting failure through returnfailed (3
 * and any other value). Modes 0 and 1 both clear the keep-screen-on flag and swap the progress
 * layout for the result layout and bottom bar. Mode 1 also marks the export done and publishes the
 * file. It then runs the share-target action and the review logic.
 */
package app.export.ui

import android.content.ContentValues
import android.media.MediaScannerConnection
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import app.analytics.Analytics
import app.analytics.AnalyticsParam
import app.callbacks.CompletionCallback
import app.promo.PromoDialogs
import app.review.ReviewPrefs
import app.session.SessionStore
import app.util.UriPaths
import com.cyvitix.save.SaveForVideoAudioActivity
import java.util.Collections

class SaveStepRunnable(private val v: SaveForVideoAudioActivity, private val i:Int):Runnable{
    override fun run() {
        val mode = i
        val v = v
        when(mode)
        {
            0->{
                // Mode 0 enables back, share, play and edit, and shows the message layout with a
                // fixed string resource while hiding both the saving and success layouts.
                v.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                val string = v.getString(2132018008)
                (v.binding.progressLayout as ConstraintLayout).visibility = View.GONE
                (v.binding.resultLayout as RelativeLayout).visibility = View.VISIBLE
                v.binding.bottomBar.visibility = View.VISIBLE
                v.binding.backButton.isEnabled = true
                (v.binding.shareLayout as RelativeLayout).isEnabled = true
                v.binding.playButton.isEnabled = true
                v.binding.editButton.isEnabled = true
                v.binding.messageText.text = string
                (v.binding.messageLayout as RelativeLayout).visibility = View.VISIBLE
                (v.binding.savingLayout as ConstraintLayout).visibility = View.INVISIBLE
                (v.binding.successLayout as RelativeLayout).visibility = View.INVISIBLE
            }
            1->{
                // Logs export_success with the feature name and the current session id; the
                // parameter list is turned into a key-to-value map for Analytics.
                val parameters = Collections.unmodifiableList(arrayListOf(
                    AnalyticsParam("feature", "extract_audio"),
                    AnalyticsParam("session_id", SessionStore.current.sessionId)
                ))
                Analytics.logEvent("export_success", parameters.associate { it.key to (it.value as Any) })
                v.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                (v.binding.progressLayout as ConstraintLayout).visibility = View.GONE
                (v.binding.resultLayout as RelativeLayout).visibility = View.VISIBLE
                v.binding.bottomBar.visibility = View.VISIBLE
                // Set before the share-target block below, which runs only while isExported is
                // true.
                v.isExported = true
                v.binding.backButton.isEnabled = true
                (v.binding.shareLayout as RelativeLayout).isEnabled = true
                v.binding.playButton.isEnabled = true
                v.binding.editButton.isEnabled = true
                (v.binding.messageLayout as RelativeLayout).visibility = View.INVISIBLE
                (v.binding.savingLayout as ConstraintLayout).visibility = View.INVISIBLE
                (v.binding.successLayout as RelativeLayout).visibility = View.VISIBLE
                // The scan uses outputPath as it stands before the URI-based path below replaces
                // it.
                MediaScannerConnection.scanFile(v, arrayOf(v.outputPath), null, ScanCompletedListener(2))
                // Publish the pending media entry and resolve its file path
                val outputUri = v.outputUri
                // For a URI output, setting is_pending to 0 publishes the media entry, and the
                // path resolved from the URI then replaces outputPath.
                if (outputUri != null) {
                    val values = ContentValues()
                    values.put("is_pending", 0)
                    v.contentResolver.update(outputUri, values, null, null)
                    v.outputPath = UriPaths.getPath(v, outputUri)
                }
                if (v.isExported) {
                    // The promo dialog shows only for share target 1, a non-premium user and an
                    // export count of exactly 2.
                    if (v.shareTarget == 1 && !v.billing.isPremium() && v.exportCount == 2L) {
                        PromoDialogs.show(v, CompletionCallback(29))
                    }
                    // Ordinal 2 shows a long toast, 4 opens the file and 5 shares it; any other
                    // ordinal does nothing.
                    val ordinal = com.airbnb.lottie.v_2.c(v.shareTarget)
                    if (ordinal != 2) {
                        if (ordinal != 4) {
                            if (ordinal == 5) {
                                v.shareFile()
                            }
                        } else {
                            v.openFile()
                        }
                    } else {
                        Toast.makeText(v, v.getString(2132017417), Toast.LENGTH_LONG).show()
                    }
                }
                // Once a review is done, each save only bumps and persists the save count;
                // otherwise the review flow starts when reviewInfo exists, and the request is
                // marked either way.
                if (ReviewPrefs.isReviewDone()) {
                    ReviewPrefs.incrementSaveCount()
                    ReviewPrefs.isReviewDone()
                    ReviewPrefs.persist()
                } else {
                    val reviewInfo = v.reviewInfo
                    if (reviewInfo != null) {
                        v.reviewManager.launchReviewFlow(v, reviewInfo).addOnCompleteListener(CompletionCallback(28))
                    }
                    ReviewPrefs.markReviewRequested()
                }
            }
            2->{
                // Make the window touchable again
                v.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            }
            // Mode 3 and every other unlisted mode both end in returnfailed.
            3->{
                v.returnfailed()
            }
            else->{
                v.returnfailed()
            }
        }
    }
}
