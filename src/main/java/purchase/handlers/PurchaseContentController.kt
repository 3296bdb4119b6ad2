package purchase.handlers

import com.cyvitix.addmusictovideos.R
import databinding.PurchaseContentBinding

/**
 * Words the paywall's buy button and the text under it for the chosen plan: its free days and what it
 * costs after them. With [yearlyTrialTextExperiment] on (remote config), a yearly plan with free days
 * reads "Then <price> per year ...", as the music picker's upgrade card does, instead of naming the days.
 */
class PurchaseContentController(val content: PurchaseContentBinding, val yearlyTrialTextExperiment: Boolean) {
    /** [renewsText] is the plan's "<price> per period" string; no [price] yet (no product details), no text. */
    fun showTrialText(trialDays: Int, price: String, renewsText: Int, yearly: Boolean) {
        val res = content.root.resources
        val renews = if (price.isEmpty()) "" else res.getString(renewsText, price)
        content.trialText.text = when {
            trialDays <= 0 || renews.isEmpty() -> renews
            yearly && yearlyTrialTextExperiment -> res.getString(R.string.purchase_then_price_auto_renews, price)
            else -> res.getString(R.string.purchase_free_days_then, trialDays, renews)
        }
        content.freeTrialButton.text =
            if (trialDays > 0) res.getString(R.string.purchase_start_free_trial, trialDays)
            else res.getString(R.string.purchase_continue)
    }
}
