/*
 * Shared click handler whose mode picks the control: 0 opens the AI effect panel, 1 trim, 2
 * adjust, 3 volume, 4 denoise, and any other value acts as the cancel button of the progress
 * overlay. Tab branches log a FeatureTracker event, set activity.editorMode and update which tab
 * is selected; the adjust, volume and denoise branches also replace the fragment in one container
 * with a bottom-up animation. The cancel branch reads activity.progressPhase to decide whether to
 * stop a reverse (2), a denoise (3) or an export (anything else).
 */
package app.exposure;

import android.view.View;
import android.widget.TextView;

import com.cyvitix.addmusictovideos.R;
import com.cyvitix.addmusictovideos.activities.videotrim.VideoTrimWithAiActivity;

import analytics.FeatureTracker;
import app.adsutil.AdUtils;
import app.export.VideoExporter;
import app.video.editor.AppState;
import trim.EditorTask;

/**
 * Click handler for the editor tool tabs and the progress cancel control.
 * Opens the AI effect, trim, adjust, volume or denoise panel, or cancels a
 * running reverse, denoise or export.
 */
public final class EditToolClickListener implements View.OnClickListener {

    public final int mode;
    public final VideoTrimWithAiActivity activity;

    public EditToolClickListener(VideoTrimWithAiActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                FeatureTracker.logEditorEvent("ai_effect", "edit_panel", "none", "opened");
                VideoTrimWithAiActivity activity = this.activity;
                // editorMode values used here: 1 for AI effect, 2 for trim, 4 for adjust, and 3
                // for both volume and denoise.
                activity.editorMode = 1;
                // While the mask is not ready, window flag 16 (FLAG_NOT_TOUCHABLE) makes the
                // window ignore touches; this listener does not clear it.
                if (!AppState.instance.maskReady) {
                    activity.getWindow().addFlags(16);
                }
                activity.showAiEffectFragment(false);
                break;
            }
            case 1: {
                FeatureTracker.logEditorEvent("edit", "trim", "none", "selected");
                VideoTrimWithAiActivity activity = this.activity;
                activity.editorMode = 2;
                activity.showTrimFragment(false);
                break;
            }
            case 2: {
                FeatureTracker.logEditorEvent("edit", "adjust", "none", "selected");
                VideoTrimWithAiActivity activity = this.activity;
                activity.editorMode = 4;
                // 0 is View.VISIBLE: adjust is the only branch here that shows toolPanel, while
                // volume and denoise hide it with 8 (View.GONE).
                activity.binding.toolPanel.setVisibility(0);
                activity.binding.fadeTab.setSelected(false);
                activity.binding.trimTab.setSelected(false);
                activity.binding.volumeTab.setSelected(false);
                activity.binding.adjustTab.setSelected(true);
                activity.binding.effectTab.setSelected(false);
                activity.binding.denoiseTab.setSelected(false);
                // The exposure fragment is built once and cached on the activity, so its state
                // survives later openings; selectedCurve is reset to Exposure only on that first
                // build.
                if (activity.settingsFragment == null) {
                    float[] identity = AdjustmentDefaults.identityValues;
                    AdjustmentDefaults.selectedCurve = AdjustmentType.Exposure;
                    ExposureFragment exposureFragment = new ExposureFragment();
                    exposureFragment.rangeHolder = activity;
                    activity.settingsFragment = exposureFragment;
                }
                // Added to the back stack so Back pops the panel; commitAllowingStateLoss lets the
                // commit go through even after the activity saved its state, at the risk of losing
                // the change on restore.
                activity.getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.bottom_up, 0)
                        .replace(2131362333, activity.settingsFragment, "adjust_fragment")
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
                break;
            }
            case 3: {
                FeatureTracker.logEditorEvent("edit", "volume", "none", "selected");
                VideoTrimWithAiActivity activity = this.activity;
                activity.editorMode = 3;
                activity.binding.toolPanel.setVisibility(8);
                activity.binding.fadeTab.setSelected(false);
                activity.binding.trimTab.setSelected(false);
                activity.binding.volumeTab.setSelected(true);
                activity.binding.adjustTab.setSelected(false);
                activity.binding.effectTab.setSelected(false);
                activity.binding.denoiseTab.setSelected(false);
                AudioEditFragment volumeFragment = activity.volumeFragment;
                // Volume passes false and denoise passes true, each with that tab's cached
                // fragment; the result is stored back so the next click reuses it.
                AudioEditFragment restoredFragment = activity.getOrCreateAdjustFragment(false, volumeFragment);
                activity.volumeFragment = restoredFragment;
                activity.getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.bottom_up, 0)
                        .replace(2131362333, restoredFragment, "volume_fragment")
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
                break;
            }
            case 4: {
                FeatureTracker.logEditorEvent("edit", "denoise", "none", "selected");
                VideoTrimWithAiActivity activity = this.activity;
                activity.editorMode = 3;
                activity.binding.toolPanel.setVisibility(8);
                activity.binding.fadeTab.setSelected(false);
                activity.binding.trimTab.setSelected(false);
                activity.binding.volumeTab.setSelected(false);
                activity.binding.adjustTab.setSelected(false);
                activity.binding.effectTab.setSelected(false);
                activity.binding.denoiseTab.setSelected(true);
                AudioEditFragment audioFragment = activity.audioFragment;
                AudioEditFragment restoredFragment = activity.getOrCreateAdjustFragment(true, audioFragment);
                activity.audioFragment = restoredFragment;
                // Denoise replaces the container under the same volume_fragment tag that the
                // volume branch uses.
                activity.getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.bottom_up, 0)
                        .replace(2131362333, restoredFragment, "volume_fragment")
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
                break;
            }
            default: {
                VideoTrimWithAiActivity activity = this.activity;
                // progressPhase 3 is set by TrimStatusRunnable when the denoise overlay is shown.
                int progressPhase = activity.progressPhase;
                if (progressPhase == 2) {
                    FeatureTracker.logEditorEvent("edit", "reverse", "user_cancelled", "failed");
                    TextView cancelButton = (TextView) activity.binding.exportGroup.cancelButton;
                    // The cancel button stops taking clicks so the teardown below runs once.
                    cancelButton.setClickable(false);

                    // isStarted false marks the reverse as no longer running, and revertThread is
                    // interrupted and dropped.
                    activity.isStarted = false;
                    activity.revertThread.interrupt();
                    activity.revertThread = null;

                    // Each of the three AdUtils threads may be absent, so after running is
                    // switched off each one is null-checked, interrupted and cleared on its own.
                    AdUtils.running = false;
                    Thread configThread = AdUtils.configHolder;
                    if (configThread != null) {
                        configThread.interrupt();
                        AdUtils.configHolder = null;
                    }
                    Thread configThreadB = AdUtils.configHolderB;
                    if (configThreadB != null) {
                        configThreadB.interrupt();
                        AdUtils.configHolderB = null;
                    }
                    Thread configThreadC = AdUtils.configHolderC;
                    if (configThreadC != null) {
                        configThreadC.interrupt();
                        AdUtils.configHolderC = null;
                    }
                } else if (progressPhase == 3) {
                    FeatureTracker.logEditorEvent("edit", "denoise", "user_cancelled", "failed");
                    // Denoise cancel hides the overlay (8 is View.GONE), cancels the fragment's
                    // AudioExporter and clears the running flag.
                    activity.binding.progressContainer.setVisibility(8);
                    activity.audioFragment.denoiser.cancel();
                    activity.editorState.denoising = false;
                } else if (!activity.isExporting) {
                    activity.isExporting = true;
                    VideoExporter exportTask = activity.exportTask;
                    if (exportTask != null) {
                        exportTask.stopped = true;
                        exportTask.exportThread.interrupt();
                        activity.runOnUiThread(new EditorTask(activity, 11));
                    }
                }
                break;
            }
        }
    }
}
