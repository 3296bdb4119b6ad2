/*
 * Runnable carrying one progress value: mode 0 hands it to VideoTrimWithAiActivity.launchSave, and
 * any other mode writes it to the export overlay's circular ring and percentage text.
 */
package app.exposure;

import android.widget.TextView;

import com.github.guilhe.circularprogressview.CircularProgressView;
import com.cyvitix.addmusictovideos.activities.videotrim.VideoTrimWithAiActivity;

import app.media2.MathUtils;

/**
 * Updates the progress ring and text, or hands the value to the activity.
 */
public final class ProgressRunnable implements Runnable {

    public final int mode;
    public final VideoTrimWithAiActivity activity;
    public final int progress;

    public ProgressRunnable(VideoTrimWithAiActivity activity, int progress, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.progress = progress;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                VideoTrimWithAiActivity.launchSave(activity, progress);
                break;
            }
            default: {
                CircularProgressView progressBar =
                        (CircularProgressView) activity.binding.exportGroup.progressRing;
                // The ring and the text are set from this one value, with MathUtils.formatPercent
                // building the text, so the two stay in step.
                int progressValue = progress;
                progressBar.setProgress(progressValue);
                TextView progressText = (TextView) activity.binding.exportGroup.progressText;
                String text = MathUtils.formatPercent(progressValue);
                progressText.setText(text);
            }
        }
    }
}
