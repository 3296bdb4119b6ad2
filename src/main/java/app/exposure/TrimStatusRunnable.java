/*
 * Runnable that drives the progress overlay of a TrimEditorHost's activity: mode 0 hides it, and
 * any other mode resets it and shows it for a denoise run.
 */
package app.exposure;

import android.view.View;
import android.widget.TextView;

import com.github.guilhe.circularprogressview.CircularProgressView;
import com.cyvitix.addmusictovideos.activities.videotrim.VideoTrimWithAiActivity;

import app.media2.MathUtils;

/**
 * Hides the progress overlay, or resets and shows it for a new task.
 */
public final class TrimStatusRunnable implements Runnable {

    public final int mode;
    public final TrimEditorHost owner;


    public TrimStatusRunnable(TrimEditorHost owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                // View.GONE also frees the overlay's layout space.
                owner.activity.binding.progressContainer.setVisibility(View.GONE);
                break;
            }
            default: {
                // Reset and show the progress overlay
                VideoTrimWithAiActivity activity = owner.activity;
                ((CircularProgressView) activity.binding.exportGroup.progressRing).setProgress(0.0F);
                ((TextView) activity.binding.exportGroup.progressText).setText(MathUtils.formatPercent(0));
                activity.binding.progressContainer.setVisibility(View.VISIBLE);
                // progressPhase 3 tells EditToolClickListener's cancel branch to cancel the
                // denoiser instead of a reverse or an export.
                activity.progressPhase = 3;
                ((TextView) activity.binding.exportGroup.titleText).setText(activity.getString(2132017219));
                ((TextView) activity.binding.exportGroup.messageText).setText(activity.getString(2132017216));
                // Called last, after the progress, texts and phase have been set.
                activity.refreshProgressOverlay();
            }
        }

    }
}
