/*
 * Holds final references to the views of one screen, all supplied through a single constructor
 * that stores each argument in the field of the same name. Nothing is inflated or looked up here,
 * and getRoot returns the root LinearLayout, not either of the ConstraintLayout fields.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.gusakov.library.PulseCountDown;
import com.cyvitix.addmusictovideos.widget.KGSHorizontalScrollView;
import com.cyvitix.addmusictovideos.widget.PlayerTextureView;

import kgs.com.videoreel.view.DurationRuler;

/**
 * Callers reach every view through the public final fields; getRoot is the only ViewBinding method
 * implemented.
 */
public final class RecorderScreenBinding implements ViewBinding {
    /**
     * The view getRoot returns, taken from the constructor's first argument.
     */
    public final LinearLayout root;
    public final LinearLayout sheetPanel;
    public final ImageView iconOne;
    public final RelativeLayout leftLayout;
    public final RelativeLayout rightLayout;
    public final LinearLayout centerPanel;
    public final ImageView iconTwo;
    public final TextView titleLabel;
    public final RelativeLayout topRight;
    public final RelativeLayout bottomRight;
    public final FrameLayout frameOne;
    /**
     * Not the binding's root despite its name; getRoot returns root instead.
     */
    public final ConstraintLayout rootLayout;
    public final ImageView iconThree;
    /**
     * The only field typed as plain View, so any widget may be passed for it.
     */
    public final View dividerView;
    /**
     * Custom and library widgets such as this DurationRuler, videoView, countdownView and
     * scrollView are stored with their concrete types, so their own methods are usable without a
     * cast.
     */
    public final DurationRuler ruler;
    public final CardView cardOne;
    public final ConstraintLayout containerLayout;
    public final FrameLayout frameTwo;
    public final LinearLayout panelOne;
    public final LinearLayout panelTwo;
    public final LinearLayout panelThree;
    public final LinearLayout panelFour;
    public final LinearLayout panelFive;
    public final RecyclerView recyclerOne;
    public final CardView cardTwo;
    public final CardView cardThree;
    public final ImageView iconFour;
    public final FrameLayout frameThree;
    public final PlayerTextureView videoView;
    public final PulseCountDown countdownView;
    public final RelativeLayout overlayLayout;
    public final ImageView iconFive;
    public final RecyclerView recyclerTwo;
    public final ImageView iconSix;
    public final KGSHorizontalScrollView scrollView;
    public final ProgressBar progressBar;
    public final CoordinatorLayout coordinatorLayout;
    public final TextView subtitleLabel;
    public final FrameLayout frameFour;
    public final ConstraintLayout constraintTwo;
    public final RelativeLayout layoutOne;
    public final RelativeLayout layoutTwo;
    public final FrameLayout frameFive;
    public final TextView labelOne;
    public final TextView labelTwo;
    public final TextView labelThree;

    /**
     * All 46 parameters follow exactly the field declaration order, which makes the list easy to
     * check against the fields. Many parameters share a type, such as the eight LinearLayouts or
     * the five FrameLayouts, so two swapped arguments of one type still compile and land in each
     * other's fields. Each argument is stored as given, with no null check.
     */
    public RecorderScreenBinding(LinearLayout root, LinearLayout sheetPanel, ImageView iconOne, RelativeLayout leftLayout, RelativeLayout rightLayout, LinearLayout centerPanel, ImageView iconTwo, TextView titleLabel, RelativeLayout topRight, RelativeLayout bottomRight, FrameLayout frameOne, ConstraintLayout rootLayout, ImageView iconThree, View dividerView, DurationRuler ruler, CardView cardOne, ConstraintLayout containerLayout, FrameLayout frameTwo, LinearLayout panelOne, LinearLayout panelTwo, LinearLayout panelThree, LinearLayout panelFour, LinearLayout panelFive, RecyclerView recyclerOne, CardView cardTwo, CardView cardThree, ImageView iconFour, FrameLayout frameThree, PlayerTextureView videoView, PulseCountDown countdownView, RelativeLayout overlayLayout, ImageView iconFive, RecyclerView recyclerTwo, ImageView iconSix, KGSHorizontalScrollView scrollView, ProgressBar progressBar, CoordinatorLayout coordinatorLayout, TextView subtitleLabel, FrameLayout frameFour, ConstraintLayout constraintTwo, RelativeLayout layoutOne, RelativeLayout layoutTwo, FrameLayout frameFive, TextView labelOne, TextView labelTwo, TextView labelThree) {
        this.root = root;
        this.sheetPanel = sheetPanel;
        this.iconOne = iconOne;
        this.leftLayout = leftLayout;
        this.rightLayout = rightLayout;
        this.centerPanel = centerPanel;
        this.iconTwo = iconTwo;
        this.titleLabel = titleLabel;
        this.topRight = topRight;
        this.bottomRight = bottomRight;
        this.frameOne = frameOne;
        this.rootLayout = rootLayout;
        this.iconThree = iconThree;
        this.dividerView = dividerView;
        this.ruler = ruler;
        this.cardOne = cardOne;
        this.containerLayout = containerLayout;
        this.frameTwo = frameTwo;
        this.panelOne = panelOne;
        this.panelTwo = panelTwo;
        this.panelThree = panelThree;
        this.panelFour = panelFour;
        this.panelFive = panelFive;
        this.recyclerOne = recyclerOne;
        this.cardTwo = cardTwo;
        this.cardThree = cardThree;
        this.iconFour = iconFour;
        this.frameThree = frameThree;
        this.videoView = videoView;
        this.countdownView = countdownView;
        this.overlayLayout = overlayLayout;
        this.iconFive = iconFive;
        this.recyclerTwo = recyclerTwo;
        this.iconSix = iconSix;
        this.scrollView = scrollView;
        this.progressBar = progressBar;
        this.coordinatorLayout = coordinatorLayout;
        this.subtitleLabel = subtitleLabel;
        this.frameFour = frameFour;
        this.constraintTwo = constraintTwo;
        this.layoutOne = layoutOne;
        this.layoutTwo = layoutTwo;
        this.frameFive = frameFive;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
    }

    @Override
    public final View getRoot() {
        // Returns root exactly as stored, so a null first constructor argument yields a null root.
        return this.root;
    }
}
