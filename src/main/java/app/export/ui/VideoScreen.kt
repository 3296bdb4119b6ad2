/*
 * Builds the save screen of an export in Compose. videoScreen keeps one AdView for the screen and
 * starts its load unless the user has paid. It also produces the preview of the saved video and
 * hands both, with the state and the binding, to SharedVideoLayout inside a
 * SharedTransitionLayout. ScreenContent lays out either the failure with its retry or the result.
 * The result's video card animates its bounds under the key "video-card" in that layout's scope,
 * and VideoPlayerPage plays the video full screen with an ExoPlayer of its own. State comes in as
 * SaveUiState, taps go out through SaveScreenBinding, and the small composables at the end draw
 * buttons that dim to 0.4 alpha and ignore taps when disabled.
 */
package app.export.ui

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.SharedTransitionLayout
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import com.google.android.gms.ads.AdView
import kgs.com.addmusictovideos.R
import java.io.File
import java.util.Locale

/** Grey of the save screen's secondary texts. */
val labelColor = Color(0xFF8A8A8E)

/** Titles and buttons of the save screen. */
val primaryFontFamily = FontFamily(
    Font(R.font.sf_pro_display_regular, FontWeight.Normal),
    Font(R.font.sf_pro_display_bold, FontWeight.Bold),
)

/** Times and small labels. */
val secondaryFontFamily = FontFamily(Font(R.font.roboto_medium, FontWeight.Medium))

/** [ms] as m:ss, e.g. 65 000 gives "1:05"; negative values count as 0. */
fun formatDuration(ms: Int): String {
    // Whole seconds, with the milliseconds cut off rather than rounded: 59 999 gives 59, so
    // "0:59".
    val seconds = ms.coerceAtLeast(0) / 1000
    // Locale.ENGLISH keeps the digits ASCII whatever the device's language. Minutes never roll
    // over into hours: 3 723 000 ms is 3723 s, shown as "62:03".
    return String.format(Locale.ENGLISH, "%d:%02d", seconds / 60, seconds % 60)
}

/** The gap between the result's cards and between the items of its rows. */
val ItemSpacing = 16.dp

/** The shared-bounds animation of the video card between the result and the full-screen player. */
val boundsTransform = SharedBoundsTransform(0)

/** The result and the full-screen player cross-fade while the video card moves between them. */
val sharedVideoTransition: AnimatedContentTransitionScope<Boolean>.() -> ContentTransform = {
    fadeIn(tween(400)) togetherWith fadeOut(tween(400))
}

/** The share row; an audio result offers only the targets that take audio. */
private val shareItems = listOf(
    ShareItem(ShareTarget.MORE, R.drawable.ic_share_target, R.string.save__share_more, true),
    ShareItem(ShareTarget.INSTAGRAM, R.drawable.ic_share_target, R.string.app_share_instagram, false),
    ShareItem(ShareTarget.YOUTUBE_SHORTS, R.drawable.ic_share_target, R.string.app_share_youtube_shorts, false),
    ShareItem(ShareTarget.YOUTUBE, R.drawable.ic_share_target, R.string.app_share_youtube, true),
    ShareItem(ShareTarget.WHATSAPP, R.drawable.ic_share_target, R.string.save__share_whatsapp, true),
    ShareItem(ShareTarget.TIKTOK, R.drawable.ic_share_target, R.string.app_share_tiktok, false),
    ShareItem(ShareTarget.SNAPCHAT, R.drawable.ic_share_target, R.string.app_share_snapchat, false),
    ShareItem(ShareTarget.FACEBOOK, R.drawable.ic_share_target, R.string.app_share_facebook, false),
    ShareItem(ShareTarget.TELEGRAM, R.drawable.ic_share_target, R.string.app_share_telegram, true),
    ShareItem(ShareTarget.MESSENGER, R.drawable.ic_share_target, R.string.app_share_messenger, false),
    ShareItem(ShareTarget.SIGNAL, R.drawable.ic_share_target, R.string.app_share_signal, true),
)

/** "Try another feature", in the order SaveEventHandler (kind 4) opens them. */
private val exploreItems = listOf(
    ExploreItem(EditMode.CUT_VIDEO, R.drawable.ic_explore_feature, R.string.feature_cut_video),
    ExploreItem(EditMode.CUT_AUDIO, R.drawable.ic_explore_feature, R.string.feature_cut_audio),
    ExploreItem(EditMode.SLOW_MOTION, R.drawable.ic_explore_feature, R.string.feature_slow_motion),
    ExploreItem(EditMode.MERGE_AUDIO, R.drawable.ic_explore_feature, R.string.feature_merge_audio),
    ExploreItem(EditMode.EXTRACT_AUDIO, R.drawable.ic_explore_feature, R.string.feature_extract_audio),
)

/**
 * The save screen: the export's progress, then the result (or the failure), and the result's
 * full-screen player, which its video card opens with a shared-bounds transition. [isPaid] users
 * get no banner.
 */
@Composable
fun videoScreen(state: SaveUiState, binding: SaveScreenBinding, isPaid: Boolean) {
    val context = LocalContext.current
    // remember keeps one AdView across recompositions. It is made for paid users too; they only
    // skip the load below.
    val adView = remember { AdView(context) }
    if (!isPaid) {
        // Keyed on the remembered view, so the load starts once while this screen is composed and
        // is cancelled if the screen leaves.
        LaunchedEffect(adView) { AdViewLoader(binding, adView) }
    }
    // produceState restarts its producer whenever the path or the audio flag changes. For audio it
    // sets nothing, so the value stays the empty VideoPreview() it starts with, and the cast below
    // holds.
    val preview = produceState<Any?>(VideoPreview(), state.videoPath, state.isAudio) {
        if (!state.isAudio) loadValue(state.videoPath)
    }.value as VideoPreview
    Box(Modifier.fillMaxSize().background(Color.Black)) {
        // SharedVideoLayout is invoked with this layout's SharedTransitionScope as its receiver;
        // sharedBounds, which the video card uses, works only inside such a scope.
        SharedTransitionLayout {
            with(SharedVideoLayout(state, binding, preview, adView)) { this@SharedTransitionLayout.invoke() }
        }
    }
}

/** The result: back and home, then what was saved and where, its card, share and the next tools; or the failure with a retry. */
@Composable
internal fun ScreenContent(
    uiState: SaveUiState,
    actions: SaveScreenBinding,
    state: VideoPreview,
    adView: AdView,
    sharedTransitionScope: SharedTransitionScope,
    animatedContentScope: AnimatedContentScope,
) {
    // The result can be taller than the screen, so the column scrolls; systemBarsPadding keeps the
    // back and home buttons clear of the system bars.
    Column(
        modifier = Modifier.fillMaxSize().systemBarsPadding().verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The strings are read here because stringResource is composable and can't be called
        // inside the semantics blocks that give the icon-only buttons their spoken labels.
        val back = stringResource(R.string.save__back)
        val home = stringResource(R.string.save__home)
        Row(Modifier.fillMaxWidth().padding(ItemSpacing), horizontalArrangement = Arrangement.SpaceBetween) {
            circleIconButton(R.drawable.backbutton, uiState.backEnabled, ClickAction(actions, 0), Modifier.semantics { contentDescription = back })
            circleIconButton(R.drawable.ic_home, uiState.homeEnabled, ClickAction(actions, 2), Modifier.semantics { contentDescription = home })
        }
        // On failure the column returns early, so the saved label, the card, the share row and the
        // banner are never composed. Retry is always enabled.
        if (uiState.mode == LoadState.FAILED) {
            labelText(uiState.failedMessage)
            Spacer(Modifier.height(24.dp))
            pillButton(stringResource(R.string.save__retry), true) { actions.onRetryClick() }
            return@Column
        }
        labelText(stringResource(if (uiState.isAudio) R.string.save__saved_audio else R.string.save__saved_video))
        // Shows the folder that holds the file: "/storage/Movies/clip.mp4" gives
        // "/storage/Movies". A bare name such as "clip.mp4" has no parent, so the name itself
        // shows; with no path there is no line.
        uiState.videoPath?.let { path ->
            Text(
                text = stringResource(R.string.save__saved_in, File(path).parent ?: path),
                color = labelColor,
                fontSize = 12.sp,
                fontFamily = primaryFontFamily,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(horizontal = 24.dp, vertical = 6.dp),
            )
        }
        // Audio gets StateContentWrapper's kind 2 in the card's place. A video's card is laid out
        // by ControlsLayout inside BoxWithConstraints, whose scope is the receiver of the invoke.
        if (uiState.isAudio) {
            StateContentWrapper(uiState, actions, 2)()
        } else {
            BoxWithConstraints(Modifier.fillMaxWidth().padding(ItemSpacing)) {
                with(ControlsLayout(state, sharedTransitionScope, animatedContentScope, actions, uiState)) {
                    this@BoxWithConstraints.invoke()
                }
            }
        }
        // Kind 1 follows the card for audio and video alike. The banner comes last and shows only
        // when showBannerAd is set.
        StateContentWrapper(uiState, actions, 1)()
        adBanner(uiState.showBannerAd, adView)
    }
}

/** What to do with the saved file: open it, share it, or try another tool. */
@Composable
internal fun VideoScreen(state: SaveUiState, actions: SaveScreenBinding) {
    Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        Spacer(Modifier.height(ItemSpacing))
        // Open shares the shareEnabled gate with the share row, so both stay dimmed until the
        // state allows sharing.
        pillButton(stringResource(R.string.save__open), state.shareEnabled) { actions.onOpenVideoClick() }
        labelText(stringResource(R.string.save__share_to))
        // isAudio becomes the row's filter flag, so an audio result offers 5 of the 11 targets.
        socialShareRow(state.isAudio, state.shareEnabled, actions.onShareClick)
        labelText(stringResource(R.string.save__try_another))
        LazyRow(horizontalArrangement = Arrangement.spacedBy(ItemSpacing), contentPadding = PaddingValues(horizontal = ItemSpacing)) {
            // The five tools are always enabled; a tap hands the item's EditMode to
            // onFeatureClick.
            items(exploreItems) { item ->
                ToolItem(item.iconRes, item.label, 36.dp, true, { actions.onFeatureClick(item.feature) })
            }
        }
        Spacer(Modifier.height(ItemSpacing))
    }
}

/** The saved audio: waveform, play or pause, a seek bar and position over length. */
@Composable
internal fun PlaybackControls(state: SaveUiState, actions: SaveScreenBinding) {
    // rememberUpdatedState wraps the position and the length in State objects that always hold the
    // latest values. This is the form ProgressLabelComposable takes, as with VideoPlayerPage's own
    // states.
    val position = rememberUpdatedState(state.audioPositionMs)
    val duration = rememberUpdatedState(state.audioDurationMs)
    Column(
        modifier = Modifier
            .padding(horizontal = 24.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(26.dp))
            .background(ColorPanel)
            .padding(ItemSpacing),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The factory runs once and no update block is given, so the waveform never changes with
        // playback. At 75% of the inner width and a 234:30 ratio, a 234 dp width gives a 30 dp
        // strip.
        AndroidView(
            factory = { ctx -> WaveformView(ctx) },
            modifier = Modifier.fillMaxWidth(0.75f).aspectRatio(234f / 30f),
        )
        Spacer(Modifier.height(12.dp))
        val label = stringResource(if (state.isPlaying) R.string.content_desc_playback_pause else R.string.content_desc_playback_play)
        // Play and pause are enabled together with sharing; the icon and its spoken label follow
        // isPlaying.
        circleIconButton(
            if (state.isPlaying) R.drawable.ic_playback_pause else R.drawable.ic_playback_play,
            state.shareEnabled,
            { actions.onPlayPauseClick() },
            Modifier.semantics { contentDescription = label },
        )
        // The slider is left out until the length is known, because a 0..0 range has no room to
        // move. A position past the end is drawn at the end: 5 000 ms of a 4 000 ms track sits at
        // 4 000.
        if (state.audioDurationMs > 0) {
            Slider(
                value = state.audioPositionMs.toFloat().coerceIn(0f, state.audioDurationMs.toFloat()),
                onValueChange = { AdViewFactory(actions, 1)(it) },
                valueRange = 0f..state.audioDurationMs.toFloat(),
            )
        }
        ProgressLabelComposable(position, duration)
    }
}

/** The result's video full screen: its card (the player), a seek slider and the time. */
@Composable
internal fun VideoPlayerPage(
    uiState: SaveUiState,
    actions: SaveScreenBinding,
    state: VideoPreview,
    sharedTransitionScope: SharedTransitionScope,
    animatedContentScope: AnimatedContentScope,
) {
    val context = LocalContext.current
    // remember builds the player once for this page; with no path it gets no media item. prepare
    // and playWhenReady start playback as soon as the media is ready.
    val player = remember {
        ExoPlayer.Builder(context).build().apply {
            uiState.videoPath?.let { setMediaItem(MediaItem.fromUri(Uri.fromFile(File(it)))) }
            prepare()
            playWhenReady = true
        }
    }
    // These start as not playing, at 0 of 0 ms. The poller below receives them together with the
    // player.
    val playing = remember { mutableStateOf(false) }
    val position = remember { mutableStateOf(0) }
    val duration = remember { mutableStateOf(0) }
    DisposableEffect(player) { PlayerDisposer(player, 0) }
    val owner = LocalLifecycleOwner.current
    // Keyed on the owner and the player, so the observer is removed and added again if the
    // lifecycle owner changes.
    DisposableEffect(owner, player) {
        val observer = PlayerLifecycleObserver(player, 0)
        owner.lifecycle.addObserver(observer)
        LifecycleObserverDisposer(owner, observer, 0)
    }
    // Keyed on the remembered player, so the poller starts once for this page and is cancelled
    // when the page leaves composition.
    LaunchedEffect(player) { PlaybackPositionPoller(player, playing, position, duration) }
    Column(Modifier.fillMaxSize().systemBarsPadding().padding(ItemSpacing)) {
        val close = stringResource(R.string.content_desc_close)
        circleIconButton(R.drawable.close_button, true, ClickAction(actions, 1), Modifier.semantics { contentDescription = close })
        // weight(1f) gives the card all the height that the close button, the slider and the time
        // leave; the box's own scope is passed on as the last argument.
        BoxWithConstraints(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
            VideoCardContent(state, sharedTransitionScope, animatedContentScope, player, playing, this)
        }
        // coerceAtLeast(1) keeps the range from collapsing to 0..0 before the length is known: at
        // duration 0 the range is 0..1 and the thumb sits at 0. A drag updates position at once,
        // so the thumb and the time move before the player reports back, and it seeks to that
        // millisecond.
        Slider(
            value = position.value.toFloat().coerceIn(0f, duration.value.coerceAtLeast(1).toFloat()),
            onValueChange = { ms ->
                position.value = ms.toInt()
                player.seekTo(ms.toLong())
            },
            valueRange = 0f..duration.value.coerceAtLeast(1).toFloat(),
        )
        ProgressLabelComposable(position, duration)
    }
}

/** The result's video as a card: its first frame under a play mark; a tap opens the player. */
@Composable
internal fun VideoThumbnailCard(
    modifier: Modifier,
    state: VideoPreview,
    sharedTransitionScope: SharedTransitionScope,
    animatedContentScope: AnimatedContentScope,
    onToggleVideo: () -> Any,
) {
    val play = stringResource(R.string.content_desc_playback_play)
    with(sharedTransitionScope) {
        // sharedBounds comes first, so the rounded clip, the panel and the click area follow the
        // animated bounds. The key "video-card" pairs this card with the element of the same key
        // in the other content of the transition.
        Box(
            modifier = modifier
                .sharedBounds(
                    rememberSharedContentState(key = "video-card"),
                    animatedVisibilityScope = animatedContentScope,
                    boundsTransform = boundsTransform,
                )
                .clip(RoundedCornerShape(26.dp))
                .background(ColorPanel)
                .clickable { onToggleVideo() }
                .semantics { contentDescription = play },
            contentAlignment = Alignment.Center,
        ) {
            // Until a frame is loaded the card shows only the panel colour and the play mark. Crop
            // fills the card and cuts off the frame's overflowing sides.
            state.frame?.let { frame ->
                Image(frame.asImageBitmap(), null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            }
            // It is drawn after the frame, so the play mark stays on top.
            Image(painterResource(R.drawable.ic_playback_play), null)
        }
    }
}

/** The result's main button: start the same tool again. */
@Composable
internal fun GradientActionButton(onClick: () -> Any) {
    // The gradient runs left to right from ColorWarning to ColorError; this button is always
    // enabled.
    pillButton(stringResource(R.string.save__create_another), true, Brush.horizontalGradient(listOf(ColorWarning, ColorError))) { onClick() }
}

/** Remove ads. */
@Composable
internal fun SecondaryActionButton(onClick: () -> Any) {
    pillButton(stringResource(R.string.save__remove_ads), true) { onClick() }
}

/** A tool or share target: its icon over its name; a disabled one is dimmed and ignores taps. */
@Composable
internal fun ToolItem(iconRes: Int, label: Int, iconSize: Dp, enabled: Boolean, onClick: () -> Any?) {
    Column(
        modifier = Modifier.clickable(enabled = enabled) { onClick() }.alpha(if (enabled) 1f else 0.4f),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(painterResource(iconRes), null, Modifier.size(iconSize))
        Text(stringResource(label), color = Color.White, fontSize = 12.sp, fontFamily = primaryFontFamily)
    }
}

/** The share targets in a row; [checked] (an audio result) keeps those that take audio. */
@Composable
fun socialShareRow(checked: Boolean, enabled: Boolean, onShare: CategoryAdapter) {
    // The list is filtered again only when the audio flag changes. For audio the row keeps MORE,
    // YOUTUBE, WHATSAPP, TELEGRAM and SIGNAL, 5 of 11; for video all 11 stay, in the list's order.
    val items = remember(checked) { shareItems.filter { !checked || it.supportsAudio } }
    LazyRow(horizontalArrangement = Arrangement.spacedBy(ItemSpacing), contentPadding = PaddingValues(horizontal = ItemSpacing)) {
        // Items are addressed by index into the filtered list, which LazyItemContent receives
        // together with the enabled flag and the share callback.
        items(items.size) { index ->
            with(LazyItemContent(items, enabled, onShare)) { this@items.invoke(index) }
        }
    }
}

/** A round icon button; a disabled one is dimmed and ignores taps. */
@Composable
fun circleIconButton(icon: Int, enabled: Boolean, onClick: () -> Unit, modifier: Modifier) {
    // A 44 dp box holds a 24 dp icon. clip comes before background, so the colour and the ripple
    // are round.
    Box(
        modifier = modifier
            .size(44.dp)
            .clip(CircleShape)
            .background(ColorAccent)
            .clickable(enabled = enabled, onClick = onClick)
            .alpha(if (enabled) 1f else 0.4f),
        contentAlignment = Alignment.Center,
    ) {
        Image(painterResource(icon), null, Modifier.size(24.dp))
    }
}

/** The result's banner, unless ads are off. */
@Composable
fun adBanner(showAd: Boolean, adView: AdView) {
    if (showAd) {
        // The factory returns the AdView that videoScreen remembers rather than a new one.
        AndroidView(factory = { adView }, modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp))
    }
}

/** A title line of the result. */
@Composable
fun labelText(text: String) {
    // fillMaxWidth lets centred titles wrap within the screen's width, less 16 dp on each side.
    Text(
        text = text,
        color = Color.White,
        fontSize = 18.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = primaryFontFamily,
        textAlign = TextAlign.Center,
        modifier = Modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp, top = 20.dp, bottom = 8.dp),
    )
}

/** A rounded text button; a disabled one is dimmed and ignores taps. */
@Composable
private fun pillButton(text: String, enabled: Boolean, fill: Brush = SolidColor(ColorAccent), onClick: () -> Unit) {
    // RoundedCornerShape(50) means 50 percent of the size, so the ends are half circles. The
    // padding sits inside the clickable, so the whole pill takes taps.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(50))
            .background(fill)
            .clickable(enabled = enabled, onClick = onClick)
            .alpha(if (enabled) 1f else 0.4f)
            .padding(horizontal = 20.dp, vertical = 10.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(text, color = Color.White, fontSize = 14.sp, fontFamily = primaryFontFamily)
    }
}
