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
    private val actions: ItemData,
    private val state: VideoPreview,
    private val adView: AdView,
) {
    @Composable
    operator fun SharedTransitionScope.invoke() {
        // The content switches on showVideoPlayer, and the shared transition animates between the
        // thumbnail and the full player.
        AnimatedContent(
            targetState = uiState.showVideoPlayer,
            transitionSpec = sharedVideoTransition,
            label = "videoPlayer",
        ) { showPlayer ->
            if (showPlayer) {
                VideoPlayerPage(
                    uiState = uiState,
                    actions = actions,
                    state = state,
                    sharedTransitionScope = this@invoke,
                    animatedContentScope = this@AnimatedContent,
                )
            } else {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                    // The Video and ProcessedVideo modes share one screen, and only Export uses a
                    // different layout.
                    when (uiState.mode) {
                        ContentMode.Export -> ExportContent(uiState, actions)
                        // ScreenContent receives the same scopes as the player page so its
                        // thumbnail can be the other end of the shared transition.
                        ContentMode.Video, ContentMode.ProcessedVideo -> ScreenContent(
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
