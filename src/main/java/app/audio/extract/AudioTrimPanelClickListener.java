/*
 * Switches the trim screen's mixer panel between sections; the mode given at construction picks
 * the section. Mode 0 hides the top group, shows dividerTwo and the bottom group, and selects
 * thirdRow. Mode 1 hands off to the activity's showEditorPanels. Any other mode shows only the top
 * group and selects firstRow. Each branch reaches the panel views through activity.binding.second
 * cast to MixerPanelBinding, so that binding must be set before a click arrives.
 */
package app.audio.extract;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.ui.binding.MixerPanelBinding;
import com.cyvitix.addmusictovideos.activities.audiotrim.AudioTrimActivity;

public final class AudioTrimPanelClickListener implements View.OnClickListener {
    /**
     * Picks the branch in onClick and never changes, so each button needs its own listener
     * instance.
     */
    public final int mode;
    public final AudioTrimActivity activity;

    public AudioTrimPanelClickListener(AudioTrimActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AudioTrimActivity activity = this.activity;
        // Every value other than 0 and 1 falls to the default, so mode 2 and mode -1 both show the
        // first panel.
        switch (mode) {
            case 0:
                showModePanel(activity);
                break;
            case 1: {
                activity.showEditorPanels();
                break;
            }
            default:
                showFirstPanel(activity);
                break;
        }
    }

    private static final void showModePanel(AudioTrimActivity activity) {
        ((ConstraintLayout) ((MixerPanelBinding) activity.binding.second).dividerOne).setVisibility(8);
        ((ConstraintLayout) ((MixerPanelBinding) activity.binding.second).dividerTwo).setVisibility(0);
        ((ConstraintLayout) ((MixerPanelBinding) activity.binding.second).bottomGroup).setVisibility(8);
        ((ConstraintLayout) ((MixerPanelBinding) activity.binding.second).topGroup).setVisibility(8);
        // Selection is set on all three rows so that only thirdRow shows as chosen. thirdRow is
        // held on the activity, while the other two rows come from the binding.
        activity.thirdRow.setSelected(true);
        ((MixerPanelBinding) activity.binding.second).secondRow.setSelected(false);
        ((MixerPanelBinding) activity.binding.second).firstRow.setSelected(false);
        ((ConstraintLayout) ((MixerPanelBinding) activity.binding.second).dividerOne).setVisibility(8);
        ((ConstraintLayout) ((MixerPanelBinding) activity.binding.second).bottomGroup).setVisibility(0);
    }

    private static final void showFirstPanel(AudioTrimActivity activity) {
        ((ConstraintLayout) ((MixerPanelBinding) activity.binding.second).dividerOne).setVisibility(8);
        ((ConstraintLayout) ((MixerPanelBinding) activity.binding.second).dividerTwo).setVisibility(8);
        ((ConstraintLayout) ((MixerPanelBinding) activity.binding.second).bottomGroup).setVisibility(8);
        ((ConstraintLayout) ((MixerPanelBinding) activity.binding.second).topGroup).setVisibility(0);
        // Mirror of showModePanel: firstRow becomes the only selected row, and every group except
        // topGroup is hidden.
        activity.thirdRow.setSelected(false);
        ((MixerPanelBinding) activity.binding.second).secondRow.setSelected(false);
        ((MixerPanelBinding) activity.binding.second).firstRow.setSelected(true);
    }
}
