/*
 * Sends clicks on the video-to-audio extractor screen to one of five actions, by constructor mode:
 * watermark removal (0), denoise toggle (1), denoise cancel (2), volume panel (3) and fade panel
 * (any other). The denoise toggle is the complex one. It reuses the clip's denoised URI when one
 * exists. Otherwise it starts an AudioExporter writing a new file in the app's files directory and
 * stores it in activity.pendingTask, where mode 2 can cancel it. Each denoise outcome is logged
 * through FeatureTracker. The error and cancel paths clear FeatureTracker.denoiseActive before
 * logging.
 */
package app.audio.extract;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;

import app.export.AudioExporter;
import app.ui.PopupFeatureDialog;
import app.ui.UnlockFeature;
import analytics.FeatureTracker;
import billing.PurchaseChecker;
import com.cyvitix.addmusictovideos.activities.audiotrim.VideoToAudioExtractorActivity;
import com.cyvitix.billings.PurchaseActivity;

import java.io.File;

import app.video.editor.AppState;
import app.video.editor.ClipSegment;

public final class ExtractorClickListener implements View.OnClickListener {
    public final int mode;
    public final VideoToAudioExtractorActivity activity;

    public ExtractorClickListener(VideoToAudioExtractorActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                removeWatermark(activity);
                break;
            case 1:
                toggleDenoise(activity);
                break;
            case 2:
                cancelDenoise(activity);
                break;
            case 3:
                showVolumePanel(activity);
                break;
            default:
                showFadePanel(activity);
                break;
        }
    }

    /**
     * Opposite of showVolumePanel: shows labelOne and rangeSlider, hides trailingView and
     * secondView, and selects firstRow instead of editToggle.
     */
    private static final void showFadePanel(VideoToAudioExtractorActivity activity) {
        activity.binding.trailingView.setVisibility(View.GONE);
        activity.binding.secondView.setVisibility(View.GONE);
        activity.binding.labelOne.setVisibility(View.VISIBLE);
        activity.binding.rangeSlider.setVisibility(View.VISIBLE);
        activity.binding.firstRow.setSelected(true);
        activity.binding.editToggle.setSelected(false);
    }

    private static final void removeWatermark(VideoToAudioExtractorActivity activity) {
        int requestCode = VideoToAudioExtractorActivity.REQUEST_CODE;
        // For pro users, bottomGroup is simply hidden; no dialog or purchase screen appears.
        if (AppState.instance.isPro) {
            activity.binding.bottomGroup.setVisibility(8);
            return;
        }

        // When isUnlocked returns true, a PopupFeatureDialog for WatermarkRemove is shown under
        // the tag FeatureUnlockDialog. Otherwise PurchaseActivity is started.
        if (PurchaseChecker.isUnlocked(activity)) {
            new PopupFeatureDialog();
            UnlockFeature feature = UnlockFeature.WatermarkRemove;

            PopupFeatureDialog dialog = new PopupFeatureDialog();
            dialog.activity = activity;
            dialog.purpose = feature;

            dialog.show(activity.getSupportFragmentManager(), "FeatureUnlockDialog");
        } else {
            Intent intent = new Intent(activity, PurchaseActivity.class);
            activity.startActivity(intent);
        }
    }

    private static final void toggleDenoise(VideoToAudioExtractorActivity activity) {
        // No toggle is allowed while exporting is true. The flag is set just before the exporter
        // is built.
        if (activity.exporting) {
            return;
        }
        // Taps less than 500 ms apart are ignored. With taps at 10000 and 10300 ms of elapsed
        // realtime, the second returns because 300 < 500. lastSeekTime is updated only for taps
        // that pass.
        if (SystemClock.elapsedRealtime() - activity.lastSeekTime < 500L) {
            return;
        }
        activity.lastSeekTime = SystemClock.elapsedRealtime();

        ClipSegment clip = activity.mediaClip;
        // The null check comes after lastSeekTime is updated, so a tap with no clip still starts
        // the 500 ms window.
        if (clip == null) return;

        // Three cases follow. If denoise is on, playback goes back to the source URI. If it is off
        // and denoisedUri exists, playback switches to it without exporting. If it is off and
        // there is no denoisedUri, a new export starts.
        if (activity.denoiseOn) {
            Uri uri = clip.sourceUri;
            activity.restorePlayback(uri);

            activity.denoiseOn = false;
            activity.updateDenoiseIcon();
            activity.updateDenoiseBadge();

            String skipReason = "cancelled";
            FeatureTracker.logExtractAudioEvent("denoise", "revert", FeatureTracker.durationBucket(FeatureTracker.shortDurationMs), skipReason);

            String message = activity.getString(2132017395);
            activity.showTemporaryMessage(message);
            return;
        }

        Uri denoisedUri = clip.denoisedUri;
        if (denoisedUri != null) {
            activity.restorePlayback(denoisedUri);

            activity.denoiseOn = true;
            activity.updateDenoiseIcon();
            activity.updateDenoiseBadge();

            String cacheSize = "cached";
            String attempt = "selected";
            FeatureTracker.logExtractAudioEvent("denoise", "reapply", cacheSize, attempt);

            String message = activity.getString(2132018095);
            activity.showTemporaryMessage(message);
            return;
        }

        activity.pausePlayback();

        try {
            FeatureTracker.startDenoise();
            activity.exporting = true;

            File dir = activity.getFilesDir();
            long time = System.currentTimeMillis();
            // The timestamp keeps file names apart. A time of 123456 gives
            // extracted_denoised_audio_123456.mp3.
            String filename = "extracted_denoised_audio_" + time + ".mp3";
            File file = new File(dir, filename);
            String path = file.getAbsolutePath();
            activity.outputPath = path;

            activity.resetProgressView();

            // The same path is passed both as output and as export name.
            AudioExporter task = new AudioExporter(activity, AppState.instance.createDenoisedClip(activity, 0), activity.outputPath, activity, activity.outputPath);
            activity.pendingTask = task;

            // The denoise flag is set after prepare and before start, so it is already set when
            // start is called.
            task.prepare();

            activity.pendingTask.denoise = true;

            activity.pendingTask.start();
        } catch (UnsatisfiedLinkError | Exception e) {
            e.toString();
            // The error event is logged only while denoiseActive is true. Clearing the flag first
            // means a later cancelDenoise will not log a cancel for the same run.
            if (FeatureTracker.denoiseActive) {
                FeatureTracker.denoiseActive = false;
                String skipReason = "start_failed";
                FeatureTracker.logExtractAudioEvent("denoise", "error", skipReason, "failed");
            }
            activity.onFailure();
        }
    }

    private static final void cancelDenoise(VideoToAudioExtractorActivity activity) {
        AudioExporter task = activity.pendingTask;
        // With no pending exporter, nothing is cancelled and nothing is logged.
        if (task == null) {
            return;
        }

        if (FeatureTracker.denoiseActive) {
            FeatureTracker.denoiseActive = false;
            // The cancel event carries denoiseCount bucketed by opacityBucketInt. It is logged
            // only if denoiseActive was still true.
            String count = FeatureTracker.opacityBucketInt(FeatureTracker.denoiseCount);
            String skipReason = "cancelled";
            FeatureTracker.logExtractAudioEvent("denoise", "cancel", count, skipReason);
        }

        activity.pendingTask.cancel();
    }

    private static final void showVolumePanel(VideoToAudioExtractorActivity activity) {
        int requestCode = VideoToAudioExtractorActivity.REQUEST_CODE;
        // An exception while switching the panels is caught, so the click then does nothing
        // instead of failing.
        try {
            activity.binding.trailingView.setVisibility(View.VISIBLE);
            activity.binding.secondView.setVisibility(View.VISIBLE);
            activity.binding.labelOne.setVisibility(View.GONE);
            activity.binding.rangeSlider.setVisibility(View.GONE);
            activity.binding.firstRow.setSelected(false);
            activity.binding.editToggle.setSelected(true);
        } catch (Exception e) {
            e.toString();
        }
    }
}
