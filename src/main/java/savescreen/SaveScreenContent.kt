package savescreen

import androidx.compose.runtime.Composable
import app.export.ui.SaveScreenBinding
import app.export.ui.SaveUiState
import app.export.ui.videoScreen
import com.cyvitix.save.SaveActivity

/**
 * The save screen's Compose root: the screen's own composables (app/export/ui, videoScreen) on the
 * activity's state and handlers; a premium user gets no banner.
 */
@Composable
fun SaveScreenContent(activity: SaveActivity, state: SaveUiState, bindings: SaveScreenBinding) {
    videoScreen(state, bindings, activity.purchaseViewModel.isSupported())
}
