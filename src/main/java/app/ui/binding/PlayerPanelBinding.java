/*
 * Holds final references to the views of one screen plus a nested DeviceInfoBinding, all supplied
 * together through a single constructor; nothing is inflated or looked up here. getRoot returns
 * the ConstraintLayout given as the constructor's first argument.
 */
package app.ui.binding;

import views.DeviceInfoBinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.jaygoo.widget.RangeSeekBar;
import com.cyvitix.addmusictovideos.widget.CustomVideoView;
import com.cyvitix.ui.BoostVolumeSeekBar;

import io.apptik.widget.MultiSlider;

import kgs.com.videoreel.view.ClippableLinearLayout;

public final class PlayerPanelBinding implements ViewBinding {
    /**
     * The view getRoot returns; contentLayout has the same type but is a separate field and is
     * never returned as the root.
     */
    public final ConstraintLayout rootLayout;

    public final FrameLayout frameHolder;

    public final RangeSeekBar rangeSlider;

    public final CustomVideoView videoView;

    public final ImageView iconOne;

    public final ImageView iconTwo;

    public final ImageView iconThree;

    public final ImageView iconFour;

    public final ImageView iconFive;

    public final TextView captionLabel;

    public final TextView titleLabel;

    public final TextView labelOne;

    public final TextView labelTwo;

    public final TextView labelThree;

    public final TextView labelFour;

    public final TextView labelFive;

    public final TextView labelSix;

    public final TextView labelSeven;

    public final TextView labelEight;

    public final RelativeLayout headerLayout;

    public final RelativeLayout overlayLayout;

    public final RelativeLayout sideLayout;

    /**
     * Kept as a DeviceInfoBinding rather than one of its views, so callers reach those views
     * through it.
     */
    public final DeviceInfoBinding toolbarView;

    public final LinearLayout leftPanel;

    public final LinearLayout rightPanel;

    public final LinearLayout buttonPanel;

    public final LinearLayout footerPanel;

    public final CardView cardContainer;

    public final ConstraintLayout contentLayout;

    /**
     * multiSlider and sliderTwo share the MultiSlider type and sit far apart in the constructor's
     * parameter list, so check positions when editing either one.
     */
    public final MultiSlider multiSlider;

    public final MultiSlider sliderTwo;

    public final ClippableLinearLayout clipPanel;

    public final BoostVolumeSeekBar volumeSlider;

    public final ProgressBar loadingBar;

    /**
     * Parameters come in a different order from the field declarations, so callers must follow
     * this parameter list rather than the fields. Neighbouring parameters of one type, such as
     * iconOne to iconThree or labelOne to labelThree, can be swapped without a compile error and
     * would silently trade fields. Every argument is stored as given, with no null check.
     */
    public PlayerPanelBinding(ConstraintLayout rootLayout, TextView titleLabel, RelativeLayout headerLayout, ConstraintLayout contentLayout, CardView cardContainer, LinearLayout leftPanel, LinearLayout rightPanel, CustomVideoView videoView, DeviceInfoBinding toolbarView, FrameLayout frameHolder, LinearLayout buttonPanel, ImageView iconOne, ImageView iconTwo, ImageView iconThree, TextView captionLabel, ImageView iconFour, RelativeLayout sideLayout, RangeSeekBar rangeSlider, ImageView iconFive, MultiSlider multiSlider, BoostVolumeSeekBar volumeSlider, ProgressBar loadingBar, TextView labelOne, TextView labelTwo, TextView labelThree, RelativeLayout overlayLayout, ClippableLinearLayout clipPanel, TextView labelFour, TextView labelFive, TextView labelSix, TextView labelSeven, TextView labelEight, MultiSlider sliderTwo, LinearLayout footerPanel) {
        this.rootLayout = rootLayout;
        this.titleLabel = titleLabel;
        this.headerLayout = headerLayout;
        this.contentLayout = contentLayout;
        this.cardContainer = cardContainer;
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
        this.videoView = videoView;
        this.toolbarView = toolbarView;
        this.frameHolder = frameHolder;
        this.buttonPanel = buttonPanel;
        this.iconOne = iconOne;
        this.iconTwo = iconTwo;
        this.iconThree = iconThree;
        this.captionLabel = captionLabel;
        this.iconFour = iconFour;
        this.sideLayout = sideLayout;
        this.rangeSlider = rangeSlider;
        this.iconFive = iconFive;
        this.multiSlider = multiSlider;
        this.volumeSlider = volumeSlider;
        this.loadingBar = loadingBar;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.overlayLayout = overlayLayout;
        this.clipPanel = clipPanel;
        this.labelFour = labelFour;
        this.labelFive = labelFive;
        this.labelSix = labelSix;
        this.labelSeven = labelSeven;
        this.labelEight = labelEight;
        this.sliderTwo = sliderTwo;
        this.footerPanel = footerPanel;
    }

    @Override
    public final View getRoot() {
        // Returns the stored rootLayout unchanged, so a null first constructor argument gives a
        // null root.
        return rootLayout;
    }
}
