/*
 * Picks one of two Compose screens by variant. Variant 0 casts target to OnboardingFragment2 and
 * shows the welcome screen with callbacks that are remembered per fragment. Any other variant
 * casts target to DenoiseProcessingActivity and shows its export content.
 */
package app.onboarding

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import app.compose.ExportContent
import app.compose.ProcessingEventHandler

import com.cyvitix.denoiseprocessing.DenoiseProcessingActivity

/**
 * The target must be of the type that its variant casts to. A mismatched pair throws
 * ClassCastException during composition.
 */
class ContentLambda(val target: Any?, val variant: Int) {

    @Composable
    operator fun invoke() {
        when (variant) {
            0 -> {
                // Each callback is remembered on its own, so it is rebuilt only when the fragment
                // instance changes.
                val fragment = target as OnboardingFragment2
                val onOpen = remember(fragment) {
                    BackAction(0, fragment, OnboardingFragment2::class.java, "openOnboarding", "openOnboarding()V", 0, 0)
                }
                val firstAction = remember(fragment) { ActivityActionLambda(fragment, 0) }
                val secondAction = remember(fragment) { ActivityActionLambda(fragment, 1) }
                // The arguments go in the order onGetStarted, onTermsClick, onPrivacyClick. So
                // firstAction becomes the terms link and secondAction becomes the privacy link.
                onboardingScreen({ onOpen() }, firstAction, secondAction)
            }

            else -> {
                val activity = target as DenoiseProcessingActivity
                ExportContent(
                    activity.isVideo, activity.progress.value, activity.isFailed.value,
                    if (activity.isVideo) activity.outputPath.value else null, false, null,
                    ProcessingEventHandler(activity, 1), ProcessingEventHandler(activity, 2),
                )
            }
        }
    }
}
