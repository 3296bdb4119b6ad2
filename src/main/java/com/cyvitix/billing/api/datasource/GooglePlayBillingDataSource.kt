/*
 * Connects to Play Billing and keeps one state flow of BillingEvent per in-app and subscription
 * SKU. It also fills product details and SkuInformation lists when they are first observed. The
 * init block builds the client and starts the connection, and onBillingSetupFinished then restores
 * purchases. A disconnect or failed setup retries with a delay that doubles up to 15 minutes.
 * Restores, purchase updates and consumptions write into skuStateFlows, mostly through
 * processPurchases and updateBillingEvents, and getPurchasedSkus, premiumState and storePremium
 * read from there. Restore progress goes out on purchaseEvents and finished purchase flows on
 * purchaseUpdates, while the mutex mut keeps detail queries and resume-triggered restores from
 * overlapping.
 */
package com.cyvitix.billing.api.datasource

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import androidx.datastore.preferences.preferencesDataStore
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import app.billing.BillingEvent
import app.billing.data.ItemFlow
import app.ui.DisableSettingCoroutine
import app.ui.EnableSettingCoroutine
import billing.BillingDataSource
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.consumePurchase
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchaseHistory
import com.android.billingclient.api.queryPurchasesAsync
import com.cyvitix.AddMusicApplication
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import model.SkuInformation
import security.Security

/**
 * Handles all the interactions with Play Store (via Billing library), maintains connection to
 * it through BillingClient and caches temporarily the state of the purchases / SkuDetails.
 *
 * @param application Android application class.
 * @param coroutineScope Coroutine scope.
 * @param inAppSkuList list of in-app SKUs (in-app)
 * @param subscriptionSkuList list of subscriptions SKUs (subscriptions)
 * @param otherSkuList list of additional SKUs
 */

class GooglePlayBillingDataSource(
    private val application: AddMusicApplication,
    val coroutineScope: CoroutineScope,
    inAppSkuList: Array<String>,
    subscriptionSkuList: Array<String>,
    otherSkuList: Array<String>
) : BillingDataSource, PurchasesUpdatedListener, BillingClientStateListener {

    /**
     * Checked by resume; while true, resume neither restores nor reconnects.
     */
    private var paused = false

    /**
     * The merchant's public key, needed for purchase verification.
     */
    private val publicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY"

    private val Context.dataStore by preferencesDataStore(name = "purchase_datastore")
    private val Context.historyDatastore by preferencesDataStore(name = "purchase_history_datastore")

    private val inAppSkus: List<String> = inAppSkuList.asList()
    private val subscriptionSkus: List<String> = subscriptionSkuList.asList()
    /**
     * otherSkus gets no state flow of its own; processPurchases only tests membership in it to
     * decide which verified purchases are consumed, and a HashSet makes that test constant time.
     */
    private val otherSkus: HashSet<String> = HashSet(otherSkuList.asList())

    /**
     * Assigned in init only after the SKU flows exist, because the connection callbacks read
     * skuStateFlows.
     */
    val billingClient: BillingClient
    /**
     * Milliseconds before the next reconnection attempt. It doubles after each failure, is capped
     * at 900000 (15 minutes) and resets to 1000 on a successful setup. Trace: 1000, 2000, 4000 ...
     * 512000, then 900000 rather than 1024000.
     */
    private var reconnectDelay = 1000L

    /**
     * One details flow per in-app and subscription SKU, null until a successful query fills it in
     * onSkuDetailsResponse; products returned for SKUs outside this map are skipped.
     */
    val skuDetailsMap = hashMapOf<String, MutableStateFlow<ProductDetails?>>()
    /**
     * Set to the current elapsedRealtime after an OK details response and back to -14400000 ms (4
     * × 3600000) after any other response.
     */
    private var lastSkuDetailsQueryTime = -1000 * 60 * 60 * 4L // 4 hours ago (using SystemClock.elapsedRealtime)
    /**
     * State per SKU, starting at SKU_STATE_UNPURCHASED, and the one source read by
     * getPurchasedSkus, isPurchased and premiumState. Lookups for SKUs outside the in-app and
     * subscription lists return null and are ignored by the writers.
     */
    private val skuStateFlows = HashMap<String, MutableStateFlow<BillingEvent>>()
    /**
     * Purchases whose consumption is in flight, so a second processPurchases pass over an equal
     * purchase does not consume it twice.
     */
    private val acknowledgingPurchases = HashSet<Purchase>()
    private val getSkuDetailsResponseState = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    /** The SKUs of each new purchase, an empty list when a purchase flow ends without one. */
    val purchaseUpdates = MutableSharedFlow<List<String>>()

    /**
     * Emits purchase and restore state events; the latest event is replayed to new subscribers.
     */

    val purchaseEvents = MutableSharedFlow<BillingEvent>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)


    /**
     * Holds one ArrayList instance that querySkuDetails clears and onSkuDetailsResponse appends to
     * in place; the casts to ArrayList depend on this initial value.
     */
    private val _skuInformationState = MutableStateFlow<List<SkuInformation?>>(ArrayList())

    /**
     * Taken by querySkuDetails for the whole clear-and-refill and by resume around
     * restorePurchases, so the two never run at once. A coroutine Mutex is not reentrant, so
     * nothing run under it may take it again.
     */
    private val mut = Mutex()


    /**
     * Calls the billing client functions to query sku details for both the inapp and subscription
     * SKUs.
     */
    private suspend fun querySkuDetails() {
        // Clears first, so after both queries the list holds only this pass's products: in-app
        // entries, then subscription entries.
        mut.withLock {
            (_skuInformationState.value as ArrayList<SkuInformation?>).clear()
            if (inAppSkus.isNotEmpty()) {
                val productList = mutableListOf<QueryProductDetailsParams.Product>()
                for (sku in inAppSkus)
                    productList.add(
                        QueryProductDetailsParams.Product.newBuilder().setProductId(sku)
                            .setProductType(BillingClient.ProductType.INAPP).build()
                    )
                val params = QueryProductDetailsParams.newBuilder().setProductList(productList).build()
                // queryProductDetails is the suspending billing-ktx call, so this waits for the
                // result while holding mut, and the in-app response is handled before the
                // subscription query starts.
                val skuDetailsResult = billingClient.queryProductDetails(params)
                onSkuDetailsResponse(skuDetailsResult.billingResult, skuDetailsResult.productDetailsList)
            }

            //Get Subscriptions

            if (subscriptionSkus.isNotEmpty()) {
                // Same as the in-app block but with ProductType.SUBS, so each SKU is looked up as
                // a subscription.
                val productList = mutableListOf<QueryProductDetailsParams.Product>()
                for (sku in subscriptionSkus)
                    productList.add(
                        QueryProductDetailsParams.Product.newBuilder().setProductId(sku)
                            .setProductType(BillingClient.ProductType.SUBS).build()
                    )
                val params = QueryProductDetailsParams.newBuilder().setProductList(productList).build()
                val skuDetailsResult = billingClient.queryProductDetails(params)
                onSkuDetailsResponse(skuDetailsResult.billingResult, skuDetailsResult.productDetailsList)
            }
        }
    }

    /**
     * Called twice from init, once per list; a SKU present in both lists keeps only the flows made
     * by the second call, and a null list throws at the !!.
     */
    private fun initBillingEvents(skuList: List<String>?) {
        for (sku in skuList!!) {
            val stateFlow = MutableStateFlow(BillingEvent.SKU_STATE_UNPURCHASED)
            val detailsFlow = MutableStateFlow<ProductDetails?>(null)
            // Queries the SKU details whenever the details flow gets its first subscriber.
            detailsFlow.subscriptionCount
                .map { count -> count > 0 }
                .distinctUntilChanged()
                .onEach { hasSubscribers ->
                    if (hasSubscribers) {
                        // Re-queries every in-app and subscription SKU, not only this one, and
                        // rebuilds the information list. distinctUntilChanged limits this to the
                        // change from zero subscribers to at least one. A second collector does
                        // not trigger it, but dropping to zero and back does.
                        querySkuDetails()
                    }
                }
                .launchIn(coroutineScope)
            // Both maps get the same keys, so every SKU with a state also has a details flow.
            skuStateFlows[sku] = stateFlow
            skuDetailsMap[sku] = detailsFlow
        }
    }

    /** Premium as a SKU state: purchased and acknowledged while any of the subscriptions is. */
    val premiumState: Flow<BillingEvent>
        get() = combine(subscriptionSkus.map { skuStateFlows.getValue(it) }) { states ->
            if (BillingEvent.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED in states) BillingEvent.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED
            else BillingEvent.SKU_STATE_UNPURCHASED
        }

    /**
     * Stores whether a purchased and acknowledged SKU is held, as the `is_purchased` preference that
     * premium is read from.
     */
    private fun storePremium() {
        // Counts any in-app or subscription SKU that getPurchasedSkus returns; the chosen block
        // runs on coroutineScope, so the setting is written after this method returns.
        val store = if (getPurchasedSkus().isNotEmpty()) EnableSettingCoroutine(application, null)
        else DisableSettingCoroutine(application, null)
        coroutineScope.launch(block = store)
    }

    /** Whether [sku] is purchased and acknowledged, as each change of its state tells. */
    fun isPurchased(sku: String): Flow<Any> = ItemFlow(skuStateFlows.getValue(sku), 2)

    /**
     * Returns the SKUs that are purchased and acknowledged.
     */
    fun getPurchasedSkus(): ArrayList<String> {
        // SKU_STATE_PURCHASED without acknowledgement is left out, and the order follows HashMap
        // iteration, so callers must not rely on it.
        val skus = ArrayList<String>()
        for ((k, v) in skuStateFlows) {
            if (v.value == BillingEvent.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED) {
                skus.add(k)
            }
        }
        return skus
    }

    /**
     * Called from querySkuDetails while mut is held; on OK it appends one SkuInformation per
     * returned product and publishes each ProductDetails to its SKU's details flow.
     */
    private fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: List<ProductDetails>?) {
        val response = billingResult.responseCode
        when (response) {
            BillingClient.BillingResponseCode.OK -> {
                // An OK response with a null or empty list changes nothing here but still counts
                // as a successful query for the timestamp below.
                if (!skuDetailsList.isNullOrEmpty()) {
                    val _list = _skuInformationState.value as ArrayList<SkuInformation?>
                    for (productDetails in skuDetailsList) {

                        val productType = productDetails.productType
                        val productId = productDetails.productId
                        val productDesc = productDetails.description
                        val productName = productDetails.name

                        var formattedPrice: String?
                        var priceCurrencyCode: String?
                        var billingPeriod: String?
                        if (productType == BillingClient.ProductType.SUBS) {
                            // Uses only the first subscription offer, which must exist, since
                            // get(0) and !! throw otherwise.
                            val pricingPhases = productDetails.subscriptionOfferDetails?.get(0)!!
                            // Price and currency come from the last pricing phase and the billing
                            // period from the first. Example: phases [trial at 0 for P1W, 4.99 for
                            // P1M] give price 4.99 and period P1W; with a single phase, all three
                            // come from it.
                            formattedPrice = pricingPhases.pricingPhases.pricingPhaseList.last().formattedPrice // get Pricing
                            priceCurrencyCode = pricingPhases.pricingPhases.pricingPhaseList.last().priceCurrencyCode
                            billingPeriod = pricingPhases.pricingPhases.pricingPhaseList.first().billingPeriod
                            _list.add(
                                SkuInformation(
                                    productType, productId, productDesc, productName, formattedPrice, priceCurrencyCode, billingPeriod
                                )
                            )
                        } else if (productType == BillingClient.ProductType.INAPP) {
                            val oneTimePurchaseOfferDetails = productDetails.oneTimePurchaseOfferDetails
                            // The !! requires one-time offer details on every INAPP product.
                            formattedPrice = oneTimePurchaseOfferDetails!!.formattedPrice
                            priceCurrencyCode = oneTimePurchaseOfferDetails.priceCurrencyCode
                            // In-app products have no billing period, so an empty string is stored
                            // in its place.
                            _list.add(
                                SkuInformation(
                                    productType, productId, productDesc, productName, formattedPrice, priceCurrencyCode, ""
                                )
                            )
                        }
                        // Products of any other type add no SkuInformation but still reach their
                        // details flow here.
                        skuDetailsMap[productId]?.value = productDetails

                    }
                    _skuInformationState.value = _list
                }
            }
            // These codes are logged at wtf level; the codes listed next are dropped without a
            // log, and any unlisted code is logged like these.
            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED, BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED, BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> {
                Log.wtf(logTag, "onSkuDetailsResponse: $response ${billingResult.debugMessage}")
            }
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED, BillingClient.BillingResponseCode.USER_CANCELED, BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE, BillingClient.BillingResponseCode.BILLING_UNAVAILABLE, BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, BillingClient.BillingResponseCode.DEVELOPER_ERROR, BillingClient.BillingResponseCode.ERROR -> {
            }
            else -> {
                Log.wtf(logTag, "onSkuDetailsResponse: $response ${billingResult.debugMessage}")
            }
        }
        if (response == BillingClient.BillingResponseCode.OK) {
            lastSkuDetailsQueryTime = SystemClock.elapsedRealtime()
        } else {
            lastSkuDetailsQueryTime = -1000 * 60 * 60 * 4L // 4 hours ago (using SystemClock.elapsedRealtime)
        }
    }

    /**
     * Updates the local state of the given purchases and marks the given SKUs that have no
     * purchase as unpurchased.
     *
     * @param purchases  Recent purchases.
     */
    private fun processPurchases(purchases: List<Purchase>?, skus: List<String>?) {
        // SKUs seen in any purchase, whatever its state or verification result, so that they
        // escape the reset below; SKUs without a state flow never enter it.
        val skusToUpdate = HashSet<String>()
        purchases?.forEach { purchase ->
            purchase.products.forEach SKU@{ sku ->
                if (skuStateFlows[sku] == null) {
                    return@SKU
                }

                skusToUpdate.add(sku)
            }

            when (purchase.purchaseState) {
                Purchase.PurchaseState.PURCHASED -> {
                    // A PURCHASED purchase changes state only if its signature verifies against
                    // publicKey; one that fails keeps its previous state yet is still shielded
                    // from the reset below.
                    if (Security.verifyPurchase(purchase.originalJson, purchase.signature, publicKey)) {
                        updateBillingEvents(purchase)
                        var isConsumable = false
                        // Consumption runs in its own coroutine, so the remaining purchases are
                        // processed without waiting; it only starts when one of the products is in
                        // otherSkus.
                        coroutineScope.launch {
                            for (sku in purchase.products) {
                                if (otherSkus.contains(sku)) {
                                    isConsumable = true
                                }
                            }
                            if (isConsumable) {
                                acknowledgePurchase(purchase)
                            }
                        }
                    }
                }
                else -> updateBillingEvents(purchase)
            }
        }

        // Tracked SKUs from the given list with no purchase fall back to SKU_STATE_UNPURCHASED.
        // Example: skus [a, b] with one purchase of a resets only b. onPurchasesUpdated passes
        // null, so a purchase update never clears other SKUs.
        if (skus != null) {
            skus.forEach SKU@{ sku ->
                if (skusToUpdate.contains(sku)) {
                    return@SKU
                }

                setBillingEvent(sku, BillingEvent.SKU_STATE_UNPURCHASED)
                coroutineScope.launch { }
            }
        }
    }

    private fun onServiceUnavailable(skus: List<String>?) {
        if (skus != null) {
            for (sku in skus) {
                coroutineScope.launch { }
            }
        }
    }

    /**
     * Queries the in-app and subscription purchases and the in-app purchase history, updates the
     * SKU states and reports the outcome on [purchaseEvents].
     */
    private suspend fun restorePurchases() {
        // tryEmit always succeeds here: with replay 1 and DROP_OLDEST, the older event is
        // discarded instead of suspending.
        purchaseEvents.tryEmit(BillingEvent.PURCHASE_RESTORE_STARTED)
        // Becomes true when either the in-app or the subscription purchase query returns OK.
        var restored = false

        // INAPP PRESET
        val inAppResponse = billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
        )
        // Codes other than OK and SERVICE_UNAVAILABLE leave the in-app SKU states untouched.
        when (inAppResponse.billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                processPurchases(inAppResponse.purchasesList, inAppSkus)
                restored = true
            }
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> onServiceUnavailable(inAppSkus)
        }

        //Subscriptions PRESET
        val subsResponse = billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
        )
        when (subsResponse.billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                processPurchases(subsResponse.purchasesList, subscriptionSkus)
                restored = true
            }
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> onServiceUnavailable(subscriptionSkus)
        }

        // In-app purchase history
        val historyResponse = billingClient.queryPurchaseHistory(
            QueryPurchaseHistoryParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
        )
        // The history query lists in-app purchases, including ones that may since have been
        // consumed.
        val historyRecords = historyResponse.purchaseHistoryRecordList
        // Decides whether the restore is reported as done: it stays true when the history query is
        // OK and otherwise takes the value of restored. Example: in-app OK with subscriptions and
        // history failing gives true; all three failing gives false.
        var blah = true
        when (historyResponse.billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                val skusInHistory = HashSet<String>()
                historyRecords?.forEach { purchase ->
                    for (sku in purchase.products) {
                        if (skuStateFlows[sku] == null) {
                            continue
                        }
                        skusInHistory.add(sku)
                    }
                    if (Security.verifyPurchase(purchase.originalJson, purchase.signature, publicKey)) {
                        for (sku in purchase.products) {
                            val stateFlow = skuStateFlows[sku] ?: continue
                            // Each verified history record sets its tracked SKUs straight to
                            // SKU_STATE_PURCHASED_AND_ACKNOWLEDGED, overriding whatever
                            // processPurchases set above, including SKU_STATE_UNPURCHASED.
                            stateFlow.value = BillingEvent.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED
                            coroutineScope.launch { }
                        }
                    }
                }
                for (sku in inAppSkus) {
                    if (!skusInHistory.contains(sku)) {
                        coroutineScope.launch { }
                    }
                }
            }
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> {
                for (sku in inAppSkus) {
                    coroutineScope.launch { }
                }
                blah = restored
            }
            else -> blah = restored
        }

        // On success, the premium setting is written from the final SKU states before
        // PURCHASE_RESTORED goes out.
        if (blah) {
            storePremium()
            purchaseEvents.tryEmit(BillingEvent.PURCHASE_RESTORED)
        } else {
            purchaseEvents.tryEmit(BillingEvent.BILLING_UNAVAILABLE)
            // Reconnection is only attempted when the client is not ready; on success,
            // onBillingSetupFinished then runs a fresh restore.
            if (!billingClient.isReady
            ) {
                billingClient.startConnection(this)
                try {
                    billingClient.startConnection(this)
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Queries purchases of the given product type and keeps those that contain one of the given
     * SKUs.
     */
    suspend fun queryPurchasesByType(skuList: Array<String>, type: String): List<Purchase> {
        // type is a BillingClient.ProductType value such as INAPP or SUBS.
        val params = QueryPurchasesParams.newBuilder().setProductType(type).build()
        val result = billingClient.queryPurchasesAsync(params)
        val purchasesList = LinkedList<Purchase>()
        // Any non-OK response yields an empty list, which looks the same as having no purchases.
        if (result.billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            result.purchasesList.forEach {
                // A purchase is added once per matching pair of listed SKU and product, so one
                // containing two listed SKUs appears twice.
                for (_sku in skuList) {
                    for (__sku in it.products) {
                        if (__sku == _sku) {
                            purchasesList.add(it)
                        }
                    }
                }
            }
        }
        return purchasesList
    }

    /**
     * Consumes a purchase and marks its SKUs as unpurchased once the consumption succeeds.
     *
     * @param purchase Purchase to be consumed.
     */
    private suspend fun acknowledgePurchase(purchase: Purchase) {
        // Skips a purchase already being consumed. The entry is removed once the call returns,
        // whether or not it succeeded, so a failed consumption can be retried by a later
        // processPurchases pass.
        if (acknowledgingPurchases.contains(purchase)) {
            return
        }
        acknowledgingPurchases.add(purchase)
        val consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        // consumePurchase is the suspending ktx call; the coroutine waits here until Play
        // responds.
        val consumePurchaseResult = billingClient.consumePurchase(consumeParams)
        acknowledgingPurchases.remove(purchase)

        // Only a successful consumption signals purchaseUpdates (with its SKUs) and frees them for buying
        // again.
        if (consumePurchaseResult.billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // Emitted in its own coroutine because purchaseUpdates has no buffer, so emit suspends
            // until every subscriber has taken the value.
            coroutineScope.launch {
                purchaseUpdates.emit(purchase.products)
            }
            // Resetting to SKU_STATE_UNPURCHASED lets the consumed item be bought again and drops
            // it from getPurchasedSkus.
            purchase.products.forEach {
                setBillingEvent(
                    it,
                    BillingEvent.SKU_STATE_UNPURCHASED
                )
            }
        }
    }

    /**
     * Does nothing for SKUs without a state flow.
     */
    private fun setBillingEvent(sku: String, newBillingEvent: BillingEvent) {
        skuStateFlows[sku]?.value = newBillingEvent
    }

    /**
     * Maps purchase state to SKU state. PURCHASED gives SKU_STATE_PURCHASED_AND_ACKNOWLEDGED or
     * SKU_STATE_PURCHASED by isAcknowledged, PENDING gives SKU_STATE_PENDING and UNSPECIFIED_STATE
     * gives SKU_STATE_UNPURCHASED. Untracked products are skipped without ending the loop.
     */
    private fun updateBillingEvents(purchase: Purchase) {
        purchase.products.forEach {
            val stateFlow = skuStateFlows[it] ?: return@forEach
            when (purchase.purchaseState) {
                Purchase.PurchaseState.PURCHASED -> {
                    if (purchase.isAcknowledged) {
                        stateFlow.value = BillingEvent.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED
                    } else {
                        stateFlow.value = BillingEvent.SKU_STATE_PURCHASED
                    }
                }
                Purchase.PurchaseState.PENDING -> stateFlow.value = BillingEvent.SKU_STATE_PENDING
                Purchase.PurchaseState.UNSPECIFIED_STATE -> stateFlow.value = BillingEvent.SKU_STATE_UNPURCHASED
            }
        }
    }

    /**
     * Schedules a reconnection on the main looper after the current delay, then doubles the delay
     * for the next failure, so the first retry waits 1 s and later ones up to 15 min.
     */
    override fun onBillingServiceDisconnected() {
        mainHandler.postDelayed({ billingClient.startConnection(this) }, reconnectDelay)
        reconnectDelay = (reconnectDelay * 2L).coerceAtMost(1000 * 60 * 15L)
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                // Resets the backoff so a later disconnection starts again from 1 s.
                reconnectDelay = 1000L
                coroutineScope.launch {
                    restorePurchases()
                }
            }
            // BILLING_UNAVAILABLE is treated as final, and no retry is scheduled.
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                coroutineScope.launch {
                    purchaseEvents.emit(BillingEvent.BILLING_UNAVAILABLE)
                }
            }
            else -> {
                // Any other setup failure retries with the same backoff as a disconnection.
                mainHandler.postDelayed({ billingClient.startConnection(this) }, reconnectDelay)
                reconnectDelay = (reconnectDelay * 2L).coerceAtMost(1000 * 60 * 15L)
            }
        }
    }

    /**
     * Callback from billing lib when purchases are updated.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        // Errors, cancellations and null lists only signal purchaseUpdates (with no SKU); SKU states
        // are left unchanged.
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK || purchases == null) {
            // Ends the purchase flow with an empty list and leaves the SKU states as they were.
            coroutineScope.launch {
                purchaseUpdates.emit(emptyList())
            }
            return
        }
        // Passing null skus changes only SKUs in these purchases, and storePremium then reads the
        // updated states.
        processPurchases(purchases, null)
        storePremium()
        // The SKUs that the purchases made premium (purchased, acknowledged and verified).
        val purchased = getPurchasedSkus()
        // Example: products [a, c] with a now acknowledged and c pending emit [a]; a purchase
        // whose SKUs are not acknowledged emits an empty list.
        val newSkus = purchases.flatMap { it.products }.filter { it in purchased }
        coroutineScope.launch { purchaseUpdates.emit(newSkus) }
    }

    /**
     * Runs on ON_RESUME only while this object is registered as an observer of a lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun resume() {
        if (!paused) {
            if (billingClient.isReady) {
                coroutineScope.launch {
                    // Holding mut keeps this restore from overlapping a details query.
                    mut.withLock {
                        restorePurchases()
                    }

                }
            } else if (!billingClient.isReady) {
                // A client that is not ready is reconnected instead, and the setup callback then
                // restores purchases.
                billingClient.startConnection(this)
                try {
                    billingClient.startConnection(this)
                }
                catch (e: IllegalStateException) {
                    e.printStackTrace()
                }
            }
        }
    }


    companion object {
        private const val logTag = "PurchaseModule: GooglePlayBillingDataSource"
        /**
         * Reconnection attempts posted from the callbacks run on the main thread.
         */
        private val mainHandler = Handler(Looper.getMainLooper())
    }

    /**
     * Runs after every property initializer above, so the SKU maps exist before any flow is built
     * or connection callback arrives.
     */
    init {
        initBillingEvents(inAppSkus)
        initBillingEvents(subscriptionSkus)
        val billingClientBuilder = BillingClient.newBuilder(application)
        billingClientBuilder.setListener(this)
        // Play Billing requires pending purchases to be enabled before build(); the PENDING state
        // handled in updateBillingEvents depends on this.
        billingClientBuilder.enablePendingPurchases()

        billingClient = billingClientBuilder.build()
        // The connection result arrives in onBillingSetupFinished, which starts the first restore.
        billingClient.startConnection(this)
        coroutineScope.launch {
            // Keeps a collector on purchaseEvents for the scope's lifetime; collect never returns,
            // because a shared flow does not complete.
            purchaseEvents.onEach { it }.collect()
        }
    }
}
