/*
 * Wraps a Preferences DataStore so it travels as one object.
 */
package app.ui

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences

class DataStoreHolder(val dataStore: DataStore<Preferences>)
