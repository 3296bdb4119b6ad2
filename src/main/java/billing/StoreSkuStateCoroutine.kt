/*
 * Persists a SKU as purchased by writing true under a DataStore boolean key named after the SKU.
 */
package billing

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit

internal suspend fun ClientSettings.storeSkuState(sku: String) {
    appContainer.dataStore.edit { preferences -> preferences[booleanPreferencesKey(sku)] = true }
}
