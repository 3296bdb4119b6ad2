/*
 * Builds the composable for the denoise preview screen, which plays the denoised and original
 * files through VideoPlayer and handles the save tap. On save it stores the autoPlay flag and
 * volume on the activity and sends a save_tapped event. It then decides whether saving needs an ad
 * unlock. Unlocked users go straight to the save screen. Others get a feature-unlock dialog when
 * an ad can be shown, and otherwise fall back to the save screen after the failure is logged.
 */
package app.denoise

import ads.AdManager
import androidx.compose.runtime.Composable
import analytics.EventDispatcher
import analytics.EventParameter
import android.net.Uri
import app.ui.ActivityAction
import app.ui.PopupFeatureDialog
import app.ui.UnlockFeature
import billing.PurchaseChecker
import com.cyvitix.denoisepreview.DenoisePreviewActivity
import app.video.editor.AppState
import java.io.File

/** Content of the denoise preview screen, comparing the original file with the denoised one. */
fun previewContent(
    originalPath: String,
    denoisedPath: String,
    activity: DenoisePreviewActivity,
): @Composable () -> Unit = {
    val originalUri = Uri.fromFile(File(originalPath))
    val denoisedUri = Uri.fromFile(File(denoisedPath))

    VideoPlayer(
        denoisedUri,
        originalUri,
        activity.isVideo,
        ActivityAction(activity, 9),
        { autoPlay, currentVolume ->
            activity.autoPlay = autoPlay
            // Volume is clamped to 0..2, so a value of 2.5 is stored as 2.0.
            activity.volume = currentVolume.coerceIn(0f, 2f)

            EventDispatcher.notifyEventProperties(
                "save_tapped",
                    listOf(
                        EventParameter("feature", "de_noise"),
                        EventParameter("output", if (activity.isVideo && autoPlay) "video" else "audio"),
                        EventParameter("session_id", AppState.instance.sessionId),
                    ).associate { it.parameterName to it.value as Any },
            )
            // An ad is needed only when all three conditions hold; any one false skips it.
            val needsAd: Boolean = !activity.purchaseViewModel.isSupported() &&
                !AppState.instance.isAdFree &&
                AdManager.isEnabled("android_addmusic_reward_ad_denoise_save")

            if (!needsAd) {
                DenoisePreviewActivity.logDenoiseSaveUnlock("already_unlocked")
                activity.openSaveScreen(autoPlay)
            } else if (PurchaseChecker.canShowAd(activity)) {
                DenoisePreviewActivity.logDenoiseSaveUnlock("ad_offered")
                val dialog =
                    PopupFeatureDialog().apply {
                        host = activity
                        purpose = UnlockFeature.DenoiseUnlock
                    }
                dialog.show(activity.supportFragmentManager, "FeatureUnlockDialog")
            } else {
                DenoisePreviewActivity.logDenoiseSaveUnlock("no_ad_fallback")
                DenoisePreviewActivity.logRewardedAdLoadFailed()
                activity.openSaveScreen(autoPlay)
            }
        },
    )
}
