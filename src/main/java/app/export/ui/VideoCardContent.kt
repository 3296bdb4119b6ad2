/*
 * Renders a video card sized to the video's aspect ratio inside the surrounding constraints, and
 * shares its bounds with a matching element across an animated content transition. Inside the
 * card, an optional still frame is drawn first, the player view goes above it, and a centered icon
 * toggles playback. The icon and its description read the `playing` state, while the click reads
 * the player's own playing state.
 */
package app.export.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.foundation.layout.Box
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.exoplayer.ExoPlayer
import kgs.com.addmusictovideos.R

/**
 * Card content: shared-bounds video in an aspect-fit container, play/pause overlay.
 */
@Composable
internal fun VideoCardContent(
    model: VideoPreview,
    sharedScope: SharedTransitionScope,
    animatedScope: AnimatedContentScope,
    player: ExoPlayer,
    playing: MutableState<Boolean>,
    boxScope: BoxWithConstraintsScope,
) {
    val ratio = model.aspectRatio
    // A video at least as wide as the box, relative to its height, fills the width; for example,
    // ratio 16/9 ≈ 1.78 in a 360×640 dp box (0.5625) gives 360 dp wide and about 202.5 dp tall.
    val modifier = if (ratio >= boxScope.maxWidth.value / boxScope.maxHeight.value) {
        Modifier.fillMaxWidth()
    } else {
        // A taller video fills the height instead; for example, ratio 9/16 in a 640×360 dp box
        // gives 360 dp tall and 202.5 dp wide.
        Modifier.fillMaxHeight()
    }.aspectRatio(ratio)

    val sharedModifier = with(sharedScope) {
        // The key must match the one used by the other side of the transition for the bounds to
        // animate between them; content is cropped to the bounds and kept centered.
        Modifier.sharedBounds(
            rememberSharedContentState(key = "video-card"),
            animatedVisibilityScope = animatedScope,
            boundsTransform = boundsTransform,
            resizeMode = SharedTransitionScope.ResizeMode.ScaleToBounds(ContentScale.Crop, Alignment.Center),
        )
    }

    Box(modifier.then(sharedModifier), contentAlignment = Alignment.Center) {
        // Preview frame drawn beneath the player
        model.frame?.let { frame ->
            Image(
                bitmap = frame.asImageBitmap(),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit,
            )
        }

        // Declared after the frame so the player view is layered above it.
        AndroidView(
            factory = PlayerFactory(player),
            modifier = Modifier.fillMaxSize(),
        )

        val isPlaying by playing
        Image(
            painter = painterResource(
                if (isPlaying) R.drawable.ic_playback_pause else R.drawable.ic_playback_play,
            ),
            contentDescription = stringResource(
                if (isPlaying) R.string.content_desc_playback_pause
                else R.string.content_desc_playback_play,
            ),
            modifier = Modifier.align(Alignment.Center).clickable {
                // Chooses pause or play from the player itself, not from the `playing` state.
                if (player.isPlaying) player.pause() else player.play()
            },
        )
    }
}
