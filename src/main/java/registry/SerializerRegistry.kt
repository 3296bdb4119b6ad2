package registry

import actions.EditAction
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import app.context.AppContextHolder
import app.ui.dataStore

/** Process-wide values the screens hand each other. */
object SerializerRegistry {
    /** Set by the save screen's "try another feature"; MainActivity.onResume takes and clears it. */
    @JvmField
    var pendingAction: EditAction? = null

    /** The user preferences, which hold the stored purchase flag. */
    val dataStore: DataStore<Preferences> get() = AppContextHolder.getContext().dataStore
}
