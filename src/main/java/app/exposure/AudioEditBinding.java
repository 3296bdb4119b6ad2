/*
 * Holds the views of the AI editor's audio panel: its root, two panels, the denoise and fade
 * buttons, and the volume seek bar with its step buttons and label. Every field is final and set
 * once by the constructor, so a binding always refers to the views it was built with.
 */
package app.exposure;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cyvitix.ui.BoostVolumeSeekBar;

/** The views of the AI editor's audio panel (layout fragment_audio_edit) that AudioEditFragment binds. */
public final class AudioEditBinding {
    public final ConstraintLayout root;
    public final ConstraintLayout panelB;
    public final ImageView denoiseButton;
    public final ConstraintLayout fadeInButton;
    public final ConstraintLayout fadeOutButton;
    public final ConstraintLayout panelA;
    public final ImageView seekbarDecrease;
    public final ImageView seekbarIncrease;
    public final BoostVolumeSeekBar volumeSeekbar;
    public final TextView volumeSeekbarLabel;

    /**
     * The constructor only stores each argument in the field of the same name; no view is looked
     * up or checked here.
     */
    public AudioEditBinding(ConstraintLayout root, ConstraintLayout panelB, ImageView denoiseButton,
                            ConstraintLayout fadeInButton, ConstraintLayout fadeOutButton, ConstraintLayout panelA,
                            ImageView seekbarDecrease, ImageView seekbarIncrease, BoostVolumeSeekBar volumeSeekbar,
                            TextView volumeSeekbarLabel) {
        this.root = root;
        this.panelB = panelB;
        this.denoiseButton = denoiseButton;
        this.fadeInButton = fadeInButton;
        this.fadeOutButton = fadeOutButton;
        this.panelA = panelA;
        this.seekbarDecrease = seekbarDecrease;
        this.seekbarIncrease = seekbarIncrease;
        this.volumeSeekbar = volumeSeekbar;
        this.volumeSeekbarLabel = volumeSeekbarLabel;
    }
}
