// SCAFFOLD: stands for src/main/java/app/listeners/ClickDispatcher.kt (its other kinds need the slow-motion, exposure,
// extractor and library-picker classes) until it builds; kinds 0 (the menu's back button), 3 (the audio extraction's
// cancel button), 4 (the slow-motion screen's
// watermark button: its unlock dialog is the FeatureUnlockDialog the screen uses, offered while a rewarded ad is ready)
// and 18 (the paywall's buy button) copied from it.
package app.listeners

import ads.RewardedAdManager
import android.content.Intent
import android.view.View
import app.ui.UnlockFeature
import app.video.editor.AppState
import com.cyvitix.addmusictovideos.activities.slowmotion.SlowMotionActivity
import editor.FeatureUnlockDialog
import com.cyvitix.addmusictovideos.activities.MenuActivity
import com.cyvitix.billings.PurchaseActivity

class ClickDispatcher(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> (target as MenuActivity).onBackPressedDispatcher.onBackPressed()
            3 -> (target as com.cyvitix.addmusictovideos.activities.audiotrim.VideoToAudioInternalExtractorActivity).extractionTask?.cancel()
            4 -> {
                val self = target as SlowMotionActivity
                if (AppState.instance.watermarkRemoved) {
                    self.binding.proButton.visibility = View.GONE
                    return
                }
                if (RewardedAdManager.isAdReady(self)) {
                    val dialog = FeatureUnlockDialog()
                    dialog.listener = self
                    dialog.feature = UnlockFeature.WatermarkRemove
                    dialog.show(self.supportFragmentManager, "FeatureUnlockDialog")
                } else self.startActivity(Intent(self, PurchaseActivity::class.java))
            }
            18 -> (target as PurchaseActivity).onFreeTrialButtonClicked(v)
        }
    }
}
