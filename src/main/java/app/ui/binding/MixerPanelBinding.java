/*
 * Holds typed references to the views of one panel in either of two shapes, recorded in variant.
 * inflate builds variant 0 from a layout resource using plain findViewById lookups. The second
 * constructor builds variant 1 from views and DeviceInfoBinding objects that the caller supplies.
 * Both shapes share the fields but store different types in many of them, so those fields are
 * declared as View, ViewGroup or Object and need a cast that depends on the variant. getRoot
 * returns rootLayout in either variant.
 */
package app.ui.binding;

import views.DeviceInfoBinding;

import com.cyvitix.addmusictovideos.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.jaygoo.widget.RangeSeekBar;
import com.cyvitix.addmusictovideos.widget.CustomVideoView;
import com.cyvitix.ui.BoostVolumeSeekBar;
import com.masoudss.lib.WaveformSeekBar;

import io.apptik.widget.MultiSlider;

public final class MixerPanelBinding implements ViewBinding {
    public final ConstraintLayout rootLayout;
    /**
     * Object because variant 0 stores a RelativeLayout here and variant 1 a DeviceInfoBinding;
     * trailingView follows the same rule.
     */
    public final Object leadingView;
    public final Object trailingView;
    public final RangeSeekBar rangeSlider;
    /**
     * A MultiSlider in variant 0, a FrameLayout in variant 1.
     */
    public final View fourthView;
    /**
     * A CustomVideoView in variant 0 and a CardView in variant 1, so a CustomVideoView cast
     * succeeds only on variant 0.
     */
    public final View firstView;
    public final View secondView;
    public final View fifthView;
    public final ImageView iconOne;
    public final ImageView iconTwo;
    public final ImageView iconThree;
    /**
     * topGroup, leftGroup, rightGroup and bottomGroup hold RelativeLayouts in variant 0 and
     * ConstraintLayouts in variant 1, hence the ViewGroup type.
     */
    public final ViewGroup topGroup;
    /**
     * A MultiSlider in variant 0, a CoordinatorLayout in variant 1.
     */
    public final View sixthView;
    /**
     * Despite the name, this is a LinearLayout in variant 0 and a WaveformSeekBar in variant 1.
     */
    public final View waveHolder;
    public final ViewGroup leftGroup;
    public final TextView labelOne;
    public final ViewGroup bottomGroup;
    public final TextView labelTwo;
    public final View thirdView;
    public final TextView labelThree;
    public final TextView labelFour;
    public final ViewGroup rightGroup;
    public final LinearLayout firstRow;
    public final LinearLayout secondRow;
    public final LinearLayout thirdRow;
    /**
     * dividerOne and dividerTwo hold TextViews in variant 0 and ConstraintLayouts in variant 1.
     */
    public final View dividerOne;
    public final View dividerTwo;
    /**
     * Set first in each constructor, to 0 or 1; it does not affect getRoot, which returns
     * rootLayout either way.
     */
    public final int variant;

    /**
     * Builds variant 0; each argument is stored unchanged, so views that inflate could not find
     * stay null in their fields.
     */
    public MixerPanelBinding(ConstraintLayout rootLayout, RelativeLayout leadingView, RelativeLayout trailingView, RelativeLayout leftGroup, CustomVideoView firstView, View secondView, ImageView iconOne, ImageView iconTwo, ImageView iconThree, RelativeLayout rightGroup, RangeSeekBar rangeSlider, MultiSlider fourthView, MultiSlider fifthView, TextView labelOne, TextView labelTwo, TextView labelThree, RelativeLayout topGroup, LinearLayout firstRow, LinearLayout secondRow, LinearLayout thirdRow, TextView labelFour, TextView dividerOne, TextView dividerTwo, View thirdView, MultiSlider sixthView, LinearLayout waveHolder, RelativeLayout bottomGroup) {
        this.variant = 0;
        this.rootLayout = rootLayout;
        this.leadingView = leadingView;
        this.trailingView = trailingView;
        this.leftGroup = leftGroup;
        this.firstView = firstView;
        this.secondView = secondView;
        this.iconOne = iconOne;
        this.iconTwo = iconTwo;
        this.iconThree = iconThree;
        this.rightGroup = rightGroup;
        this.rangeSlider = rangeSlider;
        this.fourthView = fourthView;
        this.fifthView = fifthView;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.topGroup = topGroup;
        this.firstRow = firstRow;
        this.secondRow = secondRow;
        this.thirdRow = thirdRow;
        this.labelFour = labelFour;
        this.dividerOne = dividerOne;
        this.dividerTwo = dividerTwo;
        this.thirdView = thirdView;
        this.sixthView = sixthView;
        this.waveHolder = waveHolder;
        this.bottomGroup = bottomGroup;
    }

    /**
     * Inflates the video trimmer's layout `video_trim_panel` as variant 0.
     */
    public static MixerPanelBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent and not attached, so the caller must add getRoot() to a
        // container.
        View root = inflater.inflate(R.layout.video_trim_panel, null, false);
        // findViewById returns null when an ID is absent, so a missing view becomes a null field
        // instead of an exception. Only the root cast can fail here, with a ClassCastException if
        // the layout root is not a ConstraintLayout. Arguments bind by their position in the
        // constructor's parameter list, not by ID name, so reordering these lookups rewires the
        // fields.
        return new MixerPanelBinding((ConstraintLayout) root, root.findViewById(R.id.video_trim_top_bar),
                root.findViewById(R.id.ai_done), root.findViewById(R.id.ai_cancel), root.findViewById(R.id.video_trim_player),
                root.findViewById(R.id.video_trim_bottom_inset), root.findViewById(R.id.video_trim_tab_icon),
                root.findViewById(R.id.video_trim_volume_tab_icon), root.findViewById(R.id.video_trim_play),
                root.findViewById(R.id.video_trim_video_area), root.findViewById(R.id.video_trim_range_bar),
                root.findViewById(R.id.video_trim_end_marker), root.findViewById(R.id.video_trim_volume_bar),
                root.findViewById(R.id.video_trim_duration), root.findViewById(R.id.video_trim_position),
                root.findViewById(R.id.video_trim_end_time), root.findViewById(R.id.video_trim_timeline_area),
                root.findViewById(R.id.video_trim_thumbnails), root.findViewById(R.id.ai_trim_tab),
                root.findViewById(R.id.video_trim_range_panel), root.findViewById(R.id.video_trim_volume_label),
                root.findViewById(R.id.video_trim_tab_label), root.findViewById(R.id.video_trim_volume_tab_label),
                root.findViewById(R.id.video_trim_shield), root.findViewById(R.id.video_trim_playhead),
                root.findViewById(R.id.video_trim_volume_tab), root.findViewById(R.id.video_trim_volume_panel));
    }

    @Override
    public final View getRoot() {
        // Both branches return the same field, so any variant value yields rootLayout.
        switch (this.variant) {
            case 0:
                return this.rootLayout;
            default:
                return this.rootLayout;
        }
    }

    /**
     * Builds variant 1 from caller-supplied views; nothing is looked up or null-checked, and
     * leadingView and trailingView receive the two DeviceInfoBinding arguments.
     */
    public MixerPanelBinding(ConstraintLayout rootLayout, DeviceInfoBinding leadingView, DeviceInfoBinding trailingView, ImageView iconOne, ConstraintLayout leftGroup, ConstraintLayout rightGroup, ConstraintLayout topGroup, ConstraintLayout bottomGroup, ImageView iconTwo, CardView firstView, CardView secondView, ImageView iconThree, ImageView thirdView, TextView labelOne, FrameLayout fourthView, RangeSeekBar rangeSlider, TextView labelTwo, BoostVolumeSeekBar fifthView, CoordinatorLayout sixthView, TextView labelThree, TextView labelFour, LinearLayout firstRow, LinearLayout secondRow, LinearLayout thirdRow, ConstraintLayout dividerOne, ConstraintLayout dividerTwo, WaveformSeekBar waveHolder) {
        // Marks that the shared fields now hold the variant 1 widget types described on each
        // field.
        this.variant = 1;
        this.rootLayout = rootLayout;
        this.leadingView = leadingView;
        this.trailingView = trailingView;
        this.iconOne = iconOne;
        this.leftGroup = leftGroup;
        this.rightGroup = rightGroup;
        this.topGroup = topGroup;
        this.bottomGroup = bottomGroup;
        this.iconTwo = iconTwo;
        this.firstView = firstView;
        this.secondView = secondView;
        this.iconThree = iconThree;
        this.thirdView = thirdView;
        this.labelOne = labelOne;
        this.fourthView = fourthView;
        this.rangeSlider = rangeSlider;
        this.labelTwo = labelTwo;
        this.fifthView = fifthView;
        this.sixthView = sixthView;
        this.labelThree = labelThree;
        this.labelFour = labelFour;
        this.firstRow = firstRow;
        this.secondRow = secondRow;
        this.thirdRow = thirdRow;
        this.dividerOne = dividerOne;
        this.dividerTwo = dividerTwo;
        this.waveHolder = waveHolder;
    }
}
