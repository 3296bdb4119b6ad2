/*
 * Collects typed references to the views of one screen in either of two shapes, recorded in the
 * variant field. The first constructor builds variant 0 from views the caller already holds.
 * inflate builds variant 1: it inflates a layout, fetches each required child by resource ID in a
 * fixed order and hands them to the second constructor. Both shapes share the same fields but put
 * different widget types in many of them, which is why those fields are declared as plain View or
 * ViewGroup. getRoot reads variant to pick which stored view is the root, so callers must know the
 * variant before casting any field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.guilhe.circularprogressview.CircularProgressView;
import com.google.android.gms.ads.AdView;
import com.cyvitix.addmusictovideos.widget.KGSHorizontalScrollView;
import com.cyvitix.addmusictovideos.widget.PlayerTextureView;
import com.cyvitix.ui.BoostVolumeSeekBar;
import com.warkiz.widget.IndicatorSeekBar;

import kgs.com.videoreel.view.DurationRuler;

/**
 * Every field is final and set exactly once by one of the two constructors, so a binding's variant
 * and views never change after construction; the class itself never modifies the views it holds.
 */
public final class EditorOverlayBinding implements ViewBinding {
    // 0 = editor layout rooted at panelOne, 1 = layout rooted at contentView
    public final int variant;
    /**
     * In variant 0 this LinearLayout is the root that getRoot returns; in variant 1 it holds a
     * LinearLayout found during inflate and is not the root.
     */
    public final LinearLayout panelOne;
    public final LinearLayout panelTwo;
    public final TextView labelOne;
    public final View dividerView;
    /**
     * Declared as View because variant 0 stores a DurationRuler here while variant 1 stores a
     * RelativeLayout; cast according to variant.
     */
    public final View rulerView;
    /**
     * Despite the name, variant 1 stores a RelativeLayout here; only variant 0 puts an ImageView
     * in it.
     */
    public final View iconOne;
    /**
     * Variant 0 stores an ImageView here, variant 1 a CircularProgressView.
     */
    public final View iconTwo;
    public final LinearLayout panelThree;
    public final TextView labelTwo;
    /**
     * Variant 0 stores an ImageView here and variant 1 a Button, so only View methods are usable
     * without a cast that depends on the variant.
     */
    public final View iconThree;
    /**
     * Variant 0 stores a PlayerTextureView here but variant 1 stores an ImageButton, so a cast to
     * PlayerTextureView succeeds only on variant 0.
     */
    public final View playerView;
    public final RelativeLayout containerLayout;
    /**
     * A RecyclerView in variant 0 but a plain View in variant 1, so a RecyclerView cast succeeds
     * only on variant 0.
     */
    public final View listView;
    /**
     * Holds an ImageView in variant 0 and an ImageButton in variant 1; ImageButton extends
     * ImageView, so the declared type fits both without a cast.
     */
    public final ImageView iconFour;
    /**
     * A CardView in variant 0, a plain View in variant 1.
     */
    public final View cardView;
    /**
     * Typed ViewGroup so it can hold either variant 0's KGSHorizontalScrollView or variant 1's
     * ConstraintLayout.
     */
    public final ViewGroup scrollContainer;
    /**
     * A ProgressBar in variant 0 but a ConstraintLayout in variant 1, so progress calls need a
     * variant 0 binding.
     */
    public final View progressView;
    public final LinearLayout panelFour;
    public final LinearLayout panelFive;
    /**
     * An IndicatorSeekBar in variant 0, a RelativeLayout in variant 1.
     */
    public final View seekBarView;
    /**
     * An ImageView in variant 0 and an ImageButton in variant 1.
     */
    public final ImageView iconFive;
    public final TextView labelThree;
    public final TextView labelFour;
    /**
     * A TextView in variant 0 and the inflated ConstraintLayout root in variant 1; getRoot reads
     * this field only when variant is not 0.
     */
    public final View contentView;
    public final LinearLayout panelSix;
    public final LinearLayout panelSeven;
    /**
     * A BoostVolumeSeekBar in variant 0, a RelativeLayout in variant 1.
     */
    public final View volumeView;
    /**
     * A TextView in variant 0, while variant 1 stores the AdView that inflate fetches first.
     */
    public final View bannerView;

    /**
     * Builds variant 0 from views the caller has already found; nothing is looked up or checked
     * here, so a null argument is stored as-is and only surfaces when that field is used.
     */
    public EditorOverlayBinding(LinearLayout panelOne, LinearLayout panelTwo, TextView labelOne, View dividerView,
            DurationRuler rulerView, ImageView iconOne, ImageView iconTwo, LinearLayout panelThree, TextView labelTwo,
            ImageView iconThree, PlayerTextureView playerView, RelativeLayout containerLayout, RecyclerView listView,
            ImageView iconFour, CardView cardView, KGSHorizontalScrollView scrollContainer, ProgressBar progressView,
            LinearLayout panelFour, LinearLayout panelFive, IndicatorSeekBar seekBarView, ImageView iconFive,
            TextView labelThree, TextView labelFour, TextView contentView, RelativeLayout sideLayout,
            LinearLayout panelSix, LinearLayout panelSeven, BoostVolumeSeekBar volumeView, TextView bannerView) {
        // Fixed at 0 so getRoot returns panelOne for this instance.
        this.variant = 0;
        this.panelOne = panelOne;
        this.panelTwo = panelTwo;
        this.labelOne = labelOne;
        this.dividerView = dividerView;
        this.rulerView = rulerView;
        this.iconOne = iconOne;
        this.iconTwo = iconTwo;
        this.panelThree = panelThree;
        this.labelTwo = labelTwo;
        this.iconThree = iconThree;
        this.playerView = playerView;
        this.containerLayout = containerLayout;
        this.listView = listView;
        this.iconFour = iconFour;
        this.cardView = cardView;
        this.scrollContainer = scrollContainer;
        this.progressView = progressView;
        this.panelFour = panelFour;
        this.panelFive = panelFive;
        this.seekBarView = seekBarView;
        this.iconFive = iconFive;
        this.labelThree = labelThree;
        this.labelFour = labelFour;
        this.contentView = contentView;
        this.panelSix = panelSix;
        this.panelSeven = panelSeven;
        this.volumeView = volumeView;
        this.bannerView = bannerView;
    }

    /**
     * Inflates a detached hierarchy (no parent, not attached) and returns it as variant 1; the
     * caller must add getRoot() to a container itself. Each required child is fetched only after
     * the previous one was found. The first missing child ends the chain and falls through to the
     * exception below, so the method either returns a binding whose looked-up views are all
     * non-null or throws.
     */
    public static EditorOverlayBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(2131558551, null, false);
        // id is updated just before each lookup, so it always names the lookup in progress when a
        // null result falls through to the throw. For example, if the AdView lookup succeeds and
        // the next one returns null, id was last set to 2131361967 and the message names that
        // view.
        int id = 2131361890;
        // Because each lookup sits inside the previous one's success branch, no later ID is
        // searched once any lookup returns null.
        AdView adView = (AdView) ViewBindings.findChildViewById(root, 2131361890);
        if (adView != null) {
            id = 2131361967;
            View dividerView = ViewBindings.findChildViewById(root, 2131361967);
            if (dividerView != null) {
                id = 2131361980;
                // The cast is checked at run time: if the view with this ID is not a
                // RelativeLayout, a ClassCastException is thrown here instead of the missing-view
                // exception. The same holds for every typed lookup in this chain.
                RelativeLayout headerLayout = (RelativeLayout) ViewBindings.findChildViewById(root, 2131361980);
                if (headerLayout != null) {
                    id = 2131361983;
                    TextView titleText = (TextView) ViewBindings.findChildViewById(root, 2131361983);
                    if (titleText != null) {
                        id = 2131361993;
                        RelativeLayout firstOption = (RelativeLayout) ViewBindings.findChildViewById(root, 2131361993);
                        if (firstOption != null) {
                            id = 2131362028;
                            RelativeLayout secondOption = (RelativeLayout) ViewBindings.findChildViewById(root, 2131362028);
                            if (secondOption != null) {
                                id = 2131362029;
                                TextView progressText = (TextView) ViewBindings.findChildViewById(root, 2131362029);
                                if (progressText != null) {
                                    id = 2131362054;
                                    // Local names do not carry over: this CircularProgressView is
                                    // passed in the position the second constructor calls iconTwo,
                                    // so it ends up in the iconTwo field rather than progressView.
                                    CircularProgressView progressView = (CircularProgressView) ViewBindings.findChildViewById(root, 2131362054);
                                    if (progressView != null) {
                                        id = 2131362299;
                                        LinearLayout statusPanel = (LinearLayout) ViewBindings.findChildViewById(root, 2131362299);
                                        if (statusPanel != null) {
                                            id = 2131362311;
                                            Button actionButton = (Button) ViewBindings.findChildViewById(root, 2131362311);
                                            if (actionButton != null) {
                                                id = 2131362312;
                                                // This lookup and the seven others whose result is
                                                // only compared with null make a view required
                                                // without keeping a reference to it. They are a
                                                // second ConstraintLayout, a Guideline, two
                                                // ImageButtons, a RelativeLayout, an ImageView and a
                                                // TextView. A missing one still aborts inflate with
                                                // its ID in the message.
                                                if ((ConstraintLayout) ViewBindings.findChildViewById(root, 2131362312) != null) {
                                                    id = 2131362399;
                                                    if ((Guideline) ViewBindings.findChildViewById(root, 2131362399) != null) {
                                                        id = 2131362459;
                                                        ImageButton buttonOne = (ImageButton) ViewBindings.findChildViewById(root, 2131362459);
                                                        if (buttonOne != null) {
                                                            id = 2131362460;
                                                            ImageButton buttonTwo = (ImageButton) ViewBindings.findChildViewById(root, 2131362460);
                                                            if (buttonTwo != null) {
                                                                id = 2131362462;
                                                                if ((ImageButton) ViewBindings.findChildViewById(root, 2131362462) != null) {
                                                                    id = 2131362468;
                                                                    ImageButton buttonThree = (ImageButton) ViewBindings.findChildViewById(root, 2131362468);
                                                                    if (buttonThree != null) {
                                                                        id = 2131362475;
                                                                        if ((ImageButton) ViewBindings.findChildViewById(root, 2131362475) != null) {
                                                                            id = 2131362493;
                                                                            LinearLayout topPanel = (LinearLayout) ViewBindings.findChildViewById(root, 2131362493);
                                                                            if (topPanel != null) {
                                                                                id = 2131362577;
                                                                                if ((ConstraintLayout) ViewBindings.findChildViewById(root, 2131362577) != null) {
                                                                                    id = 2131362667;
                                                                                    LinearLayout bottomPanel = (LinearLayout) ViewBindings.findChildViewById(root, 2131362667);
                                                                                    if (bottomPanel != null) {
                                                                                        id = 2131362700;
                                                                                        View spacerOne = ViewBindings.findChildViewById(root, 2131362700);
                                                                                        if (spacerOne != null) {
                                                                                            id = 2131362710;
                                                                                            View spacerTwo = ViewBindings.findChildViewById(root, 2131362710);
                                                                                            if (spacerTwo != null) {
                                                                                                id = 2131362850;
                                                                                                ConstraintLayout firstSection = (ConstraintLayout) ViewBindings.findChildViewById(root, 2131362850);
                                                                                                if (firstSection != null) {
                                                                                                    id = 2131362851;
                                                                                                    ConstraintLayout secondSection = (ConstraintLayout) ViewBindings.findChildViewById(root, 2131362851);
                                                                                                    if (secondSection != null) {
                                                                                                        id = 2131362852;
                                                                                                        RelativeLayout overlayLayout = (RelativeLayout) ViewBindings.findChildViewById(root, 2131362852);
                                                                                                        if (overlayLayout != null) {
                                                                                                            id = 2131362935;
                                                                                                            if ((RelativeLayout) ViewBindings.findChildViewById(root, 2131362935) != null) {
                                                                                                                id = 2131362943;
                                                                                                                if ((ImageView) ViewBindings.findChildViewById(root, 2131362943) != null) {
                                                                                                                    id = 2131362944;
                                                                                                                    TextView messageText = (TextView) ViewBindings.findChildViewById(root, 2131362944);
                                                                                                                    if (messageText != null) {
                                                                                                                        id = 2131362990;
                                                                                                                        LinearLayout leftPanel = (LinearLayout) ViewBindings.findChildViewById(root, 2131362990);
                                                                                                                        if (leftPanel != null) {
                                                                                                                            id = 2131362991;
                                                                                                                            LinearLayout rightPanel = (LinearLayout) ViewBindings.findChildViewById(root, 2131362991);
                                                                                                                            if (rightPanel != null) {
                                                                                                                                id = 2131363109;
                                                                                                                                if ((TextView) ViewBindings.findChildViewById(root, 2131363109) != null) {
                                                                                                                                    id = 2131363119;
                                                                                                                                    TextView footerText = (TextView) ViewBindings.findChildViewById(root, 2131363119);
                                                                                                                                    if (footerText != null) {
                                                                                                                                        id = 2131363152;
                                                                                                                                        LinearLayout footerPanel = (LinearLayout) ViewBindings.findChildViewById(root, 2131363152);
                                                                                                                                        if (footerPanel != null) {
                                                                                                                                            id = 2131363173;
                                                                                                                                            RelativeLayout footerLayout = (RelativeLayout) ViewBindings.findChildViewById(root, 2131363173);
                                                                                                                                            if (footerLayout != null) {
                                                                                                                                                id = 2131363318;
                                                                                                                                                LinearLayout bottomBar = (LinearLayout) ViewBindings.findChildViewById(root, 2131363318);
                                                                                                                                                if (bottomBar != null) {
                                                                                                                                                    // Arguments bind by position: the root goes to
                                                                                                                                                    // contentView, adView to bannerView, statusPanel to
                                                                                                                                                    // panelOne, firstSection to scrollContainer and
                                                                                                                                                    // buttonThree to playerView. Several arguments share
                                                                                                                                                    // a type, such as the three ImageButtons or the
                                                                                                                                                    // LinearLayout panels, so swapping two still
                                                                                                                                                    // compiles and silently rewires fields. Casting root
                                                                                                                                                    // to ConstraintLayout throws ClassCastException if
                                                                                                                                                    // the layout's root is another class.
                                                                                                                                                    return new EditorOverlayBinding((ConstraintLayout) root, adView, dividerView, headerLayout, titleText, firstOption, secondOption, progressText, progressView, statusPanel, actionButton, buttonOne, buttonTwo, buttonThree, topPanel, bottomPanel, spacerOne, spacerTwo, firstSection, secondSection, overlayLayout, messageText, leftPanel, rightPanel, footerText, footerPanel, footerLayout, bottomBar);
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; getResourceName turns the numeric ID held
        // in id into its resource name so the message is readable, using the Resources reachable
        // from the inflated root.
        String resourceName = root.getResources().getResourceName(id);
        // Throwing instead of returning null means no caller gets a partly filled binding; the
        // failure shows up at inflate time rather than at first use of the missing view.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final View getRoot() {
        // Variant 0 returns panelOne; any other value takes the default branch. Since both
        // constructors set variant to 0 or 1 and it is final, that value can only be 1.
        switch (variant) {
            case 0:
                return panelOne;
            default:
                // The ConstraintLayout cast is reached only for variant 1, where contentView holds
                // the inflated root; in variant 0 contentView is a TextView, but that variant
                // never reaches this branch.
                return (ConstraintLayout) contentView;
        }
    }

    /**
     * Builds variant 1. Its parameter names reuse the field names, so each argument lands in the
     * like-named field, but the widget types differ from variant 0; for example, playerView
     * receives an ImageButton and bannerView an AdView. Arguments are stored as given, without
     * null checks; inflate passes only views it has already checked.
     */
    public EditorOverlayBinding(ConstraintLayout contentView, AdView bannerView, View dividerView,
            RelativeLayout containerLayout, TextView labelOne, RelativeLayout rulerView, RelativeLayout iconOne,
            TextView labelTwo, CircularProgressView iconTwo, LinearLayout panelOne, Button iconThree,
            ImageButton iconFour, ImageButton iconFive, ImageButton playerView, LinearLayout panelTwo,
            LinearLayout panelThree, View listView, View cardView, ConstraintLayout scrollContainer,
            ConstraintLayout progressView, RelativeLayout seekBarView, TextView labelThree, LinearLayout panelFour,
            LinearLayout panelFive, TextView labelFour, LinearLayout panelSix, RelativeLayout volumeView,
            LinearLayout panelSeven) {
        // Fixed at 1 so getRoot returns contentView rather than panelOne.
        this.variant = 1;
        this.contentView = contentView;
        this.bannerView = bannerView;
        this.dividerView = dividerView;
        this.containerLayout = containerLayout;
        this.labelOne = labelOne;
        this.rulerView = rulerView;
        this.iconOne = iconOne;
        this.labelTwo = labelTwo;
        this.iconTwo = iconTwo;
        this.panelOne = panelOne;
        this.iconThree = iconThree;
        this.iconFour = iconFour;
        this.iconFive = iconFive;
        this.playerView = playerView;
        this.panelTwo = panelTwo;
        this.panelThree = panelThree;
        this.listView = listView;
        this.cardView = cardView;
        this.scrollContainer = scrollContainer;
        this.progressView = progressView;
        this.seekBarView = seekBarView;
        this.labelThree = labelThree;
        this.panelFour = panelFour;
        this.panelFive = panelFive;
        this.labelFour = labelFour;
        this.panelSix = panelSix;
        this.volumeView = volumeView;
        this.panelSeven = panelSeven;
    }
}
