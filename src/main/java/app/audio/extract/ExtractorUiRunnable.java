/*
 * Runs short UI updates for the extractor screen by mode. Mode 0 hides the placeholder view, mode
 * 1 switches playback to the clip's denoised audio, and other modes hide labelFour. Mode 1 leaves
 * the same state as the branch in ExtractorClickListener that reuses a denoised URI: denoiseOn
 * true, icon and badge refreshed, and the same message shown.
 */
package app.audio.extract;

import com.cyvitix.addmusictovideos.activities.audiotrim.VideoToAudioExtractorActivity;

import app.video.editor.ClipSegment;

public final class ExtractorUiRunnable implements Runnable {
    public final int mode;
    public final VideoToAudioExtractorActivity activity;

    public ExtractorUiRunnable(VideoToAudioExtractorActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                hidePlaceholder(activity);
                break;
            case 1:
                applyDenoisedClip(activity);
                break;
            default:
                hideProgressLabel(activity);
                break;
        }
    }

    private static final void hideProgressLabel(VideoToAudioExtractorActivity activity) {
        activity.binding.labelFour.setVisibility(8);
    }

    private static final void applyDenoisedClip(VideoToAudioExtractorActivity activity) {
        activity.binding.labelFour.setVisibility(8);
        ClipSegment clipSegment = activity.mediaClip;
        // When mediaClip is null, only labelFour is hidden and denoiseOn is left as it was.
        if (clipSegment != null) {
            // Loads denoisedUri at lastPosition rather than at zero, so the saved position carries
            // over to the denoised audio.
            activity.loadMedia(clipSegment.denoisedUri, activity.lastPosition);
            activity.denoiseOn = true;
            activity.updateDenoiseIcon();
            activity.updateDenoiseBadge();
            String message = activity.getString(2132018095);
            activity.showTemporaryMessage(message);
        }
    }

    private static final void hidePlaceholder(VideoToAudioExtractorActivity activity) {
        activity.binding.placeholderView.setVisibility(8);
    }
}
