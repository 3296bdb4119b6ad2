/*
 * Suspends until the holder's DataStore emits one value, converts it with toPreferences, and
 * passes it to applyPreferences.
 */
package app.datastore

import kotlinx.coroutines.flow.first

/**
 * Responsible for loading preferences from DataStore.
 */
class PreferencesLoader(private val holder: SessionsDataStore) {
    suspend fun load() {
        val currentPreferences = holder.dataStore.data.first().toPreferences()
        holder.applyPreferences(currentPreferences)
    }
}
