/*
 * Handles the three audio toggles of an AudioEditFragment: mode 0 is fade-in, mode 1 is fade-out
 * and any other mode is denoise. When settings.audioMode is 0, every branch only logs a locked
 * event and shows a snackbar. The fade branches flip the fragment's flag, copy it to the activity
 * and to audio item 0 of the preview composition, then repaint the icons. The denoise branch is
 * guarded by the running flag and a 1200 ms debounce; it either starts an AudioExporter that
 * reports back through the fragment's WatermarkCallback methods or, when a denoised path is
 * already recorded or denoise is being turned off, reloads the video source directly.
 */
package app.exposure;

import android.os.SystemClock;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.cyvitix.addmusictovideos.activities.videotrim.VideoTrimWithAiActivity;

import analytics.FeatureTracker;
import app.audio.AsyncAudioItem;
import app.graphics.path.Composition;
import app.export.AudioExporter;
import app.video.editor.AppState;

/**
 * Click listener for the audio fade-in / fade-out / denoise toggle buttons.
 * Each registered instance belongs to an {@link AudioEditFragment} and toggles
 * one of the three effect states plus its icon on click.
 */
public final class EffectToggleClickListener implements View.OnClickListener {

    public final int mode;
    public final AudioEditFragment owner;

    public EffectToggleClickListener(AudioEditFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                AudioEditFragment fragment = this.owner;
                if (fragment.settings.audioMode == 0) {
                    FeatureTracker.logEditorEvent(
                            "edit",
                            "fade",
                            "in",
                            "locked"
                    );
                    VideoTrimWithAiActivity activity = fragment.host.activity;
                    String text = activity.getString(2132018144);
                    activity.showSnackbar(text);
                } else {
                    // The flag is flipped first and then read back, so everything below uses the
                    // new state.
                    boolean fadeInStateFlag = fragment.fadeInOn;
                    fragment.fadeInOn = !fadeInStateFlag;
                    FeatureTracker.logEditorEvent(
                            "edit",
                            "fade",
                            "in",
                            "saved"
                    );
                    FragmentHost hostState = fragment.hostState;
                    boolean fadeInOnFlag = fragment.fadeInOn;
                    VideoTrimWithAiActivity activity = hostState.activity;
                    // activity.fadeIn and the audio item are updated only when a preview
                    // composition exists; otherwise only the fragment flag changes.
                    Composition previewBundle = activity.previewBundle;
                    if (previewBundle != null) {
                        activity.fadeIn = fadeInOnFlag;
                        AsyncAudioItem audioItem =
                                previewBundle.getAudio(0);
                        if (audioItem != null) {
                            audioItem.fadeIn = fadeInOnFlag;
                        }
                    }
                    fragment.refreshToggleIcons();
                }
                break;
            }
            case 1: {
                AudioEditFragment fragment = this.owner;
                if (fragment.settings.audioMode == 0) {
                    FeatureTracker.logEditorEvent(
                            "edit",
                            "fade",
                            "out",
                            "locked"
                    );
                    VideoTrimWithAiActivity activity = fragment.host.activity;
                    String text = activity.getString(2132018144);
                    activity.showSnackbar(text);
                } else {
                    boolean fadeOutStateFlag = fragment.fadeOutOn;
                    fragment.fadeOutOn = !fadeOutStateFlag;
                    FeatureTracker.logEditorEvent(
                            "edit",
                            "fade",
                            "out",
                            "saved"
                    );
                    FragmentHost hostState = fragment.hostState;
                    boolean fadeOutOnFlag = fragment.fadeOutOn;
                    VideoTrimWithAiActivity activity = hostState.activity;
                    // Unlike fade-in, activity.fadeOut is written even when no preview composition
                    // exists.
                    activity.fadeOut = fadeOutOnFlag;
                    // previewBundle is null until a preview composition exists.
                    Composition previewBundle = activity.previewBundle;
                    AsyncAudioItem audioItem =
                            previewBundle != null ? previewBundle.getAudio(0) : null;
                    if (audioItem != null) {
                        audioItem.fadeOut = fadeOutOnFlag;
                    }
                    fragment.refreshToggleIcons();
                }
                break;
            }
            default: {
                AudioEditFragment fragment = this.owner;
                // Clicks are ignored while a denoise is marked as running.
                if (!fragment.settings.denoising) {
                    // elapsedRealtime is monotonic, so changing the wall clock cannot break the
                    // debounce. Example: with lastClickTime at 5000, a click at 5800 is ignored
                    // (800 < 1200), and one at 6300 is accepted (1300 >= 1200) and becomes the new
                    // lastClickTime.
                    if (SystemClock.elapsedRealtime() - fragment.lastClickTime >= fragment.clickIntervalMs) {
                        // The time is recorded before the audioMode check, so a locked click also
                        // restarts the interval.
                        fragment.lastClickTime = SystemClock.elapsedRealtime();
                        AppState settings = fragment.settings;
                        if (settings.audioMode == 0) {
                            FeatureTracker.logEditorEvent(
                                    "edit",
                                    "denoise",
                                    null,
                                    "locked"
                            );
                            VideoTrimWithAiActivity activity = fragment.host.activity;
                            String text = activity.getString(2132018144);
                            activity.showSnackbar(text);
                        } else {
                            // Marked as running before branching, so this listener ignores further
                            // clicks until the flag is cleared.
                            settings.denoising = true;
                            // The logged value is the state being switched to: "on" when denoise
                            // is currently off.
                            String result = fragment.denoiseOn ? "off" : "on";
                            FeatureTracker.logEditorEvent(
                                    "edit",
                                    "denoise",
                                    result,
                                    "saved"
                            );
                            AudioEditFragment current = fragment;
                            if (!current.denoiseOn) {
                                // With no denoised path recorded in settings, the audio is
                                // processed now; otherwise the earlier result is reused.
                                if (current.settings.denoisedPath == null) {
                                    try {
                                        FragmentActivity activity = current.requireActivity();
                                        Composition composition =
                                                current.settings.createDenoisedClip(current.getContext(), 0);
                                        String path;
                                        String sourcePath = path = current.denoisedPath;

                                        // This fragment is passed as the callback, so progress,
                                        // success and failure return to its onProgress2, onSuccess
                                        // and onFailure; denoisedPath fills both path arguments.
                                        current.denoiser = new AudioExporter(
                                                activity,
                                                composition,
                                                path,
                                                current,
                                                sourcePath
                                        );
                                        TrimEditorHost host = current.host;
                                        TrimStatusRunnable runnable =
                                                new TrimStatusRunnable(host, 1);
                                        host.activity.runOnUiThread(runnable);
                                        // prepare runs before autoStart is set and start is
                                        // called.
                                        current.denoiser.prepare();
                                        AudioExporter denoiser = current.denoiser;
                                        denoiser.autoStart = true;
                                        denoiser.start();
                                    } catch (UnsatisfiedLinkError | java.io.IOException error) {
                                        current.onFailure();
                                    }
                                } else {
                                    // Reuse path: it reloads the video source (the original
                                    // filePath when videoDirection is 1, reversedVideoPath
                                    // otherwise) and turns denoise on without running the
                                    // exporter; the snackbar appears only when the editor state
                                    // has a denoised path.
                                    VideoTrimWithAiActivity activity = current.host.activity;
                                    AppState state = activity.editorState;
                                    if (state.denoisedPath != null) {
                                        if (state.videoDirection == 1) {
                                            VideoTrimWithAiActivity.loadVideoSource(activity, activity.filePath, Boolean.FALSE, Boolean.TRUE);
                                        } else {
                                            VideoTrimWithAiActivity.loadVideoSource(activity, state.reversedVideoPath, Boolean.FALSE, Boolean.TRUE);
                                        }
                                        activity.showSnackbar(activity.getString(2132018095));
                                    }
                                    current.denoiseOn = true;
                                    current.settings.denoiseEnabled = Boolean.TRUE;
                                    current.refreshToggleIcons();
                                }
                            } else {
                                // Turning denoise off uses the same reload rule with a different
                                // snackbar message, then clears denoiseOn and denoiseEnabled and
                                // repaints.
                                VideoTrimWithAiActivity activity = current.host.activity;
                                AppState state = activity.editorState;
                                if (state.denoisedPath != null) {
                                    if (state.videoDirection == 1) {
                                        VideoTrimWithAiActivity.loadVideoSource(activity, activity.filePath, Boolean.FALSE, Boolean.TRUE);
                                    } else {
                                        VideoTrimWithAiActivity.loadVideoSource(activity, state.reversedVideoPath, Boolean.FALSE, Boolean.TRUE);
                                    }
                                    activity.showSnackbar(activity.getString(2132017395));
                                }
                                current.denoiseOn = false;
                                current.settings.denoiseEnabled = Boolean.FALSE;
                                current.refreshToggleIcons();
                            }
                        }
                    }
                }
                break;
            }
        }
    }
}
