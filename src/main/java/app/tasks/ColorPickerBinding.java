package app.tasks;

/**
 * The views of one inflated layout, bound by its fragment; kind tells which layout (5: the
 * onboarding pages; 3: the AI effect strip, whose views its readers name as below).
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
    // The AI effect strip's names: the reel's ruler, its list and the panel holding it, the effect
    // list, the reset text and the scroll view that moves the reel.
    public final Object ruler;
    public final Object recyclerView;
    public final Object timelineList;
    public final Object panel;
    public final Object timelineContainer;
    public final Object effectList;
    public final Object saveButton;
    public final Object scrollView;
    public final Object timelineScroll;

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
        this.ruler = contentLayout;
        this.recyclerView = this.timelineList = nextButton;
        this.panel = this.timelineContainer = skipText;
        this.effectList = tabLayout;
        this.saveButton = descriptionText;
        this.scrollView = this.timelineScroll = viewPager;
    }
}
