/*
 * Handles the result of one purchases query. When type is 0 it works with repository.inAppSkus,
 * and for any other value with repository.subscriptionSkus. Each response sets hasPurchases. On OK
 * it also sets successFlag and stores the purchases, and on SERVICE_UNAVAILABLE it hands the SKU
 * list to ClientSettings.handleServiceUnavailable. It then calls ClientSettings.applyMode. The
 * flags are Ref.BooleanRef objects passed in, so every update is seen by whoever holds the same
 * refs.
 */
package billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import billing.PurchasesResponseListener
import kotlin.jvm.internal.Ref

class PurchasesQueryListener(val hasPurchases: Ref.BooleanRef, val repository: ClientSettings, val successFlag: Ref.BooleanRef, val pendingFlag: Ref.BooleanRef, val type: Int) : PurchasesResponseListener {
    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchasesList: MutableList<Purchase>) {
        when (type) {
            0 -> {
                // The flag is set before the response code is checked, so it is true even for
                // failed queries.
                hasPurchases.element = true
                purchasesList.toString()
                // Any other response code leaves successFlag as it was.
                when (billingResult.responseCode) {
                    BillingClient.BillingResponseCode.OK -> {
                        successFlag.element = true
                        repository.storePurchases(purchasesList, repository.inAppSkus)
                    }
                    BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> ClientSettings.handleServiceUnavailable(repository, repository.inAppSkus)
                    else -> successFlag.element = successFlag.element
                }
                // In this branch hasPurchases is passed first and pendingFlag second.
                ClientSettings.applyMode(hasPurchases, pendingFlag, successFlag, repository)
            }
            else -> {
                hasPurchases.element = true
                purchasesList.toString()
                when (billingResult.responseCode) {
                    BillingClient.BillingResponseCode.OK -> {
                        successFlag.element = true
                        repository.storePurchases(purchasesList, repository.subscriptionSkus)
                    }
                    BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> ClientSettings.handleServiceUnavailable(repository, repository.subscriptionSkus)
                    else -> successFlag.element = successFlag.element
                }
                // Here pendingFlag and hasPurchases swap positions compared with the type 0
                // branch, so applyMode receives them in the opposite order.
                ClientSettings.applyMode(pendingFlag, hasPurchases, successFlag, repository)
            }
        }
    }
}
