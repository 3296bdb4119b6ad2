/*
 * A restart callback for three composables, chosen by variant. Variant 0 re-runs decorativeStrip,
 * 1 runs loadingIndicator, and any other value runs noResultsMessage.
 */
package app.onboarding;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.media.VideoScreens;

public final class RecomposeLambda implements A8.n_2 {
    public final int changedFlags;
    public final int variant;

    public RecomposeLambda(int changedFlags, int variant) {
        this.variant = variant;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.variant;
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();

        // The Integer argument is unboxed but unused. Each branch ORs 1 into the saved changed
        // flags and passes them through updateChangedFlags, as Compose expects when it restarts a
        // scope.
        switch (i) {
            case 0:
                OnboardingScreensKt.decorativeStrip(composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return n8.B_2.a;
            case 1:
                VideoScreens.loadingIndicator(composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return n8.B_2.a;
            default:
                VideoScreens.noResultsMessage(composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return n8.B_2.a;
        }
    }
}
