/*
 * Takes the first DataStore snapshot and reads the boolean stored under the SKU's key. True sets
 * the SKU to purchased-and-acknowledged, while false or a missing key sets it to unpurchased.
 */
package billing

import androidx.datastore.preferences.core.booleanPreferencesKey
import app.billing.BillingEvent
import kotlinx.coroutines.flow.first

internal suspend fun ClientSettings.readSkuState(sku: String) {
    val isPurchased = appContainer.dataStore.data.first()[booleanPreferencesKey(sku)] ?: false
    when (isPurchased) {
        true -> setSkuState(sku, BillingEvent.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED)
        false -> setSkuState(sku, BillingEvent.SKU_STATE_UNPURCHASED)
    }
}
