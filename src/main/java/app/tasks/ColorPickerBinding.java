package app.tasks;

/**
 * The views of one inflated layout, bound by its fragment; kind tells which layout (5: the
 * onboarding pages).
 */
public final class ColorPickerBinding {
    public final Object root;
    public final Object contentLayout;
    public final Object nextButton;
    public final Object skipText;
    public final Object tabLayout;
    public final Object descriptionText;
    public final Object viewPager;
    public final int kind;

    public ColorPickerBinding(Object root, Object contentLayout, Object nextButton, Object skipText,
            Object tabLayout, Object descriptionText, Object viewPager, int kind) {
        this.root = root;
        this.contentLayout = contentLayout;
        this.nextButton = nextButton;
        this.skipText = skipText;
        this.tabLayout = tabLayout;
        this.descriptionText = descriptionText;
        this.viewPager = viewPager;
        this.kind = kind;
    }
}
