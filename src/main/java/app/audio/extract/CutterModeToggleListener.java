/*
 * Switches the cutter screen's control area between a volume view and a fade view. Mode 0 shows
 * the volume text and seek bar, hides both fade toggles and selects the left button. Any other
 * mode does the reverse and selects the right button. Both branches set the same six properties,
 * so the button clicked last decides the whole visible state.
 */
package app.audio.extract;

import android.view.View;

import com.cyvitix.addmusictovideos.activities.audiotrim.AndroidCutterAudioTrimActivity;

public final class CutterModeToggleListener implements View.OnClickListener {
    public final int mode;
    public final AndroidCutterAudioTrimActivity activity;

    public CutterModeToggleListener(AndroidCutterAudioTrimActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                AndroidCutterAudioTrimActivity activity = this.activity;
                activity.volumeText.setVisibility(View.VISIBLE);
                activity.volumeSeekBar.setVisibility(View.VISIBLE);
                activity.fadeInToggle.setVisibility(View.GONE);
                activity.fadeOutToggle.setVisibility(View.GONE);
                // Both buttons are set on every click, so only one is selected afterwards.
                activity.rightButton.setSelected(false);
                activity.leftButton.setSelected(true);
                break;
            }
            default: {
                AndroidCutterAudioTrimActivity activity = this.activity;
                activity.volumeText.setVisibility(View.GONE);
                activity.volumeSeekBar.setVisibility(View.GONE);
                activity.fadeInToggle.setVisibility(View.VISIBLE);
                activity.fadeOutToggle.setVisibility(View.VISIBLE);
                activity.rightButton.setSelected(true);
                activity.leftButton.setSelected(false);
                break;
            }
        }
    }
}
