/*
 * Settles one purchase. The shared isSubscribed flag decides whether the purchase is only
 * re-queued and recorded, or acknowledged with the billing client. Once acknowledged, each of its
 * SKUs is marked acknowledged and saved as true in DataStore. Every path that gets past the flag
 * check and the already-acknowledged check ends by passing the purchase's SKUs to
 * repository.setPurchases.
 */
package billing

import android.util.Log
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import app.billing.BillingEvent
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.acknowledgePurchase
import kotlin.jvm.internal.Ref

internal suspend fun ClientSettings.acknowledgePurchase(purchase: Purchase, isSubscribed: Ref.BooleanRef) {
    // The result depends on order. Starting from false, SKUs [A in list, B not] set true at A,
    // then false at B and stop. The order [B, A] ends true.
    for (sku in purchase.e()) {
        when {
            skuList.contains(sku) -> isSubscribed.element = true
            isSubscribed.element -> {
                purchase.e().toString()
                isSubscribed.element = false
                break
            }
        }
    }
    // A flagged purchase is re-queued and recorded without being acknowledged.
    if (isSubscribed.element) {
        ClientSettings.restoreQueue(this, purchase)
        repository.setPurchases(purchase.e())
        return
    }

    // An already acknowledged purchase needs no further call or state change.
    if (purchase.isAcknowledged) {
        return
    }

    val purchaseToken = purchase.purchaseToken
    // A null token makes require throw IllegalArgumentException before any billing call is made.
    require(!(purchaseToken == null)) {
        "Purchase token must be set"
    }
    val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build()

    val billingResult = billingClient.acknowledgePurchase(acknowledgePurchaseParams)

    // On any response other than OK, the purchase is still recorded, but its SKU states and stored
    // flags stay untouched.
    if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
        Log.e(ClientSettings.tag, "Error acknowledging purchase: " + purchase.e())
        purchase.e().toString()
        repository.setPurchases(purchase.e())
        return
    }

    // readSkuState later reads these keys back to restore the acknowledged state.
    for (sku in purchase.e()) {
        setSkuState(sku, BillingEvent.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED)
        appContainer.dataStore.edit { preferences -> preferences[booleanPreferencesKey(sku)] = true }
    }

    purchase.e().toString()
    repository.setPurchases(purchase.e())
}
