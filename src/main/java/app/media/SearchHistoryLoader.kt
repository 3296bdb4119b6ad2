/*
 * Reads saved search history on the IO dispatcher and puts it into the search state's source list
 * only while that list is still empty, so terms added before loading finished are kept.
 */
package app.media

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SearchHistoryLoader(
    private val viewModel: SearchViewModel,
) {
    suspend fun run() {
        val loaded = withContext(Dispatchers.IO) { viewModel.loader.loadHistory() }
        if (loaded.isEmpty()) return
        val current = viewModel.uiState.value
        var holder = current.search
        if (holder.source.isEmpty()) {
            holder = holder.copy(source = loaded)
        }
        if (holder === current.search) return
        viewModel.uiState.value = current.copy(search = holder)
    }
}
