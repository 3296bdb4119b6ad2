/*
 * Reacts to onboarding page changes in two steps. It logs a page-viewed event carrying the page's
 * index, name and skippable flag, then calls the host fragment's highlightWords with a text
 * resource and a highlight array for that page.
 */
package app.onboarding;

import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import analytics.EventDispatcher;
import com.cyvitix.addmusictovideos.R;
import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class OnboardingPageListener extends ViewPager2.OnPageChangeCallback {
    public final OnboardingFragment host;

    public OnboardingPageListener(OnboardingFragment onboardingFragment) {
        this.host = onboardingFragment;
    }

    @Override // androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        OnboardingFragment onboardingFragment = this.host;
        // Only positions 0 and 1 are matched, so every other position, including 2, takes the
        // last-page branch.
        if (position == 0) {
            EventDispatcher.INSTANCE.notifyEventProperties("onboarding_page_1_viewed", MapsKt.mapOf(new Pair("page_index", 0), new Pair("page_name", "add_music"), new Pair("skippable", Boolean.TRUE)));
            OnboardingFragment.highlightWords(onboardingFragment, 2132017791, R.array.onboarding_page1_highlights);
        } else if (position == 1) {
            EventDispatcher.INSTANCE.notifyEventProperties("onboarding_page_2_viewed", MapsKt.mapOf(new Pair("page_index", 1), new Pair("page_name", "ai_effects"), new Pair("skippable", Boolean.TRUE)));
            OnboardingFragment.highlightWords(onboardingFragment, 2132017793, R.array.onboarding_page2_highlights);
        } else {
            // The last page is reported as not skippable. Its skip text is set to GONE (8) before
            // highlighting, and nothing in this listener makes it visible again.
            EventDispatcher.INSTANCE.notifyEventProperties("onboarding_page_3_viewed", MapsKt.mapOf(new Pair("page_index", 2), new Pair("page_name", "music_genre"), new Pair("skippable", Boolean.FALSE)));
            ((TextView) onboardingFragment.getBinding().skipText).setVisibility(8);
            OnboardingFragment.highlightWords(onboardingFragment, 2132017796, R.array.onboarding_page3_highlights);
        }
    }
}
