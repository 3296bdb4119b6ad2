/*
 * After an optional delay, matches term against the current tab's items on the default dispatcher
 * and stores the hits as the search target.
 */
package app.media

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class SearchRunner(
    private val delayMillis: Long,
    private val viewModel: SearchViewModel,
    private val term: String,
) {
    suspend fun run() {
        // Cancelling the job during this delay drops the run before any matching, which is how
        // setQuery debounces.
        if (delayMillis > 0L) delay(delayMillis)
        // read the state, then run highlight matching off the main thread
        val state = viewModel.uiState.value
        val items = state.itemsFor(state.tab)
        val matches = withContext(Dispatchers.Default) {
            MatchFinder(items, term).find()
        }
        // re-read state before writing
        val current = viewModel.uiState.value
        val updated = current.search.copy(target = matches)
        if (updated !== current.search) viewModel.uiState.value = current.copy(search = updated)
    }
}
