/*
 * Collects the Context dataStore property reference into an array; the object holds nothing else.
 */
package app.datastore

import android.content.Context

// =============================================================================
// region DataStore Delegate
// =============================================================================

object DataStoreDelegates {
    val properties = arrayOf (
        Context::dataStore
    )
}
