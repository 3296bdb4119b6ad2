package databinding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.cyvitix.addmusictovideos.R

/** The views of layout `purchase_content` (the paywall's plans and buttons) that PurchaseActivity binds. */
class PurchaseContentBinding(
    private val rootView: LinearLayout,
    /** [weekly_plan]: activated while it is the chosen plan, as are the other two. */
    @JvmField val weeklyCard: View,
    /** [monthly_plan] */
    @JvmField val monthlyCard: View,
    /** [yearly_plan] */
    @JvmField val yearlyCard: View,
    /** [weekly_price] */
    @JvmField val weeklyPriceView: TextView,
    /** [monthly_price] */
    @JvmField val monthlyPriceView: TextView,
    /** [yearly_price] */
    @JvmField val yearlyPriceView: TextView,
    /** [yearly_price_per_month]: the yearly price spread over twelve months. */
    @JvmField val yearlyPerMonthView: TextView,
    /** [yearly_saving]: what the yearly plan saves against the monthly one. */
    @JvmField val savingView: TextView,
    /** [trial_text]: the chosen plan's free days and what it costs after them. */
    @JvmField val trialText: TextView,
    /** [free_trial_button]: buys the chosen plan. */
    @JvmField val freeTrialButton: TextView,
    /** [restore_button] */
    @JvmField val restoreButton: TextView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun bind(view: View): PurchaseContentBinding = PurchaseContentBinding(
            view as LinearLayout,
            view.findViewById(R.id.weekly_plan),
            view.findViewById(R.id.monthly_plan),
            view.findViewById(R.id.yearly_plan),
            view.findViewById(R.id.weekly_price),
            view.findViewById(R.id.monthly_price),
            view.findViewById(R.id.yearly_price),
            view.findViewById(R.id.yearly_price_per_month),
            view.findViewById(R.id.yearly_saving),
            view.findViewById(R.id.trial_text),
            view.findViewById(R.id.free_trial_button),
            view.findViewById(R.id.restore_button),
        )
    }
}
