/*
 * Shows the denoised result next to its source and hands it to SaveActivity. onCreate reads the
 * two paths and the video flag from the launching intent and finishes when either path is missing.
 * If both are present it logs editor_opened and sets the Compose content built by previewContent,
 * passing this activity as the ItemCallback. An unlock event reaches onItem, which calls
 * openSaveScreen(true) through PurchaseChecker.check. openSaveScreen either forwards the paths as
 * intent extras (video) or writes them onto clip 0 of the shared AppState (audio).
 */
package com.cyvitix.denoisepreview

import analytics.EventDispatcher
import analytics.EventParameter
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.net.toUri
import androidx.lifecycle.ViewModelProvider
import app.ui.BillingViewModel
import app.ui.BillingViewModelFactory
import app.denoise.previewContent
import app.ui.ItemCallback
import app.ui.UnlockFeature
import com.cyvitix.AddMusicApplication
import com.cyvitix.billing.api.datasource.GooglePlayBillingDataSource
import com.cyvitix.save.SaveActivity
import billing.PurchaseChecker
import app.video.editor.AppState

class DenoisePreviewActivity : AppCompatActivity(), ItemCallback {

    /**
     * Assigned in onCreate before anything else can use it; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var purchaseViewModel: BillingViewModel
    /**
     * Both paths are set only in onCreate; while either is null, openSaveScreen returns without
     * doing anything.
     */
    private var mSourcePath: String? = null
    private var mDenoisedPath: String? = null
    var isVideo: Boolean = false
    var autoPlay: Boolean = false
    var denoiseEnabled: Boolean = true
    /**
     * The level forwarded to the save screen, read at the moment openSaveScreen runs; it defaults
     * to full volume.
     */
    var volume: Float = 1.0f

    /**
     * The parameter autoPlay shadows the field of the same name, so only the argument decides the
     * branch. The video extras route is taken only when isVideo and autoPlay are both true; every
     * other combination takes the audio route through AppState.
     */
    fun openSaveScreen(autoPlay: Boolean) {
        val src = mSourcePath ?: return
        val denoised = mDenoisedPath ?: return
        // Copied into a local so that inside the clip's apply block the bare name reads the
        // activity's value while this.volume targets the clip.
        val volume = this.volume

        if (isVideo && autoPlay) {
            startActivity(
                Intent(this, SaveActivity::class.java).apply {
                    putExtra("SenderActivity", "DENOISE_VIDEO")
                    putExtra("DenoiseVideoPath", src)
                    putExtra("DenoiseAudioPath", denoised)
                    putExtra("DenoiseAudioVolume", volume)
                }
            )
        } else {
            // If AppState has no clip at index 0, nothing is updated but SaveActivity still
            // starts. Both URIs point at the denoised file, so the clip's source becomes the
            // cleaned audio.
            AppState.instance.getClip(0)?.apply {
                sourceUri = denoised.toUri()
                denoisedUri = denoised.toUri()
                this.volume = volume
            }
            startActivity(
                Intent(this, SaveActivity::class.java).apply {
                    putExtra("SenderActivity", "DENOISE_AUDIO")
                }
            )
        }
    }

    /**
     * The content of the event is ignored; any UnlockFeature leads to the same purchase check.
     */
    override fun onItem(event: UnlockFeature) {
        PurchaseChecker.check(this) { openSaveScreen(true) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge(SystemBarStyle.dark(Color.TRANSPARENT), SystemBarStyle.dark(Color.TRANSPARENT))
        super.onCreate(savedInstanceState)

        val holder = application as AddMusicApplication
        val factory = BillingViewModelFactory(holder.appContainer.appComponent)
        purchaseViewModel = ViewModelProvider(this, factory)[BillingViewModel::class.java]
        // This cast requires the repository's provider to be a GooglePlayBillingDataSource,
        // otherwise it throws ClassCastException. Registering it lets the data source follow this
        // activity's lifecycle.
        lifecycle.addObserver(purchaseViewModel.billingRepository.provider as GooglePlayBillingDataSource)

        mSourcePath = intent.getStringExtra(EXTRA_SOURCE_PATH)
        mDenoisedPath = intent.getStringExtra(EXTRA_DENOISED_PATH)
        isVideo = intent.getBooleanExtra(EXTRA_IS_VIDEO, false)

        val src = mSourcePath
        val denoised = mDenoisedPath
        // The billing observer is already registered when this check fails and the activity
        // finishes.
        if (src == null || denoised == null) {
            finish()
            return
        }

        EventDispatcher.notifyEventProperties(
            "editor_opened",
            listOf(
                EventParameter("feature", "de_noise"),
                EventParameter("session_id", AppState.instance.sessionId),
            ).associate { it.parameterName to it.value as Any },
        )

        setContent {
            // previewContent returns a composable lambda, which is invoked at once inside
            // setContent.
            previewContent(src, denoised, this)()
        }
    }

    companion object {
        const val EXTRA_SOURCE_PATH = "com.cyvitix.denoisepreview.EXTRA_SOURCE_PATH"
        const val EXTRA_DENOISED_PATH = "com.cyvitix.denoisepreview.EXTRA_DENOISED_PATH"
        const val EXTRA_IS_VIDEO = "com.cyvitix.denoisepreview.EXTRA_IS_VIDEO"

        /**
         * The branch string is logged exactly as given. The session id is read when the method is
         * called.
         */
        fun logDenoiseSaveUnlock(branch: String) {
            EventDispatcher.notifyEventProperties(
                "denoise_save_unlock",
                listOf(
                    EventParameter("feature", "de_noise"),
                    EventParameter("branch", branch),
                    EventParameter("session_id", AppState.instance.sessionId),
                ).associate { it.parameterName to it.value as Any },
            )
        }

        /**
         * Unlike the other events, this one carries no feature or session id.
         */
        fun logRewardedAdLoadFailed() {
            EventDispatcher.notifyEventProperties(
                "rewarded_ad_load_failed",
                listOf(
                    EventParameter("purpose", "unlock_denoise_save"),
                ).associate { it.parameterName to it.value as Any },
            )
        }
    }
}
