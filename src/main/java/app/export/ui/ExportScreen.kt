/*
 * Shows the save/export progress screen in Compose. ExportContent lays out a column with a title,
 * a warning, the progress card, a processing label, a cancel button and an optional banner ad,
 * reading all of it from SaveUiState. Cancel taps and creating the ad view go through
 * SaveScreenBinding. ExportProgressCard turns the 0–100 progress into an animated fraction. That
 * fraction feeds the border drawing and the opacity of a thumbnail loaded in the background; audio
 * exports show a waveform view instead.
 */
package app.export.ui

import android.graphics.Bitmap
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import app.media2.MathUtils
import kgs.com.addmusictovideos.R

// ── Colors ────────────────────────────────────────────────────────────────────
val ColorPanel         = Color(0xFF1F1F1F)
val ColorPanelSelected = Color(0xFF040404)
val ColorAccent = Color(0xFF383838)
val ColorWarning        = Color(0xFFFF7B50)
val ColorError          = Color(0xFFFF463A)
/**
 * The border values are aliases, so changing ColorAccent, ColorWarning or ColorError changes them
 * too.
 */
val BorderTrackColor    = ColorAccent
val BorderGradientStart = ColorWarning
val BorderGradientEnd   = ColorError

// ── Progress card ─────────────────────────────────────────────────────────────



@Composable
fun ExportProgressCard(
    progress: Int,
    sourceVideoPath: String?,
    isAudio: Boolean,
    modifier: Modifier = Modifier,
) {
    // The load runs again whenever sourceVideoPath or isAudio changes. Because the initial value
    // is null, no image is drawn until the load returns.
    val thumbnailBitmap by produceState<Bitmap?>(initialValue = null, sourceVideoPath, isAudio) {
        value = loadThumbnailBitmap(sourceVideoPath, isAudio)
    }
    // The integer percent becomes a fraction (42 gives 0.42) and is passed through
    // ExportUtils.clamp with bounds 0 and 1. Each new target animates from the current value over
    // 500 ms, so progress jumps appear as smooth sweeps.
    val animatedProgress = animateFloatAsState(
        targetValue   = ExportUtils.clamp(progress / 100f, 0f, 1f),
        animationSpec = tween(durationMillis = 500, easing = LinearOutSlowInEasing),
        label         = "exportProgress"
    )

    // 276 = 250 (card) + 13*2 (border drawn, never clipped)
    Box(modifier = Modifier.size(276.dp), contentAlignment = Alignment.Center) {

        // Border — drawn directly, never clipped by card shape
        Canvas(Modifier.fillMaxSize()) {
            // Receives the State object itself rather than a snapshot of its value.
            drawExportProgressBorder(animatedProgress)
        }

        // Card content clipped to inset rectangle
        Box(
            modifier         = Modifier
                .size(250.dp)
                .clip(RoundedCornerShape(26.dp))
                .background(if (isAudio) ColorPanelSelected else ColorPanel),
            contentAlignment = Alignment.Center,
        ) {
            // The factory runs once and there is no update block, so the waveform view is never
            // given the progress value.
            if (isAudio) {
                AndroidView(
                    factory  = { ctx -> WaveformView(ctx) },
                    modifier = Modifier.fillMaxWidth(0.75f).aspectRatio(234f / 30f),
                )
            } else {
                // Opacity rises with progress: 0.6 at 0, 0.8 at half, fully opaque at 1. The
                // thumbnail therefore brightens as the export advances.
                thumbnailBitmap?.let { bmp ->
                    Image(
                        bitmap             = bmp.asImageBitmap(),
                        contentDescription = null,
                        modifier           = Modifier.fillMaxSize(),
                        contentScale       = ContentScale.Crop,
                        alpha              = 0.6f + 0.4f * animatedProgress.value,
                    )
                }
            }
        }
    }
}

// ── Main content ──────────────────────────────────────────────────────────────

@Composable
fun ExportContent(state: SaveUiState, binding: SaveScreenBinding) {
    Column(
        modifier            = Modifier.fillMaxSize().systemBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(Modifier.height(64.dp))

        // Title — "Save your audio" / "Save your video"
        Text(
            text       = stringResource(if (state.isAudio) R.string.save__save_your_audio else R.string.save__save_your_video),
            color      = Color.White,
            fontSize   = 20.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = primaryFontFamily,
        )

        Spacer(Modifier.height(10.dp))

        // Subtitle — warning message
        Text(
            text      = stringResource(if (state.isAudio) R.string.save__warning_audio else R.string.save__warning_video),
            color     = labelColor,
            fontSize  = 14.sp,
            fontFamily = primaryFontFamily,
            textAlign = TextAlign.Center,
            lineHeight = 20.sp,
        )

        // The three weighted spacers (70, 51 and 60) share whatever height is left after the fixed
        // items. For example, 362 dp left over gives 140, 102 and 120 dp. A shown banner ad takes
        // its height first and shrinks all three.
        Spacer(Modifier.weight(70f))

        // Progress card
        ExportProgressCard(
            progress        = state.progress,
            sourceVideoPath = state.sourceVideoPath,
            isAudio         = state.isAudio,
        )

        Spacer(Modifier.weight(51f))

        // Progress label with bold percentage
        Text(
            text = buildAnnotatedString {
                // The percentage is appended directly after the processing text with no separator
                // added here.
                append(stringResource(R.string.save__processing))
                withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                    // Only the percentage sits inside the bold span; the processing text keeps
                    // normal weight.
                    append(MathUtils.formatPercent(state.progress))
                }
            },
            color      = Color.White,
            fontSize   = 20.sp,
            fontFamily = primaryFontFamily,
        )

        // The cancel button is a pill because RoundedCornerShape(50) means a 50 percent corner
        // radius. Clipping before clickable keeps the click ripple inside that shape, and a tap
        // only calls binding.onCancel.
        Spacer(Modifier.height(30.dp))

        // Cancel button — 110×45 outline
        Box(
            modifier = Modifier
                .size(width = 110.dp, height = 45.dp)
                .clip(RoundedCornerShape(50))
                .border(1.dp, Color.White.copy(alpha = 0.2f), RoundedCornerShape(50))
                .clickable { binding.onCancel() },
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text       = stringResource(R.string.common__cancel),
                color      = Color.White.copy(alpha = 0.7f),
                fontSize   = 16.sp,
                fontFamily = primaryFontFamily,
            )
        }

        // This spacer sits below the button, so it keeps the ad pinned to the bottom when present.
        Spacer(Modifier.weight(60f))

        // Ad banner
        if (state.showBannerAd) {
            // The binding creates the ad view once on entering composition. If showBannerAd turns
            // false the view leaves the tree, and a new one is created when it turns true again.
            AndroidView(
                factory  = { ctx -> binding.adViewProvider(ctx) },
                modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
            )
        }
    }
}
