/*
 * Handles the upgrade popup's buttons, with kind choosing the action: 0 starts the yearly
 * subscription purchase, 1 unlocks the feature for the dialog's purpose and closes it, and any
 * other kind just closes it.
 */
package app.ui

import analytics.EventDispatcher
import analytics.EventParameter as EventParameter2
import android.view.View

// kind selects which button of the dialog this listener handles
class UpgradePopupClickListener(private val kind: Int, @JvmField val dialog: PopupFeatureDialog) :
        View.OnClickListener {
    @Override
    override fun onClick(view: View?) {
        val event: String
        val key: String
        val featureKey: String
        when (kind) {
            0 -> {
                dialog.viewModel.value.launchBillingFlow(
                    dialog.requireActivity(), "kgs.com.addmusictovideos.yearly", ""
                )
                key = "popup_features_source"
                featureKey = PopupFeatureDialog.Companion.featureKeyOf(dialog.purpose)
                event = "popup_pro_clicked"
            }

            1 -> {
                // Marking the dialog dismissed comes before the unlock callback and closing, as in
                // the dialog's other dismiss path.
                dialog.dismissed = true
                dialog.iUnlockFeature.onItem(dialog.purpose)
                dialog.dismissAllowingStateLoss()
                key = "popup_features_source"
                featureKey = PopupFeatureDialog.Companion.featureKeyOf(dialog.purpose)
                event = "popup_reward_clicked"
            }

            else -> {
                dialog.dismissAllowingStateLoss()
                return
            }
        }
        // Kinds 0 and 1 each log one event with a single parameter mapping popup_features_source
        // to the purpose's feature key.
        val listOf = listOf(EventParameter2(key, featureKey))
        EventDispatcher.notifyEventProperties(event, listOf.associate { it.parameterName to (it.value as Any) })
    }
}
