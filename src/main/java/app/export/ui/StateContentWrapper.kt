/*
 * Renders one of three screens chosen by kind: 0 gives ExportContent, 1 gives VideoScreen, and any
 * other value gives PlaybackControls, all with the same state and actions.
 */
package app.export.ui

import androidx.compose.runtime.Composable

internal class StateContentWrapper(
    private val state: SaveUiState,
    private val actions: SaveScreenBinding,
    private val kind: Int,
) {
    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> ExportContent(state, actions)
            1 -> VideoScreen(state, actions)
            else -> PlaybackControls(state, actions)
        }
    }
}
