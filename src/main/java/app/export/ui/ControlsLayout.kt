/*
 * Lays out a square preview card beside a column of action buttons, sizing both from the
 * constraints of the enclosing BoxWithConstraints. The card receives the shared-transition and
 * animated-content scopes and reports clicks to onThumbnailClick. The buttons report to
 * onPrimaryClick and onSecondaryClick.
 */
package app.export.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ControlsLayout(
    private val state: VideoPreview,
    private val sharedScope: SharedTransitionScope,
    private val animatedScope: AnimatedContentScope,
    private val actions: SaveScreenBinding,
    private val uiState: SaveUiState,
) {
    @Composable
    operator fun BoxWithConstraintsScope.invoke() {
        val gap = ItemSpacing
        // The card side is the smaller of half the width left after one gap and 45% of the height;
        // with maxWidth 400dp, a 16dp gap and maxHeight 300dp that is min(192dp, 135dp) = 135dp.
        val cardSize = minOf((maxWidth - gap) / 2, maxHeight * 0.45f)
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            VideoThumbnailCard(
                modifier = Modifier.size(cardSize),
                state = state,
                sharedTransitionScope = sharedScope,
                animatedContentScope = animatedScope,
                onToggleVideo = actions.onThumbnailClick,
            )
            Spacer(modifier = Modifier.width(gap))
            // The column takes all the row width left after the card and gap, and matches the
            // card's height, so its buttons are centered against the card with 12dp between them.
            Column(
                modifier = Modifier.weight(1f).height(cardSize),
                verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
                horizontalAlignment = Alignment.Start,
            ) {
                GradientActionButton(onClick = actions.onPrimaryClick)
                // With showRemoveAds false only the primary button remains.
                if (uiState.showRemoveAds) SecondaryActionButton(onClick = actions.onSecondaryClick)
            }
        }
    }
}
