package app.onboarding

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.collectIsDraggedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cyvitix.addmusictovideos.R
import java.util.Locale
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin

// The welcome screen of the first start: stats, rating, a pager of feature cards, "Get started" and
// the legal links. One PlaybackProgress drives every entrance and decoration by elapsed time.

/** Colours and font of the welcome screen. */
object OV2 {
    val colorMuted = Color(0xFFA1A1AA)
    val fontFamily = FontFamily(
        Font(R.font.sf_pro_display_regular, FontWeight.Normal),
        Font(R.font.roboto_medium, FontWeight.Medium),
        Font(R.font.sf_pro_display_bold, FontWeight.Bold),
    )
}

val colorBackground = Color(0xFF0B0B0F)
val colorBase = Color(0xFFFF7B50)
val colorOrange = Color(0xFFFF463A)
val colorWhite = Color.White
val colorDefault = Color(0xFFFFB199)
val colorBorder = Color(0xFF3A3A3C)
val colorCard = Color(0xFF1F1F23)

val easeInOutQuint = CubicBezierEasing(0.83f, 0f, 0.17f, 1f)
val easeInOutCubic = CubicBezierEasing(0.65f, 0f, 0.35f, 1f)
val easeOutCurve = CubicBezierEasing(0.16f, 1f, 0.3f, 1f)
val easeOutSoft = CubicBezierEasing(0.22f, 1f, 0.36f, 1f)
val easeOutBack = CubicBezierEasing(0.34f, 1.56f, 0.64f, 1f)
val easeOutOvershoot = CubicBezierEasing(0.175f, 0.885f, 0.32f, 1.275f)

/** Rises from 0 to 1 and falls back to 0 over one cycle (t from 0 to 1). */
fun easeBounce(t: Float): Float = sin(PI * t).toFloat()

/** A sparkle of the laurel: position and rotation in dp, size, and its delay in ms. */
class SparkleSpec(val x: Float, val y: Float, val rotation: Float, val scale: Float, val delay: Int)

/** A dot of the laurel: position and radius in dp, and its delay in ms. */
class DotSpec(val x: Float, val y: Float, val radius: Float, val delay: Int)

/** A dot floating over the pager: size, left or right edge and top in dp, and its delay in ms. */
class FloatingDotSpec(val size: Float, val left: Float?, val right: Float?, val top: Float, val delay: Int)

val gradientBrush = Brush.linearGradient(listOf(colorBase, colorOrange))

val shimmerStops = arrayOf(0f to colorCard, 0.5f to Color(0xFF2C2C30), 1f to colorCard)

/** Half of a laurel around the stats, in dp of a 36 x 78 box. */
val curvePath = Path().apply {
    moveTo(30f, 74f)
    quadraticTo(-6f, 39f, 30f, 4f)
}

/** A four-pointed sparkle of unit size around the origin. */
val sparklePath = Path().apply {
    moveTo(0f, -1f)
    quadraticTo(0f, 0f, 1f, 0f)
    quadraticTo(0f, 0f, 0f, 1f)
    quadraticTo(0f, 0f, -1f, 0f)
    quadraticTo(0f, 0f, 0f, -1f)
    close()
}

/** A diamond 14 units across around the origin. */
val dotPath = Path().apply {
    moveTo(0f, -7f)
    lineTo(7f, 0f)
    lineTo(0f, 7f)
    lineTo(-7f, 0f)
    close()
}

/** A right arrow in a 24-unit box. */
val arrowPath = Path().apply {
    moveTo(5f, 12f)
    lineTo(19f, 12f)
    moveTo(13f, 6f)
    lineTo(19f, 12f)
    lineTo(13f, 18f)
}

/** A five-pointed star in a 24-unit box. */
val starPath = Path().apply {
    for (i in 0 until 10) {
        val radius = if (i % 2 == 0) 11f else 4.6f
        val angle = -PI / 2 + i * PI / 5
        val x = 12f + radius * cos(angle).toFloat()
        val y = 12f + radius * sin(angle).toFloat()
        if (i == 0) moveTo(x, y) else lineTo(x, y)
    }
    close()
}

val pulseSpecs = listOf(SparkleSpec(8f, 22f, 15f, 5f, 600), SparkleSpec(12f, 58f, -20f, 4f, 750))

val dotSpecs = listOf(DotSpec(4f, 40f, 2f, 500), DotSpec(24f, 10f, 1.5f, 700))

val gradientStops = listOf(
    FloatingDotSpec(10f, 18f, null, -10f, 0),
    FloatingDotSpec(8f, null, 22f, 20f, 900),
    FloatingDotSpec(6f, 40f, null, 120f, 1700),
)

/**
 * The welcome screen. onGetStarted moves on to the pages; the legal links open the terms and the
 * privacy policy.
 */
@Composable
fun onboardingScreen(onGetStarted: () -> Unit, onTermsClick: () -> Unit, onPrivacyClick: () -> Unit) {
    val state = remember { PlaybackProgress(false) }
    // NaN until the stats are placed; the background glow is drawn at this height.
    val statsCenterY = remember { mutableFloatStateOf(Float.NaN) }
    // True until "Get started" is tapped: the clock and the pager's scrolling run only then.
    val showNucleus = remember { mutableStateOf(true) }
    LaunchedEffect(showNucleus.value) { FrameTimerEffect(state, showNucleus) }
    BoxWithConstraints(Modifier.fillMaxSize().background(colorBackground)) {
        OnboardingScreenContent(onGetStarted, onPrivacyClick, onTermsClick, state, statsCenterY, showNucleus)(this)
    }
}

@Composable
fun OnboardingContentLayout(
    statusBarPx: Int,
    density: Float,
    state: PlaybackProgress,
    statsCenterY: MutableFloatState,
    scope: BoxWithConstraintsScope,
    navBarPx: Int,
    onGetStarted: () -> Unit,
    onPrivacyClick: () -> Unit,
    onTermsClick: () -> Unit,
    showNucleus: MutableState<Boolean>,
) {
    ItemsLayoutContent(
        statusBarPx, density, state, statsCenterY, scope, navBarPx, onGetStarted, onPrivacyClick, onTermsClick, showNucleus,
    )()
}

/** A glow behind the stats that swells and fades in a five-second cycle. */
@Composable
fun BackgroundLayer(state: PlaybackProgress, progress: MutableFloatState) {
    Canvas(Modifier.fillMaxSize()) {
        val centerY = progress.floatValue
        if (centerY.isNaN()) return@Canvas
        val pulse = state.getFractionAt(0, 5000)?.let { easeBounce(it) } ?: 1f
        val center = Offset(size.width / 2f, centerY)
        val radius = 170.dp.toPx()
        val brush = Brush.radialGradient(listOf(colorBase.copy(alpha = 0.2f), colorBase.copy(alpha = 0f)), center, radius)
        drawCircle(brush, radius, center, alpha = 0.55f + 0.45f * pulse)
    }
}

/** Stacks the content top to bottom with the gaps of items (see WeightedColumnPolicy). */
@Composable
fun MeasuredLayout(items: List<AlphaState>, modifier: Modifier, content: @Composable () -> Unit) {
    Layout(content = content, modifier = modifier, measurePolicy = remember(items) { WeightedColumnPolicy(items) })
}

/** Fades the element in while it slides down into place, exitDelay ms into the intro. */
fun Modifier.scaledModifier(state: PlaybackProgress, exitDelay: Int): Modifier =
    graphicsLayer { GraphicsLayerLambda(state, exitDelay)(this) }

/** The stats, counting up, kept left to right in every locale; onToggle gets their centre height. */
@Composable
fun ltrContent(state: PlaybackProgress, onToggle: (Float) -> Unit) {
    val millionCount = remember(state) { derivedStateOf { MotionValueLambda(state, 0)() as Int } }
    val thousandCount = remember(state) { derivedStateOf { MotionValueLambda(state, 1)() as Int } }
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
        StatsContent(
            { coordinates -> onToggle(coordinates.positionInRoot().y + coordinates.size.height / 2f) },
            state, millionCount, thousandCount,
        )()
    }
}

/** Half of a laurel beside the stats; reverse mirrors it for the right side. */
@Composable
fun pulseRing(state: PlaybackProgress, reverse: Boolean) {
    val drawer = remember(state, reverse) { MotionCanvasDrawer(reverse, state) }
    Canvas(Modifier.size(36.dp, 78.dp)) { drawer(this) }
}

/** A big number with its caption below. */
@Composable
fun String.titleSubtitle(subtitle: String) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(this@titleSubtitle, style = TextStyle(color = colorWhite, fontSize = 30.sp, fontWeight = FontWeight.Bold, fontFamily = OV2.fontFamily))
        Text(subtitle, style = TextStyle(color = OV2.colorMuted, fontSize = 13.sp, fontFamily = OV2.fontFamily))
    }
}

/** The store rating, counting up to 4.8, with its stars filling as it goes. */
@Composable
fun ratingSection(state: PlaybackProgress) {
    val rating = remember(state) { derivedStateOf { MotionValueLambda(state, 2)() as Float } }
    Column(
        Modifier.fillMaxWidth().scaledModifier(state, exitDelay = 400),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(
                String.format(Locale.US, "%.1f", rating.value),
                style = TextStyle(color = colorWhite, fontSize = 22.sp, fontWeight = FontWeight.Bold, fontFamily = OV2.fontFamily),
            )
            Canvas(Modifier.size(80.dp, 14.dp)) {
                val tile = 14.dp.toPx()
                val filled = rating.value.roundToInt()
                for (i in 0 until 5) {
                    translate(left = i * 16.dp.toPx()) {
                        withTransform({ scale(tile / 24f, tile / 24f, Offset.Zero) }) {
                            drawPath(starPath, colorOrange, alpha = if (i < filled) 1f else 0.3f)
                        }
                    }
                }
            }
        }
        Text(stringResource(R.string.onboarding_rating), style = TextStyle(color = OV2.colorMuted, fontSize = 13.sp, fontFamily = OV2.fontFamily))
    }
}

/**
 * The feature cards in a pager that turns by itself while visible, with one dot per card; a
 * dragged pager or a tapped dot restarts the wait.
 */
@Composable
fun pagerSection(state: PlaybackProgress, visible: Boolean) {
    val pages = remember {
        listOf(
            IndexedResource(0, R.drawable.img_onboarding_1),
            IndexedResource(1, R.drawable.img_onboarding_2),
            IndexedResource(2, R.drawable.img_onboarding_3),
        )
    }
    // The pager starts in the middle of a long run of repeated pages, on the first card.
    val midIndex = Int.MAX_VALUE / 2 - (Int.MAX_VALUE / 2) % pages.size
    val pagerState = rememberPagerState(initialPage = midIndex) { Int.MAX_VALUE }
    val dragged = pagerState.interactionSource.collectIsDraggedAsState()
    val taps = remember { mutableIntStateOf(0) }
    val scope = rememberCoroutineScope()
    val dots = remember(state) { MotionDrawLambda(state, 2) }
    LaunchedEffect(visible, dragged.value, taps.intValue) { AutoScrollEffect(visible, state, pagerState, dragged) }
    Column(
        Modifier.fillMaxWidth().drawWithContent { dots(this) }.scaledModifier(state, exitDelay = 700),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxWidth().height(170.dp),
            contentPadding = PaddingValues(horizontal = 56.dp),
            pageContent = { page -> PagerItemContent(state, pages)(this, page) },
        )
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            val current = pagerState.currentPage % pages.size
            for (page in pages.indices) {
                Box(
                    Modifier.size(7.dp).clip(CircleShape)
                        .background(if (page == current) colorOrange else colorBorder)
                        .clickable(onClick = { PagerScrollLambda(scope, taps, pagerState, current, page)() }),
                )
            }
        }
    }
}

/** One feature card: its picture, or a moving shimmer where it has none. */
@Composable
fun pageCard(state: PlaybackProgress, page: IndexedResource, modifier: Modifier) {
    val shimmer = remember(state) { MotionDrawLambda(state, 0) }
    Box(modifier.fillMaxSize().clip(RoundedCornerShape(14.dp)).background(colorCard)) {
        val resId = page.resId
        if (resId != null) {
            Image(painterResource(resId), contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        } else {
            Canvas(Modifier.fillMaxSize()) { shimmer(this) }
        }
    }
}

/** "Get started": a pulse ring behind it, a light beam across it and a nudging arrow. */
@Composable
fun PrimaryCtaButton(state: PlaybackProgress, onClick: () -> Unit, modifier: Modifier) {
    val mirrored = LocalLayoutDirection.current == LayoutDirection.Rtl
    val ring = remember(state) { MotionDrawLambda(state, 1) }
    val beam = remember(state, mirrored) { MotionCanvasDrawer(state, mirrored, 1) }
    val arrow = remember(state, mirrored) { MotionCanvasDrawer(state, mirrored, 2) }
    Box(
        modifier.fillMaxWidth().height(56.dp)
            .drawBehind { ring(this) }
            .clip(RoundedCornerShape(12.dp))
            .background(gradientBrush)
            .drawWithContent {
                drawContent()
                beam(this)
            }
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(
                stringResource(R.string.get_started),
                style = TextStyle(color = colorWhite, fontSize = 17.sp, fontWeight = FontWeight.Bold, fontFamily = OV2.fontFamily),
            )
            Canvas(Modifier.size(20.dp)) { arrow(this) }
        }
    }
}

/** The links to the terms and the privacy policy. */
@Composable
fun LegalText(privacyPolicyUrl: () -> Unit, termsConditionsUrl: () -> Unit, modifier: Modifier) {
    val style = TextStyle(color = OV2.colorMuted, fontSize = 12.sp, fontFamily = OV2.fontFamily)
    Row(modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center) {
        Text(stringResource(R.string.terms_of_use), style = style, modifier = Modifier.clickable(onClick = termsConditionsUrl).padding(4.dp))
        Text("·", style = style, modifier = Modifier.padding(4.dp))
        Text(stringResource(R.string.privacy_policy), style = style, modifier = Modifier.clickable(onClick = privacyPolicyUrl).padding(4.dp))
    }
}
