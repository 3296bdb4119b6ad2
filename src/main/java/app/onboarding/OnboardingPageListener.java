package app.onboarding;

import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import analytics.EventDispatcher;

/**
 * Logs a view event for each page and updates the highlighted words for it.
 */
public final class OnboardingPageListener extends ViewPager2.OnPageChangeCallback {
    public final OnboardingFragment host;

    public OnboardingPageListener(OnboardingFragment onboardingFragment) {
        this.host = onboardingFragment;
    }

    @Override // androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        OnboardingFragment onboardingFragment = this.host;
        // Positions 0 and 1 are skippable; any other position is treated as the last page.
        if (position == 0) {
            EventDispatcher.notifyEvent("onboarding_page_1_viewed", o8.I_2.V(new n8.k_2[]{new n8.k_2("page_index", 0), new n8.k_2("page_name", "add_music"), new n8.k_2("skippable", Boolean.TRUE)}));
            OnboardingFragment.highlightWords(onboardingFragment, 2132017791, 2130903042);
        } else if (position == 1) {
            EventDispatcher.notifyEvent("onboarding_page_2_viewed", o8.I_2.V(new n8.k_2[]{new n8.k_2("page_index", 1), new n8.k_2("page_name", "ai_effects"), new n8.k_2("skippable", Boolean.TRUE)}));
            OnboardingFragment.highlightWords(onboardingFragment, 2132017793, 2130903043);
        } else {
            // Any position other than 0 or 1 falls through here and is reported as the third page.
            EventDispatcher.notifyEvent("onboarding_page_3_viewed", o8.I_2.V(new n8.k_2[]{new n8.k_2("page_index", 2), new n8.k_2("page_name", "music_genre"), new n8.k_2("skippable", Boolean.FALSE)}));
            ((TextView) onboardingFragment.getBinding().skipButton).setVisibility(8);
            OnboardingFragment.highlightWords(onboardingFragment, 2132017796, 2130903044);
        }
    }
}
