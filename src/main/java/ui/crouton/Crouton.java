/*
 * Builds and shows a banner with the fixed text "No Internet Connection" over a FragmentActivity,
 * styled by a Style. The view, configuration and both slide animations are built lazily on first
 * request and cached on the instance; the animations are also shared through static
 * AnimationFactory fields reused while the view height stays the same. show() queues the crouton
 * on a shared CroutonManager and calls its showNext. getInAnimation measures the view, so it
 * should run before getOutAnimation, which reads the measured height without measuring.
 */
package ui.crouton;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import anim.AnimationFactory;

import java.util.concurrent.LinkedBlockingQueue;

public class Crouton {
    /**
     * Filled lazily from style.configuration by getConfiguration and stays null until that call.
     */
    public DefaultConfiguration configuration;
    public LifecycleCallback lifecycleCallback;
    public FragmentActivity activity;
    public FrameLayout frameLayout;
    public final Style style;
    /**
     * Per-instance references to the AnimationFactory's shared animations, taken on first request.
     */
    public TranslateAnimation inAnimation, outAnimation;

    /**
     * Only activity is checked; a null style passes here and fails later when the view or
     * configuration is built.
     */
    public Crouton(final FragmentActivity activity, final Style style) {
        this.configuration = null;
        this.lifecycleCallback = null;

        if (activity == null) {
            throw new IllegalArgumentException("Null parameters are not accepted");
        }

        this.activity = activity;
        this.style = style;
    }

    /**
     * If style.configuration is null, the field stays null and the style is read again on each
     * call.
     */
    public final DefaultConfiguration getConfiguration() {
        if (this.configuration == null) {
            this.configuration = this.style.configuration;
        }

        return this.configuration;
    }

    public final Animation getInAnimation() {
        if (this.inAnimation == null && this.activity != null) {
            this.getConfiguration();

            // Width is capped at the decor view's measured width and height is unspecified, so the
            // measured height is the banner's natural height at that width.
            this.getCroutonView().measure(
                View.MeasureSpec.makeMeasureSpec(this.activity.getWindow().getDecorView().getMeasuredWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            );

            final View croutonView = this.getCroutonView();
            // The shared animation is rebuilt only when the view height has changed.
            if (AnimationFactory.lastInHeight != croutonView.getMeasuredHeight() || AnimationFactory.inAnimation == null) {
                (AnimationFactory.inAnimation = new TranslateAnimation(0.0F, 0.0F, -croutonView.getMeasuredHeight(), 0.0F)).setDuration(400L);
                // Recording the height lets the next crouton of equal height reuse the same
                // object; for example, a 120 px view slides from y = -120 to 0 over 400 ms.
                AnimationFactory.lastInHeight = croutonView.getMeasuredHeight();
            }

            // Once stored here, later rebuilds of the shared animation do not affect this crouton;
            // the method returns null only while activity is null and nothing is cached.
            this.inAnimation = AnimationFactory.inAnimation;
        }

        return this.inAnimation;
    }

    /**
     * Relies on an earlier measure, usually from getInAnimation, since an unmeasured view reports
     * height 0 and would give a slide of zero distance.
     */
    public final Animation getOutAnimation() {
        if (this.outAnimation == null && this.activity != null) {
            this.getConfiguration();

            final View croutonView = this.getCroutonView();
            // The shared animation is rebuilt only when the view height has changed.
            if (AnimationFactory.lastOutHeight != croutonView.getMeasuredHeight() || AnimationFactory.outAnimation == null) {
                (AnimationFactory.outAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, -croutonView.getMeasuredHeight())).setDuration(400L);
                // For example, a 120 px view slides from y = 0 to -120 over 400 ms.
                AnimationFactory.lastOutHeight = croutonView.getMeasuredHeight();
            }

            this.outAnimation = AnimationFactory.outAnimation;
        }

        return this.outAnimation;
    }

    /**
     * Builds the hierarchy once: a styled FrameLayout holding a padded RelativeLayout that holds
     * one bold TextView with the fixed text; later calls return the same view.
     */
    public final FrameLayout getCroutonView() {
        if (this.frameLayout == null) {
            final Resources resources = this.activity.getResources();

            final FrameLayout frameLayout = new FrameLayout(this.activity);
            // A width of 0 means match parent; any other value, including the builder's default
            // MATCH_PARENT of -1, is passed as is, and height is taken unchanged.
            final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                this.style.widthInPixels == 0 ? LayoutParams.MATCH_PARENT : this.style.widthInPixels,
                this.style.heightInPixels
            );

            frameLayout.setLayoutParams(layoutParams);

            // -1 marks an unset color, so the background then comes from
            // backgroundColorResourceId; that exact value can never be used as a direct color.
            if (this.style.backgroundColorValue != -1) {
                frameLayout.setBackgroundColor(this.style.backgroundColorValue);
            } else {
                frameLayout.setBackgroundColor(resources.getColor(this.style.backgroundColorResourceId));
            }

            this.frameLayout = frameLayout;

            final RelativeLayout relativeLayout = new RelativeLayout(this.activity);
            final RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
            );

            relativeLayout.setLayoutParams(relativeLayoutParams);
            final int paddingInPixels = this.style.paddingInPixels;
            // paddingInPixels is applied as raw pixels on all four sides; with the default builder
            // that is 10 px.
            relativeLayout.setPadding(paddingInPixels, paddingInPixels, paddingInPixels, paddingInPixels);

            final TextView textView = new TextView(this.activity);
            textView.setId(257);
            textView.setText("No Internet Connection");
            textView.setTypeface(Typeface.DEFAULT_BOLD);

            final int n2 = this.style.gravity;
            textView.setGravity(n2);

            // Same -1 marker as the background; with no direct color and a resource id of 0, the
            // TextView keeps its default text color.
            if (this.style.textColorValue != -1) {
                textView.setTextColor(this.style.textColorValue);
            } else if (this.style.textColorResourceId != 0) {
                textView.setTextColor(resources.getColor(this.style.textColorResourceId));
            }

            final RelativeLayout.LayoutParams textViewLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
            );

            // The 0x11 mask holds both center bits, so a gravity with either bit takes this first
            // branch and adds RelativeLayout.CENTER_IN_PARENT (13); for example, the default
            // gravity 17 centers the text in the parent.
            if ((n2 & 0x11) != 0) {
                textViewLayoutParams.addRule(13);
            } else if ((n2 & 0x10) != 0) {
                textViewLayoutParams.addRule(15);
            } else if ((n2 & 0x1) != 0) {
                textViewLayoutParams.addRule(14);
            }

            relativeLayout.addView(textView, textViewLayoutParams);
            this.frameLayout.addView(relativeLayout);
        }

        return this.frameLayout;
    }

    /**
     * The shared CroutonManager is created under the class lock on first use, so concurrent calls
     * cannot create two; this crouton is then added to the manager's queue before showNext is
     * called.
     */
    public final void show() {
        final CroutonManager instance = CroutonManager.instance;
        final CroutonManager manager;
        synchronized (CroutonManager.class) {
            if (CroutonManager.instance == null) {
                CroutonManager.instance = new CroutonManager();
            }

            manager = CroutonManager.instance;
        }

        ((LinkedBlockingQueue) manager.queue).add(this);
        manager.showNext();
    }

    /**
     * Prints the fixed text and null for custom view, click listener and view group, which this
     * class does not hold; configuration and views print null until they are built lazily.
     */
    @Override
    public final String toString() {
        return "Crouton{"
                + "text="
                + "No Internet Connection"
                + ", style="
                + this.style
                + ", configuration="
                + this.configuration
                + ", customView="
                + null
                + ", onClickListener="
                + null
                + ", activity="
                + this.activity
                + ", viewGroup="
                + null
                + ", croutonView="
                + this.frameLayout
                + ", inAnimation="
                + this.inAnimation
                + ", outAnimation="
                + this.outAnimation
                + ", lifecycleCallback="
                + this.lifecycleCallback
                + '}';
    }

}
