/*
 * Gives the UI LiveData views of a Google Play billing data source and starts purchase or refresh
 * work on it. Each billing call casts the component's provider to GooglePlayBillingDataSource and
 * reads one of four things from it: its premium state, its purchase updates, its per-product flows
 * in skuDetailsMap, or its coroutine scope. The constructor also subscribes to the preferences
 * DataStore for the whole life of the ViewModel.
 */
package app.ui

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.exposure.AppComponent
import app.billing.data.ItemFlow
import app.billing.data.LaunchBillingFlowBlock
import app.billing.data.RefreshBillingBlock
import com.cyvitix.billing.api.datasource.GooglePlayBillingDataSource
import registry.SerializerRegistry
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

class BillingViewModel : ViewModel {
    var isEnabled = false

    val billingRepository: AppComponent

    /** Premium: the purchase flag stored in the preferences, which the billing data source keeps. */
    fun isSupported(): Boolean = isEnabled

    /** Each change of what the billing data source holds as purchased (the AI editor follows it). */
    fun getPremiumState(): LiveData<*> =
        (billingRepository.provider as GooglePlayBillingDataSource).premiumState.asLiveData()

    fun getPurchases(): LiveData<*> =
        (billingRepository.provider as GooglePlayBillingDataSource).purchaseUpdates.asSharedFlow().asLiveData()

    constructor(billingRepository: AppComponent) {
        this.billingRepository = billingRepository
        val store = SerializerRegistry.dataStore
        val repository = DataStoreHolder(store)
        // Errors thrown while the preferences are read go to EmptyPreferencesOnIoError instead of
        // reaching the observer. observeForever has no lifecycle owner, so values arrive whether
        // or not any screen is visible.
        FlowRenamer(store.data.catch { EmptyPreferencesOnIoError(this, it) }, repository, 0).asLiveData().observeForever(
            ObserverFunctionAdapter(LambdaDispatcher1(this, 1), 0))
    }

    /** Has the billing data source restore the purchases; the result comes as one of its purchase events. */
    fun restorePurchases() {
        // This runs in viewModelScope, so the restore is cancelled if the ViewModel is cleared
        // first.
        viewModelScope.launch { billingRepository.itemsProvider.resume() }
    }

    /**
     * The sku must be a key of skuDetailsMap, or the !! throws NullPointerException. Details and
     * status wrap the same flow and differ only in the ItemFlow mode: 0 here and 1 in
     * getProductStatus.
     */
    fun getProductDetails(sku: String): LiveData<*> {
        val flow = (billingRepository.provider as GooglePlayBillingDataSource).skuDetailsMap[sku]
        return ItemFlow(flow!!, 0).asLiveData()
    }

    fun getProductStatus(sku: String): LiveData<*> {
        val flow = (billingRepository.provider as GooglePlayBillingDataSource).skuDetailsMap[sku]
        return ItemFlow(flow!!, 1).asLiveData()
    }

    fun launchBillingFlow(activity: Activity, sku: String, vararg upgradeSkus: String) {
        // The varargs array is copied before it goes to the launched block, so later changes made
        // by the caller do not reach that block.
        val strings = upgradeSkus.copyOf()
        val strings2 = strings.copyOf()
        val dataSource = billingRepository.provider as GooglePlayBillingDataSource
        // This is null when the sku has no flow or its flow holds no details yet, and a null
        // selects the refresh branch below.
        val productDetails = dataSource.skuDetailsMap[sku]?.value as ProductDetails?
        val setEnableSocketParsingFunction = dataSource.coroutineScope

        if (productDetails != null) {
            ArrayList<String>()
            // A subscription needs an offer token in its params, while a one-time product does
            // not.
            val list = if (productDetails.productType == "subs") {
                val offers = productDetails.subscriptionOfferDetails
                // The pricing phases of each offer are looked at but not used further.
                for (offer in offers.orEmpty()) {
                    val pricingPhases = offer.pricingPhases.pricingPhaseList
                    if (pricingPhases.size > 1) {
                        continue
                    }
                    pricingPhases.size
                }
                // The first offer's token is used whatever the loop saw: with offers A and B, A's
                // token is sent. A null or empty offer list throws here.
                val offerToken = offers!![0].offerToken
                val productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                productDetailsParams.setProductDetails(productDetails)
                productDetailsParams.setOfferToken(offerToken)
                listOf(productDetailsParams.build())
            } else {
                val productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                productDetailsParams.setProductDetails(productDetails)
                listOf(productDetailsParams.build())
            }
            val builder = BillingFlowParams.newBuilder()
            builder.setProductDetailsParamsList(list)
            val upgradeSkuCopies = strings2.copyOf()
            setEnableSocketParsingFunction.launch(
                block = LaunchBillingFlowBlock(dataSource, upgradeSkuCopies, builder, activity, null))
        } else {
            // Without cached details no purchase screen opens, and the caller has to try again
            // after the refresh.
            setEnableSocketParsingFunction.launch(block = RefreshBillingBlock(dataSource, null))
        }
        return
    }
}
