/*
 * Stores the search terms as one preference string joined by newlines. Loading splits it back and
 * drops empty pieces, and a missing value loads as an empty list.
 */
package app.store

import android.content.Context
import android.content.SharedPreferences

/** The media picker's recent searches, newest first, kept in the app's preferences. */
class MediaPickerSearchStore {
    var context: Context? = null
    lateinit var storage: Lazy<Any?>

    /**
     * storage must be assigned before either call, and its value must be a SharedPreferences, or
     * this cast throws.
     */
    private val prefs get() = storage.value as SharedPreferences

    fun loadHistory(): List<String> =
        prefs.getString(KEY, null)?.split('\n')?.filter { it.isNotEmpty() } ?: emptyList()

    fun saveHistory(terms: List<String>) {
        prefs.edit().putString(KEY, terms.joinToString("\n")).apply()
    }

    companion object {
        const val PREFS = "media_picker_search"
        private const val KEY = "recent_searches"
    }
}
