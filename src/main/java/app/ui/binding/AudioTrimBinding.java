/*
 * Holds the audio cutter panel's views as public final fields, set once from constructor
 * arguments. The class does no lookup of its own, so whoever builds it must find the views and
 * pass them in order. getRoot hands the root layout to code that works with any ViewBinding.
 */
package app.ui.binding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.info.AppInfoDialog;

import com.cyvitix.ui.BoostVolumeSeekBar;
import com.jaygoo.widget.RangeSeekBar;
import com.masoudss.lib.WaveformSeekBar;

/**
 * The views of the audio cutter's panel (root_cl of audio_trim_layout): the header, the fade
 * toggles, the save and back cards, the volume/fade tabs, the volume bar with its buttons and
 * label, the range bar with the start, end and length texts, and the waveform.
 */
public final class AudioTrimBinding implements ViewBinding {
    public final ConstraintLayout rootLayout;
    public final AppInfoDialog header;
    public final LinearLayout fadeInToggle;
    public final LinearLayout fadeOutToggle;
    public final CardView saveCard;
    public final CardView fadeOutCard;
    public final LinearLayout leftButton;
    public final ImageView leftIcon;
    public final ImageView rightIcon;
    public final TextView volumeText;
    /**
     * The range bar picks the span; the start, end and duration texts around it are separate
     * fields, so each can be updated on its own.
     */
    public final RangeSeekBar rangeSeekBar;
    public final TextView startTimeText;
    public final BoostVolumeSeekBar volumeSeekBar;
    public final TextView endTimeText;
    public final TextView durationText;
    public final LinearLayout rightButton;
    public final WaveformSeekBar waveformSeekBar;

    /**
     * Stores each argument as given, with no null check, so a view passed as null fails only where
     * it is later used.
     */
    public AudioTrimBinding(ConstraintLayout rootLayout, AppInfoDialog header, LinearLayout fadeInToggle,
                            LinearLayout fadeOutToggle, CardView saveCard, CardView fadeOutCard,
                            LinearLayout leftButton, ImageView leftIcon, ImageView rightIcon,
                            TextView volumeText, RangeSeekBar rangeSeekBar, TextView startTimeText,
                            BoostVolumeSeekBar volumeSeekBar, TextView endTimeText, TextView durationText,
                            LinearLayout rightButton, WaveformSeekBar waveformSeekBar) {
        // The assignments follow the parameter order, which mirrors the field order above.
        this.rootLayout = rootLayout;
        this.header = header;
        this.fadeInToggle = fadeInToggle;
        this.fadeOutToggle = fadeOutToggle;
        this.saveCard = saveCard;
        this.fadeOutCard = fadeOutCard;
        this.leftButton = leftButton;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.volumeText = volumeText;
        this.rangeSeekBar = rangeSeekBar;
        this.startTimeText = startTimeText;
        this.volumeSeekBar = volumeSeekBar;
        this.endTimeText = endTimeText;
        this.durationText = durationText;
        this.rightButton = rightButton;
        this.waveformSeekBar = waveformSeekBar;
    }

    /**
     * Narrows ViewBinding's View return type to ConstraintLayout, so Java callers get the layout
     * without a cast.
     */
    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}
