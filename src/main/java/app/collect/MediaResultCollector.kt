package app.collect

import app.media.DecodedFrame
import app.media.SearchStatus
import app.media.SearchViewModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * Takes the media load's snapshots into the picker's state (kind 3): the lists as they grow, ready
 * once the last one is in; a search that is open is matched again against the new lists.
 */
class MediaResultCollector(val viewModel: SearchViewModel, val kind: Int) : FlowCollector<DecodedFrame> {
    override suspend fun emit(value: DecodedFrame) {
        val state = viewModel.uiState
        state.value = state.value.copy(
            all = value.all,
            audio = value.audio,
            video = value.video,
            status = if (value.complete) SearchStatus.READY else SearchStatus.LOADING,
        )
        if (value.complete) viewModel.pendingJob = null
        val search = state.value.search
        if (search.active && search.query.isNotEmpty()) {
            viewModel.searchJob?.cancel()
            viewModel.searchJob = viewModel.search(0L, search.query)
        }
    }
}
