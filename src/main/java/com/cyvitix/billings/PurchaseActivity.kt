package com.cyvitix.billings

import analytics.EventParameter
import analytics.FeatureTracker
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import app.listeners.BackPressedHandler
import app.listeners.ClickDispatcher
import app.ui.BillingViewModel
import com.cyvitix.AppContainer
import com.cyvitix.addmusictovideos.R
import com.cyvitix.billing.api.datasource.GooglePlayBillingDataSource
import databinding.ActivityPurchaseBinding
import java.time.Period
import java.util.Locale
import kotlin.math.roundToInt
import purchase.FragmentRef
import purchase.handlers.ActivityStoreProvider
import purchase.handlers.PlayerStateListener
import purchase.handlers.PriceChangeObserver
import purchase.handlers.PurchaseContentController
import purchase.handlers.PurchaseEventHandler
import purchase.handlers.PurchaseLazyFactory
import stats.Analytics
import ui.dialog.PurchaseDialog

/**
 * The paywall: the weekly, monthly and yearly plans with their prices and free days from the store's
 * product details over a looping background clip, a button that buys the chosen plan through Play
 * Billing, restore and close. A new purchase closes it; closing it first offers the yearly plan's free
 * days once more (the retention offer) while the plan has some.
 */
class PurchaseActivity : AppCompatActivity() {
    lateinit var binding: ActivityPurchaseBinding

    /** The background clip's player, while the screen is in front. */
    var player: ExoPlayer? = null

    @Suppress("UNCHECKED_CAST")
    val billingViewModel: BillingViewModel by ViewModelLazy(
        BillingViewModel::class,
        ActivityStoreProvider(this, 0) as () -> ViewModelStore,
        PurchaseLazyFactory(this, 1) as () -> ViewModelProvider.Factory,
        ActivityStoreProvider(this, 1) as () -> CreationExtras
    )

    @Suppress("UNCHECKED_CAST")
    val contentController: PurchaseContentController by lazy(PurchaseLazyFactory(this, 0) as () -> PurchaseContentController)

    /** Where the paywall was opened from (extra `extra_source`), for the analytics events. */
    var source = "unknown"
    var selectedSku = AppContainer.YEARLY_SKU
    var isPurchasing = false
    var isRestoring = false
    /** A free trial was asked for here, so closing doesn't offer it again. */
    var freeTrialClicked = false
    var retentionDialog: PurchaseDialog? = null

    var weeklyPriceText = ""
    var monthlyPriceText = ""
    var yearlyPriceText = ""
    var monthlyPrice = 0f
    var yearlyPricePerMonth = 0f
    var weeklyTrialDays = 0
    var monthlyTrialDays = 0
    var yearlyTrialDays = 0

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPurchaseBinding.inflate(layoutInflater)
        setContentView(binding.root)
        source = intent.getStringExtra("extra_source") ?: source
        onBackPressedDispatcher.addCallback(this, BackPressedHandler(13, this))

        val content = binding.content
        content.weeklyCard.setOnClickListener { updateSelection(AppContainer.WEEKLY_SKU) }
        content.monthlyCard.setOnClickListener { updateSelection(AppContainer.MONTHLY_SKU) }
        content.yearlyCard.setOnClickListener { selectYearlyPlan() }
        content.freeTrialButton.setOnClickListener(ClickDispatcher(this, 18))
        content.restoreButton.setOnClickListener { onRestoreClicked() }
        binding.closeButton.setOnClickListener { onCloseClicked() }
        updateSelection(selectedSku)

        val viewModel = billingViewModel
        viewModel.getProductDetails(AppContainer.WEEKLY_SKU).observe(this, PurchaseEventHandler(this, 0)::invoke)
        (viewModel.getProductDetails(AppContainer.MONTHLY_SKU) as LiveData<String?>).observe(this, PriceChangeObserver(this, 1))
        (viewModel.getProductDetails(AppContainer.YEARLY_SKU) as LiveData<String?>).observe(this, PriceChangeObserver(this, 0))
        viewModel.getProductStatus(AppContainer.YEARLY_SKU).observe(this, PurchaseEventHandler(this, 3)::invoke)
        viewModel.getProductStatus(AppContainer.MONTHLY_SKU).observe(this, PurchaseEventHandler(this, 4)::invoke)
        viewModel.getProductStatus(AppContainer.WEEKLY_SKU).observe(this, PurchaseEventHandler(this, 5)::invoke)
        viewModel.getPurchases().observe(this, PurchaseEventHandler(this, 1)::invoke)
        (viewModel.billingRepository.provider as GooglePlayBillingDataSource).purchaseEvents.asLiveData()
            .observe(this, PurchaseEventHandler(this, 2)::invoke)
    }

    override fun onResume() {
        super.onResume()
        // The clip plays muted and loops; the placeholder shows until it is ready (PlayerStateListener).
        val exoPlayer = ExoPlayer.Builder(this).build()
        exoPlayer.volume = 0f
        binding.playerView.player = exoPlayer
        exoPlayer.setMediaItem(MediaItem.fromUri(Uri.parse("android.resource://$packageName/${R.raw.purchase_background}")))
        exoPlayer.repeatMode = Player.REPEAT_MODE_ONE
        exoPlayer.addListener(PlayerStateListener(this))
        exoPlayer.prepare()
        exoPlayer.play()
        player = exoPlayer
    }

    override fun onPause() {
        super.onPause()
        player?.release()
        player = null
    }

    override fun onDestroy() {
        super.onDestroy()
        retentionDialog?.dismiss()
    }

    /** Makes [sku] the chosen plan: its card is activated, and the button and the text under it tell of it. */
    fun updateSelection(sku: String) {
        selectedSku = sku
        val content = binding.content
        content.weeklyCard.isActivated = sku == AppContainer.WEEKLY_SKU
        content.monthlyCard.isActivated = sku == AppContainer.MONTHLY_SKU
        content.yearlyCard.isActivated = sku == AppContainer.YEARLY_SKU
        when (sku) {
            AppContainer.WEEKLY_SKU -> showWeeklyTrialText(weeklyPriceText)
            AppContainer.MONTHLY_SKU -> showMonthlyTrialText(monthlyPriceText)
            else -> showYearlyTrialText(yearlyPriceText)
        }
    }

    fun selectYearlyPlan() = updateSelection(AppContainer.YEARLY_SKU)

    fun showYearlyTrialText(price: String) =
        contentController.showTrialText(yearlyTrialDays, price, R.string.purchase_price_auto_renews, true)

    fun showMonthlyTrialText(price: String) =
        contentController.showTrialText(monthlyTrialDays, price, R.string.purchase_monthly_auto_renews, false)

    fun showWeeklyTrialText(price: String) =
        contentController.showTrialText(weeklyTrialDays, price, R.string.purchase_weekly_auto_renews, false)

    /** The yearly plan's price and what it makes a month. */
    fun updateYearlyPriceText() {
        binding.content.yearlyPriceView.text = getString(R.string.purchase_price_per_year, yearlyPriceText)
        val perMonth = PRICE_AMOUNT.replaceFirst(yearlyPriceText, String.format(Locale.ENGLISH, "%.2f", yearlyPricePerMonth))
        binding.content.yearlyPerMonthView.text = getString(R.string.purchase_price_per_month, perMonth)
    }

    /** Once the monthly and the yearly prices are known, the yearly card tells what it saves against paying monthly. */
    fun onPricesChanged() {
        val saving =
            if (yearlyPricePerMonth > 0f && monthlyPrice > 0f) ((1f - yearlyPricePerMonth / monthlyPrice) * 100f).roundToInt()
            else 0
        binding.content.savingView.text = getString(R.string.purchase_saving, saving)
        binding.content.savingView.visibility = if (saving > 0) View.VISIBLE else View.GONE
    }

    /** Buys the chosen plan: Play Billing's purchase flow for its SKU. */
    fun onFreeTrialButtonClicked(v: View?) {
        freeTrialClicked = true
        isPurchasing = true
        FeatureTracker.sendEvent(
            "subscription_trial_clicked",
            listOf(
                EventParameter("source", source),
                EventParameter("launch_number", Analytics.launchCount().toString()),
                EventParameter("sku", selectedSku)
            )
        )
        billingViewModel.launchBillingFlow(this, selectedSku, "")
    }

    /** Asks the store for the purchases the account holds; the result comes as a purchase event. */
    fun onRestoreClicked() {
        isRestoring = true
        billingViewModel.restorePurchases()
    }

    fun onCloseClicked() {
        if (yearlyTrialDays > 0 && !freeTrialClicked && retentionDialog == null) {
            retentionDialog = PurchaseDialog(this, yearlyPriceText, FragmentRef(this)).also { it.show() }
        } else {
            onBackPressedDispatcher.onBackPressed()
        }
    }

    companion object {
        /** The amount in a price text, as the billing view model writes it ("USD 4.99"). */
        private val PRICE_AMOUNT = Regex("""\d+(?:\.\d+)?""")

        /** The amount of a price text; throws when it holds none (no product details yet: ""). */
        @JvmStatic
        fun parsePrice(text: String): Float = PRICE_AMOUNT.find(text)!!.value.toFloat()

        /** [text] when it is a price; throws otherwise. */
        @JvmStatic
        fun validatePrice(text: String): String {
            parsePrice(text)
            return text
        }

        /** The days of a free-trial billing period (ISO 8601: "P3D", "P1W", "P1M"); none ("") is 0. */
        @JvmStatic
        fun parseTrialDays(text: String): Int =
            if (text.isBlank()) 0 else Period.parse(text).let { it.years * 365 + it.months * 30 + it.days }
    }
}
