package app.export.ui

/** Where the save screen is: exporting, done, or failed (SaveUiState.mode). */
enum class LoadState {
    PROGRESS,
    SUCCESS,
    FAILED,
}
