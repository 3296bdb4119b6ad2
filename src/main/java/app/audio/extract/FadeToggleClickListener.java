/*
 * Toggles fade-in (mode 0) or fade-out (any other mode) on the extractor screen, gated by
 * activity.isLongEnough. When allowed, the flag flips, refreshFades redraws and the new on or off
 * state is logged. When not allowed, a short toast is shown, the flag is forced off and a
 * too_short, locked event is logged. Both paths call refreshFades, so the UI always matches the
 * flag.
 */
package app.audio.extract;

import android.content.res.Resources;
import android.view.View;
import android.widget.Toast;

import analytics.FeatureTracker;
import com.cyvitix.addmusictovideos.activities.audiotrim.VideoToAudioExtractorActivity;

public final class FadeToggleClickListener implements View.OnClickListener {
    public final int mode;
    public final VideoToAudioExtractorActivity activity;

    public FadeToggleClickListener(VideoToAudioExtractorActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        VideoToAudioExtractorActivity activity = this.activity;
        switch (mode) {
            case 0:
                toggleFadeIn(activity);
                break;
            default:
                toggleFadeOut(activity);
                break;
        }
    }

    private static final void toggleFadeIn(VideoToAudioExtractorActivity activity) {
        int requestCode = VideoToAudioExtractorActivity.REQUEST_CODE;
        boolean unlocked = activity.isLongEnough();

        if (unlocked) {
            // XOR with true flips the flag: false becomes true and true becomes false.
            activity.fadeInOn ^= true;
            VideoToAudioExtractorActivity.refreshFades(activity);

            String outcome = activity.fadeInOn ? "on" : "off";
            String state = "selected";
            FeatureTracker.logExtractAudioEvent("fade", "in", outcome, state);
            return;
        }

        Resources resources = activity.getResources();
        String message = resources.getString(2132017496);

        // A duration of 0 is Toast.LENGTH_SHORT.
        Toast toast = Toast.makeText(activity, message, 0);
        toast.show();

        // The flag is set to false, not toggled, so repeated taps on a clip that fails
        // isLongEnough can never turn fade-in on.
        activity.fadeInOn = false;
        VideoToAudioExtractorActivity.refreshFades(activity);

        FeatureTracker.logExtractAudioEvent("fade", "in", "too_short", "locked");
    }

    private static final void toggleFadeOut(VideoToAudioExtractorActivity activity) {
        int requestCode = VideoToAudioExtractorActivity.REQUEST_CODE;
        boolean unlocked = activity.isLongEnough();

        if (unlocked) {
            activity.fadeOutOn ^= true;
            VideoToAudioExtractorActivity.refreshFades(activity);

            String outcome = activity.fadeOutOn ? "on" : "off";
            String state = "selected";
            FeatureTracker.logExtractAudioEvent("fade", "out", outcome, state);
            return;
        }

        Resources resources = activity.getResources();
        String message = resources.getString(2132017496);

        Toast toast = Toast.makeText(activity, message, 0);
        toast.show();

        // Same rule as for fade-in: when isLongEnough fails, fade-out is forced off and redrawn,
        // however many times it is tapped.
        activity.fadeOutOn = false;
        VideoToAudioExtractorActivity.refreshFades(activity);

        FeatureTracker.logExtractAudioEvent("fade", "out", "too_short", "locked");
    }
}
