/*
 * Renders an export screen in Compose: a title and subtitle, a square progress card, a progress or
 * completion line, and pill buttons. Everything is computed from the parameters on each
 * recomposition. ExportContent maps isRunning, isDone and progress to text and button choices, and
 * hands progress, path and the inverted running flag to ExportProgressIndicator. That indicator
 * runs two pieces of state: a thumbnail bitmap produced per path and stop flag, and a float that
 * animates toward the progress fraction. Both the border drawing and the image alpha read from
 * these.
 */
package app.compose

import android.graphics.Bitmap
import androidx.compose.foundation.Canvas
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.export.ui.drawExportProgressBorder
import androidx.compose.ui.graphics.drawscope.DrawScope
import app.export.ui.primaryFontFamily
import com.airbnb.lottie.LottieAnimationView
import app.util.MathUtils

/**
 * Shared palette: the two card colours are picked by ExportProgressIndicator depending on the stop
 * flag, the gradient pair fills the second pill button, and ColorText tints the subtitle.
 */
val ColorCardBackground = Color(0xFF1F1F1F)
val ColorCardBackgroundActive = Color(0xFF040404)
val ColorAccent = Color(0xFF383838)
val ColorGradientStart = Color(0xFFFF7B50)
val ColorGradientEnd = Color(0xFFFF463A)
val ColorText = Color(0xFF8A8A8E)

@Composable
fun ExportContent(
    isRunning: Boolean,
    progress: Int,
    isDone: Boolean,
    path: String?,
    enabled: Boolean = false,
    onDismiss: Function1<*, *>? = null,
    onPrimaryClick: Callback,
    onSecondaryClick: Callback
) {
    // Derived once so the indicator receives the stopped state rather than the running state.
    val isStopped = !isRunning
    Column(
        modifier = Modifier
            .fillMaxSize()
            .systemBarsPadding(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        Spacer(modifier = Modifier.height(64.dp))
        Text(
            text = stringResource(if (isDone) 2132017391 else 2132017394),
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.Default,
            letterSpacing = (-0.6).sp,
            color = Color.White,
            textAlign = TextAlign.Center,
            lineHeight = 32.sp
        )
        Spacer(modifier = Modifier.height(10.dp))
        // The subtitle has three cases checked in order: done wins over everything, so isDone true
        // with isRunning false still shows the done string, then not running, then running.
        Text(
            text = stringResource(
                if (isDone) 2132017390 else if (!isRunning) 2132017392 else 2132017393
            ),
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = FontFamily.Default,
            color = ColorText,
            textAlign = TextAlign.Center,
            lineHeight = 20.sp
        )
        // The weights 70, 51 and 60 split whatever height is left after the fixed spacers and
        // content, so the indicator sits proportionally lower on taller screens instead of at a
        // fixed offset.
        Spacer(modifier = Modifier.weight(70f))
        ExportProgressIndicator(
            progress = progress,
            path = path,
            isStopped = isStopped
        )
        Spacer(modifier = Modifier.weight(51f))
        if (isDone) {
            Text(
                text = stringResource(2132017388),
                fontSize = 20.sp,
                color = Color.White,
                fontFamily = primaryFontFamily
            )
        } else {
            // While not done, the line is a label, a space and a bold percentage from
            // MathUtils.percentText, so only the number is emphasised.
            val progressText = androidx.compose.ui.text.buildAnnotatedString {
                append(stringResource(2132017219))
                append(" ")
                withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                    append(MathUtils.percentText(progress))
                }
            }
            Text(
                text = progressText,
                fontSize = 20.sp,
                color = Color.White,
                fontFamily = primaryFontFamily
            )
        }
        Spacer(modifier = Modifier.height(30.dp))
        // Done shows two buttons side by side; otherwise a single outlined button with a different
        // label, still wired to onPrimaryClick.
        if (isDone) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Wraps the callback in a Unit-returning lambda keyed on the callback instance, so
                // clickable receives the same lambda across recompositions until a new callback is
                // passed.
                val primaryClick = remember(onPrimaryClick) { { onPrimaryClick(); Unit } }
                Box(
                    modifier = Modifier
                        .size(110.dp, 45.dp)
                        .clip(RoundedCornerShape(50))
                        .border(1.dp, Color.White.copy(alpha = 0.2f), RoundedCornerShape(50))
                        .then(Modifier.clickable(onClick = primaryClick)),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(2132017181),
                        fontSize = 16.sp,
                        color = Color.White.copy(alpha = 0.7f),
                        fontFamily = primaryFontFamily
                    )
                }
                Spacer(modifier = Modifier.width(16.dp))
                val secondaryClick = remember(onSecondaryClick) {
                    { onSecondaryClick(); Unit }
                }
                // Same 110 by 45 pill as the outlined button, but filled with the horizontal
                // orange gradient and bound to onSecondaryClick.
                Box(
                    modifier = Modifier
                        .size(110.dp, 45.dp)
                        .clip(RoundedCornerShape(50))
                        .background(
                            Brush.horizontalGradient(
                                listOf(ColorGradientStart, ColorGradientEnd)
                            )
                        )
                        .then(Modifier.clickable(onClick = secondaryClick)),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(2132017202),
                        fontSize = 16.sp,
                        color = Color.White,
                        fontFamily = primaryFontFamily
                    )
                }
            }
        } else {
            // Remembered the same way as in the done branch, keyed on onPrimaryClick.
            val primaryClick = remember(onPrimaryClick) { { onPrimaryClick(); Unit } }
            Box(
                modifier = Modifier
                    .size(110.dp, 45.dp)
                    .clip(RoundedCornerShape(50))
                    .border(1.dp, Color.White.copy(alpha = 0.2f), RoundedCornerShape(50))
                    .then(Modifier.clickable(onClick = primaryClick)),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = stringResource(2132017183),
                    fontSize = 16.sp,
                    color = Color.White.copy(alpha = 0.7f),
                    fontFamily = primaryFontFamily
                )
            }
        }
        Spacer(modifier = Modifier.weight(60f))
    }
}

@Composable
fun ExportProgressIndicator(
    progress: Int,
    path: String?,
    isStopped: Boolean,
    modifier: Modifier = Modifier
) {
    // Starts as null and restarts its producer whenever path or isStopped changes, calling
    // loadThumbnail with both; until a bitmap is set, the placeholder drawable is shown.
    val bitmapState = androidx.compose.runtime.produceState<Bitmap?>(null, path, isStopped) {
        loadThumbnail(isStopped, path)
    }
    // The target is progress divided by 100, for example 45 becomes 0.45, passed to
    // MathUtils.clamp with bounds 0 and 1; each new target is reached over 500 ms with
    // LinearOutSlowIn easing, so stepwise progress updates glide.
    val progressFraction = androidx.compose.animation.core.animateFloatAsState(
        targetValue = MathUtils.clamp(progress / 100f, 0f, 1f),
        animationSpec = androidx.compose.animation.core.tween(
            durationMillis = 500,
            easing = androidx.compose.animation.core.LinearOutSlowInEasing
        ),
        label = "exportProgress"
    )
    // The 276 dp frame around the 250 dp card leaves 13 dp on each side for the border drawn by
    // the Canvas behind it.
    Box(
        modifier = modifier.size(276.dp),
        contentAlignment = Alignment.Center
    ) {
        // Keyed on the animated State object, whose identity stays the same across frames, so the
        // draw lambda is built once per indicator and handed the State itself rather than a
        // captured value.
        val drawer = androidx.compose.runtime.remember(progressFraction) {
            val draw: DrawScope.() -> Unit = { drawExportProgressBorder(progressFraction) }
            draw
        }
        Canvas(
            modifier = Modifier.fillMaxSize(),
            onDraw = drawer
        )
        Box(
            modifier = Modifier
                .size(250.dp)
                .clip(RoundedCornerShape(26.dp))
                .background(if (isStopped) ColorCardBackgroundActive else ColorCardBackground),
            contentAlignment = Alignment.Center
        ) {
            // When stopped, a Lottie view replaces the thumbnail; factory runs when the view is
            // created, so the animation is set up and started there rather than on every
            // recomposition, and repeatCount -1 loops it indefinitely.
            if (isStopped) {
                androidx.compose.ui.viewinterop.AndroidView(
                    factory = { context -> LottieAnimationView(context).apply { setAnimation(2131951619); repeatCount = -1; playAnimation() } },
                    modifier = Modifier
                        .fillMaxWidth(0.75f)
                        .aspectRatio(7.8f)
                )
            } else {
                val bitmap = bitmapState.value
                // Fades the preview in from 60% to full opacity as the export progresses
                val alpha = 0.6f + progressFraction.value * 0.4f
                // Both branches use the same alpha, so at a fraction of 0.5 either image draws at
                // 0.8 opacity; a null bitmap, which is also the initial state, falls back to the
                // drawable resource cropped to fill the card.
                if (bitmap != null) {
                    Image(
                        bitmap = bitmap.asImageBitmap(),
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop,
                        alpha = alpha
                    )
                } else {
                    Image(
                        painter = androidx.compose.ui.res.painterResource(2131231161),
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop,
                        alpha = alpha
                    )
                }
            }
        }
    }
}
