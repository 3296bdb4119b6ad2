/*
 * Dispatches a click to one of several actions chosen by kind. target holds whatever object that
 * action needs: a host activity or fragment, a dialog, or a plain (View?) -> Unit function. The
 * target is cast on every click, so pairing a kind with the wrong target type throws
 * ClassCastException. Kinds without a branch ignore the click.
 */
package app.listeners

import ads.RewardedAdManager
import android.content.Intent
import android.view.View
import app.audio.extract.AudioExtractFragment
import app.exposure.AdjustmentDefaults
import app.exposure.ExposureFragment
import app.exposure.ItemState
import app.video.editor.AppState
import app.ui.UnlockFeature
import app.ui.PopupFeatureDialog
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.cyvitix.billings.PurchaseActivity

/** View.OnClickListener whose action is chosen by [kind]. */
class ClickDispatcher(val target: Any, val kind: Int) : View.OnClickListener {
/**
 * A bare callback gets kind 13, which runs the same callback as kind 1.
 */
constructor(callback: (View?) -> Unit) : this(callback, 13)


    override fun onClick(v: View?) {
        when (kind) {
            0 -> (target as com.cyvitix.addmusictovideos.activities.MenuActivity).onBackPressedDispatcher.onBackPressed()
            // The function-type cast is unchecked past Function1, so a lambda with other parameter
            // types only fails when invoked.
            1 -> (target as (View?) -> Unit).invoke(v)
            2 -> (target as AudioExtractFragment).converter?.cancel()
            3 -> (target as com.cyvitix.addmusictovideos.activities.audiotrim.VideoToAudioInternalExtractorActivity).extractionTask?.cancel()
            4 -> {
                val self = target as com.cyvitix.addmusictovideos.activities.slowmotion.SlowMotionActivity
                // With the watermark already removed, the pro button is hidden and nothing else
                // happens.
                if (AppState.instance.watermarkRemoved) {
                    self.binding.proButton.visibility = View.GONE
                    return
                }

                // When a rewarded ad is ready, the unlock dialog for WatermarkRemove is shown on
                // the activity. Without one, the user is sent to PurchaseActivity.
                if (RewardedAdManager.isAdReady(self)) {
                    PopupFeatureDialog()
                    val dialog = PopupFeatureDialog()
                    dialog.host = self
                    dialog.feature = UnlockFeature.WatermarkRemove
                    dialog.show(self.supportFragmentManager, "FeatureUnlockDialog")
                }
                else self.startActivity(Intent(self, PurchaseActivity::class.java))
            }
            5 -> {
                val self = target as ExposureFragment
                // Reset the current adjustment values to their defaults
                AdjustmentDefaults.identityValues.copyInto(AdjustmentDefaults.currentValues, 0, 0, AdjustmentDefaults.currentValues.size)
                self.applyValue()
                self.adjustmentChanged = false
                self.updateResetButton(true)
                // A preset in SELECTED or SELECTED_APPLIED becomes plain SELECTED, and every other
                // preset returns to INITIAL. The whole list is then redrawn.
                self.presetAdapter?.let { a ->
                    for (i in a.itemStates.indices) a.itemStates[i] = if (a.itemStates[i] === ItemState.SELECTED || a.itemStates[i] === ItemState.SELECTED_APPLIED) ItemState.SELECTED else ItemState.INITIAL
                    a.notifyDataSetChanged()
                }
            }
            12 -> (target as BottomSheetDialog).show()
            13 -> (target as (View?) -> Unit).invoke(v)
            18 -> (target as PurchaseActivity).onFreeTrialButtonClicked(v)
        }
    }
}
