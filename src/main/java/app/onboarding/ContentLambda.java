package app.onboarding;

import androidx.compose.runtime.Composer;

import app.compose.ExportScreenKt;
import app.compose.ProcessingEventHandler;

import com.cyvitix.denoiseprocessing.DenoiseProcessingActivity;

/**
 * One composable body per variant: 0 draws the onboarding screen, any other value draws the export
 * screen.
 */
public final class ContentLambda implements A8.n_2 {
    public final int variant;
    public final Object target;

    public ContentLambda(Object target, int variant) {
        this.variant = variant;
        this.target = target;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0: {
                Composer composer = (Composer) obj;
                // Nothing to redraw when the inputs are unchanged
                if ((((Number) obj2).intValue() & 11) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // Each callback is remembered in its own replace group, so it is rebuilt only
                    // when the fragment instance changes.
                    composer.startReplaceGroup(612885925);
                    OnboardingFragment2 fragment = (OnboardingFragment2) this.target;
                    boolean openChanged = composer.changed(fragment);
                    Object openRemembered = composer.rememberedValue();
                    // An empty slot means first composition; the reference must be created and
                    // stored then.
                    if (openChanged || openRemembered == Composer.Companion.getEmpty()) {
                        SyncLambdaOn openReference = new SyncLambdaOn(0, fragment, OnboardingFragment2.class, "openOnboarding", "openOnboarding()V", 0, 0);
                        composer.updateRememberedValue(openReference);
                        openRemembered = openReference;
                    }
                    H8.g_2 functionReference = (H8.g_2) openRemembered;
                    composer.endReplaceGroup();
                    A8.a_2 onOpen = (A8.a_2) functionReference;
                    composer.startReplaceGroup(612887379);
                    OnboardingFragment2 fragmentAgain = (OnboardingFragment2) this.target;
                    boolean firstChanged = composer.changed(fragmentAgain);
                    Object firstRemembered = composer.rememberedValue();
                    if (firstChanged || firstRemembered == Composer.Companion.getEmpty()) {
                        // Variants 0 and 1 give the two screen actions distinct behaviour;
                        // swapping them swaps the buttons.
                        firstRemembered = new ClickAction(fragmentAgain, 0);
                        composer.updateRememberedValue(firstRemembered);
                    }
                    A8.a_2 firstAction = (A8.a_2) firstRemembered;
                    composer.endReplaceGroup();
                    composer.startReplaceGroup(612890316);
                    boolean secondChanged = composer.changed(fragmentAgain);
                    Object secondRemembered = composer.rememberedValue();
                    if (secondChanged || secondRemembered == Composer.Companion.getEmpty()) {
                        secondRemembered = new ClickAction(fragmentAgain, 1);
                        composer.updateRememberedValue(secondRemembered);
                    }
                    A8.a_2 secondAction = (A8.a_2) secondRemembered;
                    composer.endReplaceGroup();
                    OnboardingScreensKt.onboardingScreen(onOpen, firstAction, secondAction, composer, 0);
                }
                return n8.B_2.a;
            }
            default: {
                Composer composer = (Composer) obj;
                // Same skip rule: no redraw when the inputs are unchanged.
                if ((((Number) obj2).intValue() & 11) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    DenoiseProcessingActivity activity = (DenoiseProcessingActivity) this.target;
                    // The output path is only passed for video; other exports get null.
                    ExportScreenKt.ExportContent(activity.isVideo, ((Number) activity.progress.getValue()).intValue(),
                            (Boolean) activity.isFailed.getValue(),
                            activity.isVideo ? (String) activity.outputPath.getValue() : null, false, null,
                            new ProcessingEventHandler(activity, 1), new ProcessingEventHandler(activity, 2),
                            composer, 0);
                }
                return n8.B_2.a;
            }
        }
    }
}
