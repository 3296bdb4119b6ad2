package app.ui

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LiveData
import analytics.FeatureTracker
import billing.PurchaseChecker
import com.cyvitix.addmusictovideos.R
import com.cyvitix.billings.PurchaseActivity

/**
 * The unlock dialog of one premium feature ([purpose]): watch a rewarded ad to unlock it once (the choice goes to the
 * host, [iUnlockFeature]) or buy the yearly plan, whose price and free days it shows. With no rewarded ad ready it
 * offers the plan alone. It closes once the plan is bought.
 */
class PopupFeatureDialog : DialogFragment() {
    /** The host that hears the "watch ad" choice; its callers set it under the names below. */
    @JvmField
    var activity: ItemCallback? = null
    var host: ItemCallback? get() = activity; set(value) { activity = value }
    var owner: ItemCallback? get() = activity; set(value) { activity = value }
    var caller: ItemCallback? get() = activity; set(value) { activity = value }
    var listener: ItemCallback? get() = activity; set(value) { activity = value }
    var callback: ItemCallback? get() = activity; set(value) { activity = value }
    val iUnlockFeature: ItemCallback get() = activity!!

    lateinit var purpose: UnlockFeature
    var feature: UnlockFeature get() = purpose; set(value) { purpose = value }

    /** Set once the dialog closes for a reason of its own (the ad chosen, the plan bought). */
    var dismissed = false

    val viewModel: Lazy<BillingViewModel> = lazy { ViewModelSupplier(2, this).invoke() as BillingViewModel }
    private val yearlyPurchased = lazy(ViewModelSupplier(0, this))
    private val purchases = lazy(ViewModelSupplier(1, this))
    private val trialPeriod = lazy(ViewModelSupplier(3, this))
    private val yearlyPrice = lazy(ViewModelSupplier(4, this))

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_feature_unlock, container, false)

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.titleText).text = resources.getStringArray(R.array.unlock_feature_titles)[purpose.ordinal]
        view.findViewById<View>(R.id.goPro).setOnClickListener(UpgradePopupClickListener(0, this))
        view.findViewById<View>(R.id.watchAd).setOnClickListener(UpgradePopupClickListener(1, this))
        view.findViewById<View>(R.id.cross).setOnClickListener(UpgradePopupClickListener(2, this))
        view.findViewById<View>(R.id.watchAd).visibility =
            if (PurchaseChecker.isAdReady(requireActivity())) View.VISIBLE else View.GONE
        (trialPeriod.value as LiveData<*>).observe(viewLifecycleOwner, ObserverFunctionAdapter(DialogEventHandler(0, this), 0))
        (yearlyPrice.value as LiveData<*>).observe(viewLifecycleOwner, ObserverFunctionAdapter(DialogEventHandler(1, this), 0))
        (yearlyPurchased.value as LiveData<*>).observe(viewLifecycleOwner, ObserverFunctionAdapter(DialogEventHandler(2, this), 0))
        (purchases.value as LiveData<*>).observe(viewLifecycleOwner, ObserverFunctionAdapter(DialogEventHandler(3, this), 0))
        refreshTexts()
    }

    /** The plan's card: its free days when it has some, and its price a year. */
    fun refreshTexts() {
        val view = view ?: return
        val price = (yearlyPrice.value as LiveData<*>).value as String? ?: ""
        val trialDays = PurchaseActivity.parseTrialDays((trialPeriod.value as LiveData<*>).value as String? ?: "")
        view.findViewById<TextView>(R.id.goProHeadline).text =
            if (trialDays > 0) getString(R.string.unlock_headline_premium_free_days, trialDays)
            else getString(R.string.unlock_headline_premium)
        view.findViewById<TextView>(R.id.goProSubtext).text =
            getString(if (trialDays > 0) R.string.purchase_then_price_auto_renews else R.string.purchase_price_auto_renews, price)
    }

    companion object {
        /** The feature's name in the dialog's analytics events. */
        fun featureKeyOf(purpose: UnlockFeature): String = when (purpose) {
            UnlockFeature.WatermarkRemove -> "watermark_remove"
            UnlockFeature.ThousandEightyUnlock -> "hd_video_unlock"
            UnlockFeature.FilterUnlock -> FeatureTracker.filterClassicUnlockKey
            UnlockFeature.DenoiseUnlock -> "denoise_unlock"
            UnlockFeature.CanvasPatternUnlock -> "canvas_patterns_unlock"
        }
    }
}
