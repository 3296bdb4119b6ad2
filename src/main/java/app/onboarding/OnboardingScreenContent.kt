/*
 * Fits a fixed design onto any screen by computing one scale factor from the available size. That
 * factor is handed to the layout as a replacement LocalDensity, so dp and sp values inside scale
 * with the screen. The real inset sizes and the callbacks pass through unchanged to
 * OnboardingContentLayout.
 */
package app.onboarding

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.statusBars
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density

class OnboardingScreenContent(
    private val onSkipOnboarding: () -> Unit,
    private val onBurstSplashDone: () -> Unit,
    private val onFlashSplashDone: () -> Unit,
    private val state: PlaybackProgress,
    private val bootScale: MutableFloatState,
    private val showNucleus: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: BoxWithConstraintsScope) {
        val density = LocalDensity.current
        // Insets are read with the device density, before the override, so they stay in real
        // pixels.
        val statusBarPx = WindowInsets.statusBars.getTop(density)
        val navBarPx = WindowInsets.navigationBars.getBottom(density)
        // Scales a 390 x 817.8 design to fit the space above the navigation bar
        val screenDensityValue = minOf(scope.constraints.maxWidth / 390f, (scope.constraints.maxHeight - navBarPx) / 817.8f)
        // For a maxWidth of 1080, a maxHeight of 2340 and a 126 px navigation bar, width gives
        // 1080 / 390 ≈ 2.77 and height gives 2214 / 817.8 ≈ 2.71. The smaller value, 2.71, is
        // used, so the design fills the height. A fontScale of 1 makes text ignore the system font
        // size.
        val screenDensity = Density(density = screenDensityValue, fontScale = 1f)
        CompositionLocalProvider(LocalDensity provides screenDensity) {
            OnboardingContentLayout(
                statusBarPx,
                screenDensityValue,
                state,
                bootScale,
                scope,
                navBarPx,
                onSkipOnboarding,
                onBurstSplashDone,
                onFlashSplashDone,
                showNucleus,
            )
        }
    }
}
