package com.cyvitix.audiopicker

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.fragment.app.DialogFragment

import com.cyvitix.audiopicker.databinding.FragmentFeatureUnlockBinding
import com.cyvitix.audiopicker.events.AudioPickerPurchaseUpdateEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Dialog offering premium audio by purchase or rewarded ad; dismisses itself when a purchase
 * update event arrives.
 */
internal class FeatureUnlockFragmentForAudio : DialogFragment() {

    companion object {
        const val TAG = "FeatureUnlockDialog"

        @JvmStatic
        @JvmOverloads
        fun newInstance(
            iUnlockFeature: IUnlockFeature,
            purpose: CallPurpose,
            yearlyPlanPrice: String? = null,
            yearlyPlanTrialDay: String? = null,
        ): FeatureUnlockFragmentForAudio {
            // Dependencies are set as fields, not arguments, so they are lost if the system
            // recreates the fragment; lateinit access would then throw.
            return FeatureUnlockFragmentForAudio().apply {
                this.iUnlockFeature = iUnlockFeature
                this.purpose = purpose
                this.yearlyPlanPrice = yearlyPlanPrice
                this.yearlyPlanTrialDay = yearlyPlanTrialDay
            }
        }
    }

    lateinit var binding: FragmentFeatureUnlockBinding
    lateinit var iUnlockFeature: IUnlockFeature
    lateinit var purpose: CallPurpose
    var yearlyPlanPrice: String? = null
    var yearlyPlanTrialDay: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments
        // Registered here and unregistered in onDestroy, so events are received for the whole
        // fragment lifetime, including while the view is gone.
        EventBus.getDefault().register(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentFeatureUnlockBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread so dismissing the dialog is allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPurchaseSuccess(event: AudioPickerPurchaseUpdateEvent){
        FirebaseEventManager.createEventInFirebase(
            "subscription_trial_started",
            parameters = listOf(
                EventParameter(
                    parameterName = "source",
                    value = analyticsSource(purpose)
                ),
                EventParameter(
                    parameterName = "launch_number",
                    value = getAppLaunchCount().toString()
                )
            )
        )
        // State-loss tolerant dismissal, as the event may arrive after state is saved.
        dismissAllowingStateLoss()
    }

    override fun onStart() {
        super.onStart()

        dialog?.window?.let { win ->
            win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            win.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.titleText.text = getString(R.string.unlock_title_premium_audio)

        binding.goPro.background = GoProCardBackground(resources.displayMetrics.density)
        // Blank or missing prices fall back to a placeholder rather than an empty string.
        val priceText = getPriceOrDefault(yearlyPlanPrice?.trim().orEmpty())
        val trialDays = trialDays(yearlyPlanTrialDay)
        // Without a positive trial length the headline and subtext omit the free-days wording.
        if (trialDays != null) {
            binding.goProHeadline.text =
                getString(R.string.unlock_headline_premium_audio_free_days, trialDays)
            binding.goProSubtext.text = getString(R.string.purchase_then_price_auto_renews, priceText)
        } else {
            binding.goProHeadline.text = getString(R.string.unlock_headline_premium_audio)
            binding.goProSubtext.text = getString(R.string.purchase_price_auto_renews, priceText)
        }

        binding.goPro.setOnClickListener {
            handleGoPro(it)
        }
        binding.watchAd.setOnClickListener {
            handleWatchAd(it)
        }
        binding.cross.setOnClickListener {
            handleCross(it)
        }
    }

    private fun getPriceOrDefault(price: String): String {
        val numericStr = price.filter { it.isDigit() }
        // A price counts as valid only if its digits form a positive number; "0.00" or text with
        // no digits falls back. Digit strings beyond Int range also yield null and fall back.
        return if((numericStr.toIntOrNull() ?: 0) > 0){
            price
        } else "$".plus("$")
    }

    private fun handleGoPro(view: View) {
        iUnlockFeature.showPurchaseScreen()
        FirebaseEventManager.createEventInFirebase(
            "popup_pro_clicked", parameters = listOf(
                EventParameter(
                    parameterName = "popup_features_source",
                    value = analyticsSource(purpose)
                )
            )
        )
    }


    private fun handleWatchAd(view: View) {
        iUnlockFeature.showAd(purpose)
        // Dismissed right after requesting the ad; the Go Pro path leaves the dialog open until a
        // purchase event arrives.
        dismissAllowingStateLoss()
        FirebaseEventManager.createEventInFirebase(
            "popup_reward_clicked", parameters = listOf(
                EventParameter(
                    parameterName = "popup_features_source",
                    value = analyticsSource(purpose)
                )
            )
        )
    }

    private fun handleCross(view: View) {
        dismissAllowingStateLoss()
    }

    private fun analyticsSource(purpose: CallPurpose): String = when (purpose) {
        CallPurpose.ProAudioUnlock -> "audio_unlock"
    }

    private fun getAppLaunchCount(): Int {
        val prefs = PreferenceManager.getDefaultSharedPreferences(requireContext())
        // Missing key reads as 0 launches.
        return prefs.getInt("APP_LAUNCH_COUNTER", 0)
    }

    // Sums the day, week and month counts of a period such as "P1W" or "P14D"
    private fun trialDays(freeTrialPeriod: String?): Int? {
        // Only a digit run directly followed by D, W or M counts; months are taken as 30 days.
        // "P1W" gives 7, "P1M2D" gives 32.
        var totalDays = 0
        if (freeTrialPeriod.isNullOrBlank()) return null
        var count = 0
        for (i in freeTrialPeriod.indices) {
            // The last character is skipped so i + 1 stays in range.
            if (freeTrialPeriod[i].isDigit() && i != freeTrialPeriod.length - 1) {
                count = count * 10 + (freeTrialPeriod[i] - '0')
                when (freeTrialPeriod[i + 1]) {
                    'D' -> totalDays += count
                    'W' -> {
                        totalDays += (count * 7); }
                    'M' -> {
                        totalDays += (count * 30); }
                }
            } else {
                // Any non-digit resets the accumulated number, so each unit gets only its own
                // digits.
                count = 0
            }
        }
        // Zero or an unrecognized format yields null, meaning no trial.
        return if (totalDays > 0) totalDays else null
    }

}
