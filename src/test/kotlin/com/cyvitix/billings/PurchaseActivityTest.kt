/*
 * Drives PurchaseActivity, the paywall, under Robolectric, opened from MainActivity's pro button
 * or through an EventBus purchase event. The tests check its plans, prices, dialogs and analytics
 * events. Play Billing is not connected here, so the tests feed GooglePlayBillingDataSource
 * directly: they set product details in its skuDetailsMap, call onPurchasesUpdated, or emit on its
 * purchaseUpdates and purchaseEvents flows. An EventDispatcher listener collects each named event
 * with its properties. setUp resets static state, and tearDown destroys every started screen
 * newest first and clears the DataStore.
 */
package com.cyvitix.billings

import analytics.Callback
import analytics.EventDispatcher
import android.Manifest
import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.billing.BillingEvent
import app.media2.MathUtils
import app.ui.PreferenceKeys
import app.ui.dataStore
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.cyvitix.AddMusicApplication
import com.cyvitix.AppContainer
import com.cyvitix.addmusictovideos.R
import com.cyvitix.addmusictovideos.activities.MainActivity
import com.cyvitix.audiopicker.events.PurchaseEventForAudioPicker
import com.cyvitix.billing.api.datasource.GooglePlayBillingDataSource
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import ui.dialog.PurchaseDialog

@RunWith(AndroidJUnit4::class)
class PurchaseActivityTest {
    private val app = ApplicationProvider.getApplicationContext<AddMusicApplication>()
    /**
     * A getter, so each use reads the provider the app container holds at that moment. The cast
     * fails if it is not the Play Billing data source.
     */
    private val dataSource get() = app.appContainer.appComponent.provider as GooglePlayBillingDataSource
    /**
     * Every controller a test builds goes here, so tearDown can take them all down.
     */
    private val started = mutableListOf<ActivityController<out Activity>>()
    /**
     * Events are kept in the order they arrive. Tests use single so that exactly one event of a
     * name is required.
     */
    private val events = ArrayList<Pair<String, Map<String, Any>>>()
    private val recorder = object : Callback {
        // Feature events are ignored; only named events with properties are kept.
        override fun onEvent(feature: String, action: String) {}
        override fun onEventProperties(name: String, properties: Map<String, Any>) {
            events += name to properties
        }
    }

    @Before
    fun setUp() {
        // Both are static and last between tests in the same process, so they are reset before
        // each test.
        MathUtils.lastLaunchTime = 0L
        MainActivity.purchaseScreenShown = false
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Added here and removed in tearDown, since listeners is shared by all tests.
        EventDispatcher.listeners += recorder
    }

    @After
    fun tearDown() {
        // Each screen was set up, a paywall that closed itself too: each is paused first, which releases its video.
        started.asReversed().forEach { it.pause().stop().destroy() }
        // Runs what destroying the screens posted, before the listener is removed and the data is
        // cleared.
        shadowOf(Looper.getMainLooper()).idle()
        EventDispatcher.listeners -= recorder
        // Clears every stored preference, including the purchased flag
        // aNewPurchaseClosesThePaywall writes.
        runBlocking { app.dataStore.edit { it.clear() } }
    }

    /** Lets the main looper run until [done] holds (the billing data source works on background threads). */
    private fun idleUntil(done: () -> Boolean) {
        // The deadline is 10 s of wall time, not looper time, because the billing data source
        // works on background threads.
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // Each round moves the device clock 50 ms, then sleeps 10 ms of real time.
            if (done() || System.currentTimeMillis() > deadline) break
            Thread.sleep(10)
        }
        // Fails with "timed out" when the loop ended at the deadline without the condition
        // holding.
        assertTrue("timed out", done())
    }

    private fun text(activity: PurchaseActivity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** The paywall as the home screen's pro icon opens it. */
    private fun openFromHome(): ActivityController<PurchaseActivity> {
        // The pro button lives on the home screen, so MainActivity is built first and kept in
        // started for teardown.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().also { started += it }.get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        main.findViewById<View>(R.id.pro_button).performClick()
        // Robolectric records the intent instead of launching it. The paywall is built from it so
        // it gets the extras the home screen set.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(PurchaseActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(PurchaseActivity::class.java, intent).setup().also { started += it }
    }

    /** The store's details of the three plans: yearly 29.99 with three free days, monthly 4.99, weekly 1.99. */
    private fun deliverProductDetails() {
        // Prices are in micros: 29_990_000 is 29.99, 4_990_000 is 4.99 and 1_990_000 is 1.99. P1Y,
        // P1M, P1W and P3D are ISO 8601 periods.
        dataSource.skuDetailsMap[AppContainer.YEARLY_SKU]!!.value =
            subscription(AppContainer.YEARLY_SKU, 29_990_000, "P1Y", trial = "P3D")
        dataSource.skuDetailsMap[AppContainer.MONTHLY_SKU]!!.value = subscription(AppContainer.MONTHLY_SKU, 4_990_000, "P1M")
        dataSource.skuDetailsMap[AppContainer.WEEKLY_SKU]!!.value = subscription(AppContainer.WEEKLY_SKU, 1_990_000, "P1W")
    }

    /**
     * Cast to the androidx AlertDialog, whereas other tests read the framework
     * android.app.AlertDialog.
     */
    private fun latestAlert(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

    private fun alertMessage(dialog: AlertDialog) = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()

    @Test
    fun theProIconOpensThePlansAndTheChosenOneIsAskedOfPlayBilling() {
        val paywall = openFromHome().get()
        // Play Billing is unavailable here: no prices yet, the yearly plan is chosen.
        assertTrue(paywall.findViewById<View>(R.id.yearly_plan).isActivated)
        assertEquals("", text(paywall, R.id.weekly_price))

        deliverProductDetails()
        idleUntil { text(paywall, R.id.weekly_price).isNotEmpty() && text(paywall, R.id.yearly_price).isNotEmpty() }
        assertEquals("USD 1.99 / week", text(paywall, R.id.weekly_price))
        assertEquals("USD 4.99 / month", text(paywall, R.id.monthly_price))
        assertEquals("USD 29.99 / year", text(paywall, R.id.yearly_price))
        // 29.99 over 12 months is 2.499…, which is expected as 2.50.
        assertEquals("USD 2.50 / month", text(paywall, R.id.yearly_price_per_month))
        assertEquals("Save 50%", text(paywall, R.id.yearly_saving))
        // The trial wording comes from the yearly plan's free P3D phase.
        assertEquals("Start 3-day free trial", text(paywall, R.id.free_trial_button))
        assertEquals(
            "3 days free, then USD 29.99 per year, renews automatically. Cancel anytime.",
            text(paywall, R.id.trial_text)
        )

        // Choosing weekly activates it alone. With no free phase, the button reads Continue and
        // the terms drop the trial.
        paywall.findViewById<View>(R.id.weekly_plan).performClick()
        assertTrue(paywall.findViewById<View>(R.id.weekly_plan).isActivated)
        assertFalse(paywall.findViewById<View>(R.id.yearly_plan).isActivated)
        assertEquals("Continue", text(paywall, R.id.free_trial_button))
        assertEquals("USD 1.99 per week, renews automatically. Cancel anytime.", text(paywall, R.id.trial_text))

        paywall.findViewById<View>(R.id.free_trial_button).performClick()
        // single fails if the click logged this event more than once or not at all.
        val clicked = events.single { it.first == "subscription_trial_clicked" }.second
        assertEquals(AppContainer.WEEKLY_SKU, clicked["sku"])
        // The click sets isPurchasing at once, before billing answers.
        assertTrue(paywall.isPurchasing)
        // Play Billing isn't connected: it ends the weekly plan's purchase flow with no purchase (no
        // "unavailable" dialog: that is the answer when the plan has no details), and the user stays on the
        // paywall, free.
        idleUntil { !paywall.isPurchasing }
        assertNull(ShadowDialog.getLatestDialog())
        assertFalse(paywall.isFinishing)
        // isSupported still returns false, since no billing connection was ever made.
        assertFalse(paywall.billingViewModel.isSupported())
    }

    @Test
    fun withoutTheStoreBuyingTellsThatBillingIsUnavailable() {
        val paywall = openFromHome().get()
        // Tapped with no product details delivered, while the yearly plan is the default choice.
        paywall.findViewById<View>(R.id.free_trial_button).performClick()
        // No product details: the data source reconnects to the store, which answers "unavailable".
        idleUntil { !paywall.isPurchasing }
        val alert = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        assertTrue(alert.isShowing)
        assertEquals(paywall.getString(R.string.purchase_play_store_cache), alert.findViewById<TextView>(android.R.id.message).text.toString())
        assertFalse(paywall.isFinishing)
    }

    @Test
    fun aPurchaseThatFailsVerificationMakesNobodyPremium() {
        val paywall = openFromHome().get()
        // Set by hand, since no purchase flow was launched, so the update has a purchase in
        // progress to end.
        paywall.isPurchasing = true
        // Acknowledged, as Play Billing delivers it, but its signature doesn't verify against the app's key.
        val json = JSONObject().put("orderId", "GPA.1").put("packageName", app.packageName)
            .put("productId", AppContainer.YEARLY_SKU).put("purchaseTime", 1L).put("purchaseState", 0)
            .put("purchaseToken", "token").put("acknowledged", true)
        // Calls the data source's purchases listener as Play Billing would, with one acknowledged
        // purchase of the yearly SKU.
        dataSource.onPurchasesUpdated(
            BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
            mutableListOf(Purchase(json.toString(), "c2lnbmF0dXJl"))
        )
        idleUntil { !paywall.isPurchasing }
        assertFalse(paywall.isFinishing)
        // Neither the purchased list nor the stored flag records the purchase. A flag that was
        // never written counts as false.
        assertTrue(dataSource.getPurchasedSkus().isEmpty())
        assertFalse(runBlocking { app.dataStore.data.first()[PreferenceKeys.isPurchasedKey] } ?: false)
        assertFalse(paywall.billingViewModel.isSupported())
    }

    @Test
    fun aNewPurchaseClosesThePaywall() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().also { started += it }.get()
        // The music picker's pro track asks the home screen for the paywall too.
        EventBus.getDefault().post(PurchaseEventForAudioPicker(PurchaseEventForAudioPicker.EventTitle.NO_AD_OPEN_PURCHASE_ACTIVITY))
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(PurchaseActivity::class.java.name, intent.component?.className)
        val paywall = Robolectric.buildActivity(PurchaseActivity::class.java, intent).setup().also { started += it }.get()

        // What the data source stores and hands on after a purchase it verified (no key here can verify one).
        runBlocking { app.dataStore.edit { it[PreferenceKeys.isPurchasedKey] = true } }
        // emit is a suspend function, so it is launched in the data source's coroutine scope
        // rather than called from the test thread.
        dataSource.coroutineScope.launch { dataSource.purchaseUpdates.emit(listOf(AppContainer.YEARLY_SKU)) }
        idleUntil { paywall.isFinishing }
        // This local hides the started field; it holds the properties of the single trial-started
        // event.
        val started = events.single { it.first == "subscription_trial_started" }.second
        assertEquals(AppContainer.YEARLY_SKU, started["sku"])
        // isSupported now returns true, unlike after the purchase that failed verification.
        assertTrue(paywall.billingViewModel.isSupported())
    }

    @Test
    fun restoreTellsWhatTheStoreFound() {
        val paywall = openFromHome().get()
        paywall.findViewById<View>(R.id.restore_button).performClick()
        // The tap sets isRestoring at once, and it is cleared when the data source answers.
        assertTrue(paywall.isRestoring)
        idleUntil { !paywall.isRestoring }
        assertEquals(
            paywall.getString(R.string.purchase_play_store_cache),
            (ShadowDialog.getLatestDialog() as android.app.AlertDialog).findViewById<TextView>(android.R.id.message).text.toString()
        )

        // A restore that found no purchase, as the data source reports it.
        paywall.isRestoring = true
        // A PURCHASE_RESTORED event that finds no purchase is answered with the no_purchases
        // message.
        dataSource.purchaseEvents.tryEmit(BillingEvent.PURCHASE_RESTORED)
        idleUntil { !paywall.isRestoring }
        assertEquals(paywall.getString(R.string.no_purchases), alertMessage(latestAlert()))

        // A result that comes when no restore was asked for shows nothing.
        val shown = ShadowDialog.getShownDialogs().size
        // The same event again, now with isRestoring false.
        dataSource.purchaseEvents.tryEmit(BillingEvent.PURCHASE_RESTORED)
        shadowOf(Looper.getMainLooper()).idle()
        // Compares the count of all dialogs shown so far, so any new dialog fails the test.
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun closingOffersTheYearlyTrialOnceWhenThePlanHasOne() {
        // Without product details the yearly plan has no free days: close just closes.
        val plain = openFromHome().get()
        // With no trial days known, close finishes the screen at once.
        plain.findViewById<View>(R.id.purchase_close).performClick()
        assertTrue(plain.isFinishing)

        val paywall = openFromHome().get()
        deliverProductDetails()
        // yearlyTrialDays becomes 3 from the P3D phase once the details arrive.
        idleUntil { paywall.yearlyTrialDays == 3 }
        paywall.findViewById<View>(R.id.purchase_close).performClick()
        val offer = ShadowDialog.getLatestDialog() as PurchaseDialog
        assertTrue(offer.isShowing)
        assertFalse(paywall.isFinishing)
        assertEquals("Try premium for 3 days free", offer.findViewById<TextView>(R.id.txtTitle).text.toString())
        assertEquals(18, offer.findViewById<LinearLayout>(R.id.left).childCount)

        // Accepting the offer dismisses it and logs a click with source retention_offer for the
        // yearly SKU.
        offer.findViewById<View>(R.id.btnPurchase).performClick()
        assertFalse(offer.isShowing)
        val clicked = events.single { it.first == "subscription_trial_clicked" }.second
        assertEquals("retention_offer", clicked["source"])
        assertEquals(AppContainer.YEARLY_SKU, clicked["sku"])
        // Tried once: closing now closes.
        paywall.findViewById<View>(R.id.purchase_close).performClick()
        // The offer is made only once per screen, so this close finishes it.
        assertTrue(paywall.isFinishing)
    }

    companion object {
        /**
         * A subscription's details as Play Billing delivers them: [trial] free first (none if ""), then
         * [micros] (USD) each [period].
         */
        fun subscription(sku: String, micros: Long, period: String, trial: String = ""): ProductDetails {
            // Builds one pricing phase. recurrenceMode 1 gets billingCycleCount 0 and any other
            // mode gets 1. formattedPrice is micros divided by a million, so 4_990_000 gives
            // "$4.99".
            fun phase(micros: Long, period: String, recurrence: Int) = JSONObject()
                .put("priceAmountMicros", micros).put("priceCurrencyCode", "USD")
                .put("formattedPrice", "$" + micros / 1_000_000.0).put("billingPeriod", period)
                .put("recurrenceMode", recurrence).put("billingCycleCount", if (recurrence == 1) 0 else 1)
            val phases = JSONArray()
            // A trial phase is free (0 micros), uses mode 2, which Play Billing calls
            // FINITE_RECURRING, and is placed before the paid phase, which uses mode 1,
            // INFINITE_RECURRING.
            if (trial.isNotEmpty()) phases.put(phase(0, trial, 2))
            phases.put(phase(micros, period, 1))
            // A single offer under base plan "base" carries both phases in order.
            val offer = JSONObject().put("basePlanId", "base").put("offerIdToken", "offer-$sku")
                .put("offerTags", JSONArray()).put("pricingPhases", phases)
            val json = JSONObject().put("productId", sku).put("type", BillingClient.ProductType.SUBS)
                .put("title", sku).put("name", sku).put("description", "")
                .put("subscriptionOfferDetails", JSONArray().put(offer))
            // ProductDetails' constructor taking the JSON string is not public. Reflection makes
            // it accessible so the test can build details from its own JSON.
            return ProductDetails::class.java.getDeclaredConstructor(String::class.java)
                .apply { isAccessible = true }.newInstance(json.toString())
        }
    }
}
