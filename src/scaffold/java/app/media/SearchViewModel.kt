// SCAFFOLD: stands for src/main/java/app/media/SearchViewModel.kt until it builds; the members app/onboarding/BackAction.kt (kinds 5-8) uses.
package app.media

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow

class SearchViewModel(val uiState: MutableStateFlow<SearchUiState>) {
    var pendingJob: Job? = null

    fun clearSelection() {}

    fun addSearchTerm(term: String) {}
}
