/*
 * Turns the purchase setting off. When run in a coroutine scope, it takes the application's user
 * preferences repository and applies one DataStore edit that runs SavePurchaseCoroutine with
 * false.
 */
package app.ui

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.edit
import com.cyvitix.AddMusicApplication
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Coroutine that edits the user preferences with [SavePurchaseCoroutine] set to `false`. */
class DisableSettingCoroutine(
    val application: AddMusicApplication,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Any?>?
) : suspend (CoroutineScope) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) {
        val settingsStore = application.userPreferencesRepository
        // DataStore's edit applies the change as one atomic read-modify-write.
        settingsStore.dataStore.edit(SavePurchaseCoroutine(false, null) as suspend (MutablePreferences) -> Unit)
    }
}
