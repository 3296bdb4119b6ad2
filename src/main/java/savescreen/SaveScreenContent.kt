package savescreen

import actions.EditAction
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
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import app.export.ui.ColorAccent
import app.export.ui.ColorPanel
import app.export.ui.ColorWarning
import app.export.ui.ExportContent
import app.export.ui.LoadState
import app.export.ui.ProgressLabelComposable
import app.export.ui.SaveScreenBinding
import app.export.ui.SaveUiState
import app.export.ui.WaveformView
import app.export.ui.labelColor
import app.export.ui.primaryFontFamily
import com.cyvitix.save.SaveActivity
import com.google.android.gms.ads.AdRequest
import kgs.com.addmusictovideos.R

/**
 * The save screen: the export's progress (ExportContent), then the result with play, open, share,
 * "try another feature" and remove ads, or the failure with a retry.
 */
@Composable
fun SaveScreenContent(activity: SaveActivity, state: SaveUiState, bindings: SaveScreenBinding) {
    // The banner belongs to the activity, which destroys it with itself.
    bindings.onAdViewCreated = { adView ->
        activity.bottomAdView?.destroy()
        activity.bottomAdView = adView
        adView.loadAd(AdRequest.Builder().build())
    }
    Box(Modifier.fillMaxSize().background(Color.Black)) {
        when (state.mode) {
            LoadState.PROGRESS -> ExportContent(state, bindings)
            LoadState.SUCCESS -> DoneContent(activity, state, bindings)
            LoadState.FAILED -> FailedContent(state, bindings)
        }
    }
}

/** "Try another feature": the tools the save screen offers next, in the order it offers them. */
private val nextFeatures = listOf(
    EditAction.CUT_VIDEO to R.string.feature_cut_video,
    EditAction.CUT_AUDIO to R.string.feature_cut_audio,
    EditAction.SLOW_MOTION to R.string.feature_slow_motion,
    EditAction.MERGE_AUDIO to R.string.feature_merge_audio,
    EditAction.EXTRACT_AUDIO to R.string.feature_extract_audio,
)

/** Share targets; audio goes only to the apps that take audio files. */
private fun shareTargets(activity: SaveActivity, isAudio: Boolean): List<Pair<Int, () -> Unit>> {
    val common = listOf(
        R.string.save__share_more to activity::shareToMore,
        R.string.save__share_whatsapp to activity::shareToWhatsApp,
        R.string.app_share_telegram to activity::shareToTelegram,
        R.string.app_share_signal to activity::shareToSignal,
    )
    if (isAudio) return common
    return common + listOf(
        R.string.app_share_instagram to activity::shareToInstagram,
        R.string.app_share_tiktok to activity::shareToTikTok,
        R.string.app_share_youtube to activity::shareToYouTube,
        R.string.app_share_facebook to activity::shareToFacebook,
        R.string.app_share_snapchat to activity::shareToSnapchat,
        R.string.app_share_messenger to activity::shareToMessenger,
    )
}

@Composable
private fun DoneContent(activity: SaveActivity, state: SaveUiState, bindings: SaveScreenBinding) {
    Column(
        modifier = Modifier.fillMaxSize().systemBarsPadding().verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Row(Modifier.fillMaxWidth().padding(16.dp), horizontalArrangement = Arrangement.SpaceBetween) {
            PillButton(stringResource(R.string.save__back), enabled = state.backEnabled, onClick = bindings.onBackClick)
            PillButton(stringResource(R.string.save__home), enabled = state.homeEnabled, onClick = bindings.onHomeClick)
        }
        Text(
            text = stringResource(if (state.isAudio) R.string.save__saved_audio else R.string.save__saved_video),
            color = Color.White,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = primaryFontFamily,
        )
        state.videoPath?.let { path ->
            Text(
                text = stringResource(R.string.save__saved_in, path),
                color = labelColor,
                fontSize = 12.sp,
                fontFamily = primaryFontFamily,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(horizontal = 24.dp, vertical = 6.dp),
            )
        }
        Spacer(Modifier.height(16.dp))
        if (state.isAudio) {
            AudioCard(state, bindings)
        }
        Spacer(Modifier.height(16.dp))
        PillButton(stringResource(R.string.save__open), enabled = state.shareEnabled, onClick = bindings.onOpenVideoClick)
        SectionTitle(stringResource(R.string.save__share_to))
        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.padding(horizontal = 16.dp)) {
            items(shareTargets(activity, state.isAudio)) { (label, share) ->
                PillButton(stringResource(label), enabled = state.shareEnabled, onClick = share)
            }
        }
        SectionTitle(stringResource(R.string.save__try_another))
        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.padding(horizontal = 16.dp)) {
            items(nextFeatures) { (action, label) ->
                PillButton(stringResource(label), enabled = true, onClick = { bindings.onEditClick(action) })
            }
        }
        Spacer(Modifier.height(16.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            if (state.showRemoveAds) {
                PillButton(stringResource(R.string.save__remove_ads), enabled = true, onClick = bindings.onRemoveAdsClick)
            }
            PillButton(stringResource(R.string.save__rate), enabled = true, onClick = bindings.onReviewClick)
        }
        Spacer(Modifier.height(16.dp))
        if (state.showBannerAd) {
            AndroidView(
                factory = { ctx -> bindings.adViewProvider(ctx) },
                modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
            )
        }
    }
}

/** The saved audio: waveform, play or pause, position over length, and a seek bar. */
@Composable
private fun AudioCard(state: SaveUiState, bindings: SaveScreenBinding) {
    val position = rememberUpdatedState(state.audioPositionMs)
    val duration = rememberUpdatedState(state.audioDurationMs)
    Column(
        modifier = Modifier
            .padding(horizontal = 24.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(26.dp))
            .background(ColorPanel)
            .padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        AndroidView(
            factory = { ctx -> WaveformView(ctx) },
            modifier = Modifier.fillMaxWidth(0.75f).aspectRatio(234f / 30f),
        )
        Spacer(Modifier.height(12.dp))
        if (state.isPlaying) {
            PillButton(stringResource(R.string.save__pause), enabled = true, onClick = bindings.onPauseClick)
        } else {
            PillButton(stringResource(R.string.save__play), enabled = true, onClick = bindings.onPlayClick)
        }
        if (state.audioDurationMs > 0) {
            Slider(
                value = state.audioPositionMs.toFloat().coerceIn(0f, state.audioDurationMs.toFloat()),
                onValueChange = { ms ->
                    bindings.onSeek(ms.toInt())
                    bindings.onPlayheadChange(ms.toInt())
                },
                valueRange = 0f..state.audioDurationMs.toFloat(),
            )
        }
        ProgressLabelComposable(position, duration)
    }
}

@Composable
private fun FailedContent(state: SaveUiState, bindings: SaveScreenBinding) {
    Column(
        modifier = Modifier.fillMaxSize().systemBarsPadding().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = state.failedMessage,
            color = Color.White,
            fontSize = 18.sp,
            fontFamily = primaryFontFamily,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(24.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            PillButton(stringResource(R.string.save__back), enabled = state.backEnabled, onClick = bindings.onBackClick)
            PillButton(stringResource(R.string.save__retry), enabled = true, onClick = bindings.onRetryClick)
        }
    }
}

@Composable
private fun SectionTitle(text: String) {
    Text(
        text = text,
        color = labelColor,
        fontSize = 14.sp,
        fontFamily = primaryFontFamily,
        modifier = Modifier.fillMaxWidth().padding(start = 16.dp, top = 20.dp, bottom = 8.dp),
    )
}

/** A rounded button; a disabled one is dimmed and ignores taps. */
@Composable
private fun PillButton(text: String, enabled: Boolean, onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(50))
            .background(if (enabled) ColorAccent else ColorPanel)
            .border(1.dp, if (enabled) ColorWarning else ColorAccent, RoundedCornerShape(50))
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 10.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = text,
            color = if (enabled) Color.White else labelColor,
            fontSize = 14.sp,
            fontFamily = primaryFontFamily,
        )
    }
}
