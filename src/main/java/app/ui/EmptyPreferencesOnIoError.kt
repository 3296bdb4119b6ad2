/*
 * Recovers a preferences flow from read failures: an IOException becomes a single empty
 * Preferences emission, and any other error is rethrown.
 */
package app.ui

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import kotlinx.coroutines.flow.FlowCollector
import java.io.IOException

internal suspend fun EmptyPreferencesOnIoError(
    collector: FlowCollector<Preferences>,
    error: Throwable,
) {
    if (error is IOException) {
        collector.emit(emptyPreferences())
    } else {
        throw error
    }
}
