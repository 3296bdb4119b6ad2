/*
 * Handles the two buttons of the retention purchase dialog. Kind 0 moves the host PurchaseActivity
 * to the yearly plan, logs a trial-click event and starts billing for that product. Any other kind
 * finishes the activity with a slide-down transition. Both paths dismiss the dialog last.
 */
package ui.dialog

import stats.Analytics
import analytics.EventDispatcher
import analytics.EventParameter
import android.view.View
import com.cyvitix.addmusictovideos.R
import com.cyvitix.billings.PurchaseActivity

class PurchaseClickListener(val owner: PurchaseDialog, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val activityRef = owner.host
                val activity = activityRef.value as PurchaseActivity
                // Switches plans only when another product is selected, so a yearly plan that is
                // already chosen is left alone.
                if (activity.selectedSku != "kgs.com.addmusictovideos.yearly") {
                    activity.selectYearlyPlan()
                }
                activity.freeTrialClicked = true
                activity.source = "retention_offer"
                val params = listOf(
                    EventParameter("source", "retention_offer"),
                    EventParameter("launch_number", Analytics.launchCount().toString()),
                    EventParameter("sku", "kgs.com.addmusictovideos.yearly")
                )
                EventDispatcher.notifyEventProperties(
                    "subscription_trial_clicked",
                    params.associate { it.parameterName to (it.value as Any) }
                )
                // An IllegalArgumentException from the billing launch is only printed, and the
                // dialog is still dismissed.
                try {
                    activity.billingViewModel.launchBillingFlow(activity, "kgs.com.addmusictovideos.yearly", "")
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                }
                owner.dismiss()
            }
            else -> {
                val activityRef = owner.host
                val activity = activityRef.value as PurchaseActivity
                activity.finish()
                activity.overridePendingTransition(R.anim.nothing, R.anim.bottom_down)
                owner.dismiss()
            }
        }
    }
}
