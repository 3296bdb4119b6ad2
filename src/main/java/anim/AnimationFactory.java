package anim;

import android.view.animation.TranslateAnimation;

/**
 * Slide animations shared by every crouton, rebuilt only when the banner height changes.
 */
public final class AnimationFactory {
    public static TranslateAnimation inAnimation;
    public static TranslateAnimation outAnimation;
    public static int lastInHeight;
    public static int lastOutHeight;

    private AnimationFactory() {
    }
}
