/*
 * Mode 0 is a repeating tick: it calls updateFadeVolume(0) and posts itself on playbackHandler
 * every 10 ms until that handler removes it. Any other mode enables dividerOne and topGroup again.
 */
package app.audio.extract;

import com.cyvitix.addmusictovideos.activities.audiotrim.VideoToAudioExtractorActivity;

public final class ExtractorTickRunnable implements Runnable {
    public final int mode;
    public final VideoToAudioExtractorActivity activity;

    public ExtractorTickRunnable(VideoToAudioExtractorActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                tick();
                break;
            default:
                enableControls(activity);
                break;
        }
    }

    private final void tick() {
        VideoToAudioExtractorActivity activity = this.activity;
        activity.updateFadeVolume(0);
        // Posting the same instance keeps a single loop per runnable. Removing this callback from
        // playbackHandler ends it.
        activity.playbackHandler.postDelayed(this, 10L);
    }

    private static final void enableControls(VideoToAudioExtractorActivity activity) {
        activity.binding.dividerOne.setEnabled(true);
        activity.binding.topGroup.setEnabled(true);
    }
}
