/*
 * Switches between a full video player page and the export screens with an animated transition,
 * keyed on showVideoPlayer. Both branches receive the outer SharedTransitionScope and the
 * AnimatedContent scope of the current content. When the player is hidden, the load mode decides
 * which export page fills the box.
 */
package app.export.ui

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.google.android.gms.ads.AdView

internal class SharedVideoLayout(
    private val uiState: SaveUiState,
    private val actions: SaveScreenBinding,
    private val state: VideoPreview,
    private val adView: AdView,
) {
    @Composable
    operator fun SharedTransitionScope.invoke() {
        // Each change of showVideoPlayer runs the transition built by sharedVideoTransition; the
        // label identifies this transition in tooling.
        AnimatedContent(
            targetState = uiState.showVideoPlayer,
            transitionSpec = sharedVideoTransition,
            label = "videoPlayer",
        ) { showPlayer ->
            if (showPlayer) {
                // this@invoke is the outer shared scope and this@AnimatedContent the per-content
                // animated scope, the same pair that ScreenContent receives in the other branch.
                VideoPlayerPage(
                    uiState = uiState,
                    actions = actions,
                    state = state,
                    sharedTransitionScope = this@invoke,
                    animatedContentScope = this@AnimatedContent,
                )
            } else {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                    // The done and failed states share one screen; only the export's progress uses
                    // another layout.
                    when (uiState.mode) {
                        // While the export is still in progress, the ad view and the transition
                        // scopes are not passed on.
                        LoadState.PROGRESS -> ExportContent(uiState, actions)
                        LoadState.SUCCESS, LoadState.FAILED -> ScreenContent(
                            uiState = uiState,
                            actions = actions,
                            state = state,
                            adView = adView,
                            sharedTransitionScope = this@invoke,
                            animatedContentScope = this@AnimatedContent,
                        )
                    }
                }
            }
        }
    }
}
