// SCAFFOLD: stands for src/main/java/app/media/SearchUiState.kt until it builds; the members app/onboarding/BackAction.kt (kinds 6-8) uses.
package app.media

data class SearchUiState(val searchState: SearchState)

data class SearchState(val ready: Boolean, val query: String = "", val results: List<Any?> = emptyList())
