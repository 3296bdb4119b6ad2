/*
 * Builds a Compose playback screen that plays one video through two ExoPlayers at once, one for
 * the denoised source and one for the original, and lets the user choose which one is heard. Two
 * gain controllers, bound to the players' audio sessions, mute one player so the other is audible.
 * Both players are seeked, played and paused together so they stay aligned. A 200 ms polling loop
 * copies position, duration and play state into Compose state, which drives the timeline slider,
 * the time labels and the play button, and a metadata read supplies the duration until the player
 * reports one. A level slider and the closing buttons pass the outcome and the level to the caller
 * through onPlayPause.
 */
package app.denoise

import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import java.util.Locale
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import app.export.ui.PlayerFactory
import app.ui.theme.overLimitColor
import com.cyvitix.addmusictovideos.R

/**
 * Top-level colours and text styles below are shared by every composable in this file, so changing
 * one changes every place that uses it.
 */
val screenBackground = Color(0xFF0B0B0B)

val accentColor = Color(0xFFFF6A00)

val whiteColor = Color(0xFFFFFFFF)
val greyColor = Color(0xFF8A8A8E)

val surfaceColor = Color(0xFF262629)

/**
 * An alpha byte of 0x0A over white gives a faint translucent fill for the level card. It is paired
 * with cardBorder, whose alpha of 0x1A is slightly stronger.
 */
val cardBackground = Color(0x0AFFFFFF)

val progressColor = Color(0xFF181818)

val cardBorder = Color(0x1AFFFFFF)

val speedButtonColor = Color(0xFF181818)
val speedBorderColor = Color(0x1AFFFFFF)

val headerTextStyle = TextStyle(
    color = whiteColor,
    fontSize = 17.sp,
    fontWeight = FontWeight.SemiBold
)

val bodyTextStyle = TextStyle(
    fontSize = 14.sp,
    fontWeight = FontWeight.Medium
)

val captionTextStyle = TextStyle(
    color = Color(0x99FFFFFF),
    fontSize = 11.sp,
    fontWeight = FontWeight.Medium
)

val labelTextStyle = TextStyle(
    color = Color(0x99FFFFFF),
    fontSize = 13.sp,
    fontWeight = FontWeight.Bold
)

/**
 * Used for the level percentage. When the level passes 100, a copy with overLimitColor replaces
 * only the colour and keeps the size and weight.
 */
val errorTextStyle = TextStyle(
    color = Color(0xFFFF6633),
    fontSize = 16.sp,
    fontWeight = FontWeight.Bold
)

val titleTextStyle = TextStyle(
    color = whiteColor,
    fontSize = 16.sp,
    fontWeight = FontWeight.SemiBold
)

/**
 * A horizontal two-stop gradient, used as the fill of the primary action buttons at the bottom of
 * the screen.
 */
val goldGradient = androidx.compose.ui.graphics.Brush.horizontalGradient(
    colors = listOf(
        Color(0xFFFE7E51),
        Color(0xFFFF4138)
    )
)

/**
 * uri feeds the denoised player and the metadata duration lookup, and fallbackUri feeds the
 * original player. autoPlay decides whether the denoised player is prepared, whether the video
 * surface or a placeholder view is shown, and which row of buttons appears.
 */
@Composable
fun VideoPlayer(
    uri: Uri,
    fallbackUri: Uri,
    autoPlay: Boolean,
    onBack: () -> Unit,
    onPlayPause: PlayPauseCallback,
) {
    val context = LocalContext.current
    // Starts on DENOISED, so the denoised audio is the one heard first.
    var variant by remember { mutableStateOf(LoadingVariant.DENOISED) }
    val denoisedExoPlayer = remember {
        ExoPlayer.Builder(context).build().apply {
            setMediaItem(MediaItem.fromUri(uri))
        }
    }
    // The original player is prepared at once whatever autoPlay is, while the denoised one waits
    // for the effect below.
    val originalExoPlayer = remember {
        ExoPlayer.Builder(context).build().apply {
            setMediaItem(MediaItem.fromUri(fallbackUri))
            prepare()
        }
    }

    // This only prepares the player and does not start playback. With autoPlay false the denoised
    // player stays idle, so the polling loop takes time and duration from the original player.
    LaunchedEffect(autoPlay) {
        if (autoPlay) {
            denoisedExoPlayer.prepare()
        }
    }

    // Each controller is built once from its player's audio session id at first composition. Their
    // muted flags are set by the variant effect below.
    val denoisedGain = remember { AudioGainController(denoisedExoPlayer.audioSessionId) }
    val originalGain = remember { AudioGainController(originalExoPlayer.audioSessionId) }

    // Keyed on Unit, so this runs once. On leaving composition the gain controllers are released
    // before the players whose audio sessions they were created for.
    DisposableEffect(Unit) {
        onDispose {
            denoisedGain.release()
            originalGain.release()
            denoisedExoPlayer.release()
            originalExoPlayer.release()
        }
    }

    // UI state written by the polling loop, the sliders and the buttons. currentTime and the
    // durations are in milliseconds.
    var playing by remember { mutableStateOf(false) }
    var currentTime by remember { mutableStateOf(0L) }
    var playerTotalDuration by remember { mutableStateOf(0L) }
    var dragging by remember { mutableStateOf(false) }
    var playbackSpeed by remember { mutableStateOf(1f) }
    var metaDuration by remember { mutableStateOf(0L) }

    // Reads the container duration off the main thread. A missing key, a non-numeric value or any
    // thrown exception yields 0, and the finally block releases the retriever in every case.
    LaunchedEffect(uri) {
        metaDuration = withContext(Dispatchers.IO) {
            val retriever = android.media.MediaMetadataRetriever()
            try {
                retriever.setDataSource(context, uri)
                val durationStr = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION)
                durationStr?.toLongOrNull() ?: 0L
            } catch (e: Exception) {
                0L
            } finally {
                retriever.release()
            }
        }
    }

    // The player's duration wins once it is positive. For example, if the player still reports 0
    // and metadata gave 90000, the total is 90000 until the player knows its own length.
    val totalDuration = if (playerTotalDuration > 0) playerTotalDuration else metaDuration

    // Runs on the first composition and each time variant changes. Only a switch to DENOISED moves
    // the original player to the denoised player's position, and switching to ORIGINAL seeks
    // nothing.
    LaunchedEffect(variant, denoisedExoPlayer, originalExoPlayer) {
        if (variant == LoadingVariant.DENOISED) {
            originalExoPlayer.seekTo(denoisedExoPlayer.currentPosition)
        }
    }

    // Exactly one of the two controllers is muted at any time, so only the selected variant is
    // audible while both players keep running. A change of playbackSpeed re-runs this effect with
    // the same outcome.
    LaunchedEffect(playbackSpeed, variant, denoisedExoPlayer, originalExoPlayer) {
        denoisedGain.isMuted = variant != LoadingVariant.DENOISED
        originalGain.isMuted = variant == LoadingVariant.DENOISED
    }

    // Loops until the effect is cancelled, which happens when VideoPlayer leaves composition.
    // playing is true if either player is playing.
    LaunchedEffect(denoisedExoPlayer, originalExoPlayer) {
        while (true) {
            playing = denoisedExoPlayer.isPlaying || originalExoPlayer.isPlaying
            // While the user drags the timeline, the player position is not copied, so the thumb
            // stays under the finger until the drag ends.
            if (!dragging) {
                // "frozen" is true when the denoised player has a current media item and has been
                // prepared; then time and duration come from it, and otherwise from the original
                // player.
                val frozen = denoisedExoPlayer.isCommandAvailable(Player.COMMAND_GET_CURRENT_MEDIA_ITEM) &&
                        denoisedExoPlayer.currentMediaItemIndex != C.INDEX_UNSET &&
                        denoisedExoPlayer.playbackState != Player.STATE_IDLE
                currentTime = if (frozen) denoisedExoPlayer.currentPosition
                              else originalExoPlayer.currentPosition
                // ExoPlayer reports a negative unset constant until the duration is known.
                // Coercing it to 0 lets totalDuration fall back to the metadata value.
                playerTotalDuration = if (frozen) denoisedExoPlayer.duration.coerceAtLeast(0L)
                                      else originalExoPlayer.duration.coerceAtLeast(0L)
            }
            // The displayed time and play state can lag the players by up to this interval.
            delay(200)
        }
    }

    // Seeks both players to the position clamped to the known duration.
    fun seekTo(position: Long) {
        // For example, with a total of 90000, a request of 95000 becomes 90000 and a request of
        // -500 becomes 0. While the total is still 0, every seek goes to 0.
        val target = position.coerceIn(0L, totalDuration.coerceAtLeast(0L))
        denoisedExoPlayer.seekTo(target)
        currentTime = target
        // The original player is moved in every mode, so the one that is heard always follows.
        originalExoPlayer.seekTo(target)
    }

    // Stops both players and reports the choice together with the current level.
    fun stopPlayback(apply: Boolean) {
        // Both players are paused before the callback, so playback has stopped by the time the
        // caller sees the choice.
        denoisedExoPlayer.pause()
        originalExoPlayer.pause()
        playing = false
        onPlayPause(apply, playbackSpeed)
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .paint(painterResource(R.drawable.grid), contentScale = ContentScale.Crop)
            .systemBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            contentAlignment = Alignment.Center
        ) {

            // A circular 40 dp hit area at the start edge that calls onBack directly, with no
            // pause or release first.
            Box(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .size(40.dp)
                    .clip(CircleShape)
                    .clickable(onClick = onBack),
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = painterResource(R.drawable.backbutton),
                    contentDescription = stringResource(R.string.denoise_back_content_description),
                    modifier = Modifier.fillMaxSize()
                )
            }

            Text(
                text = stringResource(R.string.denoise_player_title),
                fontFamily = FontFamily(Font(R.font.google_sans)),
                fontWeight = FontWeight(700),
                fontSize = 16.sp,
                lineHeight = 16.sp,
                letterSpacing = (0).sp,
                color = Color(0xFFFFFFFF)
            )
        }

        // The parent owns variant, so a tap here recomposes VideoPlayer and re-runs the mute and
        // seek effects.
        ModeSwitcher(
            variant = variant,
            onVariantChange = { variant = it },
            modifier = Modifier
                .padding(horizontal = 24.dp, vertical = 0.dp)
        )

        // weight(1f) gives the preview every bit of height the other rows leave free.
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .padding(16.dp),
            contentAlignment = Alignment.Center
        ) {

            Box(
                modifier = Modifier
                    .aspectRatio(1.4246576f)
                    .clip(RoundedCornerShape(16.dp))
                    .background(surfaceColor),
                contentAlignment = Alignment.Center
            ) {
                // Only with autoPlay is the video surface shown, attached to the denoised player.
                // Otherwise a plain view stands in.
                if (autoPlay) {
                    AndroidView(
                        factory = PlayerFactory(denoisedExoPlayer, 2),
                        modifier = Modifier.fillMaxSize()
                    )
                } else {
                    // update runs on each recomposition, so the view's activated flag follows the
                    // polled playing state.
                    AndroidView(
                        factory = { ctx -> android.view.View(ctx) },
                        update = { view ->
                            view.isActivated = playing
                        },
                        modifier = Modifier
                            .fillMaxWidth(0.75f)
                            .aspectRatio(7.8f)
                    )
                }
            }
        }

        // Forced left-to-right, so in right-to-left locales the timeline still runs from start on
        // the left to end on the right.
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
            // The value is clamped into the range, and the range's upper bound is at least 1 so it
            // is never the empty 0..0 while the duration is unknown. A drag updates only the local
            // time, and the real seek happens once, when the drag finishes, before dragging is
            // cleared.
            Slider(
                value = currentTime.coerceIn(0L, totalDuration.coerceAtLeast(0L)).toFloat(),
                onValueChange = {
                    dragging = true
                    currentTime = it.toLong()
                },
                onValueChangeFinished = {
                    seekTo(currentTime)
                    dragging = false
                },
                valueRange = 0f..totalDuration.coerceAtLeast(1L).toFloat(),
                colors = SliderDefaults.colors(
                    thumbColor = whiteColor,
                    activeTrackColor = accentColor,
                    inactiveTrackColor = progressColor
                ),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
            )
        }

        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(text = formatTime(currentTime), color = greyColor, fontSize = 12.sp)
                Spacer(modifier = Modifier.weight(1f))
                // The play/pause control. It always acts on both players together, so the two
                // streams stay aligned whichever one is heard.
                Box(
                    modifier = Modifier
                        .size(40.dp)
                        .clip(CircleShape)
                        .background(accentColor)
                        .clickable {
                            // playing comes from the polling loop, so a second tap within 200 ms
                            // of the first can see a stale value.
                            if (playing) {
                                denoisedExoPlayer.pause()
                                originalExoPlayer.pause()
                            } else {
                                denoisedExoPlayer.play()
                                originalExoPlayer.play()
                            }
                        }
                )
                Spacer(modifier = Modifier.weight(1f))
                Text(text = formatTime(totalDuration), color = greyColor, fontSize = 12.sp)
            }
        }

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = 16.dp,
                    vertical = 0.dp
                )
                .border(
                    width = 1.dp,
                    color = cardBorder,
                    shape = RoundedCornerShape(28.dp)
                )
                .background(
                    color = cardBackground,
                    shape = RoundedCornerShape(28.dp)
                )
                .padding(start = 25.dp, end = 25.dp, top = 16.dp, bottom = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.denoise_playing),
                    fontFamily = FontFamily(Font(R.font.google_sans)),
                    fontWeight = FontWeight(700),
                    fontSize = 14.sp,
                    lineHeight = 20.sp,
                    letterSpacing = 0.7.sp,
                    color = Color(0x99FFFFFF),
                    modifier = Modifier.weight(1f)
                )

                // The slider value scaled to a whole percentage. For example, the starting 1f
                // shows 100% and 0.456 rounds to 46%.
                val levelPercent = (playbackSpeed * 100).roundToInt()
                Text(
                    text = "$levelPercent%",

                    style = if (levelPercent > 100) {
                        errorTextStyle.copy(color = overLimitColor)
                    } else {
                        errorTextStyle
                    }
                )
            }

            Spacer(modifier = Modifier.height(12.dp))

            // No valueRange is given, so the slider uses its default range and its value goes
            // straight into playbackSpeed. That value is shown above and passed to onPlayPause.
            CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                Slider(
                    value = playbackSpeed,
                    onValueChange = { playbackSpeed = it },
                    colors = SliderDefaults.colors(
                        thumbColor = whiteColor,
                        activeTrackColor = accentColor,
                        inactiveTrackColor = progressColor
                    ),
                    modifier = Modifier.fillMaxWidth()
                )
            }
        }

        // With autoPlay, two buttons report false and true to onPlayPause. Otherwise a single
        // button always reports false.
        if (autoPlay) {

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .padding(top = 20.dp, bottom = 28.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .height(52.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .border(
                            width = 1.dp,
                            color = speedBorderColor,
                            shape = RoundedCornerShape(12.dp)
                        )
                        .background(speedButtonColor)
                        .clickable {
                            // Stops both players and reports apply = false with the current level.
                            stopPlayback(false)
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(R.string.denoise_done),
                        style = titleTextStyle
                    )
                }

                Box(
                    modifier = Modifier
                        .weight(1f)
                        .height(52.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(brush = goldGradient)
                        .clickable {
                            // Stops both players and reports apply = true with the current level.
                            stopPlayback(true)
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(R.string.denoise_again),
                        style = titleTextStyle
                    )
                }
            }
        } else {

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .padding(top = 20.dp, bottom = 28.dp)
                    .height(52.dp)
                    .clip(RoundedCornerShape(14.dp))
                    .background(brush = goldGradient)
                    .clickable {
                        // Reports apply = false, the only outcome available when autoPlay is off.
                        stopPlayback(false)
                    },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = stringResource(R.string.denoise_displayed),
                    style = titleTextStyle
                )
            }
        }

    }
}

/**
 * A segmented control with one equal-width segment per LoadingVariant value. It holds no state of
 * its own and only reports taps through onVariantChange.
 */
@Composable
fun ModeSwitcher(
    variant: LoadingVariant,
    onVariantChange: (LoadingVariant) -> Unit,
    modifier: Modifier
) {
    // A corner radius far beyond the 37 dp height is clamped by the shape, which gives the track
    // fully rounded ends.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(37.dp)
            .clip(RoundedCornerShape(9038.64.dp))
            .background(surfaceColor),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Segments follow the enum's declaration order. ORIGINAL gets the original label, and
        // every other value gets the denoised label.
        LoadingVariant.values().forEach { option ->
            val selected = option == variant
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxSize()
                    .clip(RoundedCornerShape(9038.64.dp))
                    .background(if (selected) accentColor else Color.Transparent)
                    .clickable { onVariantChange(option) },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = if (option == LoadingVariant.ORIGINAL)
                        stringResource(R.string.denoise_original)
                    else
                        stringResource(R.string.denoise_denoised),
                    fontFamily = FontFamily(Font(R.font.google_sans)),
                    fontWeight = FontWeight(700),
                    fontSize = 12.sp,
                    lineHeight = 14.46.sp,
                    letterSpacing = 1.08.sp,
                    textAlign = TextAlign.Center,
                    color = if (selected) Color(0xFFFFFFFF) else Color(0x66FFFFFF)
                )
            }
        }
    }
}

/**
 * Turns milliseconds into a zero-padded minutes:seconds string. Negative input shows as 00:00, and
 * minutes never wrap into hours, so 125000 gives "02:05" and 3725000 gives "62:05". Locale.US
 * keeps the digits ASCII in every locale.
 */
fun formatTime(ms: Long): String {
    val totalSeconds = ms.coerceAtLeast(0L) / 1000
    val minutes = totalSeconds / 60
    val seconds = totalSeconds % 60
    return "%02d:%02d".format(Locale.US, minutes, seconds)
}
