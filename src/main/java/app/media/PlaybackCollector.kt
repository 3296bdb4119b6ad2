/*
 * Loads media for one selection through the view model's repository on the IO dispatcher and
 * collects the flow into a MediaResultCollector built from that view model.
 */
package app.media

import app.collect.MediaResultCollector
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import picker.MediaSelection

class PlaybackCollector(
    private val repository: SearchViewModel,
    private val selection: MediaSelection,
) {
    suspend fun run() {
        val target =
            repository.repository.loadMedia(selection)
                .flowOn(Dispatchers.IO)
        val dispatcher = MediaResultCollector(repository, 3)
        target.collect(dispatcher)
    }
}
